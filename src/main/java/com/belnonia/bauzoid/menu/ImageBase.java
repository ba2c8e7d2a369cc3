/*
 * Holds the texture name and the min and mag texture filters for image items. It reads them from a
 * menu item block and passes every other key on to MenuItem.
 */
package com.belnonia.bauzoid.menu;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;

/**
 * Used as base for Image and ImageButton.
 */
public abstract class ImageBase extends MenuItem {

	private String mTextureName = "";

	/**
	 * Both filters default to Nearest and keep that value unless a filter line is parsed.
	 */
	private TextureFilter mMinFilter = TextureFilter.Nearest;
	private TextureFilter mMagFilter = TextureFilter.Nearest;

	public ImageBase(Game game, Menu parent, String name) {
		super(game, parent, name);
	}

	public boolean parseLine(String identifier, Tokenizer tokenizer) throws ScanException {
		if (identifier.equalsIgnoreCase("texture")) {
			mTextureName = MenuUtil.parseString(tokenizer);
		} else if (identifier.equalsIgnoreCase("filter")) {
			// Expects the form "filter min, mag;" and reads both separators, so the tokenizer ends
			// past the statement.
			final String minFilter = tokenizer.readIdentifier();
			tokenizer.readToken(",");
			final String magFilter = tokenizer.readIdentifier();
			tokenizer.readToken(";");
			setMinFilter(parseFilter(minFilter));
			setMagFilter(parseFilter(magFilter));
		} else {
			return (super.parseLine(identifier, tokenizer));
		}
		return true;
	}

	public TextureFilter parseFilter(String filter) {
		// Matching ignores case; "linear" maps to Linear, and any other word maps to Nearest
		// without an error.
		if (filter.equalsIgnoreCase("linear"))
			return TextureFilter.Linear;
		return TextureFilter.Nearest;
	}

	public TextureFilter getMagFilter() {
		return mMagFilter;
	}

	public void setMagFilter(TextureFilter magFilter) {
		mMagFilter = magFilter;
	}

	public TextureFilter getMinFilter() {
		return mMinFilter;
	}

	public void setMinFilter(TextureFilter minFilter) {
		mMinFilter = minFilter;
	}

	public String getTextureName() {
		return mTextureName;
	}

	public void setTextureName(String textureName) {
		mTextureName = textureName;
	}
}
