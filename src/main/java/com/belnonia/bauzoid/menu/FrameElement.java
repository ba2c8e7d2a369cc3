/*
 * Draws a resizable nine-piece border from one texture. init cuts the top-left 48 by 48 pixels of
 * the texture into a 3x3 grid of 16-pixel regions, one per FrameRegion, and makes a sprite
 * instance for each. render then places the pieces around an inner rectangle, which is x, y, w, h
 * shrunk by the inner offsets. The owner writes the public fields before each render, and init
 * must run before render because the sprite instances are only created there.
 */
package com.belnonia.bauzoid.menu;

import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.game.GameObject;
import com.belnonia.bauzoid.graphics.sprite.Sprite;
import com.belnonia.bauzoid.graphics.sprite.SpriteInstance;
import com.belnonia.bauzoid.graphics.sprite.SpriteRegion;
import com.belnonia.bauzoid.graphics.sprite.TileBatch;
import com.belnonia.bauzoid.math.Rect;
import com.belnonia.bauzoid.math.Vector4;

public class FrameElement extends GameObject {	
	/**
	 * Drawn size of each corner piece and the thickness of each edge piece, double the 16-pixel
	 * source cell.
	 */
	public static final float CELL_SIZE		= 32;
	
	public static final float TOP_OFFSET_	= 18; //nach unten
	public static final float LEFT_OFFSET_	= 8; //nach außen
	public static final float RIGHT_OFFSET_	= 8; //nach außen
	public static final float BOTTOM_OFFSET_ = 12; //nach oben
	
	public enum FrameRegion {
		TOP_LEFT,
		TOP_CENTER,
		TOP_RIGHT,
		MID_LEFT,
		MID_CENTER,
		MID_RIGHT,
		BOTTOM_LEFT,
		BOTTOM_CENTER,
		BOTTOM_RIGHT
	}
	
	/**
	 * Outer rectangle with (x, y) as its top-left corner, written by the owner before rendering.
	 */
	public float x = 0;
	public float y = 0;
	public float w = 0;
	public float h = 0;	
	/**
	 * Assigned by reference to every piece on render, so all nine share one colour.
	 */
	public Vector4 color = new Vector4(1, 1, 1, 1); // RGBA
	
	private Sprite mSprite = null;
	/**
	 * Indexed by FrameRegion ordinal; init fills slot i from region i, so the enum order must
	 * match the grid order in getRegion.
	 */
	private SpriteInstance[] mSprites = new SpriteInstance[FrameRegion.values().length];
	private Rect mInnerOffset = null;
	private boolean mIncludeMidCenter = false;
	
	// -------------------------------------------------------------------------
	public FrameElement(Game game) {
		super(game);
	}

	// -------------------------------------------------------------------------
	public void init(String textureFile, boolean includeMidCenter) {
		mIncludeMidCenter = includeMidCenter;
		
		// create sprite resource
		mSprite = new Sprite(getGame().getGraphics(), textureFile);
		mSprite.init();		
		
		// build up regions 
		SpriteRegion[] regions = new SpriteRegion[FrameRegion.values().length];
		for (int i = 0; i < regions.length; i++) {			
			// getRegion maps an ordinal to column ordinal % 3 and row ordinal / 3; MID_RIGHT,
			// ordinal 5, becomes the 16-pixel square at (32, 16).
			Vector4 r = getRegion(FrameRegion.values()[i]);
			regions[i] = new SpriteRegion(mSprite, i, r.x, r.y, r.z, r.w, true);
		}
		// apply to sprite
		mSprite.setRegions(regions);
				
		// build up one sprite instance per region
		for (int i = 0; i < regions.length; i++) {
			// Instances are created only after the regions are applied to the sprite, each by
			// region index, which equals the enum ordinal that render uses for lookup.
			mSprites[i] = mSprite.createSpriteInstance(i);
		}
		
		// The default is filled in only when no offset was set earlier; a later setInnerOffset
		// still takes effect, because render reads the field each time.
		if (mInnerOffset == null) {
			mInnerOffset = new Rect(LEFT_OFFSET_, TOP_OFFSET_, RIGHT_OFFSET_, BOTTOM_OFFSET_);
		}
	}
	
	// -------------------------------------------------------------------------
	public void exit() {
	}
	
	// -------------------------------------------------------------------------
	public void update(float delta) {
	}

	// -------------------------------------------------------------------------
	public void render() {		
		// get the tile batcher
		TileBatch batch = getGraphics().getBatch();
		
		// draw grid
		if (mIncludeMidCenter) renderMidCenter(batch);
		// The optional middle piece is submitted before any border piece; the eight border pieces
		// are always drawn.
		renderTopLeft(batch);
		renderTopCenter(batch);
		renderTopRight(batch);
		renderMidLeft(batch);		
		renderMidRight(batch);
		renderBottomLeft(batch);	
		renderBottomCenter(batch);
		renderBottomRight(batch);
	}
	
	// -------------------------------------------------------------------------
	public void renderTopLeft(TileBatch batch) {
		SpriteInstance s = mSprites[FrameRegion.TOP_LEFT.ordinal()];
		// Corner and edge pieces all anchor at the inner rectangle's corners; with x 0, w 200 and
		// left and right offsets of 8, the top edge starts at 8 and is 184 wide, and the top-right
		// corner sits at 192.
		s.transform.x = x + mInnerOffset.left;
		s.transform.y = y + mInnerOffset.top;
		
		s.transform.w = CELL_SIZE;
		s.transform.h = CELL_SIZE;
		// Left-side pieces use pivotX equal to their width and top pieces use pivotY equal to
		// their height, while right and bottom pieces use 0, so each piece is anchored on the side
		// that faces the inner rectangle.
		s.transform.pivotX = s.transform.w;
		s.transform.pivotY = s.transform.h;		
		s.color = color;
		
		batch.drawSprite(s);
	}
	
