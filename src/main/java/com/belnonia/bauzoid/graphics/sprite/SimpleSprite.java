/*
 * Pairs one Sprite with a single SpriteInstance that shows the sprite's first region, so one
 * texture can be drawn with a single render call. Call initAsync if wanted, then init, before
 * render or getSpriteTransform, because the instance only exists after init.
 */
package com.belnonia.bauzoid.graphics.sprite;

import com.belnonia.bauzoid.graphics.Graphics;

public class SimpleSprite
{
	private Sprite mSprite = null;
	private SpriteInstance mSpriteInstance = null;

	public SimpleSprite(Graphics graphics, String textureFile)
	{
		mSprite = new Sprite(graphics, textureFile);
	}

	public void initAsync()
	{
		mSprite.initAsync();
	}

	public void init()
	{
		mSprite.init();
		mSpriteInstance = mSprite.createSpriteInstance(0);
	}

	public void dispose()
	{
		if (mSprite != null)
		{
			mSprite.dispose();
			mSprite = null;
		}

		mSpriteInstance = null;
	}

	public void render()
	{
		mSpriteInstance.render();
	}

	public final Sprite getSprite()
	{
		return mSprite;
	}

	public final SpriteInstance getSpriteInstance()
	{
		return mSpriteInstance;
	}

	public final SpriteTransform getSpriteTransform()
	{
		return mSpriteInstance.transform;
	}
}
