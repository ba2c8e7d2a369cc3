package com.belnonia.bauzoid.graphics.sprite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.belnonia.bauzoid.math.Vector4;
import com.belnonia.bauzoid.parser.ParseUtil;
import com.belnonia.bauzoid.parser.Preprocessor;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;

/**
 * Reads sprite region files: one "frame x, y, w, h;" statement per frame, in frame order, in
 * texture pixels with y from the top. Comments as in all engine text files.
 */
public final class SpriteUtil
{
	public static final String LOG_TAG = "Bauzoid:SpriteUtil";

	private SpriteUtil() {}

	/**
	 * Makes no GL calls, so it may run on a loader thread.
	 * @return The definition, or null on a scan error
	 */
	public static SpriteRegionDefinition readSpriteRegionInfo(FileHandle file)
	{
		SpriteRegionDefinition result = new SpriteRegionDefinition();
		// Comments are stripped before tokenizing, so the tokenizer never sees them.
		Tokenizer t = new Tokenizer(Preprocessor.stripComments(file.readString()));

		try
		{
			while (!t.checkNoMoreTokens())
			{
				// The keyword is matched case-insensitively.
				if (!t.readIdentifier().equalsIgnoreCase("frame"))
					throw new ScanException("Syntax error, 'frame' expected", t.getSurroundings());
				// The four numbers are taken as x, y, w, h in that order.
				Vector4 v = ParseUtil.readVector4(t);
				t.readToken(";");

				SpriteRegionDefinition.FrameInfo frame = new SpriteRegionDefinition.FrameInfo();
				frame.x = v.x;
				frame.y = v.y;
				frame.w = v.z;
				frame.h = v.w;
				result.frames.add(frame);
			}
		}
		catch (ScanException e)
		{
			// Any error discards the frames read so far. The file path is logged after the scan
			// message.
			e.log(LOG_TAG);
			Gdx.app.log(LOG_TAG, "In file " + file.path());
			return null;
		}

		return result;
	}
}
