/*
 * Describes an axis-aligned rectangle by x, y, w and h in the unit space that the owner's t.w and
 * t.h scale. It supplies corners A(x,y), B(x+w,y), C(x+w,y+h) and D(x,y+h) in that order, the
 * edges AB, BC, CD and DA, and two edge-normal axes. Getters read the public fields on each call,
 * so changes show on the next call, and they refill cached arrays inherited from BaseShapeElement.
 * isInside divides the point by the sprite size instead of scaling the rectangle.
 */
package com.belnonia.bauzoid.math.collision;

import com.belnonia.bauzoid.graphics.Graphics;
import com.belnonia.bauzoid.graphics.RenderUtil;
import com.belnonia.bauzoid.graphics.sprite.SpriteTransform;
import com.belnonia.bauzoid.math.Line2;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.Vector4;

public class RectElement extends BaseShapeElement {
    public float    x;
    public float    y;
    public float    w;
    public float    h;
    
    /**
     * Scratch vectors for world-space corners, reused so the edge and axis getters avoid per-call
     * allocation.
     */
    private Vector2 mTempA = new Vector2();
    private Vector2 mTempB = new Vector2();
    
    public RectElement(Shape owner, float initX, float initY, float initW, float initH, int startFrame, int endFrame) {
        super(owner, startFrame, endFrame);
        x = initX;
        y = initY;
        w = initW;
        h = initH;
    }
    
    public RectElement(Shape owner, float initX, float initY, float initW, float initH) {
        this(owner, initX, initY, initW, initH, -1, -1);
    }
    
    @Override
    public BaseShapeElement copy(Shape newOwner) {
        // Builds a new element with the same bounds and frame range under the new owner.
        return new RectElement(newOwner, x, y, w, h, mStartFrame, mEndFrame);
    }
    
    @Override
    public void renderDebug(Graphics graphics, SpriteTransform t) {
        // Draws the rectangle's scaled corners through the passed transform.
        RenderUtil.drawQuad(graphics, x * t.w, y * t.h, (x + w) * t.w, (y + h) * t.h, t, new Vector4(1, 0, 0, 1));
        
        // Marks the centre with a circle 5 units out on each side.
        Vector2 c = getCenter();
        RenderUtil.drawEllipse(graphics, c.x - 5, c.y - 5, c.x + 5, c.y + 5, new Vector4(0, 1, 1, 1));
        
        Line2[] lines = getLineSegments();
        for (int i = 0; i < lines.length; i++) {
            Vector2 midPoint = lines[i].getMidPoint();
            Vector2 lineVec = lines[i].getLineVector();
            // Rotates the world edge vector (dx, dy) to (dy, -dx); normalizing makes d the arrow
            // length of 20 units from each edge midpoint.
            Vector2 normal = new Vector2(lineVec.y, -lineVec.x);
            normal.normalize();
            float d = 20;
            RenderUtil.drawArrow(graphics, midPoint.x, midPoint.y, midPoint.x + normal.x * d, midPoint.y + normal.y * d, new Vector4(0, 0, 1, 1));
        }
    }
    
    @Override
    public boolean isInside(float px, float py) {
        SpriteTransform t = getOwner().transform;
        // Dividing by t.w and t.h brings the point into the rectangle's unit space, and all four
        // bounds are inclusive. For example, with t.w = 100, x = 0.2 and w = 0.5, px = 30 gives
        // 0.3, which lies within [0.2, 0.7]. spriteToWorld is not applied, so the point is
        // expected in scaled sprite space.
        if (px / t.w >= x && py / t.h >= y && px / t.w <= x + w && py / t.h <= y + h) {
            return true;
        }
        return false;
    }

    @Override
    public Vector2[] getUntransformedPoints() {
        if (mUntransformedPoints == null) {
            mUntransformedPoints = new Vector2[4];
        }
        
        // clock wise
        mUntransformedPoints[0] = new Vector2(x, y);
        // New Vector2 objects replace the array entries on each call, so vectors taken from an
        // earlier call keep their old values; the coordinates are unscaled.
        mUntransformedPoints[1] = new Vector2(x + w, y);
        mUntransformedPoints[2] = new Vector2(x + w, y + h);
        mUntransformedPoints[3] = new Vector2(x, y + h);
        return mUntransformedPoints;
    }
    
