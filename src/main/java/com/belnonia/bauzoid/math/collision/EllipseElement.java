package com.belnonia.bauzoid.math.collision;

import com.belnonia.bauzoid.graphics.Graphics;
import com.belnonia.bauzoid.graphics.RenderUtil;
import com.belnonia.bauzoid.graphics.sprite.SpriteTransform;
import com.belnonia.bauzoid.math.Line2;
import com.belnonia.bauzoid.math.MathUtil;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.Vector4;

/**
 * class representing a collision ellipse
 *
 */
public class EllipseElement extends BaseShapeElement {
	
	// x/y position in NORMALIZED texture space / width,height radius
	public float x;
	/**
	 * x and y are the center; the radii are also normalized, as fractions of the sprite size.
	 */
	public float y;
	public float radiusX;
	public float radiusY;
	
	// number of line segments that represent an ellipse collision shape
	public static final int NUM_LINE_SEGMENTS = 16;
		
	// temporary data used to prevent new() calls
	private Vector2 mTempA = new Vector2();
	private Vector2 mTempB = new Vector2();
	
	// CONSTRUCTOR
	
	// standard constructor with x/y position in NORMALIZED texture space / width,height radius
	public EllipseElement(Shape shape, float initX, float initY, float initRadiusX, float initRadiusY) {
		this(shape, initX, initY, initRadiusX, initRadiusY, -1, -1);
	}
	
	// standard constructor with x/y position in NORMALIZED texture space / width,height radius
	public EllipseElement(Shape shape, float initX, float initY, float initRadiusX, float initRadiusY, int startFrame, int endFrame) {
		super(shape, startFrame, endFrame);
		x = initX;
		y = initY;
		radiusX = initRadiusX;
		radiusY = initRadiusY;
	}
	
	/**
	 * abstract function that creates a deep copy of a subclass constructor.
	 * the owner object can be used to connect 
	 */
	public BaseShapeElement copy(Shape newOwner) {
		return new EllipseElement(newOwner, x, y, radiusX, radiusY, mStartFrame, mEndFrame);
	}	
	
	/**
	 * renders shape for debugging
	 */
	public void renderDebug(Graphics graphics, SpriteTransform t) {
		RenderUtil.drawEllipse(graphics, (x-radiusX)*t.w, (y-radiusY)*t.h, (x+radiusX)*t.w, (y+radiusY)*t.h, t, new Vector4( 1, 0, 0, 1 ) );
	}
	
	/**
	 * calculates if the point is inside this shape in all directions
	 * use normalized sprite coordinates
	 */
	public boolean isInside(float pointX, float pointY) {
		// division by 0 safety
		if (radiusX == 0) return false;
		// A zero radius would divide by zero below, so such an ellipse contains no point.
		if (radiusY == 0) return false;
		
		// get relative sprite position in untransformed positions
		pointX /= getOwner().transform.w;
		// The point is given in sprite pixel space and divided back to normalized space, so this
		// needs a non-null owner with nonzero width and height.
		pointY /= getOwner().transform.h;

		// distance check
		float dx = pointX - x;
		float dy = pointY - y;

		// Standard ellipse test: (dx/rx)^2 + (dy/ry)^2 <= 1 includes the boundary.
		if ((dx*dx) / (radiusX*radiusX) + (dy*dy) / (radiusY*radiusY) <= 1.0f) {
			return true;
		}

		// outside...
		return false;
	}

	/**
	 *  return the untransformed points that make up the shape of this element 
	 *  how they are connected depends on the type of element
	 *  box/ellipse/circle: endless loop
	 *  ray: 2 points on a line
	 */
	public Vector2[] getUntransformedPoints() {
		// 360/16 gives 22.5 degrees per segment; the angle is in degrees as passed to MathUtil.sin
		// and cos.
		final float angleStep = 360.0f / NUM_LINE_SEGMENTS;
		
		// allocate memory
		if (mUntransformedPoints == null) {
			mUntransformedPoints = new Vector2[NUM_LINE_SEGMENTS];
			for(int i=0; i<mUntransformedPoints.length; i++) {
				mUntransformedPoints[i] = new Vector2();
			}
		}

		// calculate points
		for (int i = 0; i < NUM_LINE_SEGMENTS; i++) {
			mUntransformedPoints[i].set(
					x + MathUtil.sin(angleStep * i)*radiusX,
					y + MathUtil.cos(angleStep * i)*radiusY);
		}
		
		return mUntransformedPoints;
	}
	
	/**
	 *  return the transformed points that make up the shape of this element 
	 *  how they are connected depends on the type of element
	 *  box/ellipse/circle: endless loop
	 *  ray: 2 points on a line
	 */
	public Vector2[] getPoints() {
		final float angleStep = 360.0f / NUM_LINE_SEGMENTS;
		
		// allocate memory
		if (mPoints == null) {
			mPoints = new Vector2[NUM_LINE_SEGMENTS];
			for(int i=0; i<mPoints.length; i++) {
				mPoints[i] = new Vector2();
			}
		}
		
		// transform
		SpriteTransform t = getOwner().transform;

		// calculate points
		for (int i = 0; i < NUM_LINE_SEGMENTS; i++) {
			// transform local object points to world space
			t.spriteToWorld(
					(x + MathUtil.sin(angleStep * i)*radiusX) * t.w, 
					(y + MathUtil.cos(angleStep * i)*radiusY) * t.h, 
					mPoints[i]);
		}
		
		return mPoints;
	}	
	
