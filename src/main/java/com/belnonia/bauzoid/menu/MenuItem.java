/*
 * Base for everything placed in a menu. It holds the parent menu, name, anchor position, size,
 * alignment, color, visibility and enabled flags, and an optional per-frame update listener.
 * Subclasses try their own keys in parseLine and pass the rest up here, where the shared layout
 * keys are read and any unknown key ends parsing with a ScanException. Alignment decides which
 * edge of the item the position marks, and getLeft, getTop, getRight and getBottom turn position,
 * size and alignment into the item's bounds.
 */
package com.belnonia.bauzoid.menu;

import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.game.GameObject;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.Vector4;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;

/**
 * Item base class.
 */
public abstract class MenuItem extends GameObject {

	public enum HorizontalAlign {
		LEFT, CENTER, RIGHT
	}

	public enum VerticalAlign {
		TOP, CENTER, BOTTOM
	}

	// MenuItem members

	// Parent menu
	private Menu mParentMenu = null;

	// Name
	private String mName = "";

	// Position
	private Vector2 mPosition = new Vector2(0, 0);

	// Size
	private Vector2 mSize = new Vector2(0, 0);

	// Alignment
	private HorizontalAlign mHorizontalAlignment = HorizontalAlign.LEFT;
	/**
	 * The defaults place the position at the top-left corner of the item.
	 */
	private VerticalAlign mVerticalAlignment = VerticalAlign.TOP;

	// Color/Visibility
	private Vector4 mColor = new Vector4(1, 1, 1, 1);
	private boolean mIsVisible = true;
	private boolean mIsEnabled = true;

	// Update listener
	private UpdateListener mUpdateListener = null;

	/**
	 * Menu calls onUpdate for each item right after that item's own update, every frame.
	 */
	public interface UpdateListener {
        void onUpdate(MenuItem item, float deltaTime);
    }

	// MenuItem

	public MenuItem(Game game, Menu parent, String name) {
		super(game);
		mParentMenu = parent;
		mName = name;
	}

	public abstract void init();

	public abstract void exit();

	public abstract void update(float deltaTime);

	/**
	 * Does nothing by default; Menu calls it only for enabled items while the menu is enabled and
	 * not fading.
	 */
	public void handleInput(float deltaTime) {
	}

	public abstract void render();

	public boolean parseLine(String identifier, Tokenizer tokenizer) throws ScanException {
		if (identifier.equalsIgnoreCase("position")) {
			setPosition(MenuUtil.parseVector2(tokenizer));
		} else if (identifier.equalsIgnoreCase("size")) {
			setSize(MenuUtil.parseVector2(tokenizer));
		} else if (identifier.equalsIgnoreCase("align")) {
			// Expects "align horizontal, vertical;", with both words converted by MenuUtil.
			mHorizontalAlignment = MenuUtil.stringToHorizontalAlignment(tokenizer.readIdentifier());
			tokenizer.readToken(",");
			mVerticalAlignment = MenuUtil.stringToVerticalAlignment(tokenizer.readIdentifier());
			tokenizer.readToken(";");
		} else if (identifier.equalsIgnoreCase("color")) {
			setColor(MenuUtil.parseVector4(tokenizer));
		} else if (identifier.equalsIgnoreCase("visible")) {
			mIsVisible = MenuUtil.parseBool(tokenizer);
		} else if (identifier.equalsIgnoreCase("enabled")) {
			mIsEnabled = MenuUtil.parseBool(tokenizer);
		} else {
			// The parse chain ends here, so a key that no class in the chain knows aborts the
			// parse and reports the tokenizer's surrounding text.
			throw new ScanException("Syntax error", tokenizer.getSurroundings());
		}
		return true;
	}

	public Menu getParent() {
		return mParentMenu;
	}

	public String getName() {
		return mName;
	}

	public Vector2 getPosition() {
		return mPosition;
	}

	/**
	 * Keeps the given vector itself, so later changes through setPosition(x, y) or the single-axis
	 * setters also alter the caller's vector.
	 */
	public void setPosition(Vector2 position) {
		mPosition = position;
	}

	public void setPosition(float x, float y) {
		mPosition.x = x;
		mPosition.y = y;
	}

	public float getPositionX() {
		return mPosition.x;
	}

	public void setPositionX(float positionX) {
		mPosition.x = positionX;
	}

	public float getPositionY() {
		return mPosition.y;
	}

	public void setPositionY(float positionY) {
		mPosition.y = positionY;
	}

	public HorizontalAlign getHorizontalAlignment() {
		return mHorizontalAlignment;
	}

	public void setHorizontalAlignment(HorizontalAlign horizontalAlignment) {
		mHorizontalAlignment = horizontalAlignment;
	}

	public VerticalAlign getVerticalAlignment() {
		return mVerticalAlignment;
	}

	public void setVerticalAlignment(VerticalAlign verticalAlignment) {
		mVerticalAlignment = verticalAlignment;
	}

	/**
	 * Returns the stored object itself; Menu.render scales its w in place and restores it after
	 * drawing.
	 */
	public Vector4 getColor() {
		return mColor;
	}

	public void setColor(Vector4 color) {
		mColor = color;
	}

	public Vector2 getSize() {
		return mSize;
	}

	public void setSize(Vector2 size) {
		mSize = size;
	}

	public float getWidth() {
		return mSize.x;
	}

	public void setWidth(float width) {
		mSize.x = width;
	}

	public final float getHeight() {
		return mSize.y;
	}

	public void setHeight(float height) {
		mSize.y = height;
	}

	public boolean isVisible() {
		return mIsVisible;
	}

	public void setVisible(boolean visible) {
		mIsVisible = visible;
	}

	public boolean isEnabled() {
		return mIsEnabled;
	}

	public void setEnabled(boolean enabled) {
		mIsEnabled = enabled;
	}

	public void setUpdateListener(UpdateListener listener) {
		mUpdateListener = listener;
	}

	public UpdateListener getUpdateListener() {
		return mUpdateListener;
	}

	/**
	 * With x = 200 and width 100, RIGHT gives left 100 and right 200, CENTER gives 150 and 250,
	 * and LEFT gives 200 and 300.
	 */
	public float getLeft() {
		if (mHorizontalAlignment == HorizontalAlign.RIGHT) {
			return mPosition.x - mSize.x;
		} else if (mHorizontalAlignment == HorizontalAlign.CENTER) {
			return mPosition.x - mSize.x / 2;
		} else {
			return mPosition.x;
		}
	}

	public float getTop() {
		// A BOTTOM anchor subtracts the height, so y grows downward: y = 50 with height 20 gives
		// top 30 and bottom 50.
		if (mVerticalAlignment == VerticalAlign.BOTTOM) {
			return mPosition.y - mSize.y;
		} else if (mVerticalAlignment == VerticalAlign.CENTER) {
			return mPosition.y - mSize.y / 2;
		} else {
			return mPosition.y;
		}
	}

	public float getRight() {
		if (mHorizontalAlignment == HorizontalAlign.RIGHT) {
			return mPosition.x;
		} else if (mHorizontalAlignment == HorizontalAlign.CENTER) {
			return mPosition.x + mSize.x / 2;
		} else {
			return mPosition.x + mSize.x;
		}
	}

	public float getBottom() {
		if (mVerticalAlignment == VerticalAlign.BOTTOM) {
			return mPosition.y;
		} else if (mVerticalAlignment == VerticalAlign.CENTER) {
			return mPosition.y + mSize.y / 2;
		} else {
			return mPosition.y + mSize.y;
		}
	}

}
