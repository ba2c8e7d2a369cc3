/*
 * Menu item that draws a nine-piece frame around its bounds through a FrameElement. parseLine
 * records showCenter, outerFrame and innerOffset; init builds the element from them, and update
 * copies the item's position, size and colour into it each frame before it renders.
 */
package com.belnonia.bauzoid.menu;

import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.math.Rect;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;

public class Frame extends ImageBase {
	private boolean mShowCenter = false;
	private boolean mIsOuterFrame = false;
	private Rect mInnerOffset = null;
	private FrameElement mFrame = null;
		
	// -------------------------------------------------------------------------
	public Frame(Game game, Menu parent, String id) {
		super(game, parent, id);
	}
	
	// -------------------------------------------------------------------------
	@Override
	public void init() {
		mFrame = new FrameElement(getParent().getGame());
		// An outer frame uses innerOffset from the file, else FrameElement's default offsets. Any
		// other frame always gets 32 on every side, and the file's innerOffset is ignored.
		if (mIsOuterFrame) {		
			if (mInnerOffset == null) {
				mFrame.setInnerOffset(new Rect(FrameElement.LEFT_OFFSET_, FrameElement.TOP_OFFSET_, FrameElement.RIGHT_OFFSET_, FrameElement.BOTTOM_OFFSET_));
			}
			else {
				mFrame.setInnerOffset(mInnerOffset);
			}
		}
		else {
			mFrame.setInnerOffset(new Rect(32,32,32,32));
		}
		// Offsets are set before init so FrameElement keeps them instead of filling in its own
		// defaults; showCenter decides whether the middle piece is drawn.
		mFrame.init(getTextureName(), mShowCenter);
		
		setFrameProperties(mFrame, this);
	}

	// -------------------------------------------------------------------------
	@Override
	public void exit() {
		// The null check lets exit run twice, or before init, without failing; after exit, update
		// and render need a new init.
		if (mFrame != null) {
			mFrame.exit();
			mFrame = null;
		}
	}

	// -------------------------------------------------------------------------
	@Override
	public void update(float delta) {
		// Copied every frame so that moves, resizes or colour changes of the item show without
		// rebuilding the element.
		setFrameProperties(mFrame, this);
		mFrame.update(delta);
	}

	// -------------------------------------------------------------------------
	@Override
	public void render() {		
		mFrame.render();
	}	

	// -------------------------------------------------------------------------
	@Override
	public boolean parseLine(String token, Tokenizer t) throws ScanException {
		if (token.equalsIgnoreCase("showCenter")) {
			mShowCenter = MenuUtil.parseBool(t);
		}
		else if (token.equalsIgnoreCase("outerFrame")) {
			mIsOuterFrame = MenuUtil.parseBool(t);
		}
		else if (token.equalsIgnoreCase("innerOffset")) {
			mInnerOffset = new Rect(MenuUtil.parseVector4(t));
		}
		else {
			return super.parseLine(token, t);
		}
		
		return true;
	}
	
	// -------------------------------------------------------------------------
	// helper method
	public static void setFrameProperties(FrameElement frame, MenuItem item) {
		// Position is taken from the item's top-left corner; FrameElement derives every piece from
		// x, y, w and h.
		frame.x = item.getLeft();
		frame.y = item.getTop();
		frame.w = item.getWidth();
		frame.h = item.getHeight();		
		frame.color = item.getColor();
	}
}
