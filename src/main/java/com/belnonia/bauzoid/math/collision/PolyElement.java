/*
 * Holds a polygon as its own array of points in a unit space that the owner's transform width and
 * height (t.w, t.h) scale, and derives the corner points, edge segments and edge-normal axes that
 * the collision code asks for. Each getter allocates its cached array from BaseShapeElement on the
 * first call, then overwrites those same objects on every later call, so a returned array changes
 * on the next call. The world variants map the scaled points through the owner's spriteToWorld.
 * Edge i always runs from point i to point i+1, and the last point wraps back to the first.
 */
package com.belnonia.bauzoid.math.collision;

import com.belnonia.bauzoid.graphics.Graphics;
import com.belnonia.bauzoid.graphics.RenderUtil;
import com.belnonia.bauzoid.graphics.sprite.SpriteTransform;
import com.belnonia.bauzoid.math.Line2;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.Vector4;

import java.util.Vector;

public class PolyElement extends BaseShapeElement {
    private Vector2[]                   mPolyPoints  = null;
    /**
     * Scratch vectors that hold the world positions of an edge's two endpoints in getLineSegments
     * and getProjectionAxes, so those methods do not allocate on each call.
     */
    private Vector2                     mTempA       = new Vector2();
    private Vector2                     mTempB       = new Vector2();
    
    /**
     * Stores copy() of each point instead of the caller's objects; an empty array gives a polygon
     * with no edges.
     */
    public PolyElement(Shape owner, Vector2[] points, int startFrame, int endFrame) {
        super(owner, startFrame, endFrame);

        mPolyPoints = new Vector2[points.length];
        for (int i = 0; i < points.length; i++) {
            mPolyPoints[i] = points[i].copy();
        }
    }
    
    public PolyElement(Shape owner, Vector<Vector2> points, int startFrame, int endFrame) {
        super(owner, startFrame, endFrame);
        mPolyPoints = new Vector2[points.size()];
        for (int i = 0; i < points.size(); i++) {
            mPolyPoints[i] = points.get(i).copy();
        }
    }
    
    /**
     * Passes -1 for both frame bounds, the same values the RectElement shorthand constructor uses.
     */
    public PolyElement(Shape owner, Vector2[] points) {
        this(owner, points, -1, -1);
    }
    
    public PolyElement(Shape owner, Vector<Vector2> points) {
        this(owner, points, -1, -1);
    }

    @Override
    public BaseShapeElement copy(Shape newOwner) {
        // Goes through the array constructor, so each point is copied again and the new element
        // shares no point objects with this one.
        return new PolyElement(newOwner, mPolyPoints, mStartFrame, mEndFrame);
    }
    
    @Override
    public void renderDebug(Graphics graphics, SpriteTransform t) {
        for (int i = 0; i < mPolyPoints.length; i++) {
            // j wraps to 0 at the last index, so the closing edge from the last point back to the
            // first is also drawn.
            int j = (i + 1) % mPolyPoints.length;
            RenderUtil.drawLine(graphics, mPolyPoints[i].x * t.w, mPolyPoints[i].y * t.h, mPolyPoints[j].x * t.w, mPolyPoints[j].y * t.h, t, new Vector4(0, 1, 0, 1));
        }
    }