	/**
	 * return the untransformed line segments that make up the shape of this element
	 * scaled to the sprite size
	 */
	public Line2[] getUntransformedLineSegments() {
		final float angleStep = 360.0f / NUM_LINE_SEGMENTS;
		
		// allocate memory
		if (mUntransformedLines == null) {
			mUntransformedLines = new Line2[NUM_LINE_SEGMENTS];
			for(int i=0; i<mUntransformedLines.length; i++) {
				mUntransformedLines[i] = new Line2();
			}
		}
		
		// transform
		SpriteTransform t = getOwner().transform;

		// calculate points
		for (int i = 0; i < NUM_LINE_SEGMENTS; i++) {
			// get point a and b
			float x1 = x + MathUtil.sin(angleStep * i)*radiusX;
			float y1 = y + MathUtil.cos(angleStep * i)*radiusY;
			// At i = 15 the angle i+1 reaches 360 degrees, so the last segment closes the loop
			// back to point 0.
			float x2 = x + MathUtil.sin(angleStep * (i+1))*radiusX;
			float y2 = y + MathUtil.cos(angleStep * (i+1))*radiusY;
						
			// scale normalized coordinates to texture size
			x1 *= t.w;
			x2 *= t.w;
			y1 *= t.h;
			y2 *= t.h;
			
			mUntransformedLines[i].set( x1, y1, x2, y2);
		}
		
		return mUntransformedLines;
	}
	
	/**
	 * return the transformed line segments that make up the shape of this element
	 * world coordinates
	 */
	public Line2[] getLineSegments() {
		final float angleStep = 360.0f / NUM_LINE_SEGMENTS;
		
		// allocate memory
		if (mLines == null) {
			mLines = new Line2[NUM_LINE_SEGMENTS];
			for(int i=0; i<mLines.length; i++) {
				mLines[i] = new Line2();
			}
		}
		
		// transform
		SpriteTransform t = getOwner().transform;

		// calculate points
		for (int i = 0; i < NUM_LINE_SEGMENTS; i++) {
			// get point a and b
			float x1 = x + MathUtil.sin(angleStep * i)*radiusX;
			float y1 = y + MathUtil.cos(angleStep * i)*radiusY;
			float x2 = x + MathUtil.sin(angleStep * (i+1))*radiusX;
			float y2 = y + MathUtil.cos(angleStep * (i+1))*radiusY;
			
			// transform local object points to world space
			t.spriteToWorld(x1 * t.w, y1 * t.h, mTempA);
			mLines[i].setPointA( mTempA.x, mTempA.y );
			t.spriteToWorld(x2 * t.w, y2 * t.h, mTempA);
			mLines[i].setPointB( mTempA.x, mTempA.y );
		}
		
		return mLines;
	}	
	
	/**
	 * return all projection axes of this shape element
	 */
	public Vector2[] getProjectionAxes() {
		final float angleStep = 360.0f / NUM_LINE_SEGMENTS;
		
		// allocate memory for 8 axes
		// only 8 because the ellipse is symmetrical
		if (mProjectionAxes == null) {
			// Opposite edges of the 16-gon are parallel, so half the edge normals cover every
			// distinct separating axis.
			mProjectionAxes = new Vector2[NUM_LINE_SEGMENTS/2];
			for(int i=0; i<mProjectionAxes.length; i++) {
				 mProjectionAxes[i] = new Vector2();
			}
		}

		// get world transform
		SpriteTransform t = getOwner().transform;
		
		for (int i = 0; i < NUM_LINE_SEGMENTS/2; i++) {
			// get point a and b
			float x1 = x + MathUtil.sin(angleStep * i)*radiusX;
			float y1 = y + MathUtil.cos(angleStep * i)*radiusY;
			float x2 = x + MathUtil.sin(angleStep * (i+1))*radiusX;
			float y2 = y + MathUtil.cos(angleStep * (i+1))*radiusY;
						
			// transform local object points to world space
			t.spriteToWorld(x1 * t.w, y1 * t.h, mTempA);
			t.spriteToWorld(x2 * t.w, y2 * t.h, mTempB);
			
			mProjectionAxes[i].set(mTempB.x - mTempA.x, mTempB.y - mTempA.y);
		}
		
		// create rotated vector
		for(int i=0; i<mProjectionAxes.length; i++) {
			// Rotating each edge by 90 degrees gives its normal; length does not matter because
			// calculatePenetration normalizes it.
			mProjectionAxes[i].set(mProjectionAxes[i].y, -mProjectionAxes[i].x);
		}
		
		return mProjectionAxes;
	}

}
