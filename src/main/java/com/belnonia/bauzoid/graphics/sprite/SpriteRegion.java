/*
 * Describes one rectangle of a sprite's texture by its left, top, right and bottom edges in
 * texture coordinates, along with the owning Sprite and the index of its quad in that sprite's
 * mesh. Regions are given either in pixels, which are converted using the texture size, or
 * directly in texture coordinates.
 */
package com.belnonia.bauzoid.graphics.sprite;

import com.badlogic.gdx.graphics.Texture;

public class SpriteRegion
{
	public float left = 0;
	public float top = 0;
	public float bottom = 0;
	public float right = 0;

	private Sprite mParentSprite = null;
	/**
	 * Position of this region's quad in the parent sprite's mesh; Sprite multiplies it by six to
	 * find the quad's indices.
	 */
	private int mRegionIndex = -1;

	public SpriteRegion(Sprite parentSprite, int index)
	{
		mParentSprite = parentSprite;
		mRegionIndex = index;
	}

	public SpriteRegion copy()
	{
		SpriteRegion result = new SpriteRegion(mParentSprite, mRegionIndex);
		result.left = left;
		result.top = top;
		result.right = right;
		result.bottom = bottom;

		return result;
	}

	/**
	 * Builds a relative region from its four edges.
	 */
	public SpriteRegion(Sprite parentSprite, int index, float relativeTop, float relativeLeft, float relativeRight, float relativeBottom)
	{
		// Turns the edges into x, y, width and height, which setRelative turns back into the same
		// edges.
		this(parentSprite, index, relativeLeft, relativeTop, relativeRight - relativeLeft, relativeBottom - relativeTop, false);
	}

	public SpriteRegion(Sprite parentSprite, int index, float x, float y, float w, float h, boolean absolute)
	{
		this(parentSprite, index);

		if (absolute)
			setAbsolute(parentSprite.getTexture(), x, y, w, h);
		else
			setRelative(x, y, w, h);
	}

	public void setRelative(float x, float y, float w, float h)
	{
		left = x;
		top = y;
		right = left + w;
		bottom = top + h;
	}

	public void setAbsolute(Texture referenceTexture, float x, float y, float w, float h)
	{
		// Example: on a 256x128 texture, x 64, y 32, w 64, h 32 gives left 0.25, top 0.25, right
		// 0.5, bottom 0.5. The texture must already be loaded.
		left = x / referenceTexture.getWidth();
		top = y / referenceTexture.getHeight();
		right = left + w / referenceTexture.getWidth();
		bottom = top + h / referenceTexture.getHeight();
	}

	public float getWidth()
	{
		return right - left;
	}

	public float getHeight()
	{
		return bottom - top;
	}

	public Sprite getSprite()
	{
		return mParentSprite;
	}

	public final int getRegionIndex()
	{
		return mRegionIndex;
	}
}
