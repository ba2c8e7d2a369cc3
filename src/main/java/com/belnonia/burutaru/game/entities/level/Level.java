/*
 * Drives level progress. It loads LevelData through the asset manager, then each frame scrolls a
 * current position toward the next checkpoint, eases the scroll speed near it, and advances once
 * the checkpoint's condition holds. initAsync must queue the load before init fetches the loaded
 * data, and start must run before updates so the checkpoint index is 0 rather than -1. The level
 * ends when the checkpoints are used up and the optional level-end condition is met; after that,
 * update does nothing. Other code reads the current position, velocity and time through the
 * getters.
 */
package com.belnonia.burutaru.game.entities.level;

import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.burutaru.game.GameLogic;
import com.belnonia.burutaru.game.entities.Entity;
import com.belnonia.burutaru.game.entities.level.conditions.BaseCondition;

/**
 * 
 * The container class that contains all level data and scripting objects
 * and then runs them and manages level progress.
 * 
 *
 */
public class Level extends Entity
{	
	public static final int BACKGROUND_LAYER1 = 0;
	public static final int BACKGROUND_LAYER2 = 1;
	public static final int MAIN_LAYER = 2;	
	public static final int FOREGROUND_LAYER = 3;
	
	public static final int NUM_LAYERS = 4;
	public static final int DEFAULT_LAYER = MAIN_LAYER;
	
	private LevelData mLevelData = null;
	private String mLevelFile = null;
	private Vector2 mCurrentPosition = new Vector2();
	private Vector2 mCurrentScrollVelocity = new Vector2();
	/**
	 * Is -1 until start, and equals the checkpoint count once all have been passed.
	 */
	private int mNextCheckPoint = -1;
	
	private boolean mHasLevelEnded = false;
	
	private float mCurrentScrollSpeed = 0.0f;
	private float mTargetScrollSpeed = 0.0f;
	
	private float mCurrentTime = 0.0f;
			
	public Level(GameLogic gameLogic)
	{
		super(gameLogic);
		
		mLevelFile = gameLogic.getCurrentLevelFile();
	}
	
	@Override
	public void initAsync()
	{
		getAssetManager().load(mLevelFile, LevelData.class, new LevelDataAsyncLoader.LevelParameter(this));
	}
	
	@Override
	public void init()
	{		
		mLevelData = getAssetManager().get(mLevelFile, LevelData.class);		
		mLevelData.init();
	}
	
	@Override
	public void exit() 
	{		
		if(mLevelData != null)
		{
			mLevelData.exit();
			mLevelData = null;			
			// Unloaded so the next game reads the level again for its own Level
			getAssetManager().unload(mLevelFile);
		}
	}
	
	@Override
	public void update(float deltaTime) 
	{
		
		if(hasLevelEnded ())
			return;
		
		// Reached both before start and after the last checkpoint. With no end condition the level
		// ends here at once; otherwise this retries each frame until the condition is met.
		if(mNextCheckPoint == -1 || mNextCheckPoint >= mLevelData.getNumCheckPoints()) {			
			
			BaseCondition condition = mLevelData.getLevelEndedCondition();
			if(condition == null || condition != null && condition.isMet()) {
				end();
			}
			
			return;
		}
			
		mLevelData.update(deltaTime);
		
		updateCheckPoint(deltaTime);
		
		// Time only advances while checkpoints remain.
		mCurrentTime += deltaTime;
	}
	
