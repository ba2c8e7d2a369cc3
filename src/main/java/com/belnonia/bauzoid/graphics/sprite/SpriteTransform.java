package com.belnonia.bauzoid.graphics.sprite;

import com.belnonia.bauzoid.math.MathUtil;
import com.belnonia.bauzoid.math.Vector2;

/**
 * Placement of a sprite: (x, y) is where the pivot lands in the world, w and h the drawn size, the
 * pivot is measured from the unrotated top-left corner, the angle is in degrees (counter-clockwise
 * on a y-down screen) and mirroring flips the image about its centre.
 */
public class SpriteTransform
{
	public float x = 0;
	public float y = 0;
	public float w = 0;
	public float h = 0;
	public float pivotX = 0;
	public float pivotY = 0;
	public float angle = 0;
	public boolean mirrorX = false;
	public boolean mirrorY = false;

	/**
	 * Uses the current w and h, so set the size first.
	 */
	public void centerPivot()
	{
		pivotX = w / 2;
		pivotY = h / 2;
	}

	public void set(SpriteTransform other)
	{
		x = other.x;
		y = other.y;
		w = other.w;
		h = other.h;
		pivotX = other.pivotX;
		pivotY = other.pivotY;
		angle = other.angle;
		mirrorX = other.mirrorX;
		mirrorY = other.mirrorY;
	}

	/**
	 * Maps a point in sprite pixels (0..w, 0..h from the top-left) into the world, as drawing does.
	 */
	public void spriteToWorld(float spriteX, float spriteY, Vector2 out)
	{
		// Mirroring is applied before the pivot is subtracted, so the flip is about the centre
		// whatever the pivot is.
		float lx = (mirrorX ? w - spriteX : spriteX) - pivotX;
		float ly = (mirrorY ? h - spriteY : spriteY) - pivotY;
		float sin = MathUtil.sin(angle);
		float cos = MathUtil.cos(angle);

		// E.g. x = 100, y = 50, pivot (5, 5), angle 0: sprite point (0, 0) lands at (95, 45).
		out.set(x + lx * cos + ly * sin, y - lx * sin + ly * cos);
	}
}