    @Override
    public boolean isInside(float x, float y) {
        // Tests against segments that are scaled by the owner's transform but not mapped to world
        // space, so x and y must be in that scaled space.
        Line2[] lines = getUntransformedLineSegments();
        boolean negativeSide = false;
        boolean sideKnown = false;
        // use whether the point is on the negative or positive side of the first line that we are testing
        // as the template -- for all other lines the point must be on that same side
        for (int i = 0; i < lines.length; i++) {
            Line2 l = lines[i];
            // The 2D cross product of edge AB with the vector from A to the point; its sign gives
            // the side of the edge. For example, edge (0,0)->(10,0) and point (5,3) give 10*3 -
            // 0*5 = 30, which is positive.
            float side = (l.b.x - l.a.x)*(y - l.a.y) - (l.b.y - l.a.y)*(x - l.a.x);
            // The first edge the point is not on fixes the side the other edges are compared
            // against; this only works for convex polygons.
            if (!sideKnown) {
                if (side < 0) {
                    negativeSide = true;
                } else {
                    negativeSide = false;
                }
                // A zero means the point lies on this edge's line, so the next edge decides the
                // side. Later zeros pass both checks, so boundary points count as inside, and an
                // empty polygon returns true.
                sideKnown = side != 0;
            } else {
                if (side < 0 && !negativeSide) {
                    return false;
                }
                if (side > 0 && negativeSide) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public Vector2[] getUntransformedPoints() {
        // Allocated once, sized to the point count; later calls only refill it.
        if (mUntransformedPoints == null) {
            mUntransformedPoints = new Vector2[mPolyPoints.length];
            for (int i = 0; i < mUntransformedPoints.length; i++) {
                mUntransformedPoints[i] = new Vector2();
            }
        }
        
        for (int i = 0; i < mUntransformedPoints.length; i++) {
            // These are the raw stored coordinates, not scaled by t.w and t.h, unlike the
            // untransformed segments.
            mUntransformedPoints[i].setFrom(mPolyPoints[i]);
        }
        
        return mUntransformedPoints;
    }
    
    @Override
    public Vector2[] getPoints() {
        SpriteTransform t = getOwner().transform;
        if (mPoints == null) {
            mPoints = new Vector2[mPolyPoints.length];
            for (int i = 0; i < mPoints.length; i++) {
                mPoints[i] = new Vector2();
            }
        }

        for (int i = 0; i < mPoints.length; i++) {
            // Scales each point to the sprite size, then spriteToWorld writes the world position
            // into the cached vector.
            t.spriteToWorld(mPolyPoints[i].x * t.w, mPolyPoints[i].y * t.h, mPoints[i]);
        }

        return mPoints;
    }

    @Override
    public Line2[] getUntransformedLineSegments() {
        if (mUntransformedLines == null) {
            mUntransformedLines = new Line2[mPolyPoints.length];
            for (int i = 0; i < mUntransformedLines.length; i++) {
                mUntransformedLines[i] = new Line2();
            }
        }

        SpriteTransform t = getOwner().transform;

        for (int i = 0; i < mPolyPoints.length; i++) {
            int j = (i + 1) % mPolyPoints.length;
            // Scaled by the owner's width and height without spriteToWorld; this is the space that
            // isInside works in.
            mUntransformedLines[i].setPointA(mPolyPoints[i].x * t.w, mPolyPoints[i].y * t.h);
            mUntransformedLines[i].setPointB(mPolyPoints[j].x * t.w, mPolyPoints[j].y * t.h);
        }

        return mUntransformedLines;
    }
    
    @Override
    public Line2[] getLineSegments() {
        if (mLines == null) {
            mLines = new Line2[mPolyPoints.length];
            for (int i = 0; i < mLines.length; i++) {
                mLines[i] = new Line2();
            }
        }

        SpriteTransform t = getOwner().transform;

        for (int i = 0; i < mPolyPoints.length; i++) {
            int j = (i + 1) % mPolyPoints.length;
            t.spriteToWorld(mPolyPoints[i].x * t.w, mPolyPoints[i].y * t.h, mTempA);
            t.spriteToWorld(mPolyPoints[j].x * t.w, mPolyPoints[j].y * t.h, mTempB);
            // Both endpoints are in world space; the temps are refilled for each edge.
            mLines[i].set(mTempA, mTempB);
        }

        return mLines;
    }
    
    @Override
    public Vector2[]    getProjectionAxes() {
        if (mProjectionAxes == null) {
            mProjectionAxes = new Vector2[mPolyPoints.length];

            for (int i = 0; i < mProjectionAxes.length; i++) {
                mProjectionAxes[i] = new Vector2();
            }
        }

        SpriteTransform t = getOwner().transform;

        for (int i = 0; i < mPolyPoints.length; i++) {
            int j = (i + 1) % mPolyPoints.length;
            t.spriteToWorld(mPolyPoints[i].x * t.w, mPolyPoints[i].y * t.h, mTempA);
            t.spriteToWorld(mPolyPoints[j].x * t.w, mPolyPoints[j].y * t.h, mTempB);
            // the vector AB is Bx - Ax, By - Ay
            mProjectionAxes[i].set(mTempB.x - mTempA.x, mTempB.y - mTempA.y);
        }
        
        // perp. axes -> swap x & y components & negate one of them
        for (int i = 0; i < mProjectionAxes.length; i++) {
            // Rotates (dx, dy) to (dy, -dx), which is perpendicular to the edge. For example, edge
            // vector (10, 0) becomes the axis (0, -10). This gives one axis per edge, including
            // duplicates for parallel edges.
            mProjectionAxes[i].set(mProjectionAxes[i].y, -mProjectionAxes[i].x);
        }

        return mProjectionAxes;
    }
}
