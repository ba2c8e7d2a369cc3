/*
 * Keeps fixed pools of brief growing sprites for the two shot-impact kinds and animates them. init
 * fills one shared array in a fixed layout: simple impacts in slots 0–49, then beam impacts in
 * slots 50–64, matching the START_INDEX constants that spawnImpact searches. A slot is alive while
 * its time is at least zero. spawnImpact revives the first dead slot in its type's range, and
 * update and render touch only live slots. Sprites must be loaded by initAsync and init before the
 * instances are built from them.
 */
package com.belnonia.burutaru.game.entities.effects;

import com.badlogic.gdx.audio.Sound;
import com.belnonia.bauzoid.graphics.sprite.Sprite;
import com.belnonia.bauzoid.graphics.sprite.SpriteInstance;
import com.belnonia.burutaru.game.GameLogic;
import com.belnonia.burutaru.game.entities.Entity;

public class WeaponsImpact extends Entity
{
	public WeaponsImpact(final GameLogic gameLogic)
	{
		super(gameLogic);

		mSimpleImpactSprite = new Sprite(getGraphics(), "data/textures/plasma_shot_impact.png");
		mBeamImpactSprite   = new Sprite(getGraphics(), "data/textures/beamshot_impact.png");
	}

	public void initAsync()
	{
		mSimpleImpactSprite.initAsync();
		mBeamImpactSprite.initAsync();
	}

	public void init()
	{
		mSimpleImpactSprite.init();
		mBeamImpactSprite.init();

		int index = 0;

		// The slot order here must match SIMPLE_IMPACT_START_INDEX and BEAM_IMPACT_START_INDEX, or
		// spawnImpact would revive the wrong kind.
		for (int i = 0; i < MAX_SIMPLE_IMPACTS; i++)
		{
			mImpacts[index] = new SimpleImpact();
			index++;
		}

		for (int i = 0; i < MAX_BEAM_IMPACTS; i++)
		{
			mImpacts[index] = new BeamImpact();
			index++;
		}
	}

	public void exit()
	{
		mSimpleImpactSprite.dispose();
		mBeamImpactSprite.dispose();
	}

	public void update(final float deltaTime)
	{
		for (int i = 0; i < TOTAL_IMPACTS; i++)
		{
			// The null check lets update and render run safely before init has filled the pool.
			if (mImpacts[i] == null) { continue; }
			if (mImpacts[i].isAlive() == false) { continue; }

			mImpacts[i].update(deltaTime);
		}
	}

	public void render()
	{
		for (int i = 0; i < TOTAL_IMPACTS; i++)
		{
			if (mImpacts[i] == null) { continue; }
			if (mImpacts[i].isAlive() == false) { continue; }

			mImpacts[i].render();
		}
	}

	public void spawnImpact(float x, float y, Type type)
	{
		int start = 0;
		int count = 0;
		Sound sfx = null;

		switch (type)
		{
		case SIMPLE_IMPACT:
		{
			start = SIMPLE_IMPACT_START_INDEX;
			count = MAX_SIMPLE_IMPACTS;
		} break;

		case BEAM_IMPACT:
		{
			start = BEAM_IMPACT_START_INDEX;
			count = MAX_BEAM_IMPACTS;
		} break;
		}

		// If every slot of the type is alive, the loop ends without spawning and the impact is
		// dropped.
		for (int i = start; i < (start + count); i++)
		{
			if (mImpacts[i] == null)     { continue; }
			if (mImpacts[i].isAlive())   { continue; }

			mImpacts[i].spawn(x, y);

			if (sfx != null)
			{
				sfx.play();
			}

			// Only one slot is revived per call.
			break;
		}
	}



	public abstract class Impact
	{
		public Impact(Sprite sprite)
		{
			mSpriteInstance = sprite.createSpriteInstanceForAll();
		}

		public boolean isAlive()
		{
			// A new slot starts at -1, so it is dead until spawned. A 0.1 s life at 1/60 s steps
			// stays alive for about seven updates, including the step that reaches exactly zero.
			if (time >= 0.0f) { return true; }
			return false;
		}

