package com.belnonia.bauzoid.graphics.sprite;

import com.belnonia.bauzoid.graphics.Graphics;
import com.belnonia.bauzoid.graphics.GraphicsObject;

/**
 * Draws sprites in the order given between begin and end; text drawn in between keeps its place.
 */
public class TileBatch extends GraphicsObject
{
	public TileBatch(Graphics graphics)
	{
		super(graphics);
	}

	public void begin()
	{

	}

	public void end()
	{

	}

	/**
	 * Each sprite is drawn immediately, which is what keeps the call order.
	 */
	public void drawSprite(SpriteInstance sprite)
	{
		sprite.render();
	}
}
