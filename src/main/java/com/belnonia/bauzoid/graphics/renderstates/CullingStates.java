package com.belnonia.bauzoid.graphics.renderstates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

/**
 * Uses the same scheme of requested settings, cached GL values and defaults as BlendingStates.
 */
public class CullingStates  extends RenderStatesObject{
    //#region Constructors
    public CullingStates( RenderStates renderStates ) {
            super( renderStates );
    }
    //#endregion

    //#region Types
	/**
	Indicates the vertex winding, that determines the visible faces.
	*/
	public static enum VertexWinding {
		/**
		Clockwise vertices make up a visible face.
		*/
		CLOCKWISE,
		
		/**
		Counterclockwise vertices make up a visible face.
		*/
		COUNTERCLOCKWISE
	}
    //#endregion

    //#region Members
	//Culling settings.
	private boolean mEnabled = true;
	private VertexWinding mVisibleFaces = VertexWinding.CLOCKWISE;
	
	//Current state of culling.
	private boolean mCurrentlyEnabled = true;
	/**
	 * The cache starts as culling on with clockwise front faces, while GL starts with culling off
	 * and counterclockwise front faces. The first activate needs force true for these to reach GL.
	 */
	private VertexWinding mCurrentVisibleFaces = VertexWinding.CLOCKWISE;
	
	//Default settings.
	private boolean mDefaultEnabled = true;
	private VertexWinding mDefaultVisibleFaces = VertexWinding.CLOCKWISE;
    //#endregion

    //#region OverriddenMethods

    @Override
    public void activate( boolean force ) {
		//Update culling.
		if(force || (mEnabled != mCurrentlyEnabled)) {
			mCurrentlyEnabled = mEnabled;
			
			if(mEnabled) {
                Gdx.gl.glEnable(GL20.GL_CULL_FACE);
			} else {
                Gdx.gl.glDisable(GL20.GL_CULL_FACE);
			}
		}
		
		//Update visible faces.
		if(force || (mVisibleFaces != mCurrentVisibleFaces)) {
			mCurrentVisibleFaces = mVisibleFaces;
			
			switch(mVisibleFaces) {
				case CLOCKWISE:
                    // This only picks which winding counts as front. Which face is culled follows
                    // glCullFace, which this class never sets.
                    Gdx.gl.glFrontFace(GL20.GL_CW);
					break;
					
				case COUNTERCLOCKWISE:
                    Gdx.gl.glFrontFace(GL20.GL_CCW);
					break;
			}
		}
    }

    /**
     * Only restores the settings; activate must run before GL changes. Ignored while this object
     * or RenderStates is locked.
     */
    @Override
    public void reset() {
		//Abort if states are locked.
		if(mLocked || mRenderStates.isLocked())
			return;
		
		//Reset to default settings.
		mEnabled = mDefaultEnabled;
		mVisibleFaces = mDefaultVisibleFaces;
    }

    //#endregion

    //#region GettersSetters
    public final boolean isEnabled() { return mEnabled; }
    public final boolean isDefaultEnabled() { return mDefaultEnabled; }
    public final VertexWinding getVisibleFaces() { return mVisibleFaces; }
    public final VertexWinding getDefaultVisibleFaces() { return mDefaultVisibleFaces; }
    /**
     * Setters silently drop the value while either lock is set.
     */
    public final void setEnabled( boolean value ) { if( !mLocked && !mRenderStates.isLocked() )
            mEnabled = value; }
    public final void setDefaultEnabled( boolean value ) { if( !mLocked && !mRenderStates.isLocked() )
            mDefaultEnabled = value; }
    public final void setVisibleFaces( VertexWinding value ) { if( !mLocked && !mRenderStates.isLocked() )
            mVisibleFaces = value; }
    public final void setDefaultVisibleFaces( VertexWinding value ) { if( !mLocked && !mRenderStates.isLocked() )
            mDefaultVisibleFaces = value; }
    //#endregion
}
