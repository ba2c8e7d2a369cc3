package com.belnonia.bauzoid.math.collision;

import com.belnonia.bauzoid.math.Line2;
import com.belnonia.bauzoid.math.Vector2;

/**
 * this class will calculate various collision stuff
 * SAT collision, line intersections, and similar stuff
 *
 */
public class CollisionUtil {

	// small class for returning a penetration info
	public static class PenetrationResult {
		/**
		 * These instances are reused through reset() to avoid allocating during collision checks.
		 */
		public boolean isPenetrating = false;
		public Vector2 penetrationVector = new Vector2();
		public Vector2 contactPoint = new Vector2();
		public int collidingEdgeIndex = -1; // for debugging (which edge of the element collided with)

		public void reset() {
			isPenetrating = false;
			penetrationVector.set(0, 0);
			contactPoint.set(0, 0);
			collidingEdgeIndex = -1;
		}
	}
	
	// small class for storing a projection information
	public static class ProjectionResult {
		/**
		 * Starting values are inverted so the first projected point sets both ends; an empty
		 * polygon leaves minimum > maximum.
		 */
		public double minimum = Float.MAX_VALUE;
		public double maximum = -Float.MAX_VALUE;

		public void reset() {
			minimum = Float.MAX_VALUE;
			maximum = -Float.MAX_VALUE;
		}

		public boolean isOverlapping(ProjectionResult other) {
			// Strict comparisons mean projections that only touch do not overlap, so touching
			// shapes are not colliding.
			if (maximum > other.minimum && minimum < other.maximum) {
				return true;
			}
			return false;
		}

		public double getOverlap(ProjectionResult other) {
			if (! isOverlapping(other)) return 0;
			double maxEdge = Math.min(maximum, other.maximum);
			double minEdge = Math.max(minimum, other.minimum);
			return maxEdge - minEdge;
		}

		public double flipPenetrationVector(ProjectionResult other) {
			// -1 when this projection's centre lies at or before the other's, so the penetration
			// vector pushes the first polygon toward lower values along the axis; with one
			// projection inside the other this is also the nearer way out.
			if (minimum + maximum <= other.minimum + other.maximum)
				return -1;
			else
				return +1;

		}

		public boolean contains(ProjectionResult other) {
			if (minimum <= other.minimum && maximum >= other.maximum)
				return true;
			return false;
		}
	}

	// PRIVATE data
	
	// memory allocation avoid new() functions in every frame
	private static ProjectionResult p1 = new ProjectionResult();
	/**
	 * These static buffers are shared by every call, so calculatePenetration and projectPoly are
	 * not reentrant and not thread safe.
	 */
	private static ProjectionResult p2 = new ProjectionResult();
	private static Vector2 tempA = new Vector2();
	private static Vector2 tempB = new Vector2();

