/*
 * Pools MAX_BOLTS bolt slots sharing one animated sprite, each drawn as a strip anchored at its
 * start point and rotated to its angle. spawn fills the first free slot, and update frees a bolt
 * after LIFE_TIME. render cycles the frames while fading the bolt out, and shiftBolts lets a
 * spawner move its own bolts by tag.
 */
package com.belnonia.burutaru.game.entities.effects;

import com.belnonia.bauzoid.graphics.sprite.Sprite;
import com.belnonia.bauzoid.graphics.sprite.SpriteInstance;
import com.belnonia.burutaru.game.GameLogic;
import com.belnonia.burutaru.game.entities.Entity;

/**
 * Short-lived lightning bolts, each from a point in a direction; a tag lets their spawner move
 * them together.
 */
public class Lightning extends Entity
{
	public static final int MAX_BOLTS = 40;
	public static final float LIFE_TIME = 0.2f;
	public static final float BOLT_WIDTH = 12.0f;

	public class Bolt
	{
		private SpriteInstance mSpriteInstance = null;
		private int mTag = 0;
		private float mTime = -1.0f;

		public Bolt()
		{
			// Needs the outer sprite initialised, so bolts are created in init after mSprite.init.
			mSpriteInstance = mSprite.createSpriteInstanceForAll();
		}

		public boolean isAlive()
		{
			return mTime >= 0.0f;
		}

		public void spawn(int tag, float x, float y, float angle, float length)
		{
			mTag = tag;
			mTime = 0.0f;
			mSpriteInstance.transform.x = x;
			mSpriteInstance.transform.y = y;
			mSpriteInstance.transform.w = length;
			mSpriteInstance.transform.h = BOLT_WIDTH;
			// With the pivot at the left middle, (x, y) is the bolt's start and its length runs
			// along the angle.
			mSpriteInstance.transform.pivotX = 0;
			mSpriteInstance.transform.pivotY = BOLT_WIDTH / 2;
			mSpriteInstance.transform.angle = angle;
			// A random vertical flip makes repeated bolts look different.
			mSpriteInstance.transform.mirrorY = getGame().getRandomFloat(0, 1) < 0.5f;
		}

		public void update(float deltaTime)
		{
			mTime += deltaTime;
			// Freed slots keep their tag and transform until spawn overwrites them.
			if(mTime > LIFE_TIME)
				mTime = -1.0f;
		}

		public void render()
		{
			// The modulo keeps the index in range. With 4 frames, 0.1 seconds in gives 0.5 * 4 =
			// frame 2, and at exactly LIFE_TIME 4 % 4 wraps to frame 0.
			mSpriteInstance.setCurrentFrame((int)(mTime / LIFE_TIME * mSpriteInstance.getNumFrames()) % mSpriteInstance.getNumFrames());
			// Alpha falls linearly from 1 to 0 over the life time.
			mSpriteInstance.alpha = 1.0f - mTime / LIFE_TIME;
			mSpriteInstance.render();
		}
	}

	private Sprite mSprite = null;
	private Bolt[] mBolts = new Bolt[MAX_BOLTS];

	public Lightning(GameLogic gameLogic)
	{
		super(gameLogic);

		mSprite = new Sprite(getGraphics(), "data/textures/effects/lightning.png", "data/textures/effects/lightning.txt");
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
		for(int i = 0; i < MAX_BOLTS; i++)
			mBolts[i] = new Bolt();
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
		for(int i = 0; i < MAX_BOLTS; i++)
		{
			if(mBolts[i].isAlive())
				mBolts[i].update(deltaTime);
		}
	}

	@Override
	public void render()
	{
		for(int i = 0; i < MAX_BOLTS; i++)
		{
			if(mBolts[i].isAlive())
				mBolts[i].render();
		}
	}

	/**
	 * Starts a bolt from (x, y) toward (cos angle, -sin angle) on the screen.
	 */
	public void spawn(int tag, float x, float y, float angle, float length)
	{
		// Takes the first free slot; with all 40 slots alive, the new bolt is not shown.
		for(int i = 0; i < MAX_BOLTS; i++)
		{
			if(!mBolts[i].isAlive())
			{
				mBolts[i].spawn(tag, x, y, angle, length);
				return;
			}
		}
	}

	/**
	 * Moves the living bolts of a tag.
	 */
	public void shiftBolts(int tag, float dx, float dy)
	{
		for(int i = 0; i < MAX_BOLTS; i++)
		{
			// Bolts with another tag, or ones already freed, are left where they are.
			if(mBolts[i].isAlive() && mBolts[i].mTag == tag)
			{
				mBolts[i].mSpriteInstance.transform.x += dx;
				mBolts[i].mSpriteInstance.transform.y += dy;
			}
		}
	}
}
