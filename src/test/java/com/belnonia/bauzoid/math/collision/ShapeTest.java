/*
 * Loads collision shapes from test data files, both directly and through the asset manager, using
 * a game created once for the class. The tests place the shapes with 64 by 64 centered transforms
 * and check element frame ranges, penetration vectors, ray casts, point and circle tests, and
 * debug draw calls. They also check that a file with an unknown keyword yields no shape.
 */
package com.belnonia.bauzoid.math.collision;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;

import com.badlogic.gdx.Gdx;
import com.belnonia.bauzoid.GdxTestSupport;
import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.math.Line2;
import com.belnonia.bauzoid.math.Vector2;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ShapeTest {
	/**
	 * Created once in setUp before any test runs and shared by every shape the tests build.
	 */
	static Game game;

	@BeforeAll
	static void setUp() {
		game = GdxTestSupport.createGame();
	}

	/**
	 * Sets position and size before centerPivot, so the pivot follows the new 64 by 64 size; it
	 * returns the shape so that creation and placement can be chained.
	 */
	private static Shape place(Shape shape, float x, float y) {
		shape.transform.x = x;
		shape.transform.y = y;
		shape.transform.w = 64;
		shape.transform.h = 64;
		shape.transform.centerPivot();
		return shape;
	}

	@Test
	void loadsSyncAndAsyncAndCollides() {
		Shape a = new Shape(game, "data/test/box.shape");
		a.init();
		Shape b = new Shape(game, "data/test/mixed.shape");
		// The async path needs this order: initAsync queues the load, finishLoading blocks until
		// it is done, and only then does init build the elements.
		b.initAsync();
		game.getAssetManager().finishLoading();
		b.init();
		assertEquals(2, b.getShapeElementCount());
		// The ellipse keeps the frame range its file gives it
		assertTrue(b.getShapeElement(0).isInFrameRange(4));
		assertFalse(b.getShapeElement(1).isInFrameRange(4));

		// With both boxes 64 wide and centered, a spans -32 to 32 and b spans 18 to 82, an overlap
		// of 14, so a push of less than 20 to the left is expected.
		place(a, 0, 0);
		place(b, 50, 0);
		Vector2 pen = new Vector2(), contact = new Vector2();
		assertTrue(a.getShapeElement(0).collide(b, null, pen, contact));
		assertTrue(pen.x < 0 && pen.x > -20, "pushed out to the left: " + pen.x);

		// The placed ellipse's points start its edges, in the world
		BaseShapeElement ellipse = b.getShapeElement(1);
		assertEquals(ellipse.getLineSegments()[3].a.x, ellipse.getPoints()[3].x, 1e-3);
		assertEquals(ellipse.getLineSegments()[3].a.y, ellipse.getPoints()[3].y, 1e-3);

		// A move that takes the box away ends the contact
		assertFalse(a.getShapeElement(0).collide(b, new Vector2(-100, 0), pen, contact));
		// When no contact is found, the penetration output is reset to zero rather than left
		// holding the previous push.
		assertEquals(0, pen.x);

		// At x 100, b spans 68 to 132, clear of a's right edge at 32.
		place(b, 100, 0);
		assertFalse(a.getShapeElement(0).collide(b, null, pen, contact));

		// A small box inside near the left edge pushes the large one out the near way, to the right
		Shape small = new Shape(game, "data/test/box.shape");
		small.init();
		// The small box spans -28 to -12 inside a's -32 to 32. Moving a right by 20 brings its
		// left edge to -12, while moving it left would take 60, so the shorter push of 20 is
		// expected.
		small.transform.x = -20;
		small.transform.w = 16;
		small.transform.h = 16;
		small.transform.centerPivot();
		place(a, 0, 0);
		assertTrue(a.getShapeElement(0).collide(small, null, pen, contact));
		assertEquals(20, pen.x, 1e-3);
		assertEquals(0, pen.y, 1e-3);
	}

	@Test
	void rayCastPointAndCircle() {
		Shape a = place(new Shape(game, "data/test/box.shape"), 0, 0);
		a.init();
		BaseShapeElement box = a.getShapeElement(0);

		Line2 ray = new Line2();
		ray.set(-10, 32, 100, 32);
		Vector2 hit = new Vector2();
		assertTrue(box.collideRayCast(ray, hit));
		assertEquals(0, hit.x, 1e-4);
		ray.set(-10, 80, 100, 80);
		assertFalse(box.collideRayCast(ray, hit));

		assertTrue(box.isInside(10, 10));
		assertFalse(box.isInside(70, 10));
		// The squared radius 16 means a radius of 4: centered at 34 the circle reaches 30, inside
		// the right edge at 32, while centered at 40 its nearest point is 36, outside.
		assertTrue(a.intersectsCircleSqr(34, 0, 4 * 4));
		assertFalse(a.intersectsCircleSqr(40, 0, 4 * 4));
	}

	@Test
	void debugDrawingOutlinesEachElement() {
		int[] draws = { 0 };
		// The count lives in a one-element array because the lambda can only capture an
		// effectively final variable; each glDrawArrays call on the mocked GL adds one.
		doAnswer(i -> { draws[0]++; return null; }).when(GdxTestSupport.gl).glDrawArrays(anyInt(), anyInt(), anyInt());
		Shape b = place(new Shape(game, "data/test/mixed.shape"), 0, 0);
		b.init();
		b.renderDebug(game.getGraphics(), b.transform);
		// Three polygon edges and the ellipse
		assertEquals(4, draws[0]);
	}

	@Test
	void unknownKeywordFailsTheFile() {
		// A Shape with no file serves only as the target, and the parser is expected to return
		// null for this file rather than a partly built shape.
		assertNull(ShapeUtil.createShapeFromFile(new Shape(game, null), Gdx.files.internal("data/test/box.txt")));
		// A shape given such a file stays empty
		Shape broken = new Shape(game, "data/test/box.txt");
		broken.init();
		assertEquals(0, broken.getShapeElementCount());
	}
}
