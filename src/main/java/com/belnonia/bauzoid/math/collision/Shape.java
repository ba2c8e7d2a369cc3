package com.belnonia.bauzoid.math.collision;

import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.game.GameObject;
import com.belnonia.bauzoid.graphics.Graphics;
import com.belnonia.bauzoid.graphics.sprite.SpriteTransform;
import com.belnonia.bauzoid.math.Vector2;

import java.util.Vector;

/**
 * Collision shape made of elements, with a convex hull and a bounding box derived from all element
 * points.
 */
public class Shape extends GameObject {
    private Vector<BaseShapeElement>    mShapes                     = new Vector<BaseShapeElement>();
    private String                      mShapeFile                  = null;
    private boolean                     mIsAsync                    = false;
    public SpriteTransform              transform                   = new SpriteTransform();
    private PolyElement                 mConvexHull                 = null;
    private AABoundingBox               mBoundingBox                = null;
    private AABoundingBox               mTransformedBoundingBox     = null;
    private int                         mCurrentFrame               = -1;
    private Vector2                     mTemp                       = new Vector2();
    
    public Shape(Game game, String shapeFile) {
        super(game);
        mShapeFile = shapeFile;
    }
    
    // copy constructor
    public Shape(Shape clone) {
        // Only the elements are copied; the file, transform, hull and bounding boxes are not, so
        // call calculateConvexHull before using the hull or the boxes.
        super(clone.getGame());
        // create copied shape elements
        for (int i = 0; i < clone.getShapeElementCount(); i++) {
            mShapes.add(clone.getShapeElement(i).copy(this));
        }
    }
    
    public void initAsync() {
        mIsAsync = true;

        // kick off asynchronous loading of the shape file
        if (mShapeFile != null) {
            // The owner is passed to the loader so the elements it creates belong to this shape.
            getAssetManager().load(mShapeFile, ShapeData.class, new ShapeDataAsyncLoader.ShapeDataParameter(this));
        }
    }
    
    public void init() {
        if (mShapeFile != null) {
            ShapeData shapeData = null;
            
            if (!mIsAsync) {
                shapeData = ShapeUtil.createShapeFromFile(this, mShapeFile);
            } else {
                // In async mode the asset manager must have finished loading the file before init
                // runs.
                shapeData = getAssetManager().get(mShapeFile, ShapeData.class);
            }
    
            // copy shape data into shape
            // A file that failed to parse gives no shape data and leaves the shape empty.
            for (int i = 0; shapeData != null && i < shapeData.getShapeElementCount(); i++) {
                // The elements are copied so that this shape owns them.
                mShapes.add(shapeData.getShapeElement(i).copy(this));
            }
        }
        
        // Also runs with no shape file, on any elements added before this call.
        calculateConvexHull();
    }
    
    public void calculateConvexHull() {
        Vector<Vector2> pointCloud = new Vector<Vector2>();
        Vector<Vector2> hull = new Vector<Vector2>();
        
        // Grab all points from all shape elements, lines/rects, list of just points
        for (int i = 0; i < getShapeElementCount(); i++) {
            BaseShapeElement e = getShapeElement(i);
            Vector2[] pt = e.getUntransformedPoints();
            for (int j = 0; j < pt.length; j++) {
                // The points are added by reference; some getters reuse their arrays, so only
                // copies go into the hull.
                pointCloud.add(pt[j]);
            }
        }

        // There must be at least 3 points
    
        // Find the leftmost point
        int leftMostIndex = 0;
        for (int i=1; i < pointCloud.size(); i++) {
            if (pointCloud.get(i).x < pointCloud.get(leftMostIndex).x) {
                leftMostIndex = i;
            }
        }
     
        // Start from leftmost point, keep moving counterclockwise until reach the start point again
        int p = leftMostIndex, q;
     
        // Gift-wrapping (Jarvis march): from each hull point, keep the most counterclockwise
        // candidate until the start point is reached again. An empty point cloud leaves the hull
        // and the bounding box empty.
        do {
            if (pointCloud.isEmpty()) break;
            // Search for a point 'q' such that orientation(p, i, q) is counterclockwise 
            // for all points 'i' the next point of convex hull is the most counterclockwise point q
            q = (p+1)%pointCloud.size();
            
            for (int i=0; i < pointCloud.size(); i++) {
               // If i is more counterclockwise than current q, then update q
               if (orientation(pointCloud.get(p), pointCloud.get(i), pointCloud.get(q)) == 2) {
                   q = i;
               }
            }
     
            // Now q is the most counterclockwise with respect to p
            // Set p as q for next iteration, so that q is added to result 'hull'
            hull.add(pointCloud.get(q).copy());
            p = q;
            
        } while (p != leftMostIndex);  // While we don't come to first point
      
        // create convex hull shape as a PolyElement
        mBoundingBox = new AABoundingBox(hull);
        // The untransformed box is kept; the transformed one is its reusable output target.
        mTransformedBoundingBox = mBoundingBox.createFromTransformed(transform);
        mConvexHull = new PolyElement(this, hull);
    }
    
    // To find orientation of ordered triplet (p, q, r).
    // The function returns following values
    // 0 --> p, q and r are colinear
    // 1 --> Clockwise
    // 2 --> Counterclockwise
    private static int orientation(Vector2 p, Vector2 q, Vector2 r)
    {
        float x1 = (q.x - p.x) * (r.y - p.y);
        float x2 = (r.x - p.x) * (q.y - p.y);
        // Sign of the cross product of (q-p) and (r-p); for p(0,0), q(1,0), r(0,1): 1*1 - 0*0 = 1,
        // so 1 is returned.
        float val = x1 - x2;
     
        if (val == 0) { 
            return 0;  // colinear
        }
        return (val > 0)? 1: 2; // clock or counterclock wise
    }
    
    public void renderDebug(Graphics graphics, SpriteTransform t) {
        for (int i = 0; i < getShapeElementCount(); i++) {
            getShapeElement(i).renderDebug(graphics, t);
        }
    }

    public void addElement(BaseShapeElement shapeElement) {
        mShapes.add(shapeElement);
    }
    
    /**
     * The radius is passed already squared so that no square root is needed.
     */
    public boolean intersectsCircleSqr(float x, float y, float radiusSqr) {
        for (int i = 0; i < getShapeElementCount(); i++) {
            if (getShapeElement(i).intersectsCircleSqr(x, y, radiusSqr)) {
                return true;
            }
        }
        
        return false;
    }

    public final BaseShapeElement getShapeElement(int i) {
        return mShapes.get(i);
    }
    
    public final int getShapeElementCount() {
        return mShapes.size();
    }

    public final PolyElement getConvexHull() {
        return mConvexHull;
    }
    
    public final AABoundingBox getBoundingBox() {
        return mBoundingBox;
    }
    
    public final AABoundingBox getTransformedBoundingBox() {
        // Recomputed into the same object on every call, so the result changes when the transform
        // moves.
        mBoundingBox.transform(transform, mTransformedBoundingBox);
        return mTransformedBoundingBox;
    }
    
    public final void setCurrentFrame(int frame) {
        mCurrentFrame = frame;
    }
    
    public final int getCurrentFrame() {
        return mCurrentFrame;
    }
    
}
