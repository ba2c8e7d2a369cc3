/*
 * Draws a magnet aura at a movable position: four shrinking ripple ovals and ten short beams at
 * random angles, all taken from one sprite sheet, plus a looping hum. initAsync loads the sheet,
 * then init builds the ripple and beam instances and the sound, so update, render and activate
 * need init to have run first. The instances loop forever whatever the state. activate only moves
 * a shared master alpha toward 1 or 0, and that alpha scales every instance's opacity, which makes
 * the aura fade in and out.
 */
package com.belnonia.burutaru.game.entities.effects;

import com.badlogic.gdx.audio.Sound;
import com.belnonia.bauzoid.graphics.sprite.Sprite;
import com.belnonia.bauzoid.graphics.sprite.SpriteInstance;
import com.belnonia.bauzoid.math.MathUtil;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.burutaru.game.GameLogic;
import com.belnonia.burutaru.game.entities.Entity;

public class MagnetForceEffect extends Entity
{
	public MagnetForceEffect(final GameLogic gameLogic)
	{
		super(gameLogic);

		mRipplesSprite = new Sprite(getGraphics(), "data/textures/effects/ripples.png", "data/textures/effects/ripples.txt");
	}

	@Override
	public void initAsync()
	{
		mRipplesSprite.initAsync();
	}

	@Override
	public void init()
	{
		mRipplesSprite.init();

		for (int i = 0; i < NUM_RIPPLES; i++)
		{
			// Start times are staggered evenly through one cycle (0, 0.375, 0.75 and 1.125 s for
			// 1.5 s and four ripples), so the ripples are spread out and never pulse together;
			// beams step by 0.05 s the same way.
			mRipples[i] = new RippleInstance((LIFETIME * i) / NUM_RIPPLES);
		}

		for (int i = 0; i < NUM_BEAMS; i++)
		{
			mBeams[i] = new BeamInstance((BEAM_LIFETIME * i) / NUM_BEAMS);
		}

		// The sound exists only between init and exit, which clears it, so activate may only be
		// called in that window.
		mMagnetSfx = getAudio().newManagedSound("data/sounds/magnet_hum.wav");
	}

	@Override
	public void exit()
	{
		mRipplesSprite.dispose();

		if (mMagnetSfx != null)
		{
			getAudio().removeManagedSound(mMagnetSfx);
			mMagnetSfx = null;
		}
	}

	@Override
	public void update(float deltaTime)
	{
		float destination = 0.0f;
		if (mActivated == true) { destination = 1.0f; }

		final float deltaAlpha = destination - mCurrentAlpha;
		// The alpha moves a fraction of the remaining gap each frame, easing toward the target:
		// from 0 with deltaTime 0.1 it jumps to 0.9, and it slows as it closes in.
		mCurrentAlpha += deltaAlpha * deltaTime * 9.0f;

		for (int i = 0; i < NUM_RIPPLES; i++)
		{
			mRipples[i].update(deltaTime);
		}

		for (int i = 0; i < NUM_BEAMS; i++)
		{
			mBeams[i].update(deltaTime);
		}
	}

	@Override
	public void render()
	{
		for (int i = 0; i < NUM_RIPPLES; i++)
		{
			mRipples[i].render();
		}

		for (int i = 0; i < NUM_BEAMS; i++)
		{
			mBeams[i].render();
		}
	}

	public void activate(boolean activated)
	{
		if (activated == true)
		{
			// loop() is called on every activation, including a repeated one.
			mMagnetSfx.loop();
		}
		else
		{
			mMagnetSfx.stop();
		}

		mActivated = activated;
	}

	public final void setPosition(final Vector2 position)
	{
		mPosition.setFrom(position);
	}

	public final void setPosition(final float x, final float y)
	{
		mPosition.set(x, y);
	}

	public final Vector2 getPosition()
	{
		// The live internal vector is returned, so a caller that changes it moves the effect.
		return mPosition;
	}

	/**
	 * A ripple counts its life down from LIFETIME and restarts at once, so it never stays dead.
	 */
	public class RippleInstance
	{
		public RippleInstance(final float initialLifetime)
		{
			mSpriteInstance = mRipplesSprite.createSpriteInstance(0);
			mLifeTime = initialLifetime;
		}

		public void update(final float deltaTime)
		{
			mLifeTime -= deltaTime;
			if (mLifeTime <= 0.0f)
			{
				mLifeTime = LIFETIME;
			}
		}

