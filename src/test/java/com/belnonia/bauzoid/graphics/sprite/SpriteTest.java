/*
 * Tests that disposing a sprite deletes its mesh buffers, and that a SpriteRegion keeps the four
 * edges it is given.
 */
package com.belnonia.bauzoid.graphics.sprite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;

import com.belnonia.bauzoid.GdxTestSupport;
import com.belnonia.bauzoid.game.Game;

import java.nio.IntBuffer;

import org.junit.jupiter.api.Test;

class SpriteTest {

	@Test
	void disposeFreesTheMeshBuffers() {
		Game game = GdxTestSupport.createGame();
		Sprite sprite = new Sprite(game.getGraphics(), "data/textures/effects/star.png");
		sprite.init();
		sprite.createSpriteInstance(0).render(100, 100, 16, 16);

		int[] deleted = { 0 };
		// The counter is installed after rendering, so only deletions made by dispose are counted.
		doAnswer(i -> { deleted[0]++; return null; }).when(GdxTestSupport.gl).glDeleteBuffers(anyInt(), any(IntBuffer.class));
		sprite.dispose();
		// Positions, texture coordinates, colours and indices
		assertEquals(4, deleted[0]);
	}

	@Test
	void regionFromItsEdges() {
		// top, left, right, bottom
		SpriteRegion region = new SpriteRegion(null, 0, 0.1f, 0.2f, 0.5f, 0.6f);
		// Each edge reads back exactly as passed, with top 0.1 and bottom 0.6.
		assertEquals(0.2f, region.left);
		assertEquals(0.1f, region.top);
		assertEquals(0.5f, region.right);
		assertEquals(0.6f, region.bottom);
	}
}