	/**
	 * calculates the penetration vector and contact point of 2 given polygons
	 */
	public static boolean calculatePenetration(Line2[] poly1, Line2[] poly2, Vector2[] axes1, Vector2[] axes2, PenetrationResult result) {
		// find out how much the 2 shapes penetrate each other
		double overlap = Float.MAX_VALUE;
		Vector2 smallestAxis = null;
		boolean fromFirst = true;
		double flip = 1;

		// reset temp data
		p1.reset(); p2.reset();
		
		// all edges of poly1
		for (int i = 0; i < axes1.length; i++) {
			// normalize axis
			Vector2 axis = axes1[i];
			// The caller's axis vectors are normalized in place, and below the winning one is also
			// flipped in place, so the caller's axes arrays are changed.
			axis.normalize();

			// project polygon to the axis
			CollisionUtil.projectPoly(poly1, axis, p1);
			CollisionUtil.projectPoly(poly2, axis, p2);

			// are they overlapping
			if (p1.isOverlapping(p2)) {
				// get the overlap on this axis as penetration
				double o = p1.getOverlap(p2);

				// flip penetration vector
				double f = p1.flipPenetrationVector(p2);

				// if one is inside the other one, use the endpoints for the length of the penetration
				// on this axis, which is basically the MINIMUM of those edges, since if we choose the
				// maximum the penetration would actually be in the WRONG DIRECTION!
				if ( p1.contains(p2) || p2.contains(p1) ) {
					// With containment the plain overlap is the inner interval's length; the
					// shorter distance to an end is added so the push fully clears the outer
					// shape, e.g. [0,10] around [2,4] gives 2 + 2 = 4.
					double mins = Math.abs(p1.minimum - p2.minimum);
					double maxs = Math.abs(p1.maximum - p2.maximum);
					if (mins < maxs) o += mins; else o += maxs;
				}

				// overlap is smaller than others
				if (o < overlap) {
					overlap = o;
					smallestAxis = axis;
					fromFirst = true;
					flip = f;
				}
			} else {
				// Any separating axis proves the shapes do not collide, so the function returns at
				// once without writing to result.
				return false;
			}
		}

		// all edges of poly2
		for (int i = 0; i < axes2.length; i++) {

			// normalize axis
			Vector2 axis = axes2[i];
			axis.normalize();

			// project polygon
			CollisionUtil.projectPoly(poly1, axis, p1);
			CollisionUtil.projectPoly(poly2, axis, p2);

			// if they overlap we took the smallest penetration
			if (p1.isOverlapping(p2)) {
				// get the overlap on this axis as penetration
				double o = p1.getOverlap(p2);

				// flip penetration vector
				double f = p1.flipPenetrationVector(p2);

				// if one is inside the other one, use the endpoints for the length of the penetration
				// on this axis, which is basically the MINIMUM of those edges, since if we choose the
				// maximum the penetration would actually be in the WRONG DIRECTION!
				if ( p1.contains(p2) || p2.contains(p1) ) {
					double mins = Math.abs(p1.minimum - p2.minimum);
					double maxs = Math.abs(p1.maximum - p2.maximum);
					if (mins < maxs) o += mins; else o += maxs;
				}

				// overlap is smaller than others
				if (o < overlap) {
					overlap = o;
					smallestAxis = axis;
					fromFirst = false;
					flip = f;
				}
			} else {
				return false;
			}
		}

		// result
		result.isPenetrating = true;

		// set penetration vector
		smallestAxis.x *= flip;
		smallestAxis.y *= flip;
		// The push has the length of the smallest overlap, e.g. axis (0,1), flip -1, overlap 0.5
		// gives (0,-0.5).
		result.penetrationVector.set((float)(smallestAxis.x * overlap), (float)(smallestAxis.y * overlap));

		// calculate contact point
		int whichVertex = -1;
		// If the axis came from poly1, the contact is poly2's vertex deepest along the axis,
		// otherwise poly1's vertex least along it; only the a endpoints are checked, which covers
		// closed loops.
		if (fromFirst) {
			// preset dotProduct to lowest float value so that any found dp is going to be larger 
			float maxDp = - Float.MAX_VALUE;
			
			// go through all vertices of the other shape
			for (int i = 0; i < poly2.length; i++) {
				float ax = poly2[i].a.x;
				float ay = poly2[i].a.y;
				float dp = ax * smallestAxis.x + ay * smallestAxis.y;
				
				// find largest
				if (dp > maxDp) {
					maxDp = dp;
					whichVertex = i;
				}
			}
			result.contactPoint.set(poly2[whichVertex].a.x, poly2[whichVertex].a.y);
		} else {
			// preset dotProduct to highest float value so that any found dp is going to be smaller 
			float maxDp = + Float.MAX_VALUE;

			// go through all vertices of the first shape
			for (int i = 0; i < poly1.length; i++) {
				float ax = poly1[i].a.x;
				float ay = poly1[i].a.y;
				float dp = ax * smallestAxis.x + ay * smallestAxis.y;
				
				// find smallest
				if (dp < maxDp) {
					maxDp = dp;
					whichVertex = i;
				}
			}
			result.contactPoint.set(poly1[whichVertex].a.x, poly1[whichVertex].a.y);
		}
		// The contact point is shifted by the penetration vector, into the resolved position.
		result.contactPoint.addVector(result.penetrationVector);

		return true;
	}

	/**
	 * calculates if point c is on the left side of A and B
	 */
	public static boolean isLeft(Vector2 a, Vector2 b, Vector2 c) {
		// Cross product sign; a result of zero counts as left, so collinear points return true.
		if ((((b.x - a.x) * (c.y - a.y)) - ((b.y - a.y) * (c.x - a.x))) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * projects a given poly consisting of a set of lines to an axis
	 */
	public static void projectPoly(Line2[] poly, Vector2 axis, ProjectionResult result) {
		// reset
		result.reset();
		
		// go through all the edges of the polygon
		for (int i = 0; i < poly.length; i++) {
			// project both end points of the edge onto the axis
			tempA.set(poly[i].a.x, poly[i].a.y);
			// Projections are copied to temp vectors because dotProduct takes Vector2 arguments;
			// Line2 endpoints are used directly.
			tempB.set(poly[i].b.x, poly[i].b.y);
			float dpA = Vector2.dotProduct(tempA, axis);
			float dpB = Vector2.dotProduct(tempB, axis);
			
			// find smallest and largest values
			if (dpA < result.minimum) result.minimum = dpA;
			if (dpB < result.minimum) result.minimum = dpB;
			if (dpA > result.maximum) result.maximum = dpA;
			if (dpB > result.maximum) result.maximum = dpB;
		}
	}
}