	public void updateCheckPoint(float deltaTime)
	{
		CheckPoint nextCheckPoint = mLevelData.getCheckPoint(mNextCheckPoint);
		float dx = nextCheckPoint.getPosition().x - mCurrentPosition.x;
		float dy = nextCheckPoint.getPosition().y - mCurrentPosition.y;
		
		// Faster checkpoints start easing further away, at one fifth of their speed, e.g. speed 10
		// gives 2 units.
		final float EASE_DISTANCE = nextCheckPoint.getScrollSpeed() / 5.0f;
		
		float l = (float) Math.sqrt(dx * dx + dy * dy);
		// Arrival needs the position within 0.0001 of the checkpoint. If the checkpoint's
		// condition is not met, the position stays there, because the step is capped by the
		// remaining distance.
		if(l < 0.0001f && nextCheckPoint.isReadyForNextCheckPoint())
		{	
			getGameLogic().getStarField().switchStatus(nextCheckPoint.getStarFieldStatus(),
						nextCheckPoint.getStarFieldStatusSwitchTime());

			mNextCheckPoint++;
			
			if(mNextCheckPoint >= mLevelData.getNumCheckPoints())
			{		
				BaseCondition condition = mLevelData.getLevelEndedCondition();
				if(condition == null || condition != null && condition.isMet()) {
					end();
				}

				return;
			}
			
			nextCheckPoint = mLevelData.getCheckPoint(mNextCheckPoint);
			
			// Direction is recomputed so that this frame's step already heads for the new
			// checkpoint.
			dx = nextCheckPoint.getPosition().x - mCurrentPosition.x;
			dy = nextCheckPoint.getPosition().y - mCurrentPosition.y;

			mTargetScrollSpeed = nextCheckPoint.getScrollSpeed();
		} 
		else if(l < EASE_DISTANCE)
		{
			float overNextSpeed = 0.0f;
			
			// At a blocking or final checkpoint the speed eases toward 0.1, e.g. speed 10, ease
			// distance 2 and l = 1 give t = 0.5 and 10 + 0.75 * (0.1 - 10) = 2.575. Otherwise it
			// blends linearly toward the following checkpoint's speed, e.g. 10 to 20 at l = 1
			// gives 15.
			if(!nextCheckPoint.isReadyForNextCheckPoint() ||
					mNextCheckPoint >= mLevelData.getNumCheckPoints() - 1)
			{
				float currScrollSpeed = nextCheckPoint.getScrollSpeed();				

				float t = l / EASE_DISTANCE;				
				overNextSpeed = currScrollSpeed + (1.0f - t * t) * (0.1f - currScrollSpeed);
				
			} else {
				float currScrollSpeed = nextCheckPoint.getScrollSpeed();					
				CheckPoint cp = mLevelData.getCheckPoint(mNextCheckPoint + 1);
				float nextScrollSpeed = cp.getScrollSpeed();
				
				overNextSpeed = currScrollSpeed + (1.0f - l / EASE_DISTANCE) * (nextScrollSpeed - currScrollSpeed);
			}
			
			mTargetScrollSpeed = overNextSpeed;
			
		}
		
		final float ACCEL = 15.0f;
		
		// Current speed closes a fixed share of the gap each frame; at deltaTime 1/60 it moves a
		// quarter of the way to the target.
		float diff = mTargetScrollSpeed - mCurrentScrollSpeed;
		mCurrentScrollSpeed += diff * deltaTime * ACCEL;
				
		mCurrentScrollVelocity.set(dx, dy);
		// Capping the step at the remaining distance keeps the position from overshooting, so the
		// arrival test can be met exactly.
		mCurrentScrollVelocity.setLength(Math.min(mCurrentScrollSpeed * deltaTime, l));
		
		mCurrentPosition.addVector(mCurrentScrollVelocity);
	}
	
	@Override
	public void render()
	{
	}
	
	public void render(int layer)
	{
		mLevelData.render(layer);
	}
	
	/**
	 * Requires at least one checkpoint, since it reads checkpoint 0's speed. Current speed starts
	 * at that target, so there is no ramp-up.
	 */
	public void start()
	{
		mHasLevelEnded = false;
		
		mLevelData.start();
				
		mNextCheckPoint = 0;
		mCurrentPosition.setFrom(mLevelData.getStartPosition());
		mTargetScrollSpeed = mLevelData.getCheckPoint(mNextCheckPoint).getScrollSpeed();
		mCurrentScrollSpeed = mTargetScrollSpeed;
		
		mCurrentTime = 0.0f;
		
		getGameLogic().getIntroOutroTextDisplay().startIntroText();
		
		if(mLevelData.doWarpIn())
			getGameLogic().getShip().startWarpIn();
				
		// Set the star field status directly, without ramping up.
		getGameLogic().getStarField().setStatusImmediately(mLevelData.getStarFieldStatus());
				
		// Music is loaded from under data/music/ and looped; a null or empty name plays nothing.
		if(mLevelData.getMusic() != null && !mLevelData.getMusic().isEmpty())
			getAudio().playMusic("data/music/" + mLevelData.getMusic(), true);
	}
	
	public void end()
	{
		getAudio().stopMusic();
		
		getGame().log("Level ENDED");
		
		mHasLevelEnded = true;		
		
		// Zeroed so the last frame's step is not reported once the level has ended.
		mCurrentScrollVelocity.set(0, 0);
	}
	
	public final LevelData getLevelData() {
		return mLevelData;
	}
	
	public final boolean hasLevelEnded() {
		return mHasLevelEnded;
	}

	public final Vector2 getCurrentPosition() {
		return mCurrentPosition;
	}
	
	public final Vector2 getCurrentScrollVelocity()
	{
		return mCurrentScrollVelocity;
	}
	
	public final float getCurrentTime() {
		return mCurrentTime;
	}	
}
