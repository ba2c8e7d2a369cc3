/*
 * Draws a full-screen quad tinted with an RGBA color, used to cover or fade out the scene. init
 * builds the quad and loads the shader and must precede render; exit disposes both. setFadeColor
 * stores the color the next render uploads.
 */
package com.belnonia.bauzoid.gamestates;

import com.badlogic.gdx.Gdx;
import com.belnonia.bauzoid.graphics.Graphics;
import com.belnonia.bauzoid.graphics.GraphicsObject;
import com.belnonia.bauzoid.graphics.model.GeometryUtil;
import com.belnonia.bauzoid.graphics.model.SimpleGeometry;
import com.belnonia.bauzoid.graphics.renderstates.BlendingStates;
import com.belnonia.bauzoid.graphics.renderstates.RenderStates;
import com.belnonia.bauzoid.graphics.shader.ShaderProgram;
import com.belnonia.bauzoid.graphics.shader.ShaderUniform;
import com.belnonia.bauzoid.graphics.shader.ShaderUtil;
import com.belnonia.bauzoid.math.Matrix4;
import com.belnonia.bauzoid.math.Vector4;

public class ScreenFader extends GraphicsObject {
    private SimpleGeometry  mQuad       = null;
    private ShaderProgram mShader            = null;
    private ShaderUniform mAlpha             = null;
    private Vector4     mFadeColor      = new Vector4( 0.0f, 0.0f, 0.0f, 0.0f );

    public ScreenFader( Graphics graphics ) {
        super( graphics );
    }

    public void init() {
        
        // Corners at -1 and 1 span the whole clip-space range on both axes.
        mQuad = GeometryUtil.createQuad( getGraphics(), -1.0f, -1.0f, 1.0f, 1.0f );

        mShader = ShaderUtil.createShaderFromFile(
                getGraphics(),
                Gdx.files.internal( "data/bauzoid/shaders/screenfader.vert" ),
                Gdx.files.internal( "data/bauzoid/shaders/screenfader.frag" ) );

        // The uniform is looked up only when the shader loaded.
        if( mShader != null ) {
            // This uniform receives the whole RGBA vector, not only alpha.
            mAlpha   = mShader.getUniform( "uAlpha" );
        }
    }

    public void exit() {
        if( mQuad != null ) {
            mAlpha = null;
            mQuad.dispose();
            mQuad = null;
        }

        if( mShader != null ) {
            mShader.dispose();
            mShader = null;
        }
    }

    public void update( float deltaTime ) {
    }

    public void render() {

        RenderStates rs = getGraphics().renderStates;

        Matrix4 modelMatrix = Matrix4.createIdentity();
        
        // The current model transform is saved and replaced by identity so the quad is not moved,
        // then restored after drawing.
        rs.pushModelMatrix();
        rs.model.copyFrom( modelMatrix );
        {
            // Render the quad
            mShader.activate();
            {
                // Set Uniforms
                mAlpha.set( mFadeColor );

                // Set Render states
                rs.blending.setEnabled( true );
                // Alpha blending lets alpha 0 leave the scene visible and alpha 1 hide it.
                rs.blending.setBlendingMode( BlendingStates.BlendingMode.ALPHABLEND );
                
                // With culling off the quad's winding order does not matter.
                rs.culling.setEnabled( false );
                
                // With depth testing off the quad draws over everything already rendered.
                rs.depthTest.setEnabled( false );
                
                rs.activate();
                {
                    mQuad.render();
                }
                rs.deactivate();
            }
        }
        mShader.deactivate();
        rs.popModelMatrix();
    }
    
    /**
     * The values are copied into the held vector, which render sends to the shader.
     */
    public void setFadeColor( float r, float g, float b, float a ) {
        mFadeColor.x = r;
        mFadeColor.y = g;
        mFadeColor.z = b;
        mFadeColor.w = a;
    }
}
