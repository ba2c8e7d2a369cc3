package com.belnonia.bauzoid.math.collision;

import com.belnonia.bauzoid.graphics.Graphics;
import com.belnonia.bauzoid.graphics.sprite.SpriteTransform;
import com.belnonia.bauzoid.math.Line2;
import com.belnonia.bauzoid.math.Vector2;

/**
 * base class representing a shape element
 * should be extended to create different primitives
 * like circles, boxes, polygons, ellipses
 *
 */
public abstract class BaseShapeElement {

	// the owner shape
	private Shape mOwner = null;

	// transformed and untransformed collision data
	protected Vector2[] mProjectionAxes = null;
	/**
	 * Subclasses allocate these arrays lazily and overwrite them on each getter call, so returned
	 * arrays are valid only until the next call.
	 */
	protected Vector2[] mPoints = null;
	protected Vector2[] mUntransformedPoints = null;
	protected Line2[] mLines = null;
	protected Line2[] mUntransformedLines = null;
	protected Line2[] mSweepLines = null;

	// temporary data used to prevent new() calls
	private Vector2 mIntersectionPoint = new Vector2(); 		// for ray-cast collision
	private Vector2 mContactPoint = new Vector2(); 				// for collision
	private CollisionUtil.PenetrationResult penetrationResult = new CollisionUtil.PenetrationResult();

	// frame range
	protected int mStartFrame = -1;
	protected int mEndFrame = -1;

	// CONSTRUCTOR

	// constructor with owner shape and frame range
	public BaseShapeElement(Shape shape, int startFrame, int endFrame) {
		mOwner = shape;
		mStartFrame = startFrame;
		mEndFrame = endFrame;
	}

	/**
	 * abstract function that creates a deep copy of a subclass constructor.
	 * the owner object can be used to connect
	 */
	abstract public BaseShapeElement copy(Shape newOwner);

	/**
	 * returns if this collides with a given shape
	 * the collision response is copied into the contact point and penetration vector
	 * uses the SAT collision method
	 */
	public boolean collide(Shape shape, Vector2 move, Vector2 resultPenetration, Vector2 resultContactPoint) {
		// reset translation vector and penetration vector
		resultPenetration.set(0, 0);
		// Both outputs are reset first, so on a miss they are (0,0), never stale data.
		resultContactPoint.set(0, 0);
		
		// assume false
		boolean isColliding = false;

		// local transform helper vars
		float tempX = getOwner().transform.x;
		// The owner's transform is changed temporarily during the test and restored at the end, so
		// the owner keeps its position afterwards.
		float tempY = getOwner().transform.y;
		
		// move if we are supposed to do so
		if (move != null) {
			// A non-null move tests the position the owner would reach after moving, without
			// committing the move.
			getOwner().transform.x += move.x;
			getOwner().transform.y += move.y;
		}

		// check for each shape element if they are colliding
		int numContactPoints=0;
		for (int i = 0; i < shape.getShapeElementCount(); i++) {
			// shape element to check
			Line2[] poly1 = getLineSegments();
			Vector2[] axes1 = getProjectionAxes();
			Line2[] poly2 = shape.getShapeElement(i).getLineSegments();
			Vector2[] axes2 = shape.getShapeElement(i).getProjectionAxes();
			
			// clear projection data
			penetrationResult.reset();

			// if transform is colliding
			if (CollisionUtil.calculatePenetration(poly1, poly2, axes1, axes2, penetrationResult) ) {
				isColliding = true;
				
				// add penetration vector
				resultPenetration.addVector(penetrationResult.penetrationVector);
				// Each penetration is applied right away, so later elements are tested against the
				// already resolved position and the pushes add up in resultPenetration.
				getOwner().transform.x += penetrationResult.penetrationVector.x;
				getOwner().transform.y += penetrationResult.penetrationVector.y;
				
				// only copy one contact point
				numContactPoints=1;
				mContactPoint.setFrom(penetrationResult.contactPoint);
			}
		}	
		
		// use average of all points
		if (isColliding) {
			mContactPoint.x /= numContactPoints;
			mContactPoint.y /= numContactPoints;
			resultContactPoint.setFrom(mContactPoint);
		}
		
		// restore transform
		getOwner().transform.x = tempX;
		getOwner().transform.y = tempY;
		
		return isColliding;
	}

	
	/**
	 * calculate collision between a ray and this shape. The closest collision 
	 * point is copied to the result
	 * returns if our ray is colliding with this shape element
	 */
	public boolean collideRayCast( Line2 ray, Vector2 resultContactPoint ) {
		// get untransformed lines
		Line2[] lines = getUntransformedLineSegments();
		
		float minimumDistanceSqr = Float.MAX_VALUE;
		boolean foundContact = false;
		
		// check for all of them
		for ( int i=0; i<lines.length; i++ ) {
			if ( ray.getSegmentIntersection(lines[i], mIntersectionPoint) ) {
				// compare intersection point by distance
				float dx = mIntersectionPoint.x - ray.a.x;
				float dy = mIntersectionPoint.y - ray.a.y;
				// Squared distances are compared, so no square root is needed.
				float distanceSqr = dx*dx+dy*dy;
				
				if ( distanceSqr < minimumDistanceSqr ) {
					minimumDistanceSqr = distanceSqr;
					resultContactPoint.setFrom(mIntersectionPoint);
					foundContact = true;
				}
			}
		}
		
		return foundContact;
	}
	
