package com.belnonia.bauzoid.graphics;

import com.badlogic.gdx.Gdx;
import com.belnonia.bauzoid.file.FileUtil;

import java.util.HashMap;

/**
 * Loads fonts once and keeps them by file name without extension; the first font loaded is the
 * default font.
 */
public class Fonts {
	private Graphics mGraphics = null;
	private HashMap<String, Font> mFonts = new HashMap<String, Font>();
	private Font mDefaultFont = null;

	public Fonts(Graphics graphics) {
		mGraphics = graphics;
	}

	/**
	 * Loads a binary (.bzf) or text font file, or returns the one already loaded under its name.
	 */
	public Font loadFont(String filename) {
		// The key drops the extension, so "a.bzf" and "a.txt" share one entry, and the second call
		// returns the first font.
		String name = FileUtil.extractFilenameNoExt(filename);
		Font font = mFonts.get(name);
		if(font != null) {
			return font;
		}

		if(filename.toLowerCase().endsWith(".bzf")) {
			font = FontUtil.createFontFromBinaryFile(mGraphics, Gdx.files.internal(filename));
		} else {
			font = FontUtil.createFontFromFile(mGraphics, Gdx.files.internal(filename));
		}

		// A failed load is not cached and is tried again on the next call. Only a loaded font can
		// become the default.
		if(font != null) {
			mFonts.put(name, font);
			if(mDefaultFont == null) {
				mDefaultFont = font;
			}
		}
		return font;
	}

	public Font getFont(String name) {
		return mFonts.get(name);
	}

	public Font getDefaultFont() {
		return mDefaultFont;
	}
}
