package com.belnonia.bauzoid.graphics;

import com.badlogic.gdx.Gdx;
import com.belnonia.bauzoid.graphics.shader.ShaderProgram;
import com.belnonia.bauzoid.graphics.shader.ShaderUniform;
import com.belnonia.bauzoid.graphics.shader.ShaderUtil;
import com.belnonia.bauzoid.math.Vector4;

/**
 * Class wrapping all essential functionality for using the primitive shader.
 */
public class PrimitiveShader extends GraphicsObject {
	private ShaderProgram mShader = null; ///< Pointer to the actual Primitive shader.
	private ShaderUniform mColorHandle = null; ///< Color vector handle
	
	/**
	 * Creates a new instance.
	 * @param graphics Reference to our global graphics instance.
	 */
	public PrimitiveShader(Graphics graphics) {
		super(graphics);
		
		// Create the shader program.
		mShader = ShaderUtil.createShaderFromFile(graphics, Gdx.files.internal("data/bauzoid/shaders/primitive.vert"), Gdx.files.internal("data/bauzoid/shaders/primitive.frag"));
		
		// Get handle of colour uniform.
		if (mShader != null) {
			// If shader creation returned null, the colour handle also stays null.
			mColorHandle = mShader.getUniform("uColor");
		}
	}
	
	/**
	 * Performs some resource cleanup.
	 */
	public void dispose() {
		// After this the shader is null, so activate and deactivate must not be called again.
		if (mShader != null) {
			mShader.dispose();
			mShader = null;
		}
	}
	
	/**
	 * Returns the reference to the shader program.
	 * @return Instance of shader program.
	 */
	public final ShaderProgram getShader() {
		return mShader;
	}
	
	/**
	 * Activates the shader.
	 * @param color Colour to be used when drawing.
	 */
	public void activate(Vector4 color) {
		// Activate the shader program.
		mShader.activate();
		
		// Set the colour
		mColorHandle.set(color);
	}
	
	/**
	 * Deactivates the shader.
	 */
	public void deactivate() {
		// Like activate, this needs a shader that was created and not yet disposed.
		mShader.deactivate();
	}
}