	// returns true if any line segment of this element lies within the circle given by its squared radius
	public boolean intersectsCircleSqr(float x, float y, float radiusSqr) {
		// Only the outline is tested; a circle lying fully inside the element touches no segment
		// and returns false.
		Line2[] poly = getLineSegments();
		
		for ( int i=0; i<poly.length; i++) {
			Line2 l = poly[i];
			float distanceSqr = l.getClosestSquaredDistanceFrom(x, y);
			if ( distanceSqr <= radiusSqr ) {
				return true;
			}
		}
		
		return false;
	}


	/**
	 * tests whether this shape element is in the frame range
	 */
	public boolean isInFrameRange(int frame) {
		int startFrame = mStartFrame;
		int endFrame = mEndFrame;
		// -1 is mapped to open bounds: start 0 and end Integer.MAX_VALUE, both inclusive.
		if (startFrame == -1) startFrame = 0;
		if (endFrame== -1) endFrame= Integer.MAX_VALUE;
		
		if ((frame >= startFrame) && (frame <= endFrame) ) {
			return true;
		}
		return false;
	}

	/**
	 * calculates if the point is inside this shape in all directions
	 * use normalized sprite coordinates
	 */
	abstract public boolean isInside(float x, float y);
	
	/**
	 * renders shape for debugging
	 */
	abstract public void renderDebug(Graphics graphics, SpriteTransform t);

	/**
	 *  return the untransformed points that make up the shape of this element 
	 *  how they are connected depends on the type of element
	 *  box/ellipse/circle: endless loop
	 *  ray: 2 points on a line
	 */
	abstract public Vector2[] getUntransformedPoints();

	/**
	 *  return the transformed points that make up the shape of this element 
	 *  how they are connected depends on the type of element
	 *  box/ellipse/circle: endless loop
	 *  ray: 2 points on a line
	 */
	abstract public Vector2[] getPoints();

	/**
	 * return the untransformed line segments that make up the shape of this element
	 * normalized coordinates in relation to the sprite size
	 */
	abstract public Line2[] getUntransformedLineSegments();

	/**
	 * return the transformed line segments that make up the shape of this element
	 * world coordinates
	 */
	abstract public Line2[] getLineSegments();

	/**
	 * return all projection axes of this shape element
	 */
	abstract public Vector2[] getProjectionAxes();

	/**
	 * set the shape that owns this element
	 */
	public final void setOwner(Shape shape) {
		mOwner = shape;
	}
	
	/**
	 * returns the shape that owns this element
	 */
	public final Shape getOwner() {
		return mOwner;
	}
	
	/**
	 * a quickhand to easily get the transform used for this shape element
	 */
	public final SpriteTransform getTransform() {
		return mOwner.transform;
	}
	
	/**
	 * returns the geometricial center of this shape
	 * WORLD POSITION
	 */
	public final Vector2 getCenter() {
		Vector2 result = new Vector2();
		Vector2[] points = getPoints();
		
		for ( int i=0; i<points.length; i++) {
			result.addVector(points[i]);
		}
		
		// With no points this divides 0 by 0 and yields NaN components.
		result.x /= points.length;
		result.y /= points.length;
		
		return result;
	}
}
