package com.belnonia.bauzoid.graphics.renderstates;

/**
 * Base of the cached state objects: reset restores the defaults, activate sends changes to GL.
 */
public abstract class RenderStatesObject {
    protected RenderStates mRenderStates;
    protected boolean mLocked = false;

    public RenderStatesObject( RenderStates renderStates ) {
        mRenderStates = renderStates;
    }

    public abstract void activate( boolean force );

    public abstract void reset();

    /**
     * Restores the defaults and forces them to GL, at startup and after the context was lost.
     */
    public void initialize() {
        reset();
        // Forcing writes every state to GL even when the cache already holds the default, since
        // GL's real state is unknown at that point.
        activate( true );
    }
}