    @Override
    public Vector2[] getPoints() {
        if (mPoints == null) {
            mPoints = new Vector2[4];
            for (int i = 0; i < mPoints.length; i++) {
                mPoints[i] = new Vector2();
            }
        }
        
        SpriteTransform t = getOwner().transform;
        
        // Maps the scaled corners A, B, C and D to world space, in the same order as the
        // untransformed points.
        t.spriteToWorld(x * t.w, y * t.h, mPoints[0]);
        t.spriteToWorld((x + w) * t.w, y * t.h, mPoints[1]);
        t.spriteToWorld((x + w) * t.w, (y + h) * t.h, mPoints[2]);
        t.spriteToWorld(x * t.w, (y + h) * t.h, mPoints[3]);

        return mPoints;
    }
    
    @Override
    public Line2[] getUntransformedLineSegments() {
        if (mUntransformedLines == null) {
            mUntransformedLines = new Line2[4];
            for (int i = 0; i < mUntransformedLines.length; i++) {
                mUntransformedLines[i] = new Line2();
            }
        }

        // clock wise
        SpriteTransform t = getOwner().transform;
        
        // AB, BC, CD, DA
        float leftX = x * t.w;
        // Each scaled bound is computed once and shared by the two edges that touch it.
        float topY = y * t.h;
        float rightX = (x + w) * t.w;
        float bottomY = (y + h) * t.h;
        
        // Each edge ends where the next one begins: top, right, bottom, then left.
        mUntransformedLines[0].set(leftX, topY, rightX, topY);
        mUntransformedLines[1].set(rightX, topY, rightX, bottomY);
        mUntransformedLines[2].set(rightX, bottomY, leftX, bottomY);
        mUntransformedLines[3].set(leftX, bottomY, leftX, topY);
        
        return mUntransformedLines;
    }
    
    @Override
    public Line2[] getLineSegments() {
        if (mLines == null) {
            mLines = new Line2[4];
            for (int i = 0; i < mLines.length; i++) {
                mLines[i] = new Line2();
            }
        }

        SpriteTransform t = getOwner().transform;

        // clock wise order
        // AB
        t.spriteToWorld(x * t.w, y * t.h, mTempA);
        t.spriteToWorld((x + w) * t.w, y * t.h, mTempB);
        // The temps alternate, so each edge starts from the corner the previous edge ended on; A
        // is mapped a second time for DA.
        mLines[0].set(mTempA, mTempB);
        
        // BC
        t.spriteToWorld((x + w) * t.w, (y + h) * t.h, mTempA);
        // mTempB still holds B, and mTempA now holds C.
        mLines[1].set(mTempB, mTempA);
        
        // CD
        t.spriteToWorld(x * t.w, (y + h) * t.h, mTempB);
        mLines[2].set(mTempA, mTempB);
        
        // DA
        t.spriteToWorld(x * t.w, y * t.h, mTempA);
        mLines[3].set(mTempB, mTempA);

        return mLines;
    }
    
    @Override
    public Vector2[]    getProjectionAxes() {
        if (mProjectionAxes == null) {
            // Only two axes are needed because opposite edges of the rectangle are parallel in
            // sprite space, so AB and BC stand for all four.
            mProjectionAxes = new Vector2[2];

            for (int i = 0; i < mProjectionAxes.length; i++) {
                mProjectionAxes[i] = new Vector2();
            }
        }

        SpriteTransform t = getOwner().transform;

        // AB
        t.spriteToWorld(x * t.w, y * t.h, mTempA);
        t.spriteToWorld((x + w) * t.w, y * t.h, mTempB);
        // the vector AB is Bx - Ax, By - Ay
        mProjectionAxes[0].set(mTempB.x - mTempA.x, mTempB.y - mTempA.y);

        // BC
        t.spriteToWorld((x + w) * t.w, (y + h) * t.h, mTempA);
        // the vector BC is Cx - Bx, Cy - By
        mProjectionAxes[1].set(mTempA.x - mTempB.x, mTempA.y - mTempB.y);
        
        // perp. axes -> swap x & y components & negate one of them
        for (int i = 0; i < mProjectionAxes.length; i++) {
            // Rotates each edge vector by a right angle; the result keeps the edge length and is
            // not normalized.
            mProjectionAxes[i].set(mProjectionAxes[i].y, -mProjectionAxes[i].x);
        }

        return mProjectionAxes;
    }
    
}
