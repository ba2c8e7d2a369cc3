/*
 * Draws one textured sprite for a menu item, using the texture name and filters parsed by
 * ImageBase. init loads the sprite, update copies the item's layout and color onto it again each
 * frame so later changes show, and render draws it. After exit nulls the sprite, update and render
 * do nothing until init runs again.
 */
package com.belnonia.bauzoid.menu;

import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.graphics.sprite.SimpleSprite;
import com.belnonia.bauzoid.graphics.sprite.SpriteInstance;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;

/**
 * Simple screen image.
 */
public class Image extends ImageBase {

	private SimpleSprite mImage = null;

	public Image(Game game, Menu parent, String name) {
		super(game, parent, name);
	}

	public void init() {
		mImage = new SimpleSprite(getGame().getGraphics(), getTextureName());
		mImage.init();
		setSpriteProperties(mImage.getSpriteInstance(), this);
		// Filters are applied after init so they act on the loaded texture; both are Nearest
		// unless a filter line was parsed.
		mImage.getSprite().getTexture().setFilter(getMinFilter(), getMagFilter());
	}

	public void exit() {
		if (mImage != null) {
			mImage.dispose();
			mImage = null;
		}
	}

	public void update(float deltaTime) {
		if (mImage != null) {
			setSpriteProperties(mImage.getSpriteInstance(), this);
		}
	}

	public void render() {
		if (mImage != null) {
			mImage.render();
		}
	}

	public boolean parseLine(String identifier, Tokenizer tokenizer) throws ScanException {
		return (super.parseLine(identifier, tokenizer));
	}

	/*
	 * Shared by Image and ImageButton: copies position, size, color and the
	 * alignment-based pivot of the menu item onto the sprite instance.
	 */
	public static void setSpriteProperties(SpriteInstance image, MenuItem menuItem) {
		image.transform.x = menuItem.getPositionX();
		image.transform.y = menuItem.getPositionY();
		image.transform.w = menuItem.getWidth();
		image.transform.h = menuItem.getHeight();
		// The item's own color object is stored, not a copy, so the temporary alpha scaling in
		// Menu.render reaches the sprite.
		image.color = menuItem.getColor();

		HorizontalAlign horiz = menuItem.getHorizontalAlignment();
		if (horiz == HorizontalAlign.RIGHT) {
			// The pivot puts the item's position at the aligned edge: with w = 100, RIGHT gives
			// pivotX 100, CENTER gives 50 and LEFT gives 0.
			image.transform.pivotX = image.transform.w;
		} else if (horiz == HorizontalAlign.CENTER) {
			image.transform.pivotX = image.transform.w / 2;
		} else if (horiz == HorizontalAlign.LEFT) {
			image.transform.pivotX = 0;
		}

		VerticalAlign vert = menuItem.getVerticalAlignment();
		if (vert == VerticalAlign.BOTTOM) {
			image.transform.pivotY = image.transform.h;
		} else if (vert == VerticalAlign.CENTER) {
			image.transform.pivotY = image.transform.h / 2;
		} else if (vert == VerticalAlign.TOP) {
			image.transform.pivotY = 0;
		}
	}
}
