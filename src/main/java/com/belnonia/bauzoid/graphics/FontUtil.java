/*
 * Builds a Font from either a binary font file or a text script of Define and Layer statements.
 * Both loaders collect parallel lists of characters, widths, texture rectangles, offsets and
 * kerning pairs, plus a texture path, ascent and region multiplier. They then pass everything to
 * buildFont, which loads the texture into a Sprite, cuts a region per character rectangle and
 * attaches a sprite instance to each character. Entries are matched by index across the lists, so
 * the i-th character pairs with the i-th width, rectangle and offset. The text loader's parse
 * helpers each consume one parenthesized list from a shared Tokenizer.
 */
package com.belnonia.bauzoid.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.belnonia.bauzoid.file.File;
import com.belnonia.bauzoid.file.FileUtil;
import com.belnonia.bauzoid.graphics.sprite.Sprite;
import com.belnonia.bauzoid.graphics.sprite.SpriteRegion;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class FontUtil {
	public static final String LOG_TAG = "Bauzoid:FontUtil";
	
	/**
	 * Gates only the log method below; the Gdx.app.log calls elsewhere in this class are printed
	 * regardless.
	 */
	public static boolean verbose = true;	///< Set to true to have a lot of logging.
	
	/**
	 * Glyph rectangle in the texture, in file units; buildFont divides each component by the
	 * multiplier.
	 */
	private static class CharacterRect {
		public float x, y, w, h;

		public CharacterRect(float x, float y, float w, float h) {
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}
	}
	
	private static class CharacterOffset {
		public float x, y;

		public CharacterOffset(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}
	
	/**
	 * In the text format value starts at 0 and is filled in later from the separately parsed
	 * KerningValues list.
	 */
	private static class KerningPair {
		public char first, second;
		public int value;
		
		public KerningPair(char first, char second, int value) {
			this.first = first;
			this.second = second;
			this.value = value;
		}
	}
	
	private FontUtil(){
		// Never called...
	}
	
	public static void log(String tag, String msg) {
		if (verbose)
			Gdx.app.log(tag, msg);
	}
	
	/**
	 * Binary layout, read strictly in this order: int version (must be 100), string texture name,
	 * float ascent, float multiplier, then five count-prefixed sections: chars, widths, rects
	 * (four floats each), offsets (two floats each), and kerning entries (char, char, int).
	 * Changing the order of any read breaks every later field.
	 */
	public static Font createFontFromBinaryFile(Graphics graphics, FileHandle file) {
		Vector<Character> charList = new Vector<Character>();
		Vector<Float> widthList = new Vector<Float>();
		Vector<CharacterRect> rectList = new Vector<CharacterRect>();
		Vector<CharacterOffset> offsetList = new Vector<CharacterOffset>();
		Vector<KerningPair> kerningPairs = new Vector<KerningPair>();
		String textureFileFull = null;
		float multiplier = 1.0f;
		float ascent = 10.0f;
		
		// try-with-resources closes the stream on every exit path, including the early version
		// return.
		try (InputStream stream = file.read()) {
			File reader = new File(stream);
			
			// Check version
			int version = reader.readInt();
			if (version != 100) {
				Gdx.app.log(LOG_TAG, "Version mismatch: 100 != " + version);
				return null;
			}

			// Texture file
			String textureFile = reader.readString();
			// The texture name is resolved next to the font file; if that file is absent, the
			// font's own path with its extension swapped is used, e.g. "fonts/ingame.bzf" becomes
			// "fonts/ingame.png".
			textureFileFull = FileUtil.extractPath(file.path()) + "/" + textureFile;
			if (! Gdx.files.internal(textureFileFull).exists()) {
				String path = file.path();
				textureFileFull = path.substring(0, path.lastIndexOf('.')) + ".png";
			}

			// Ascent
			ascent = reader.readFloat();

			// Texture region multiplier
			multiplier = reader.readFloat();
			
			// CharList
			int numChars = reader.readInt();
			for (int i=0; i<numChars; i++) {
				char c = reader.readChar();
				charList.add(c);
			}
			
			// WidthList
			int numWidths = reader.readInt();
			for (int i=0; i<numWidths; i++) {
				float width = reader.readFloat();
				widthList.add(width);
			}
			
			// RectList
			int numRects = reader.readInt();
			for (int i=0; i<numRects; i++) {
				float x = reader.readFloat();
				float y = reader.readFloat();
				float w = reader.readFloat();
				float h = reader.readFloat();
				rectList.add(new CharacterRect(x, y, w, h));
			}

			// OffsetList
			int numOffsets = reader.readInt();
			for (int i=0; i<numOffsets; i++) {
				float x = reader.readFloat();
				float y = reader.readFloat();
				offsetList.add(new CharacterOffset(x, y));
			}
			
			// KerningList
			int numKerning = reader.readInt();
			for (int i=0; i<numKerning; i++) {
				char first = reader.readChar();
				char second = reader.readChar();
				int value = reader.readInt();
				kerningPairs.add(new KerningPair(first, second, value));
			}
			
			reader.close();
		} catch(IOException e) {
			// No font is built from partial data.
			Gdx.app.log(LOG_TAG, "Could not read font!");
			// TODO: Pass the exception on..
			return null;
		}
		
		return buildFont(graphics, charList, widthList, rectList, offsetList, textureFileFull, multiplier, ascent, kerningPairs);
	}
	
	/**
	 * Each statement starts with an identifier and is consumed through its terminating ";". Lists
	 * are kept in one slot per kind, not by name, so the layer commands mostly just skip the list
	 * names they reference. A ScanException is only logged, and the font is still built from
	 * whatever was parsed before the error.
	 */
	public static Font createFontFromFile(Graphics graphics, FileHandle file) {
		String fileContents = file.readString();
		Vector<Character> charList = null;
		Vector<Float> widthList = null;
		Vector<CharacterRect> rectList = null;
		Vector<CharacterOffset> offsetList = new Vector<CharacterOffset>();
		Vector<KerningPair> kerningPairs = new Vector<KerningPair>();
		Vector<Integer> kerningValues = null;
		String textureFileFull = null;
		float ascent = 10.0f;
		float multiplier = 1.0f;
		
		try {
			Tokenizer t = new Tokenizer(fileContents);
			
			// Either quote character may delimit strings, so a character list can contain one kind
			// of quote by wrapping it in the other.
			t.setStringDelimiter(new char[] {'\'', '"'});
			
			while (! t.checkNoMoreTokens()) {
				String identifier = t.readIdentifier();
				if (identifier.equalsIgnoreCase("Define")) {
					String define = t.readIdentifier();
					if (define.equalsIgnoreCase("CharList")) {
						charList = parseCharList(t);
					} else if (define.equalsIgnoreCase("WidthList")) {
						widthList = parseWidthList(t);
					} else if (define.equalsIgnoreCase("RectList")) {
						rectList = parseRectList(t);
					} else if (define.equalsIgnoreCase("OffsetList")) {
						offsetList = parseOffsetList(t);
					} else if (define.equalsIgnoreCase("KerningPairs")) {
						kerningPairs = parseKerningPairs(t);
					} else if (define.equalsIgnoreCase("KerningValues")) {
						kerningValues = parseKerningValues(t);
					}
					
					// Skip rest of expression
					t.readToken(";");
				} else if (identifier.equalsIgnoreCase("CreateLayer")) {
					t.readIdentifier();
					// Skip rest of expression
					t.readToken(";");
				} else if (identifier.equalsIgnoreCase("LayerSetImage")) {
					t.readIdentifier();
					// Actually set the texture file
					textureFileFull = FileUtil.extractPath(file.path()) + "/" + t.readString() + ".png";
					// TODO: Allow different file extensions
					// Skip rest of expression
					t.readToken(";");
				} else if (identifier.equalsIgnoreCase("LayerRegionMultiplier")) {
					t.readIdentifier();
					multiplier = t.readNumber();
					
					// Skip rest of expression
					t.readToken(";");
				} else if (identifier.equalsIgnoreCase("LayerSetAscent")) {
					t.readIdentifier();
					ascent = t.readNumber();
					// Skip rest of expression
					t.readToken(";");
				} else if (identifier.equalsIgnoreCase("LayerSetCharWidths")) {
					t.readIdentifier();	// Layer name

					// Named lists were already filled by their Define statements, so the names are
					// skipped. An inline pair of lists is appended instead, which needs the
					// CharList and WidthList Defines to have appeared first so that both vectors
					// exist.
					if (t.checkIdentifier()) {
						t.readIdentifier();	// CharList
						t.readIdentifier();	// WidthList
					} else if (t.checkToken("(")) {
						Vector<Character> charListExtra = parseCharList(t);
						Vector<Float> widthListExtra = parseWidthList(t);

						charList.addAll(charListExtra);
						widthList.addAll(widthListExtra);
					} else {
						// TODO: throw exception
					}
					// Skip rest of expression
					t.readToken(";");
				} else if (identifier.equalsIgnoreCase("LayerSetImageMap")) {
					t.readIdentifier();	// Layer name
					t.readIdentifier();	// CharList
					t.readIdentifier();	// RectList
					// Skip rest of expression
					t.readToken(";");
				} else if (identifier.equalsIgnoreCase("LayerSetCharOffsets")) {
					t.readIdentifier();	// Layer name
					t.readIdentifier();	// CharList
					t.readIdentifier();	// OffsetList
					// Skip rest of expression
					t.readToken(";");
				} else if (identifier.equalsIgnoreCase("LayerSetAscentPadding")) {
					t.readIdentifier();	// Layer name
					t.readNumber();
					// Skip rest of expression
					t.readToken(";");
				} else if (identifier.equalsIgnoreCase("LayerSetLineSpacingOffset")) {
					t.readIdentifier();	// Layer name
					t.readNumber();
					// Skip rest of expression
					t.readToken(";");
				} else if (identifier.equalsIgnoreCase("LayerSetPointSize")) {
					t.readIdentifier();	// Layer name
					t.readNumber();
					// Skip rest of expression
					t.readToken(";");
				} else if (identifier.equalsIgnoreCase("SetDefaultPointSize")) {
					t.readNumber();
					// Skip rest of expression
					t.readToken(";");
				} else if (identifier.equalsIgnoreCase("LayerSetKerningPairs")) {
					t.readIdentifier();	// Layer name
					t.readIdentifier();	// KerningPairs
					t.readIdentifier();	// KerningValues

					// Skip rest of expression
					t.readToken(";");

					// Assign the parsed kerning values to the kerning pairs
					for (int i=0; i<kerningPairs.size(); i++) {
						// Values pair with kerning pairs by index. For example, pairs "AV","To"
						// with values -2,-1 give A/V = -2 and T/o = -1. The KerningValues Define
						// must precede this statement and hold at least as many entries as there
						// are pairs.
						kerningPairs.elementAt(i).value = kerningValues.elementAt(i).intValue();
					}
				} else if (identifier.equalsIgnoreCase("ConvertGreyScaleToAlpha")) {
					t.readNumber();
					// Skip rest of expression
					t.readToken(";");
				}
			}
		} catch(ScanException ex) {
			ex.log(LOG_TAG);
		}
		
		return buildFont(graphics, charList, widthList, rectList, offsetList, textureFileFull, multiplier, ascent, kerningPairs);
	}
	
	/**
	 * Returns null without a texture path. Otherwise it needs widthList to be at least as long as
	 * charList; offsets and rectangles are applied only to the indices they cover.
	 */
	private static Font buildFont(Graphics graphics, Vector<Character> charList, Vector<Float> widthList, Vector<CharacterRect> rectList, Vector<CharacterOffset> offsetList, String textureFileFull, float multiplier, float ascent, Vector<KerningPair> kerningPairs) {
		if (textureFileFull == null) {
			// TODO: Exception
			Gdx.app.log(LOG_TAG, "No font file specified!");
			return null;
		}
		
		Font font = new Font(graphics);
		Font.CharacterInfo[] characters = new Font.CharacterInfo[charList.size()];
		SpriteRegion[] regions = new SpriteRegion[rectList.size()];
		Sprite sprite = new Sprite(graphics, textureFileFull);
		// The sprite is initialized before regions are built against it.
		sprite.init();
		
		for (int i=0; i<characters.length; i++) {
			characters[i] = new Font.CharacterInfo(charList.elementAt(i).charValue());
			characters[i].width = widthList.elementAt(i);
			
			if (i < offsetList.size()) {
				characters[i].offsetX = offsetList.elementAt(i).x;
				characters[i].offsetY = offsetList.elementAt(i).y;
			}
			
			if (i < rectList.size()) {
				CharacterRect rect = rectList.elementAt(i);
				// Rectangle components are divided by the multiplier; with multiplier 2, a rect at
				// x=64 width 16 becomes x=32 width 8. The region id i equals the character index,
				// which lets createSpriteInstance(i) below hand each character its own glyph.
				regions[i] = new SpriteRegion(sprite, i, rect.x / multiplier, rect.y / multiplier, rect.w / multiplier, rect.h / multiplier, true);
			}
		}
		
		// Regions must be registered on the sprite before any instances are created from them.
		sprite.setRegions(regions);
		for (int i=0; i<regions.length; i++) {
			characters[i].setSpriteInstance(sprite.createSpriteInstance(i));
		}
		
		font.setCharacters(characters);
		font.setSprite(sprite);
		font.setAscent(ascent);
		font.setGlobalMultiplier(multiplier);
		
		// Set the kerning
		for (int i=0; i<kerningPairs.size(); i++) {
			KerningPair pair = kerningPairs.elementAt(i);
			font.setKerning(pair.first, pair.second, pair.value);
		}
		
		return font;
	}
	
	/**
	 * Expects "(" followed by comma-separated one-character strings and a closing ")". "()" yields
	 * an empty list, and a string longer than one character raises ScanException.
	 */
	private static Vector<Character> parseCharList(Tokenizer t) throws ScanException {
		Vector<Character> charList = new Vector<Character>();

		t.readToken("(");
		while (! t.checkToken(")")) {
			String character = t.readString();
			if (character.length() > 1)
				throw new ScanException("Character can only have length 1!", t.getSurroundings());

			charList.add(character.charAt(0));
			// A ")" after an entry ends the list; anything else must be a comma, or readToken
			// throws.
			if (t.checkToken(")"))
				break;
			else
				t.readToken(",");
		}
		t.readToken(")");
		
		return charList;
	}
	
	/**
	 * Same comma-separated grammar as parseCharList, but with numbers; "(5, 6.5)" gives [5.0,
	 * 6.5].
	 */
	private static Vector<Float> parseWidthList(Tokenizer t) throws ScanException {
		Vector<Float> widthList = new Vector<Float>();

		t.readToken("(");
		while (! t.checkToken(")")) {
			float width = t.readNumber();
			widthList.add(width);

			if (t.checkToken(")"))
				break;
			else
				t.readToken(",");
		}
		t.readToken(")");

		return widthList;
	}
	
	/**
	 * Expects nested tuples such as "((0,0,8,12),(8,0,8,12))". The loop continues only while a
	 * comma follows a tuple, and the list must then close with ")". A comma directly before that
	 * ")" is therefore accepted.
	 */
	private static Vector<CharacterRect> parseRectList(Tokenizer t) throws ScanException {
		Vector<CharacterRect> rectList = new Vector<CharacterRect>();

		t.readToken("(");
		while (t.checkToken("(")) {
			t.readToken("(");
			float x = t.readNumber();
			t.readToken(",");
			float y = t.readNumber();
			t.readToken(",");
			float w = t.readNumber();
			t.readToken(",");
			float h = t.readNumber();
			rectList.add(new CharacterRect(x, y, w, h));
			t.readToken(")");

			if (t.checkToken(","))
				t.readToken(",");
			else
				break;
		}
		
		if (! t.checkToken(")")) {
			throw new ScanException("Syntax error in RectList!", t.getSurroundings());
		}
		t.readToken(")");

		return rectList;
	}
	
	/**
	 * Same grammar as parseRectList but with two-number tuples, e.g. "((1,-2),(0,0))".
	 */
	private static Vector<CharacterOffset> parseOffsetList(Tokenizer t) throws ScanException {
		Vector<CharacterOffset> offsetList = new Vector<CharacterOffset>();

		t.readToken("(");
		while (t.checkToken("(")) {
			t.readToken("(");
			float x = t.readNumber();
			t.readToken(",");
			float y = t.readNumber();
			offsetList.add(new CharacterOffset(x, y));
			t.readToken(")");

			if (t.checkToken(","))
				t.readToken(",");
			else
				break;
		}
		
		if (! t.checkToken(")")) {
			throw new ScanException("Syntax error in OffsetList!", t.getSurroundings());
		}
		t.readToken(")");

		return offsetList;
	}
	
	private static Vector<KerningPair> parseKerningPairs(Tokenizer t) throws ScanException {
		Vector<KerningPair> kerningPairs = new Vector<KerningPair>();

		t.readToken("(");
		while (! t.checkToken(")")) {
			String pair = t.readString();

			// Only the first two characters of each string are used, e.g. "AV" yields first 'A'
			// and second 'V', with value 0 until LayerSetKerningPairs assigns the real one.
			kerningPairs.add(new KerningPair(pair.charAt(0), pair.charAt(1), 0));

			if (t.checkToken(")"))
				break;
			else
				t.readToken(",");
		}
		t.readToken(")");

		return kerningPairs;
	}
	
	private static Vector<Integer> parseKerningValues(Tokenizer t) throws ScanException {
		Vector<Integer> kerningValues = new Vector<Integer>();

		t.readToken("(");
		while (! t.checkToken(")")) {
			// The cast truncates toward zero, so 2.7 becomes 2 and -1.5 becomes -1.
			int value = (int) t.readNumber();

			kerningValues.add(value);

			if (t.checkToken(")"))
				break;
			else
				t.readToken(",");
		}
		t.readToken(")");

		return kerningValues;
	}	
}
