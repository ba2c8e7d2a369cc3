/*
 * Tests font loading and lookup by name, text measurement with scale, line breaks and kerning, and
 * that drawing skips unknown characters.
 */
package com.belnonia.bauzoid.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;

import com.belnonia.bauzoid.GdxTestSupport;
import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.math.Vector4;
import org.junit.jupiter.api.Test;

class FontTest {

	@Test
	void textFontMeasuresWithKerningAndDrawsItsGlyphs() {
		Game game = GdxTestSupport.createGame();
		Font font = game.getFonts().loadFont("data/bauzoid/fonts/text.font");
		assertSame(font, game.getFont("text"));
		assertSame(game.getGraphics().getFont(), game.getFonts().getDefaultFont());

		assertEquals(20, font.getTextWidth("AB", 1), 0.001f);
		assertEquals(44, font.getTextWidth("BA\nB", 2), 0.001f);
		// The height covers both lines of the text at scale 2.
		assertEquals(80, font.getTextHeight("BA\nB", 2), 0.001f);

		int[] draws = { 0 };
		// From here on, indexed draws on the shared mock GL are counted; loading happened before
		// this point.
		doAnswer(i -> { draws[0]++; return null; }).when(GdxTestSupport.gl).glDrawElements(anyInt(), anyInt(), anyInt(), anyInt());
		// The unknown character is skipped
		font.drawText("A?B", 0, 0, new Vector4(1, 1, 1, 1), 1);
		// There are two draws for three characters: one for each known glyph and none for the
		// question mark.
		assertEquals(2, draws[0]);

		// Offsets and kerning are optional in a text font
		assertEquals(22, game.getFonts().loadFont("data/bauzoid/fonts/plain.font").getTextWidth("AB", 1), 0.001f);
	}
}