		/**
		 * This sets only the timers; subclasses place the sprite.
		 */
		public void spawn(float x, float y, float _totalLifeTime)
		{
			totalLifeTime = _totalLifeTime;
			time = _totalLifeTime;
		}

		public abstract void spawn(float x, float y);

		public void update(float deltaTime)
		{
			time -= deltaTime;
		}

		public void render()
		{
			mSpriteInstance.render();
		}

		public float totalLifeTime = -1.0f;
		public float time = -1.0f;

		protected SpriteInstance mSpriteInstance = null;
	}

	public class GrowingImpact extends Impact
	{
		public GrowingImpact(Sprite sprite, float _baseSize, float _growth, float _totalLifeTime)
		{
			super(sprite);
			baseSize = _baseSize;
			growth = _growth;
			// This value is overwritten on each spawn, which passes its own lifetime.
			totalLifeTime = _totalLifeTime;
		}

		public void spawn(float x, float y, float _totalLifeTime)
		{
			super.spawn(x, y, _totalLifeTime);
			// The sprite is reset to its base size at the new spot after the timers, so it does
			// not show the size left from its last life before the first update.
			setSpriteDefaults(x, y);
		}

		public void update(float deltaTime)
		{
			super.update(deltaTime);
			updateGrowth(baseSize, growth);
		}

		public void spawn(float x, float y)
		{
			spawn(x, y, SIMPLE_IMPACT_LIFE_TIME);
		}

		public void setSpriteDefaults(float x, float y)
		{
			mSpriteInstance.transform.x = x;
			mSpriteInstance.transform.y = y;
			mSpriteInstance.transform.w = baseSize;
			mSpriteInstance.transform.h = baseSize;
			mSpriteInstance.transform.centerPivot();
		}

		public void updateGrowth(float minSize, float growth)
		{
			// s grows from 0 at spawn to 1 at expiry, so a SimpleImpact at half life is 5 + 10 ×
			// 0.5 = 10 units wide.
			float s = 1.0f - (time / totalLifeTime);

			mSpriteInstance.transform.w = minSize + growth * s;
			mSpriteInstance.transform.h = minSize + growth * s;
			mSpriteInstance.centerPivot();
		}

		public float baseSize = 0.0f;
		public float growth = 0.0f;
	}

	public class SimpleImpact extends GrowingImpact
	{
		public SimpleImpact()
		{
			super(mSimpleImpactSprite, SIMPLE_IMPACT_BASE_SIZE, SIMPLE_IMPACT_GROWTH, SIMPLE_IMPACT_LIFE_TIME);
		}
	}

	public class BeamImpact extends GrowingImpact
	{
		public BeamImpact()
		{
			super(mBeamImpactSprite, BEAM_IMPACT_BASE_SIZE, BEAM_IMPACT_GROWTH, BEAM_IMPACT_LIFE_TIME);
		}
	}

	public enum Type
	{
		SIMPLE_IMPACT,
		BEAM_IMPACT
	}

	/**
	 * The array is shared by both types and split into ranges by the constants below.
	 */
	private Impact[] mImpacts = new Impact[TOTAL_IMPACTS];

	public static final int SIMPLE_IMPACT_START_INDEX = 0;
	public static final int MAX_SIMPLE_IMPACTS = 50;
	public static final float SIMPLE_IMPACT_LIFE_TIME = 0.1f;
	public static final float SIMPLE_IMPACT_BASE_SIZE = 5.0f;
	public static final float SIMPLE_IMPACT_GROWTH = 10.0f;

	public static final int BEAM_IMPACT_START_INDEX = 50;
	public static final int MAX_BEAM_IMPACTS = 15;
	public static final float BEAM_IMPACT_LIFE_TIME = 0.1f;
	public static final float BEAM_IMPACT_BASE_SIZE = 10.0f;
	public static final float BEAM_IMPACT_GROWTH = 35.0f;

	/**
	 * The simple and beam ranges together give 65 slots.
	 */
	public static final int TOTAL_IMPACTS = MAX_SIMPLE_IMPACTS + MAX_BEAM_IMPACTS;

	private Sprite mSimpleImpactSprite = null;
	private Sprite mBeamImpactSprite = null;
}
