/*
 * Feeds text through comment stripping and the tokenizer, then reads identifiers, quoted strings,
 * separator tokens, comma-separated vectors and string escapes in statement order. It also reads
 * the remainder of a line as one value, and expects a vector without commas to raise
 * ScanException.
 */
package com.belnonia.bauzoid.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonia.bauzoid.math.Vector4;
import org.junit.jupiter.api.Test;

class ParserTest {

	@Test
	void readsStatementsAfterStrippingComments() throws ScanException {
		Tokenizer t = new Tokenizer(Preprocessor.stripComments(
				"name 'Level 1'; // line comment\n/* block */ color 1, 0.5, -2, 0;"));

		assertEquals("name", t.readIdentifier());
		assertEquals("Level 1", t.readString());
		// readToken consumes the expected separator; each statement is read up to and including
		// its semicolon.
		t.readToken(";");
		assertEquals("color", t.readIdentifier());
		// Reads four comma-separated numbers, negative values included, leaving the tokenizer at
		// the following semicolon.
		Vector4 v = ParseUtil.readVector4(t);
		t.readToken(";");

		assertEquals(0.5f, v.y);
		assertEquals(-2f, v.z);
		assertTrue(t.checkNoMoreTokens());
		assertEquals("a\nb", Preprocessor.escapeString("a\\nb"));

		Tokenizer rest = new Tokenizer("switchState InGame data/levels/level1.txt");
		rest.readIdentifier();
		rest.readIdentifier();
		// The remaining text, slashes and dots included, comes back as one value, after which
		// nothing is left to read.
		assertEquals("data/levels/level1.txt", rest.readUntilEndOfString());
		assertTrue(rest.checkNoMoreTokens());
	}

	@Test
	void missingSeparatorIsAScanError() {
		Tokenizer t = new Tokenizer("1 2");
		// "1 2" has no comma between its numbers, so reading a two-component vector has to fail
		// with ScanException.
		assertThrows(ScanException.class, () -> ParseUtil.readVector2(t));
	}
}
