/*
 * Holds the elements parsed from a shape file, which Shape.init then copies into the Shape with
 * itself as the owner.
 */
package com.belnonia.bauzoid.math.collision;

import java.util.Vector;

public class ShapeData {
    private Vector<BaseShapeElement> mShapes = new Vector<BaseShapeElement>();
    
    public void addElement(BaseShapeElement shapeElement) {
        mShapes.add(shapeElement);
    }

    public final BaseShapeElement getShapeElement(int i) {
        return mShapes.get(i);
    }
    
    public final int getShapeElementCount() {
        return mShapes.size();
    }

}
