/*
 * Pools MAX_EXPLOSIONS explosion slots that share one animated sprite, with a negative time
 * marking a slot as free. spawn takes the first free slot, and update ages live slots and frees
 * them after LIFE_TIME. render picks the frame and fade from the elapsed fraction.
 */
package com.belnonia.burutaru.game.entities.effects;

import com.belnonia.bauzoid.graphics.sprite.Sprite;
import com.belnonia.bauzoid.graphics.sprite.SpriteInstance;
import com.belnonia.burutaru.game.GameLogic;
import com.belnonia.burutaru.game.entities.Entity;

/**
 * Animated explosions that drift with the level's scroll.
 */
public class Explosions extends Entity
{
	public static final int MAX_EXPLOSIONS = 30;
	public static final float LIFE_TIME = 0.5f;

	public class Explosion
	{
		private SpriteInstance mSpriteInstance = null;
		private float mTime = -1.0f;

		public Explosion()
		{
			// Uses the outer sprite, so explosions can only be built after mSprite.init, which is
			// why init creates them.
			mSpriteInstance = mSprite.createSpriteInstanceForAll();
		}

		public boolean isAlive()
		{
			return mTime >= 0.0f;
		}

		public void spawn(float x, float y, float size)
		{
			mTime = 0.0f;
			mSpriteInstance.transform.x = x;
			mSpriteInstance.transform.y = y;
			mSpriteInstance.transform.w = size;
			mSpriteInstance.transform.h = size;
			mSpriteInstance.centerPivot();
		}

		public void update(float deltaTime)
		{
			mTime += deltaTime;
			// Past LIFE_TIME the slot is freed by setting the time back to -1.
			if(mTime > LIFE_TIME)
				mTime = -1.0f;

			// Moves by the level's current scroll velocity once per update, with no deltaTime
			// factor.
			mSpriteInstance.transform.x -= getGameLogic().getLevel().getCurrentScrollVelocity().x;
			mSpriteInstance.transform.y -= getGameLogic().getLevel().getCurrentScrollVelocity().y;
		}

		public void render()
		{
			float t = mTime / LIFE_TIME;
			// The elapsed fraction picks the frame, clamped to the last one; with 8 frames, 0.3
			// seconds in gives t = 0.6 and frame 4.
			mSpriteInstance.setCurrentFrame(Math.min((int)(t * mSpriteInstance.getNumFrames()), mSpriteInstance.getNumFrames() - 1));
			// Fades quadratically: halfway through, alpha is 0.75, and at the end it is 0.
			mSpriteInstance.alpha = 1.0f - t * t;
			mSpriteInstance.render();
		}
	}

	private Sprite mSprite = null;
	private Explosion[] mExplosions = new Explosion[MAX_EXPLOSIONS];

	public Explosions(GameLogic gameLogic)
	{
		super(gameLogic);

		mSprite = new Sprite(getGraphics(), "data/textures/effects/explosion.png", "data/textures/effects/explosion.txt");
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
		for(int i = 0; i < MAX_EXPLOSIONS; i++)
			mExplosions[i] = new Explosion();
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

	@Override
	public void update(float deltaTime)
	{
		// Only live slots are updated, so a freed slot keeps its last position until spawn
		// overwrites it.
		for(int i = 0; i < MAX_EXPLOSIONS; i++)
		{
			if(mExplosions[i].isAlive())
				mExplosions[i].update(deltaTime);
		}
	}

	@Override
	public void render()
	{
		for(int i = 0; i < MAX_EXPLOSIONS; i++)
		{
			if(mExplosions[i].isAlive())
				mExplosions[i].render();
		}
	}

	/**
	 * Starts an explosion in the first free slot; dropped if all are in use.
	 * @param size The diameter
	 */
	public void spawn(float x, float y, float size)
	{
		for(int i = 0; i < MAX_EXPLOSIONS; i++)
		{
			if(!mExplosions[i].isAlive())
			{
				mExplosions[i].spawn(x, y, size);
				return;
			}
		}
	}
}