		public void render()
		{
			// timeAlpha runs from 1 at the start of a cycle to 0 at the end, so the size, scaled
			// by its eased value, shrinks inward toward the centre.
			final float timeAlpha = mLifeTime / LIFETIME;
			final float animationAlpha = MathUtil.easeInOut(timeAlpha);

			// timeAlpha times 180 spans a half turn in degrees, so the fade is zero at both ends
			// of the cycle and peaks at mid-life, which hides the reset jump.
			final float alphaSeno = MathUtil.sin(timeAlpha * 180.0f);

			mSpriteInstance.transform.x = mPosition.x;
			mSpriteInstance.transform.y = mPosition.y;
			mSpriteInstance.transform.w = RIPPLE_WIDTH * animationAlpha;
			mSpriteInstance.transform.h = RIPPLE_HEIGHT * animationAlpha;
			mSpriteInstance.transform.centerPivot();
			// A ripple is at most half opaque, then scaled by the shared master fade.
			mSpriteInstance.alpha = 0.5f * alphaSeno * mCurrentAlpha;
			mSpriteInstance.render();
		}

		public final boolean isAlive()
		{
			if (mLifeTime > 0.0f) { return true; }
			return false;
		}

		private SpriteInstance mSpriteInstance = null;
		private float mLifeTime = 0.0f;
	}

	public class BeamInstance
	{
		public BeamInstance(final float initialLifetime)
		{
			mSpriteInstance = mRipplesSprite.createSpriteInstance(1);
			mLifeTime = initialLifetime;
			mAngle = getGame().getRandomFloat(0, 360);
		}

		public void update(final float deltaTime)
		{
			mLifeTime -= deltaTime;
			if (mLifeTime <= 0.0f)
			{
				mLifeTime = BEAM_LIFETIME;
				// Each new cycle picks a fresh random direction, so beams flicker around the whole
				// circle.
				mAngle = getGame().getRandomFloat(0, 360);
			}
		}

		public void render()
		{
			final float timeAlpha = mLifeTime / BEAM_LIFETIME;
			final float animationAlpha = MathUtil.easeInOut(timeAlpha);

			// Unlike the ripple, the fade is computed from the eased value, not the raw time
			// fraction.
			final float alphaSeno = MathUtil.sin(animationAlpha * 180.0f);

			mSpriteInstance.transform.x = mPosition.x;
			mSpriteInstance.transform.y = mPosition.y;
			mSpriteInstance.transform.w = BEAM_WIDTH;
			// Length moves linearly from 10 at animationAlpha 0 to 50 at 1, for example 30 at 0.5.
			mSpriteInstance.transform.h = BEAM_BASE_HEIGHT + (BEAM_HEIGHT - BEAM_BASE_HEIGHT) * animationAlpha;
			mSpriteInstance.transform.pivotX = mSpriteInstance.transform.w / 2.0f;
			// The pivot is centred across the width and pushed up to BEAM_OFFSET past the beam's
			// base, so rotating about mPosition sets the beam out from the centre instead of
			// touching it.
			mSpriteInstance.transform.pivotY = 0.0f - BEAM_OFFSET * animationAlpha;
			mSpriteInstance.transform.angle = 360.0f - mAngle;
			mSpriteInstance.alpha = 0.7f * alphaSeno * mCurrentAlpha;
			mSpriteInstance.render();
		}

		public final boolean isAlive()
		{
			if (mLifeTime > 0.0f) { return true; }
			return false;
		}

		private SpriteInstance mSpriteInstance = null;
		private float mLifeTime = 0.0f;
		private float mAngle = 0.0f;
	}

	private Sprite mRipplesSprite = null;

	private RippleInstance[] mRipples = new RippleInstance[NUM_RIPPLES];
	private BeamInstance[] mBeams = new BeamInstance[NUM_BEAMS];

	private float mRippleTimer = 0.0f;

	private Vector2 mPosition = new Vector2(200.0f, 200.0f);

	private float mCurrentAlpha = 0.0f;
	private boolean mActivated = false;

	private Sound mMagnetSfx = null;

	public static final int NUM_RIPPLES = 4;
	public static final int NUM_BEAMS = 10;

	public static final float LIFETIME = 1.5f;
	public static final float BEAM_LIFETIME = 0.5f;

	public static final float RIPPLE_INTERVAL = 0.5f;

	public static final float RIPPLE_WIDTH  = 160.0f;
	public static final float RIPPLE_HEIGHT = 280.0f;

	public static final float BEAM_WIDTH  = 10.0f;
	public static final float BEAM_HEIGHT = 50.0f;
	public static final float BEAM_BASE_HEIGHT = 10.0f;
	public static final float BEAM_OFFSET = 50.0f;
}
