/*
 * A mine enemy that drifts in a straight line at a constant speed, spins, loops its animation and
 * fires volleys of three shots 120 degrees apart into the shared basic-shot pool. Its tuning
 * values come from text parameters or from a binary record, and otherwise keep the class defaults.
 * Each instance creates its sprite and collision shape in `init`, is placed and given its velocity
 * in `spawn`, then is moved and tested against terrain in `update`. It ends through `die` with an
 * explosion or through `unspawn`. The outer class supplies the assets and a shared collision
 * result, and `newInstance` registers every instance it creates.
 */
package com.belnonia.burutaru.game.entities.enemies;

import com.belnonia.bauzoid.file.File;
import com.belnonia.bauzoid.math.MathUtil;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.collision.Shape;
import com.belnonia.bauzoid.parser.ParseUtil;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;
import com.belnonia.burutaru.game.GameLogic;
import com.belnonia.burutaru.game.entities.CollisionWorld;

import java.io.IOException;

/**
 * SpaceMineEnemy class.
 */
public class SpaceMineEnemy extends SpriteShapeEnemy
{
	public static final int HEALTH = 8;
	public static final float ENEMY_WIDTH = 100.0f;
	public static final float ENEMY_HEIGHT = 100.0f;
	public static final float DEFAULT_MOVE_SPEED = 30.0f;
	public static final float DEFAULT_SHOOT_INTERVAL = 1.0f;
	/**
	 * Animation frames per second of lifetime.
	 */
	public static final float FRAME_RATE = 15.0f;
	/**
	 * Degrees added to the angle per second. The shot offsets of 90/210/330 use the same degree
	 * units.
	 */
	public static final float DEFAULT_ROTATION_SPEED = 70.0f;
	public static final float SHOT_SPEED = 150.0f;
	
	public class SpaceMineInstance extends EnemyInstance
	{
		private float mShootInterval = DEFAULT_SHOOT_INTERVAL;
		private float mRotationSpeed = DEFAULT_ROTATION_SPEED;
		private float mMoveSpeed = DEFAULT_MOVE_SPEED;
		/**
		 * Only the direction matters, because `spawn` rescales it to `mMoveSpeed`. The default
		 * points diagonally.
		 */
		private Vector2 mMoveDir = new Vector2(-1.0f, 1.0f);
		private float mInitialAngle = 0.0f;
		private float mShootTimer = 0.0f;
		
		public SpaceMineInstance(String instanceName)
		{
			super(SpaceMineEnemy.this, instanceName, HEALTH);
		}
		
		@Override
		public void init()
		{
			mSpriteInstance = getSprite().createSpriteInstanceForAll();
			// This is the first placement at the trigger. `spawn` later moves the mine to its
			// offset, given in screen space.
			mSpriteInstance.transform.x = spawnTrigger.x;
			mSpriteInstance.transform.y = spawnTrigger.y;
			mSpriteInstance.transform.w = ENEMY_WIDTH;
			mSpriteInstance.transform.h = ENEMY_HEIGHT;
			mSpriteInstance.centerPivot();
			
			// Each mine gets its own `Shape`, built from the shared default, so its transform can
			// differ from other mines.
			mShapeInstance = new Shape(getDefaultShape());
			mShapeInstance.init();
			
			// add to collision world
			getGameLogic().getCollisionWorld().addEnemyCollider(this, mShapeInstance);
		}
		
		@Override
		public void exit()
		{
			
		}

		@Override
		public void spawn()
		{
			hasSpawned = true;

			if(spawnPosition != null)
			{
				// This converts to screen coordinates. For example, trigger x 2000 plus offset 50
				// with the level at 1800 gives x = 250.
				mSpriteInstance.transform.x = spawnTrigger.x + spawnPosition.x - getGameLogic().getLevel().getCurrentPosition().x;
				mSpriteInstance.transform.y = spawnTrigger.y + spawnPosition.y - getGameLogic().getLevel().getCurrentPosition().y;
				mSpriteInstance.transform.angle = mInitialAngle;
			}

			getGame().log("Spawned SpaceMineEnemy: " + name + " (" + mSpriteInstance.transform.x + ", " + mSpriteInstance.transform.y + ")");

			// set velocity
			mMovement.set(mMoveDir.x, mMoveDir.y);
			// For example, dir (-1,1) at speed 30 gives about (-21.2,21.2) per second.
			mMovement.setLength(mMoveSpeed);
			// Starting the timer at a full interval delays the first volley by that interval after
			// spawning.
			mShootTimer = mShootInterval;
		}

