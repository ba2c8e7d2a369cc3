/*
 * Keeps NUM_STARS stars in parallel position and depth arrays and draws them with one reused
 * sprite instance. Each update scrolls them left at a speed scaled by their depth and a shared
 * speed factor. switchStatus records the current speed factor and alpha, and update blends them
 * linearly to the new status's targets over the switch time. setStatusImmediately jumps straight
 * to the targets.
 */
package com.belnonia.burutaru.game.entities;

import com.belnonia.bauzoid.graphics.sprite.Sprite;
import com.belnonia.bauzoid.graphics.sprite.SpriteInstance;
import com.belnonia.burutaru.game.GameLogic;

/**
 * Stars drifting from right to left behind everything: none when disabled, dots in normal flight,
 * streaks in warp. A status switch blends speed and brightness over the given time.
 */
public class StarField extends Entity
{
	/**
	 * The order is part of the level file format, which gives the status as its ordinal.
	 */
	public enum Status
	{
		DISABLED,
		NORMAL,
		WARP
	}

	public static final int NUM_STARS = 120;
	public static final float BASE_SPEED = 120.0f;
	public static final float WARP_SPEED_FACTOR = 15.0f;
	public static final float STREAK_FACTOR = 2.0f;

	private Sprite mSprite = null;
	private SpriteInstance mStar = null;
	private float[] mX = new float[NUM_STARS];
	private float[] mY = new float[NUM_STARS];
	/**
	 * Depth, from 0.2 to 1, scales a star's speed, size and brightness, so far stars are slower,
	 * smaller and dimmer.
	 */
	private float[] mDepth = new float[NUM_STARS];

	private Status mStatus = Status.DISABLED;
	private float mSpeedFactor = 0.0f;
	private float mAlpha = 0.0f;
	private float mStartSpeedFactor = 0.0f;
	private float mStartAlpha = 0.0f;
	private float mSwitchTime = 0.0f;
	private float mSwitchTimer = 0.0f;

	public StarField(GameLogic gameLogic)
	{
		super(gameLogic);

		mSprite = new Sprite(getGraphics(), "data/textures/effects/star.png");
	}

	@Override
	public void initAsync()
	{
		mSprite.initAsync();
	}

	@Override
	public void init()
	{
		mSprite.init();
		mStar = mSprite.createSpriteInstance(0);

		for(int i = 0; i < NUM_STARS; i++)
		{
			mX[i] = getGame().getRandomFloat(0.0f, 800.0f);
			mY[i] = getGame().getRandomFloat(0.0f, 480.0f);
			mDepth[i] = getGame().getRandomFloat(0.2f, 1.0f);
		}
	}

	@Override
	public void exit()
	{
		if(mSprite != null)
		{
			mSprite.dispose();
			mSprite = null;
		}
	}

	public void switchStatus(Status status, float switchTime)
	{
		mStatus = status;
		mStartSpeedFactor = mSpeedFactor;
		mStartAlpha = mAlpha;
		mSwitchTime = switchTime;
		mSwitchTimer = 0.0f;

		// A zero or negative time jumps to the targets at once and leaves mSwitchTime at 0, so
		// update never divides by it.
		if(switchTime <= 0.0f)
			setStatusImmediately(status);
	}

	public void setStatusImmediately(Status status)
	{
		mStatus = status;
		mSwitchTime = 0.0f;
		mSpeedFactor = getTargetSpeedFactor();
		mAlpha = getTargetAlpha();
	}

	private float getTargetSpeedFactor()
	{
		return mStatus == Status.WARP ? WARP_SPEED_FACTOR : (mStatus == Status.NORMAL ? 1.0f : 0.0f);
	}

	private float getTargetAlpha()
	{
		return mStatus == Status.DISABLED ? 0.0f : 1.0f;
	}

	@Override
	public void update(float deltaTime)
	{
		if(mSwitchTimer < mSwitchTime)
		{
			mSwitchTimer = Math.min(mSwitchTime, mSwitchTimer + deltaTime);
			// Switching from NORMAL to WARP over 2 seconds, one second in gives t = 0.5 and a
			// speed factor of 1 + 0.5 * 14 = 8.
			float t = mSwitchTimer / mSwitchTime;
			mSpeedFactor = mStartSpeedFactor + t * (getTargetSpeedFactor() - mStartSpeedFactor);
			mAlpha = mStartAlpha + t * (getTargetAlpha() - mStartAlpha);
		}

		for(int i = 0; i < NUM_STARS; i++)
		{
			mX[i] -= BASE_SPEED * mDepth[i] * mSpeedFactor * deltaTime;
			// A star past -BASE_SPEED wraps forward by 800 + 240, landing off the right edge with
			// a new random height.
			if(mX[i] < -BASE_SPEED)
			{
				mX[i] += 800.0f + 2 * BASE_SPEED;
				mY[i] = getGame().getRandomFloat(0.0f, 480.0f);
			}
		}
	}

	@Override
	public void render()
	{
		// Nothing is drawn while fully faded out, as in DISABLED once a switch has finished.
		if(mAlpha <= 0.0f)
			return;

		for(int i = 0; i < NUM_STARS; i++)
		{
			float size = 1.0f + mDepth[i] * 2.0f;
			mStar.transform.x = mX[i];
			mStar.transform.y = mY[i];
			// Stars stretch with speed: at factor 1 the width equals size, and at the warp factor
			// of 15 it is 1 + 14 * 2 = 29 times size. Below 1 the width stays at size.
			mStar.transform.w = size * Math.max(1.0f, 1.0f + (mSpeedFactor - 1.0f) * STREAK_FACTOR);
			mStar.transform.h = size;
			mStar.centerPivot();
			mStar.alpha = mAlpha * mDepth[i];
			mStar.render();
		}
	}

	public final Status getStatus()
	{
		return mStatus;
	}
}
