package com.belnonia.bauzoid.graphics.renderstates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

/**
 * Holds the requested blending settings, the values last sent to GL, and the defaults that reset
 * restores.
 */
public class BlendingStates  extends RenderStatesObject{
    //#region Constructors
    public BlendingStates( RenderStates renderStates ) {
            super( renderStates );
    }
    //#endregion

    //#region Types
	/**
	Blending modes.
	*/
	public static enum BlendingMode {
		/**
		Add source to destination.
		*/
		ADD,
		
		/**
		Standard alpha blending.
		*/
		ALPHABLEND,
		
		/**
		Scales the destination by the source alpha.
		*/
		SUBTRACT,
		
		/**
		Multiplies source and destination.
		*/
		MULTIPLY
	}
    //#endregion

    //#region Members
	//Blending settings.
	private boolean mEnabled = false;
	private BlendingMode mBlendingMode = BlendingMode.ALPHABLEND;
	
	//Current state of blending.
	private boolean mCurrentlyEnabled = false;
	/**
	 * Mirrors what was last sent to GL, so activate only issues calls for settings that changed.
	 * It starts as blending off with ALPHABLEND, while GL starts with blending off and factors
	 * ONE, ZERO. The first activate therefore needs force true for the blend function to reach GL.
	 */
	private BlendingMode mCurrentBlendingMode = BlendingMode.ALPHABLEND;
	
	//Default settings.
	private boolean mDefaultEnabled = false;
	private BlendingMode mDefaultBlendingMode = BlendingMode.ALPHABLEND;

    //#endregion

    //#region OverriddenMethods

    @Override
    public void activate( boolean force ) {
		//Update blending mode.
		if(force || (mBlendingMode != mCurrentBlendingMode)) {
			mCurrentBlendingMode = mBlendingMode;
			
			switch(mBlendingMode) {
				case ADD:
					// Result is src*srcAlpha + dst. For example, src 0.5 with alpha 0.5 over dst
					// 0.4 gives 0.65.
					Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
					break;
					
				case ALPHABLEND:
					Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
					break;
					
				case SUBTRACT:
					// Source color is ignored and the result is dst*srcAlpha. For example, dst 0.8
					// with alpha 0.25 gives 0.2.
					Gdx.gl.glBlendFunc(GL20.GL_ZERO, GL20.GL_SRC_ALPHA);
					break;
					
				case MULTIPLY:
					// Result is dst*srcColor, per channel.
					Gdx.gl.glBlendFunc(GL20.GL_ZERO, GL20.GL_SRC_COLOR);
					break;
			}
		}
		
		//Update if blending is enabled.
		if(force || (mEnabled != mCurrentlyEnabled)) {
			mCurrentlyEnabled = mEnabled;
			
			if(mEnabled) {
                Gdx.gl.glEnable(GL20.GL_BLEND);
			} else {
                Gdx.gl.glDisable(GL20.GL_BLEND);
			}
		}
        
    }

    /**
     * Only restores the settings; nothing reaches GL until activate runs. Does nothing while this
     * object or the whole RenderStates is locked.
     */
    @Override
    public void reset() {
		//Abort if states are locked.
		if(mLocked || mRenderStates.isLocked())
			return;
		
		//Reset to default settings.
		mEnabled = mDefaultEnabled;
		mBlendingMode = mDefaultBlendingMode;
    }

    //#endregion

    //#region GettersSetters
    public final boolean isEnabled() { return mEnabled; }
    public final boolean isDefaultEnabled() { return mDefaultEnabled; }
    public final BlendingMode getBlendingMode() { return mBlendingMode; }
    public final BlendingMode getDefaultBlendingMode() { return mDefaultBlendingMode; }
    /**
     * Setters silently drop the value while either lock is set.
     */
    public final void setEnabled( boolean value ) { if( !mLocked && !mRenderStates.isLocked() )
            mEnabled = value; }
    public final void setDefaultEnabled( boolean value ) { if( !mLocked && !mRenderStates.isLocked() )
            mDefaultEnabled = value; }
    public final void setBlendingMode( BlendingMode value ) { if( !mLocked && !mRenderStates.isLocked() )
            mBlendingMode = value; }
        public final void setDefaultBlendingMode( BlendingMode value ) { if( !mLocked && !mRenderStates.isLocked() )
            mDefaultBlendingMode = value; }
    //#endregion
}
