package com.belnonia.bauzoid.graphics.renderstates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

/**
 * Tracks the depth test, depth writes and comparison function, each cached so activate only sends
 * changes.
 */
public class DepthTestStates  extends RenderStatesObject{
    //#region Constructors
    public DepthTestStates( RenderStates renderStates ) {
            super( renderStates );
    }
    //#endregion

    //#region Types
	/**
	The depth comparison mode for the depth test.
	*/
	public static enum ComparisonMode {
		/**
		Never pass the depth test.
		*/
		NEVER,
		
		/**
		Always pass the depth test.
		*/
		ALWAYS,

		/**
		Pass if less than the existing depth.
		*/
		LESS,
		
		/**
		Pass if less than or equal to the existing depth.
		*/
		LESSEQUAL,
		
		/**
		Pass if equal to the existing depth.
		*/
		EQUAL,
		
		/**
		Pass if greater than the existing depth.
		*/
		GREATER,
		
		/**
		Pass if greater than or equal to the existing depth.
		*/
		GREATEREQUAL,
		
		/**
		Pass if not equal to the existing depth.
		*/
		NONEQUAL
	}
    //#endregion

    //#region Members
	//Depth test settings.
	private boolean mEnabled = true;
	private boolean mWriteEnabled = true;
	/**
	 * LESSEQUAL lets a second pass drawn at the same depth succeed. A fragment at 0.5 over a
	 * stored 0.5 passes LEQUAL but would fail LESS.
	 */
	private ComparisonMode mDepthTestFunction = ComparisonMode.LESSEQUAL;
	
	//Current state of the depth test.
	private boolean mCurrentlyEnabled = true;
	/**
	 * The cache assumes test on, writes on and LESSEQUAL, while GL starts with the test off,
	 * writes on and LESS. The first activate needs force true to bring GL in line.
	 */
	private boolean mCurrentlyWriteEnabled = true;
	private ComparisonMode mCurrentDepthTestFunction = ComparisonMode.LESSEQUAL;
	
	//Default settings.
	private boolean mDefaultEnabled = true;
	private boolean mDefaultWriteEnabled = true;
	private ComparisonMode mDefaultDepthTestFunction = ComparisonMode.LESSEQUAL;


    //#endregion

    //#region OverriddenMethods

    @Override
    public void activate( boolean force ) {
		//Update state of depth testing.
		if(force || (mEnabled != mCurrentlyEnabled)) {
			mCurrentlyEnabled = mEnabled;
			
			if(mEnabled) {
                Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
			} else {
                Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
			}
		}
		
		//Update state of depth-buffer-writing.
		if(force || (mWriteEnabled != mCurrentlyWriteEnabled)) {
			mCurrentlyWriteEnabled = mWriteEnabled;

            // The depth mask is separate from the enable flag. With GL_DEPTH_TEST disabled, GL
            // writes no depth at all, so writes take effect only while mEnabled is also true.
            Gdx.gl.glDepthMask(mWriteEnabled);
		}
		
		//Update depth test function.
		if(force || (mDepthTestFunction != mCurrentDepthTestFunction)) {
			mCurrentDepthTestFunction = mDepthTestFunction;
			
			switch(mDepthTestFunction) {
				case NEVER:
                    Gdx.gl.glDepthFunc(GL20.GL_NEVER);
					break;
					
				case ALWAYS:
                    Gdx.gl.glDepthFunc(GL20.GL_ALWAYS);
					break;
				
				case LESS:
					Gdx.gl.glDepthFunc(GL20.GL_LESS);
					break;
					
				case LESSEQUAL:
                    Gdx.gl.glDepthFunc(GL20.GL_LEQUAL);
					break;

				case EQUAL:
                    Gdx.gl.glDepthFunc(GL20.GL_EQUAL);
					break;

				case GREATER:
                    Gdx.gl.glDepthFunc(GL20.GL_GREATER);
					break;

				case GREATEREQUAL:
                    Gdx.gl.glDepthFunc(GL20.GL_GEQUAL);
					break;

				case NONEQUAL:
                    Gdx.gl.glDepthFunc(GL20.GL_NOTEQUAL);
					break;
			}
		}
    }

    /**
     * Restores all three settings, including the write mask, but sends nothing to GL. Ignored
     * while this object or RenderStates is locked.
     */
    @Override
    public void reset() {
		//Abort if states are locked.
		if(mLocked || mRenderStates.isLocked())
			return;
		
		//Reset to default settings.
		mEnabled = mDefaultEnabled;
		mWriteEnabled = mDefaultWriteEnabled;
		mDepthTestFunction = mDefaultDepthTestFunction;
    }

    //#endregion

    //#region GettersSetters
    public final boolean isEnabled() { return mEnabled; }
    public final boolean isDefaultEnabled() { return mDefaultEnabled; }
    public final boolean isWriteEnabled() { return mWriteEnabled; }
    public final boolean isDefaultWriteEnabled() { return mDefaultWriteEnabled; }
    public final ComparisonMode getDepthTestFunction() { return mDepthTestFunction; }
    public final ComparisonMode getDefaultDepthTestFunction() { return mDefaultDepthTestFunction; }
    /**
     * Setters silently drop the value while either lock is set.
     */
    public final void setEnabled( boolean value ) { if( !mLocked && !mRenderStates.isLocked() )
            mEnabled = value; }
    public final void setDefaultEnabled( boolean value ) { if( !mLocked && !mRenderStates.isLocked() )
            mDefaultEnabled = value; }
    public final void setWriteEnabled( boolean value ) { if( !mLocked && !mRenderStates.isLocked() )
            mWriteEnabled = value; }
    public final void setDefaultWriteEnabled( boolean value ) { if( !mLocked && !mRenderStates.isLocked() )
            mDefaultWriteEnabled = value; }
    public final void setDepthTestFunction( ComparisonMode value ) { if( !mLocked && !mRenderStates.isLocked() )
            mDepthTestFunction = value; }
        public final void setDefaultDepthTestFunction( ComparisonMode value ) { if( !mLocked && !mRenderStates.isLocked() )
            mDefaultDepthTestFunction = value; }
    //#endregion
}
