package com.belnonia.bauzoid.math.collision;

import com.belnonia.bauzoid.graphics.sprite.SpriteTransform;
import com.belnonia.bauzoid.math.Vector2;

import java.util.Vector;

/**
 * class for axis-aligned bounding boxes.
 *
 */
public class AABoundingBox {

	// lower and higher boundaries of bounding box
	public Vector2 min = new Vector2();
	/**
	 * min holds the left/top edge and max the right/bottom edge; isInside and intersects assume
	 * min <= max on both axes.
	 */
	public Vector2 max = new Vector2();

	// cache for point array updated by transform() method
	private Vector2[] mPointsCache = null;


	// allocates a new bounding box at [0,0][0,0]
	public AABoundingBox() { }

	// allocates a new bounding box from the given edges
	public AABoundingBox(float left, float top, float right, float bottom) {
		// Edges are stored as given, so passing left > right gives a box that contains no point.
		this.min.x = left;
		this.min.y = top;
		this.max.x = right;
		this.max.y = bottom;
	}
	
	// allocate a new bounding box from 2 points
	public AABoundingBox(Vector2 minimum, Vector2 maximum) {
		this.min.x = minimum.x;
		this.min.y = minimum.y;
		this.max.x = maximum.x;
		this.max.y = maximum.y;
	}
	
	// allocate a new bounding box from a list of points
	public AABoundingBox(Vector<Vector2> points) {
		// The points are copied into an array only so the array-based setFromPoints can be reused;
		// the Vector itself is not kept.
		Vector2[] ps = new Vector2[points.size()];
		
		for(int i=0; i<points.size(); i++) {
			ps[i] = points.get(i);
		}
		
		setFromPoints(ps);
	}
	
	// allocate a new bounding box from a list of points
	public AABoundingBox(Vector2[] points) {
		setFromPoints(points);
	}

	// set this bounding box to min/max values of point array
	public void setFromPoints(Vector2[] points) {
		// The bounds start inverted so any first point replaces them; with an empty array they
		// stay at +MAX/-MAX, an empty box for which isInside is always false.
		min.x = Float.MAX_VALUE;
		min.y = Float.MAX_VALUE;
		max.x = -Float.MAX_VALUE;
		max.y = -Float.MAX_VALUE;
		for (int i = 0; i < points.length; i++) {
			Vector2 v = points[i];
			if (v.x < min.x) min.x = v.x;
			if (v.x > max.x) max.x = v.x;
			if (v.y < min.y) min.y = v.y;
			if (v.y > max.y) max.y = v.y;
		}
	}

	// returns whether or not a point is inside the bounding box
	public boolean isInside(Vector2 point) {
		return isInside(point.x, point.y);
	}
	// returns whether or not a point is inside the bounding box
	public boolean isInside(float x, float y) {
		// Edges are inclusive, so a point lying exactly on the border counts as inside.
		if (x >= min.x && x <= max.x && y >= min.y && y <= max.y) {
			return true;
		}
		return false;
	}

	// returns whether or not a bounding box is intersecting with this one
	public boolean intersects(AABoundingBox other) {
		// Separating-axis test per axis; boxes that only touch along an edge still count as
		// intersecting because the comparisons are strict.
		if (other.min.x > max.x)
			return false;
		if (other.max.x < min.x)
			return false;
		if (other.min.y > max.y)
			return false;
		if (other.max.y < min.y)
			return false;
		return true;
	}

	// transforms this bounding box by a sprite transform and stores the enclosing axis aligned box in result
	public void transform(SpriteTransform t, AABoundingBox result) {
		// create point cache if it is null
		if (mPointsCache == null) {
			// allocate 4 points to store the calculated outline
			// of the transformed bounding box
			mPointsCache = new Vector2[4];
			// The four corner vectors are allocated once and reused by every later call.
			for (int i = 0; i < 4; i++) {
				mPointsCache[i] = new Vector2();
			}
		}

		// convert the 4 corners to world coordinates
		// by calculating the min and max values
		// of the resulting points we can generate a proper AABoundingBox
		// from a possibly rotated box
		t.spriteToWorld(min.x * t.w, min.y * t.h, mPointsCache[0]);
		t.spriteToWorld(min.x * t.w, max.y * t.h, mPointsCache[1]);
		t.spriteToWorld(max.x * t.w, max.y * t.h, mPointsCache[2]);
		// Corner order does not matter, because setFromPoints only takes the min and max.
		t.spriteToWorld(max.x * t.w, min.y * t.h, mPointsCache[3]);

		// calculate min/max values of the points and set them to the result
		result.setFromPoints(mPointsCache);
	}

	// get a new axis aligned bounding box transformed by a sprite transform
	public AABoundingBox createFromTransformed(SpriteTransform t) {
		// Unlike transform, this allocates a new box on every call.
		AABoundingBox result = new AABoundingBox();
		transform(t, result);
		return result;
	}
	
	/**
	 * creates a new AABoundingBox from a ray
	 * the bounding box bounds are set to fit the ray
	 * requires two vectors, one position and one direction
	 */
	public static AABoundingBox fromRay(Vector2 pos, Vector2 dir) {
		AABoundingBox result = new AABoundingBox();
		result.setFromRay(pos, dir);
		return result;
	}

	/**
	 * set this AABoundingBox from a ray
	 * the bounding box bounds are set to fit the ray
	 * requires two vectors, one position and one direction
	 */
	public void setFromRay(Vector2 pos, Vector2 dir) {
		// Math.min and Math.max keep min <= max for a negative direction, e.g. pos (5,0), dir
		// (-3,2) gives [2,0]-[5,2].
		min.x = Math.min(pos.x, pos.x + dir.x);
		min.y = Math.min(pos.y, pos.y + dir.y);
		max.x = Math.max(pos.x, pos.x + dir.x);
		max.y = Math.max(pos.y, pos.y + dir.y);
	}
	
}