	// -------------------------------------------------------------------------
	public void renderTopCenter(TileBatch batch) {
		SpriteInstance s = mSprites[FrameRegion.TOP_CENTER.ordinal()];
		s.transform.x = x + mInnerOffset.left;
		s.transform.y = y + mInnerOffset.top;
		// Stretches across the gap between the left and right anchors; if the offsets add up to
		// more than w, the width goes negative.
		s.transform.w = w - mInnerOffset.left - mInnerOffset.right;
		s.transform.h = CELL_SIZE;
		s.transform.pivotX = 0;
		s.transform.pivotY = s.transform.h;
		s.color = color;
		
		batch.drawSprite(s);
	}
	
	// -------------------------------------------------------------------------
	public void renderTopRight(TileBatch batch) {
		SpriteInstance s = mSprites[FrameRegion.TOP_RIGHT.ordinal()];
		s.transform.x = x + w - mInnerOffset.right;
		s.transform.y = y + mInnerOffset.top;
		s.transform.w = CELL_SIZE;
		s.transform.h = CELL_SIZE;
		s.transform.pivotX = 0;
		s.transform.pivotY = s.transform.h;
		s.color = color;
		
		batch.drawSprite(s);
	}
	
	// -------------------------------------------------------------------------	
	public void renderMidLeft(TileBatch batch) {
		SpriteInstance s = mSprites[FrameRegion.MID_LEFT.ordinal()];
		s.transform.x = x + mInnerOffset.left;
		s.transform.y = y + mInnerOffset.top;
		s.transform.w = CELL_SIZE;
		// Height spans from the top anchor to the bottom anchor; h 100 with a top offset of 18 and
		// a bottom offset of 12 gives 70.
		s.transform.h = h - mInnerOffset.top - mInnerOffset.bottom;
		s.transform.pivotX = s.transform.w;
		s.transform.pivotY = 0;
		s.color = color;
		
		batch.drawSprite(s);
	}	
	
	// -------------------------------------------------------------------------
	public void renderMidCenter(TileBatch batch) {
		SpriteInstance s = mSprites[FrameRegion.MID_CENTER.ordinal()];		
		s.transform.x = x + mInnerOffset.left;
		s.transform.y = y + mInnerOffset.top;
		s.transform.w = w - mInnerOffset.left - mInnerOffset.right;
		s.transform.h = h - mInnerOffset.top - mInnerOffset.bottom;
		s.transform.pivotX = 0;
		s.transform.pivotY = 0;
		s.color = color;
		
		batch.drawSprite(s);
	}
	
	// -------------------------------------------------------------------------
	public void renderMidRight(TileBatch batch) {
		SpriteInstance s = mSprites[FrameRegion.MID_RIGHT.ordinal()];
		// x + w - right is the inner rectangle's right edge, shared with both right corners.
		s.transform.x = x + w - mInnerOffset.right;
		s.transform.y = y + mInnerOffset.top;
		s.transform.w = CELL_SIZE;
		s.transform.h = h - mInnerOffset.top - mInnerOffset.bottom;
		s.transform.pivotX = 0;
		s.transform.pivotY = 0;
		s.color = color;
		
		batch.drawSprite(s);
	}	
	
	// -------------------------------------------------------------------------
	public void renderBottomLeft(TileBatch batch) {
		SpriteInstance s = mSprites[FrameRegion.BOTTOM_LEFT.ordinal()];
		s.transform.x = x + mInnerOffset.left;
		// y + h - bottom is the inner rectangle's bottom edge, shared with the bottom edge piece
		// and the bottom-right corner.
		s.transform.y = y + h - mInnerOffset.bottom;
		s.transform.w = CELL_SIZE;
		s.transform.h = CELL_SIZE;
		s.transform.pivotX = s.transform.w;
		s.transform.pivotY = 0;
		s.color = color;
		
		batch.drawSprite(s);
	}
	
	// -------------------------------------------------------------------------
	public void renderBottomCenter(TileBatch batch) {
		SpriteInstance s = mSprites[FrameRegion.BOTTOM_CENTER.ordinal()];
		s.transform.x = x + mInnerOffset.left;
		s.transform.y = y + h - mInnerOffset.bottom;
		s.transform.w = w - mInnerOffset.left - mInnerOffset.right;
		s.transform.h = CELL_SIZE;
		s.transform.pivotX = 0;
		s.transform.pivotY = 0;
		s.color = color;
		batch.drawSprite(s);
	}
	
	// -------------------------------------------------------------------------
	public void renderBottomRight(TileBatch batch) {
		SpriteInstance s = mSprites[FrameRegion.BOTTOM_RIGHT.ordinal()];
		s.transform.x = x + w - mInnerOffset.right;
		s.transform.y = y + h - mInnerOffset.bottom;
		s.transform.w = CELL_SIZE;
		s.transform.h = CELL_SIZE;
		s.transform.pivotX = 0;
		s.transform.pivotY = 0;
		s.color = color;
		
		batch.drawSprite(s);
	}
	
	// -------------------------------------------------------------------------
	public Vector4 getRegion(FrameRegion region) {
		// 16 pixels per region, laid out as a 3x3 grid
		return new Vector4(
				(region.ordinal()%3)*16, 
				(region.ordinal()/3)*16, 
				16f, 
				16f);
	}
	
	// -------------------------------------------------------------------------
	public Rect getInnerOffset() {
		return mInnerOffset;
	}

	/**
	 * Replaces the offsets used by every following render; the Rect is kept by reference, so later
	 * changes to it also show.
	 */
	public void setInnerOffset(Rect offset) {
		this.mInnerOffset = offset;
	}
}
