/*
 * Lays out and draws text from per-character glyph info, dividing every stored metric by the
 * global multiplier and multiplying by the caller's scale. getTextWidth, getTextHeight and
 * drawText walk the text the same way. A newline starts a new line, characters without info are
 * skipped, and each other character moves the pen by its width plus any kerning with the character
 * that follows. drawText also renders each glyph's sprite instance at the pen, sized from its
 * sprite region scaled by the font sprite's texture size.
 */
package com.belnonia.bauzoid.graphics;

import com.belnonia.bauzoid.graphics.sprite.Sprite;
import com.belnonia.bauzoid.graphics.sprite.SpriteInstance;
import com.belnonia.bauzoid.math.Vector4;

import java.util.HashMap;

/**
 * A bitmap font: one sprite region per glyph. Widths, offsets, ascent and kerning are given in
 * units of the global multiplier, like the glyph rectangles.
 */
public class Font extends GraphicsObject {

	public static class CharacterInfo {
		public float width = 0;
		public float offsetX = 0;
		public float offsetY = 0;
		private char mCharacter;
		private SpriteInstance mSpriteInstance = null;

		public CharacterInfo(char c) {
			mCharacter = c;
		}

		public void setSpriteInstance(SpriteInstance spriteInstance) {
			mSpriteInstance = spriteInstance;
		}
	}

	private HashMap<Character, CharacterInfo> mCharacters = new HashMap<Character, CharacterInfo>();
	private HashMap<Integer, Integer> mKerning = new HashMap<Integer, Integer>();
	private Sprite mSprite = null;
	private float mAscent = 10.0f;
	private float mMultiplier = 1.0f;
	private float mLineBreak = 1.0f;

	public Font(Graphics graphics) {
		super(graphics);
	}

	public void dispose() {
		if(mSprite != null) {
			mSprite.dispose();
			mSprite = null;
		}
	}

	public void setCharacters(CharacterInfo[] characters) {
		mCharacters.clear();
		for(CharacterInfo info : characters) {
			mCharacters.put(info.mCharacter, info);
		}
	}

	public void setSprite(Sprite sprite) {
		mSprite = sprite;
	}

	public void setAscent(float ascent) {
		mAscent = ascent;
	}

	public void setGlobalMultiplier(float multiplier) {
		mMultiplier = multiplier;
	}

	public void setKerning(char first, char second, int value) {
		// A char is 16 bits, so the pair packs into one int key without collisions; 'A' followed
		// by 'V' becomes 0x00410056.
		mKerning.put((first << 16) | second, value);
	}

	/**
	 * Sets the line height as a multiple of the ascent
	 */
	public void setLineBreak(float lineBreak) {
		mLineBreak = lineBreak;
	}

	private float getLineHeight(float scale) {
		// Ascent 20, multiplier 2, line break 1.2 and scale 1 give 20 / 2 * 1.2 * 1 = 12.
		return mAscent / mMultiplier * mLineBreak * scale;
	}

	/**
	 * Advance from one character to the next, kerning included
	 */
	private float getAdvance(CharacterInfo info, char c, char next, float scale) {
		float advance = info.width;
		Integer kerning = mKerning.get((c << 16) | next);
		if(kerning != null) {
			advance += kerning;
		}
		// Width 10, kerning -2, multiplier 2 and scale 1.5 give 8 / 2 * 1.5 = 6.
		return advance / mMultiplier * scale;
	}

	/**
	 * @return The width of the widest line
	 */
	public float getTextWidth(String text, float scale) {
		float width = 0, lineWidth = 0;
		for(int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if(c == '\n') {
				lineWidth = 0;
				continue;
			}
			CharacterInfo info = mCharacters.get(c);
			if(info != null) {
				// The last character kerns against 0, and a character just before a newline kerns
				// against the newline itself.
				lineWidth += getAdvance(info, c, i + 1 < text.length() ? text.charAt(i + 1) : 0, scale);
				width = Math.max(width, lineWidth);
			}
		}
		return width;
	}

	public float getTextHeight(String text, float scale) {
		// Empty text still counts as one line.
		int lines = 1;
		for(int i = 0; i < text.length(); i++) {
			if(text.charAt(i) == '\n') {
				lines++;
			}
		}
		return lines * getLineHeight(scale);
	}

	/**
	 * Draws the text with its top-left corner at (x, y)
	 */
	public void drawText(String text, float x, float y, Vector4 color, float scale) {
		float penX = x, penY = y;
		for(int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if(c == '\n') {
				penX = x;
				penY += getLineHeight(scale);
				continue;
			}
			CharacterInfo info = mCharacters.get(c);
			if(info == null) {
				continue;
			}

			SpriteInstance glyph = info.mSpriteInstance;
			if(glyph != null) {
				glyph.color.setFrom(color);
				// A zero pivot puts the glyph's corner at the pen. The color and pivot of the
				// shared instance are overwritten on every draw.
				glyph.transform.pivotX = 0;
				glyph.transform.pivotY = 0;
				glyph.render(penX + info.offsetX / mMultiplier * scale, penY + info.offsetY / mMultiplier * scale,
						glyph.getSpriteRegion().getWidth() * mSprite.getTextureWidth() * scale,
						glyph.getSpriteRegion().getHeight() * mSprite.getTextureHeight() * scale);
			}
			// A character that has info but no sprite instance still advances the pen, so it acts
			// as a space.
			penX += getAdvance(info, c, i + 1 < text.length() ? text.charAt(i + 1) : 0, scale);
		}
	}
}
