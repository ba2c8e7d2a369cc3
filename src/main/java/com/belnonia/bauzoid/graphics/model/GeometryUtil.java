/*
 * Creates ready-made SimpleGeometry shapes; the only one is a rectangle given by its edges.
 */
package com.belnonia.bauzoid.graphics.model;

import com.belnonia.bauzoid.graphics.Graphics;

/**
 * Builds simple geometries.
 */
public final class GeometryUtil {

	private GeometryUtil() {}

	/**
	 * @return An indexed quad at z = 0
	 */
	public static SimpleGeometry createQuad(Graphics graphics, float left, float top, float right, float bottom) {
		SimpleGeometry quad = new SimpleGeometry(graphics, Geometry.PrimitiveType.TRIANGLES);
		quad.setPositions(new float[] {
			left,  top,    0,
			right, top,    0,
			right, bottom, 0,
			left,  bottom, 0
		});
		// Two triangles, 0-1-2 and 0-2-3, share the diagonal from the top-left corner to the
		// bottom-right corner.
		quad.setIndices(new short[] { 0, 1, 2, 0, 2, 3 });
		return quad;
	}
}
