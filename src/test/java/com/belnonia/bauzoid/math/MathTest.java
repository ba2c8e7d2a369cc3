/*
 * Checks the math helpers against results worked out by hand. The areas covered are a scale,
 * rotate and translate matrix chain compared with SpriteTransform, axis rotation and angle round
 * trips, rectangle overlap, angle and easing helpers, segment intersection and distance, and the
 * weighted random chooser. Each test builds its own objects, and no state is shared between them.
 */
package com.belnonia.bauzoid.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonia.bauzoid.graphics.sprite.SpriteTransform;
import org.junit.jupiter.api.Test;

class MathTest {

	/**
	 * Maps (x, y) as a point with z 0 and w 1, reading the translation from slots 12 and 13 of the
	 * column-major values, and returns only x and y.
	 */
	private static float[] apply(Matrix4 m, float x, float y) {
		float[] v = m.values;
		return new float[] { v[0] * x + v[4] * y + v[12], v[1] * x + v[5] * y + v[13] };
	}

	@Test
	void matrixChainMatchesSpriteTransform() {
		// Built the way SpriteInstance builds its model matrix: scale, then rotate, then translate
		Matrix4 model = Matrix4.createIdentity();
		// One step matrix is reused for every stage, so each multiply must consume it before the
		// next set call overwrites it; the result is written back into model.
		Matrix4 step = new Matrix4();
		step.setScale(20, 10, 1);
		Matrix4.multiply(model, model, step);
		step.setRotationZ(90);
		Matrix4.multiply(model, model, step);
		step.setTranslation(100, 50, 0);
		Matrix4.multiply(model, model, step);

		// Trace of (1, 0): scaled by (20, 10) it becomes (20, 0), turned 90 degrees it becomes (0,
		// -20), and moved by (100, 50) it becomes (100, 30).
		float[] p = apply(model, 1, 0);
		SpriteTransform t = new SpriteTransform();
		// With w 40, h 20 and a centered pivot at (20, 10), sprite point (40, 10) lies 20 to the
		// right of the pivot, the same offset the scaled unit x gets above.
		t.x = 100; t.y = 50; t.w = 40; t.h = 20; t.angle = 90;
		t.centerPivot();
		Vector2 w = new Vector2();
		t.spriteToWorld(40, 10, w);

		// +x turned by 90 degrees points up on a y-down screen
		assertEquals(100, p[0], 1e-4);
		assertEquals(30, p[1], 1e-4);
		assertEquals(p[0], w.x, 1e-4);
		assertEquals(p[1], w.y, 1e-4);
	}

	@Test
	void axisRotationAngleAndOverlapAgreeWithTheirSimpleForms() {
		// Rotating about the unit x axis must give the same values as the dedicated x-axis
		// constructor, to within 1e-6.
		assertArrayEquals(Matrix3.createRotationX(30).values, Matrix3.createRotation(new Vector3(1, 0, 0), 30).values, 1e-6f);
		assertEquals(30, Vector2.fromRotation(30).getAngle(), 1e-3);

		// A rectangle inside a larger one overlaps it, seen from either
		Rect inner = new Rect(10, 10, 20, 20), outer = new Rect(0, 0, 100, 100);
		assertTrue(inner.isOverlapping(outer));
		assertTrue(outer.isOverlapping(inner));
		assertFalse(inner.isOverlapping(new Rect(30, 0, 40, 100)));
	}

	@Test
	void angleAndTimingHelpers() {
		// The expected 20 is the short way across the plus or minus 180 seam, not the 340-degree
		// turn the other way.
		assertEquals(20, MathUtil.turnDegrees(-170, 170), 1e-4);
		// Negative angles wrap by adding 360, so -90 gives 270.
		assertEquals(270, MathUtil.stayInDegrees0to360(-90), 1e-4);
		assertEquals(0.5f, MathUtil.easeInOut(0.5f), 1e-6);
		// Inputs beyond 1 are held at the end value of 1.
		assertEquals(1f, MathUtil.easeInOut(3f), 1e-6);
		assertTrue(MathUtil.hasCrossed(0.9f, 1f, 0.2f));
		assertFalse(MathUtil.hasCrossed(1.1f, 1f, 0.2f));
		assertEquals(3, MathUtil.clamp(7, 0, 3));
	}

	@Test
	void segmentIntersectionAndDistance() {
		Line2 a = new Line2();
		a.set(0, 0, 10, 10);
		Line2 b = new Line2();
		b.set(0, 10, 10, 0);
		Vector2 hit = new Vector2();
		assertTrue(a.getSegmentIntersection(b, hit));
		assertEquals(5, hit.x, 1e-4);
		b.set(20, 0, 30, 10);
		assertFalse(a.getSegmentIntersection(b, hit));
		// Point (15, 15) lies on a's line but past its end at (10, 10), so the closest point is
		// that endpoint: 5 squared plus 5 squared gives 50, not the 0 an endless line would give.
		assertEquals(50, a.getClosestSquaredDistanceFrom(15, 15), 1e-4);
	}

	@Test
	void randomChooserPicksInProportionToTheWeights() {
		RandomChooser chooser = new RandomChooser();
		// An empty chooser has nothing to return and gives -1.
		assertEquals(-1, chooser.chooseEntry());
		chooser.addEntry(7, 1);
		chooser.addEntry(9, 3);
		int nines = 0;
		for(int i = 0; i < 4000; i++) {
			if(chooser.chooseEntry() == 9)
				nines++;
		}
		// Weights 1 and 3 make 9 come up three times in four, so 3000 of 4000 draws, with 150
		// allowed for chance.
		assertEquals(3000, nines, 150);
		assertEquals(9, chooser.chooseEntry(100));
	}
}
