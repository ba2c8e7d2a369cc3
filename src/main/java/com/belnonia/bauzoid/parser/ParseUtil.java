/*
 * Reads comma-separated float vectors of two, three or four components from a Tokenizer, calling
 * readNumber for each component and readToken(",") between them. Any missing number or comma
 * throws ScanException, and the Tokenizer position is not restored.
 */
package com.belnonia.bauzoid.parser;

import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.Vector3;
import com.belnonia.bauzoid.math.Vector4;

public class ParseUtil
{
	private ParseUtil() {} // Private, utility class.

	public static Vector2 readVector2(Tokenizer t) throws ScanException
	{
		// For input "1.5, -2" this yields Vector2(1.5, -2); a trailing comma after the last
		// component is left unread.
		float x = t.readNumber(); t.readToken(",");
		float y = t.readNumber();
		return new Vector2(x, y);
	}

	public static Vector3 readVector3(Tokenizer t) throws ScanException
	{
		float x = t.readNumber(); t.readToken(",");
		float y = t.readNumber(); t.readToken(",");
		float z = t.readNumber();
		return new Vector3(x, y, z);
	}

	public static Vector4 readVector4(Tokenizer t) throws ScanException
	{
		float x = t.readNumber(); t.readToken(",");
		float y = t.readNumber(); t.readToken(",");
		float z = t.readNumber(); t.readToken(",");
		float w = t.readNumber();
		return new Vector4(x, y, z, w);
	}
}
