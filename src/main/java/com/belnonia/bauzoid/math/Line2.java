package com.belnonia.bauzoid.math;

/**
 * A 2D line segment from a to b
 */
public class Line2 {
	public Vector2 a = new Vector2();
	public Vector2 b = new Vector2();

	public void set(float x1, float y1, float x2, float y2)
	{
		a.set(x1, y1);
		b.set(x2, y2);
	}

	/**
	 * Copies the values of both points, so the arguments may be reused afterwards
	 */
	public void set(Vector2 _a, Vector2 _b)
	{
		a.setFrom(_a);
		b.setFrom(_b);
	}

	public void setPointA(float x, float y)
	{
		a.set(x, y);
	}

	public void setPointB(float x, float y)
	{
		b.set(x, y);
	}

	/**
	 * @return A new vector from a to b
	 */
	public Vector2 getLineVector()
	{
		return new Vector2(b.x - a.x, b.y - a.y);
	}

	/**
	 * @return A new vector halfway between a and b
	 */
	public Vector2 getMidPoint()
	{
		return new Vector2((a.x + b.x) / 2, (a.y + b.y) / 2);
	}

	/**
	 * Intersects two finite segments
	 * @param other The other segment
	 * @param result Receives the intersection point, if any
	 * @return True if the segments intersect
	 */
	public boolean getSegmentIntersection(Line2 other, Vector2 result)
	{
		float rx = b.x - a.x, ry = b.y - a.y;
		float sx = other.b.x - other.a.x, sy = other.b.y - other.a.y;
		// This is the cross product of the two directions, which is zero when they are parallel.
		float denom = rx * sy - ry * sx;

		// Parallel or degenerate segments do not intersect in a single point
		if(denom == 0)
			return false;

		float qx = other.a.x - a.x, qy = other.a.y - a.y;
		// t runs along this segment and u along the other. Values 0 and 1 are the endpoints, and
		// those count as hits.
		float t = (qx * sy - qy * sx) / denom;
		float u = (qx * ry - qy * rx) / denom;
		if(t < 0 || t > 1 || u < 0 || u > 1)
			return false;

		result.set(a.x + t * rx, a.y + t * ry);
		return true;
	}

	/**
	 * @return The squared distance from the point to the nearest point of the segment
	 */
	public float getClosestSquaredDistanceFrom(float x, float y)
	{
		float rx = b.x - a.x, ry = b.y - a.y;
		float len = rx * rx + ry * ry;
		float t = 0;
		// For a zero-length segment, the distance is measured to point a.
		if(len != 0)
			t = MathUtil.clamp(((x - a.x) * rx + (y - a.y) * ry) / len, 0, 1);

		float dx = a.x + t * rx - x;
		float dy = a.y + t * ry - y;
		// E.g. segment (0,0)-(10,0) and point (5,3): t = 0.5, giving 9.
		return dx * dx + dy * dy;
	}
}
