/*
 * Draws line outlines with the primitive shader by turning x, y pairs into a throwaway
 * SimpleGeometry. Each public shape builds its point list and hands it to drawLines. drawLines
 * maps every point through the optional transform, draws with the model matrix set to identity,
 * and then disposes the geometry.
 */
package com.belnonia.bauzoid.graphics;

import com.belnonia.bauzoid.graphics.model.Geometry;
import com.belnonia.bauzoid.graphics.model.SimpleGeometry;
import com.belnonia.bauzoid.graphics.renderstates.RenderStates;
import com.belnonia.bauzoid.graphics.sprite.SpriteTransform;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.Vector4;

/**
 * Debug outlines drawn with the primitive shader. With a SpriteTransform the coordinates are
 * sprite pixels placed as the sprite is; without one they are world coordinates.
 */
public final class RenderUtil {
	public static final int ELLIPSE_SEGMENTS = 32;

	private RenderUtil() {}

	public static void drawLine(Graphics graphics, float x1, float y1, float x2, float y2, SpriteTransform t, Vector4 color) {
		drawLines(graphics, Geometry.PrimitiveType.LINES, new float[] { x1, y1, x2, y2 }, t, color);
	}

	public static void drawQuad(Graphics graphics, float left, float top, float right, float bottom, SpriteTransform t, Vector4 color) {
		drawLines(graphics, Geometry.PrimitiveType.LINE_STRIP, new float[] {
			left, top, right, top, right, bottom, left, bottom, left, top }, t, color);
	}

	public static void drawEllipse(Graphics graphics, float left, float top, float right, float bottom, Vector4 color) {
		drawEllipse(graphics, left, top, right, bottom, null, color);
	}

	public static void drawEllipse(Graphics graphics, float left, float top, float right, float bottom, SpriteTransform t, Vector4 color) {
		// 33 points are used, because the last one, at angle 2π, repeats the first and closes the
		// strip.
		float[] points = new float[(ELLIPSE_SEGMENTS + 1) * 2];
		float cx = (left + right) / 2, cy = (top + bottom) / 2;
		for(int i = 0; i <= ELLIPSE_SEGMENTS; i++) {
			double a = 2 * Math.PI * i / ELLIPSE_SEGMENTS;
			points[i * 2] = cx + (float)Math.cos(a) * (right - left) / 2;
			points[i * 2 + 1] = cy + (float)Math.sin(a) * (bottom - top) / 2;
		}
		drawLines(graphics, Geometry.PrimitiveType.LINE_STRIP, points, t, color);
	}

	/**
	 * A line from (x1, y1) with an arrow head at (x2, y2)
	 */
	public static void drawArrow(Graphics graphics, float x1, float y1, float x2, float y2, Vector4 color) {
		Vector2 back = new Vector2(x1 - x2, y1 - y2);
		// back points from the tip toward the start and is capped at 8 units, and each head line
		// adds half of its perpendicular in one direction. From (0, 0) to (20, 0), back becomes
		// (-8, 0) and the head lines end at (12, -4) and (12, 4).
		back.setLength(Math.min(8, back.length()));
		drawLines(graphics, Geometry.PrimitiveType.LINES, new float[] {
			x1, y1, x2, y2,
			x2, y2, x2 + back.x - back.y / 2, y2 + back.y + back.x / 2,
			x2, y2, x2 + back.x + back.y / 2, y2 + back.y - back.x / 2 }, null, color);
	}

	private static void drawLines(Graphics graphics, Geometry.PrimitiveType type, float[] points, SpriteTransform t, Vector4 color) {
		// Each x, y pair becomes an x, y, 0 triple; z stays at the array's default of zero.
		float[] positions = new float[points.length / 2 * 3];
		Vector2 p = new Vector2();
		for(int i = 0; i < points.length / 2; i++) {
			p.set(points[i * 2], points[i * 2 + 1]);
			if(t != null) {
				t.spriteToWorld(p.x, p.y, p);
			}
			positions[i * 3] = p.x;
			positions[i * 3 + 1] = p.y;
		}

		SimpleGeometry geometry = new SimpleGeometry(graphics, type);
		geometry.setPositions(positions);

		RenderStates rs = graphics.renderStates;
		// The model matrix is saved and set to identity so the positions are drawn as given. It is
		// restored afterwards, so the caller's transform survives.
		rs.pushModelMatrix();
		rs.model.identity();
		graphics.getPrimitiveShader().activate(color);
		rs.activate();
		geometry.render();
		rs.deactivate();
		graphics.getPrimitiveShader().deactivate();
		rs.popModelMatrix();

		geometry.dispose();
	}
}
