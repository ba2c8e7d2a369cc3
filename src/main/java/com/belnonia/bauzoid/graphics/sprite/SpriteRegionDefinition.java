package com.belnonia.bauzoid.graphics.sprite;

import java.util.ArrayList;
import java.util.List;

/**
 * The frames of a sprite region file; frame i is region i.
 */
public class SpriteRegionDefinition
{
	/**
	 * One frame in texture pixels, y from the top of the image.
	 */
	public static class FrameInfo
	{
		public float x, y, w, h;
	}

	/**
	 * Filled in file order, so a list index is the region number.
	 */
	public List<FrameInfo> frames = new ArrayList<FrameInfo>();
}
