/*
 * Caches whether the scissor test should be on and sends a change to GL only when it differs from
 * what was last sent.
 */
package com.belnonia.bauzoid.graphics.renderstates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

/**
 * Tracks the scissor test; off by default.
 */
public class ScissorStates extends RenderStatesObject {
    public ScissorStates( RenderStates renderStates ) {
        super( renderStates );
    }

    private boolean mEnabled = false;
    private boolean mCurrentlyEnabled = false;

    @Override
    public void activate( boolean force ) {
        // force resends the state even when it is unchanged, as initialize does.
        if(force || (mEnabled != mCurrentlyEnabled)) {
            mCurrentlyEnabled = mEnabled;

            if(mEnabled) {
                Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
            } else {
                Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
            }
        }
    }

    @Override
    public void reset() {
        // When this object or the render states are locked, the current value is kept.
        if(mLocked || mRenderStates.isLocked())
            return;

        mEnabled = false;
    }
}