		@Override
		public void update(float deltaTime)
		{
			if(mSpriteInstance != null)
			{
				// For example, lifetime 1.3 s × 15 = 19.5, and 19.5 mod 8 frames = 3.5, which
				// becomes frame 3. The clamp keeps the index in range.
				int frame = (int)MathUtil.clamp((mLifeTime * FRAME_RATE) % mSpriteInstance.getNumFrames(), 0, mSpriteInstance.getNumFrames() - 1);
				mSpriteInstance.setCurrentFrame(frame);
				
				mSpriteInstance.transform.angle += mRotationSpeed * deltaTime; 
				
				// calculate velocity
				mVelocity.set(mMovement.x * deltaTime, mMovement.y * deltaTime);
				
				// check collision
				mShapeInstance.transform.set(mSpriteInstance.transform);
				
				// Only terrain is tested; any collision destroys the mine, and the position is still
				// corrected by the penetration vector afterward.
				if(getGameLogic().getCollisionWorld().checkCollisionSat(CollisionWorld.LEVEL, mShapeInstance, mVelocity, mCollisionResult))
				{
					// The mine is unspawned here, but the rest of this frame still moves it and
					// may fire a volley.
					die();
					
					// resolve collision velocity
					mVelocity.x += mCollisionResult.penetrationVector.x;
					mVelocity.y += mCollisionResult.penetrationVector.y;
				}
				
				// update position
				mSpriteInstance.transform.x += mVelocity.x;
				mSpriteInstance.transform.y += mVelocity.y;

				// fire three shots spread 120 degrees apart
				if(mShootTimer < 0.0f)
				{
					// The sine is negated so that the shot direction matches the sprite's y axis.
					// Each shot starts a third of the width (about 33 units) out from the centre.
					float dirX = MathUtil.cos(90.0f + mSpriteInstance.transform.angle);
					float dirY = -MathUtil.sin(90.0f + mSpriteInstance.transform.angle);
					getGameLogic().getBasicShots().spawnShot(mSpriteInstance.transform.x + dirX * ENEMY_WIDTH / 3.0f, mSpriteInstance.transform.y + dirY * ENEMY_WIDTH / 3.0f, dirX, dirY, SHOT_SPEED);

					dirX = MathUtil.cos(210.0f + mSpriteInstance.transform.angle);
					dirY = -MathUtil.sin(210.0f + mSpriteInstance.transform.angle);
					getGameLogic().getBasicShots().spawnShot(mSpriteInstance.transform.x + dirX * ENEMY_WIDTH / 3.0f, mSpriteInstance.transform.y + dirY * ENEMY_WIDTH / 3.0f, dirX, dirY, SHOT_SPEED);

					dirX = MathUtil.cos(330.0f + mSpriteInstance.transform.angle);
					dirY = -MathUtil.sin(330.0f + mSpriteInstance.transform.angle);
					getGameLogic().getBasicShots().spawnShot(mSpriteInstance.transform.x + dirX * ENEMY_WIDTH / 3.0f, mSpriteInstance.transform.y + dirY * ENEMY_WIDTH / 3.0f, dirX, dirY, SHOT_SPEED);
					
					mShootTimer = mShootInterval;
				}
				
				// The timer is decremented after the check, so a volley fires on the first frame
				// after the timer drops below zero.
				mShootTimer -= deltaTime;
			}
			
			// check alive
			if(getGameLogic().isOutOfScreen(mSpriteInstance.transform, 500.0f))
				unspawn();
			
			super.update(deltaTime);
		}
		
		@Override
		public void render()
		{
			super.render();
		}
		
		@Override
		public void die()
		{
			// The explosion is centred on the mine and sized to the mine's width.
			getGameLogic().getExplosions().spawn(mSpriteInstance.transform.x, mSpriteInstance.transform.y, ENEMY_WIDTH);
			unspawn();
		}

		@Override
		public void addImpulse(float x, float y)
		{
			// Impulses move the mine directly and do not change its velocity.
			mSpriteInstance.transform.x += x;
			mSpriteInstance.transform.y += y;
		}
		
		@Override
		public void readBinary(File file) throws IOException
		{
			super.readBinary(file);
		
			// The read order must match the binary layout: the base fields first, then these five
			// values.
			mShootInterval = file.readFloat();
			mRotationSpeed = file.readFloat();
			mMoveSpeed = file.readFloat();
			mMoveDir = file.readVector2();
			mInitialAngle = file.readFloat();
		}
	
		@Override
		public boolean readParameter(Tokenizer t, String id) throws ScanException
		{
			if(id.equalsIgnoreCase("shootInterval"))
				mShootInterval = t.readNumber();
			else if(id.equalsIgnoreCase("initialAngle"))
				mInitialAngle = t.readNumber();
			else if(id.equalsIgnoreCase("rotationSpeed"))
				mRotationSpeed = t.readNumber();
			else if(id.equalsIgnoreCase("moveSpeed"))
				mMoveSpeed = t.readNumber();
			else if(id.equalsIgnoreCase("moveDir"))
				mMoveDir = ParseUtil.readVector2(t);
			else
				return super.readParameter(t, id);

			// Each handled parameter ends with a ';' token. True tells the caller the id was
			// consumed.
			t.readToken(";");
			return true;
		}
		
	}

	/**
	 * One result object is shared by all mines. Each `update` overwrites it before use.
	 */
	private CollisionWorld.CollisionInfo mCollisionResult = new CollisionWorld.CollisionInfo();
	
	public SpaceMineEnemy(GameLogic gameLogic)
	{
		super(gameLogic, "data/textures/enemies/space_mine.png", "data/textures/enemies/space_mine.shape");
	}
	
	@Override
	public void initAsync()
	{
		super.initAsync();
	}
	
	@Override
	public void init()
	{
		super.init();
	}
	
	@Override
	public void exit()
	{
		super.exit();
	}

	@Override
	public EnemyInstance newInstance(String name)
	{
		SpaceMineInstance instance = new SpaceMineInstance(name);
		// Adding the instance to `mEnemies` lets the base class track it.
		mEnemies.add(instance);
		return instance;
	}
	
}
