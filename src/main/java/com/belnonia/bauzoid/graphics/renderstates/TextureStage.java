package com.belnonia.bauzoid.graphics.renderstates;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

/**
 * One texture unit of the render states.
 */
public class TextureStage {
    private int mIndex;

    public TextureStage( RenderStates renderStates, int index ) {
        mIndex = index;
    }

    /**
     * Unbinds any texture from this unit.
     */
    public void initialize() {
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0 + mIndex);
        Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, 0);
        // Unit 0 is left active, so later binds without glActiveTexture go to unit 0.
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
    }
}
