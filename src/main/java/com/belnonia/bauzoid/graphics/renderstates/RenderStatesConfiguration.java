/*
 * Holds a detached copy of the blending, culling and depth-test settings that can be edited freely
 * and later pushed into the shared render states. The constructor seeds every field from the
 * render states' default values, the setters change only this copy, and apply() writes the copy
 * through the render states' own setters. The integer setter overloads map numeric codes onto the
 * enum values, so settings can be given as plain numbers. No GL call happens here; the render
 * states send their changes to GL only when they are activated.
 */
package com.belnonia.bauzoid.graphics.renderstates;

import com.belnonia.bauzoid.graphics.Graphics;
import com.belnonia.bauzoid.graphics.GraphicsObject;

public class RenderStatesConfiguration extends GraphicsObject {
    //#region Constructors
    public RenderStatesConfiguration( Graphics graphics ) {
            super( graphics );
            // Reads the default values, not the current ones, so a new configuration matches what
            // reset() would restore, even if the render states have been changed since.
            mBlendingEnabled = graphics.renderStates.blending.isDefaultEnabled();
            mBlendingMode = graphics.renderStates.blending.getDefaultBlendingMode();
            mCullingEnabled = graphics.renderStates.culling.isDefaultEnabled();
            mCullingWinding = graphics.renderStates.culling.getDefaultVisibleFaces();
            mDepthTestEnabled =  graphics.renderStates.depthTest.isDefaultEnabled();
            mDepthBufferWriteEnabled = graphics.renderStates.depthTest.isDefaultWriteEnabled();
            mDepthTestComparisonFunc = graphics.renderStates.depthTest.getDefaultDepthTestFunction();
    }
    //#endregion

    //#region Members
	private boolean mBlendingEnabled;
	private BlendingStates.BlendingMode mBlendingMode;

	private boolean mCullingEnabled;
	private CullingStates.VertexWinding mCullingWinding;

	private boolean mDepthTestEnabled;
	private boolean mDepthBufferWriteEnabled;
	private DepthTestStates.ComparisonMode mDepthTestComparisonFunc;
    //#endregion

    //Copies this configuration into the render states.
    public void apply() {
        // Each render-state setter ignores the write while its state object or the whole
        // RenderStates is locked, so under a lock some or all of these values are silently kept.
        // The GL state changes only on the next RenderStates.activate call.
        RenderStates renderStates = getRenderStates();
        renderStates.blending.setEnabled( mBlendingEnabled );
        renderStates.blending.setBlendingMode( mBlendingMode );
        renderStates.culling.setEnabled( mCullingEnabled );
        renderStates.culling.setVisibleFaces( mCullingWinding );
        renderStates.depthTest.setEnabled( mDepthTestEnabled );
        renderStates.depthTest.setWriteEnabled( mDepthBufferWriteEnabled );
        renderStates.depthTest.setDepthTestFunction( mDepthTestComparisonFunc );
    }

    //#region Setters
    public final void setBlendingEnabled( boolean blendingEnabled ) {
        mBlendingEnabled = blendingEnabled;
    }

    public final void setBlendingMode( BlendingStates.BlendingMode blendingMode ) {
        mBlendingMode = blendingMode;
    }

    /**
     * Codes 0, 1, 2 and 5 select ADD, ALPHABLEND, SUBTRACT and MULTIPLY. Any other code, e.g. 3 or
     * -1, matches no case and leaves the current mode unchanged.
     */
    public final void setBlendingMode( int blendingMode ) {
        switch( blendingMode ) {
            case 0:
                mBlendingMode = BlendingStates.BlendingMode.ADD;
                break;
            case 1:
                mBlendingMode = BlendingStates.BlendingMode.ALPHABLEND;
                break;
            case 2:
                mBlendingMode = BlendingStates.BlendingMode.SUBTRACT;
                break;
            case 5:
                mBlendingMode = BlendingStates.BlendingMode.MULTIPLY;
                break;
            }
        }

    public final void setCullingEnabled( boolean cullingEnabled ) {
        mCullingEnabled = cullingEnabled;
    }

    public final void setCullingWinding( CullingStates.VertexWinding cullingWinding ) {
        mCullingWinding = cullingWinding;
    }

    /**
     * Code 0 selects COUNTERCLOCKWISE and 1 selects CLOCKWISE. This is the reverse of the enum's
     * declaration order, so the codes are not the enum ordinals. Any other code leaves the winding
     * unchanged.
     */
    public final void setCullingWinding( int cullingWinding ) {
        switch( cullingWinding ) {
            case 0:
                mCullingWinding = CullingStates.VertexWinding.COUNTERCLOCKWISE;
                break;
            case 1:
                mCullingWinding = CullingStates.VertexWinding.CLOCKWISE;
                break;
            }
        }

    public final void setDepthTestEnabled( boolean depthTestEnabled ) {
        mDepthTestEnabled = depthTestEnabled;
    }

    public final void setDepthBufferWriteEnabled( boolean depthBufferWriteEnabled ) {
        mDepthBufferWriteEnabled = depthBufferWriteEnabled;
    }

    public final void setDepthTestComparisonFunc( DepthTestStates.ComparisonMode depthTestComparisonFunc ) {
        mDepthTestComparisonFunc = depthTestComparisonFunc;
    }

    /**
     * Codes 0 to 6 follow the enum order from NEVER to GREATEREQUAL. Any other code, e.g. 7,
     * leaves the function unchanged, so NONEQUAL can be set only through the enum overload.
     */
    public final void setDepthTestComparisonFunc( int comparisonFunc ) {
        switch( comparisonFunc ) {
            case 0:
                mDepthTestComparisonFunc = DepthTestStates.ComparisonMode.NEVER;
                break;
            case 1:
                mDepthTestComparisonFunc = DepthTestStates.ComparisonMode.ALWAYS;
                break;
            case 2:
                mDepthTestComparisonFunc = DepthTestStates.ComparisonMode.LESS;
                break;
            case 3:
                mDepthTestComparisonFunc = DepthTestStates.ComparisonMode.LESSEQUAL;
                break;
            case 4:
                mDepthTestComparisonFunc = DepthTestStates.ComparisonMode.EQUAL;
                break;
            case 5:
                mDepthTestComparisonFunc = DepthTestStates.ComparisonMode.GREATER;
                break;
            case 6:
                mDepthTestComparisonFunc = DepthTestStates.ComparisonMode.GREATEREQUAL;
                break;
            }
        }
    //#endregion

    //#region Properties
    public final boolean isBlendingEnabled() { return mBlendingEnabled; }
    public final BlendingStates.BlendingMode getBlendingMode() { return mBlendingMode; }
    public final boolean isCullingEnabled() { return mCullingEnabled; }
    public final CullingStates.VertexWinding getCullingWinding() { return mCullingWinding; }
    public final boolean isDepthTestEnabled() { return mDepthTestEnabled; }
    public final boolean isDepthBufferWriteEnabled() { return mDepthBufferWriteEnabled; }
    public final DepthTestStates.ComparisonMode getDepthTestComparisonFunc() { return mDepthTestComparisonFunc; }

    //#endregion

}
