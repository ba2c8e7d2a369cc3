/*
 * Parses a text shape description into a ShapeData of collision elements. createShapeFromFile
 * strips comments, then walks the statements in order: frameSize and frameRange set running state,
 * and each rect, ellipse or polygon statement goes to the matching read method along with that
 * state. Pixel coordinates are divided by the current frame size, so stored elements are fractions
 * of a frame. Any scan error discards the whole shape and yields null.
 */
package com.belnonia.bauzoid.math.collision;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.parser.Preprocessor;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;

import java.util.Vector;

public class ShapeUtil {
	public final static String LOG_TAG = "Bauzoid:SpriteUtil";
	/**
	 * Gates both log() and the per-element debug output in the read methods; it starts true.
	 */
	public static boolean verbose = true;
	
	// -------------------------------------------------------------------------
	private ShapeUtil() {}
	
	// -------------------------------------------------------------------------
	public static void log(String tag, String msg) {
		if (verbose) {
			Gdx.app.log(tag, msg);			
		}
	}
	
	// -------------------------------------------------------------------------
	public static ShapeData createShapeFromFile(Shape owner, String filename) {		
		// Resolves the name as an internal file through libGDX and delegates to the FileHandle
		// overload.
		return createShapeFromFile(owner, Gdx.files.internal(filename));
	}
	
	// -------------------------------------------------------------------------
	public static ShapeData createShapeFromFile(Shape owner, FileHandle file) {
		String f = file.readString();
		f = Preprocessor.stripComments(f);

		// Frame size and range are running state: each element takes the values set by the
		// statements before it, so frameSize must come before any shape element, and a later
		// frameRange only affects elements after it. Until a frameRange appears, elements get -1
		// for both ends.
		float frameW = 0;
		float frameH = 0;
		int startFrame = -1;
		int endFrame = -1;

		ShapeData shape = new ShapeData();

		try {			
			Tokenizer t = new Tokenizer(f);
			// Both single and double quotes delimit strings.
			t.setStringDelimiter(new char[] { '\'', '"' });

			while (!t.checkNoMoreTokens()) {			
				// read tokens
				String i = t.readIdentifier();
				// Keywords are matched case-insensitively, and each statement ends with ';'.
				if (i.equalsIgnoreCase("frameSize")) {
					frameW = t.readNumber();
					t.readToken(",");
					frameH = t.readNumber();
					t.readToken(";");
				}
				else if (i.equalsIgnoreCase("frameRange")) {
					startFrame = (int) t.readNumber();
					t.readToken(",");
					endFrame = (int) t.readNumber();
					t.readToken(";");
				}
				else if (i.equalsIgnoreCase("rect")) {
					BaseShapeElement elem = readRect(t, owner, frameW, frameH, startFrame, endFrame);
					if (elem != null) {
						shape.addElement(elem);
					}
				}
				else if (i.equalsIgnoreCase("ellipse")) {
					BaseShapeElement elem = readEllipse(t, owner, frameW, frameH, startFrame, endFrame);
					if (elem != null) {
						shape.addElement(elem);
					}
				}
				else if (i.equalsIgnoreCase("polygon")) {
					BaseShapeElement elem = readPolygon(t, owner, frameW, frameH, startFrame, endFrame);
					if (elem != null) {
						shape.addElement(elem);
					}
				}
				else {
					// syntax error
					throw new ScanException(LOG_TAG, "Syntax error at: " + t.getSurroundings());
				}
			}			
		}
		catch (ScanException e) {
			e.log(LOG_TAG);
			return null;
		}
		return shape;
	}
	
	// -------------------------------------------------------------------------
	public static BaseShapeElement readRect(Tokenizer t, Shape shape, float frameW, float frameH, int startFrame, int endFrame) throws ScanException {
		// A zero frame size would make the divisions below produce infinities or NaN, so it is
		// rejected here; a frameSize statement that never appeared leaves both values at 0.
		if (frameW == 0f || frameH == 0f) {
			throw new ScanException(LOG_TAG, "framesize not set or 0!");
		}
		
		float x, y, w, h;
		x = t.readNumber(); t.readToken(",");
		y = t.readNumber(); t.readToken(",");
		w = t.readNumber(); t.readToken(",");
		h = t.readNumber(); t.readToken(";");
		
		// Position and size are divided by the frame size; with frameSize 64, 32 the statement
		// rect 16, 8, 32, 16; yields 0.25, 0.25, 0.5, 0.5.
		RectElement elem = new RectElement(shape, x/frameW, y/frameH, w/frameW, h/frameH, startFrame, endFrame);
		if (verbose) {
			Gdx.app.log("Bauzoid", "RectElement: " + x + ", " + y + ", " + w + ", " + h);
		}
		
		return elem;
	}	
	
	// -------------------------------------------------------------------------
	public static BaseShapeElement readEllipse(Tokenizer t, Shape shape, float frameW, float frameH, int startFrame, int endFrame) throws ScanException {
		if (frameW == 0f || frameH == 0f) {
			throw new ScanException(LOG_TAG, "framesize not set or 0!");
		}
		
		float x, y, rx, ry;
		x = t.readNumber(); t.readToken(",");
		y = t.readNumber(); t.readToken(",");
		rx = t.readNumber(); t.readToken(",");
		ry = t.readNumber(); t.readToken(";");
		
		// Radii are scaled per axis like the centre, so a circle in pixels becomes an ellipse in
		// frame units when the frame is not square.
		EllipseElement elem = new EllipseElement(shape, x/frameW, y/frameH, rx/frameW, ry/frameH, startFrame, endFrame);
		if (verbose) {
			Gdx.app.log("Bauzoid", "EllipseElement: " + x + ", " + y + ", " + rx + ", " + ry);
		}
		
		return elem;
	}	
	
	// -------------------------------------------------------------------------
	public static BaseShapeElement readPolygon(Tokenizer t, Shape shape, float frameW, float frameH, int startFrame, int endFrame) throws ScanException {
		if (frameW == 0f || frameH == 0f) {
			throw new ScanException(LOG_TAG, "framesize not set or 0!");
		}
		
		// Syntax is polygon { name x, y; name x, y; ... } where the leading identifier of each
		// vertex is read and discarded.
		t.readToken("{");
		
		float vx, vy;		
		Vector<Vector2> vertices = new Vector<Vector2>();		
		while ( !t.checkToken("}")) {
			t.readIdentifier();
			vx = t.readNumber(); t.readToken(",");
			vy = t.readNumber(); t.readToken(";");
			
			// Each vertex is normalized per axis the same way as rect coordinates.
			vertices.add(new Vector2(vx/frameW, vy/frameH));
		}
		t.readToken("}");
		
		PolyElement elem = new PolyElement(shape, vertices, startFrame, endFrame);
		if (verbose) {
			Gdx.app.log("Bauzoid","PolygonElement: " + vertices.elementAt(0).x + ", " + vertices.elementAt(0).y + "--> [" + vertices.size() +"]");
		}
		
		return elem;
	}
}
