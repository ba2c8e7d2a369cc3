package com.belnonia.bauzoid.graphics;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.belnonia.bauzoid.app.BauzoidException;
import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.game.GameObject;
import com.belnonia.bauzoid.graphics.model.IndexStream;
import com.belnonia.bauzoid.graphics.model.VertexStream;
import com.belnonia.bauzoid.graphics.renderstates.RenderStates;
import com.belnonia.bauzoid.graphics.shader.ShaderProgram;
import com.belnonia.bauzoid.graphics.sprite.SpriteShader;
import com.belnonia.bauzoid.graphics.sprite.TileBatch;

/**
 * Class that provides access to all graphics functionality and services.
 */
public class Graphics extends GameObject {
	private int mWidth = 0;	///< Viewport width
	private int mHeight = 0; ///< Viewport height
	public RenderStates renderStates = new RenderStates(); ///< Class for managing the render states
	public TileBatch mBatch = null; ///< Our tile batch
	private Font mMainFont = null; ///< The font for ingame use
	private SpriteShader mSpriteShader; ///< Reference to the Sprite shader instance
	private PrimitiveShader mPrimitiveShader;	///< Reference to the Primitive shader instance
	
	/**
	 * Creates a new instance.
	 * @param game Reference to the game this class belongs to.
	 */
	public Graphics(Game game) {
		super(game);
		
		// A failure here is only printed, and construction continues.
		try {
			renderStates.initialize();
		} catch (BauzoidException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Initializes the instance.
	 */
	public void init() {
		// Initialize shaders
		mSpriteShader = new SpriteShader(this);
		mPrimitiveShader = new PrimitiveShader(this);
		
		// Until init runs, getFont, getBatch and the shader getters return null.
		mMainFont = getGame().getFonts().loadFont("data/bauzoid/fonts/ingame.bzf");
		mBatch = new TileBatch(this);
	}
	
	/**
	 * Performs some cleanup.
	 */
	public void exit() {
		// Each resource is released and its field nulled, so a second call to exit does nothing.
		if (mBatch != null) {
			mBatch.dispose();
			mBatch = null;
		}
		
		if (mSpriteShader != null) {
			mSpriteShader.dispose();
			mSpriteShader = null;
		}

		if (mPrimitiveShader != null) {
			mPrimitiveShader.dispose();
			mPrimitiveShader = null;
		}
		
		if (mMainFont != null) {
			mMainFont.dispose();
			mMainFont = null;
		}
	}
	
	/**
	 * Clears the color and depth buffers.
	 * @param r Red component of RGBA
	 * @param g Green component of RGBA
	 * @param b Blue component of RGBA
	 * @param a Alpha component of RGBA
	 */
	public void clear(float r, float g, float b, float a) {
		clear(r, g, b, a, true, true);
	}
	
	/**
	 * Clears the color buffer and optionally the depth buffer.
	 * @param r Red component of RGBA
	 * @param g Green component of RGBA
	 * @param b Blue component of RGBA
	 * @param a Alpha component of RGBA
	 * @param clearDepth Set to true to clear the depth buffer.
	 */
	public void clear(float r, float g, float b, float a, boolean clearDepth) {
		clear(r, g, b, a, true, clearDepth);
	}
	
	/**
	 * Clears the buffers that were activated.
	 * @param r Red component of RGBA
	 * @param g Green component of RGBA
	 * @param b Blue component of RGBA
	 * @param a Alpha component of RGBA
	 * @param clearColor Set to true to clear the color buffer.
	 * @param clearDepth Set to true to clear the depth buffer.
	 */
	public void clear(float r, float g, float b, float a, boolean clearColor, boolean clearDepth) {
		int bits = 0;
		if (clearColor)
			bits |= GL20.GL_COLOR_BUFFER_BIT;
		if (clearDepth)
			bits |= GL20.GL_DEPTH_BUFFER_BIT;

		Gdx.gl20.glClearColor(r, g, b, a);
		// If both flags are false, bits is 0 and nothing is cleared, though the clear colour is
		// still set.
		Gdx.gl20.glClear(bits);
	}
	
	/**
	 * Called if the surface is lost.
	 */
	public void onSurfaceLost() {
		
	}
	
	/**
	 * Called if the surface has been recreated.
	 */
	public void onSurfaceRecreated() {
		// Restores the viewport from the last stored dimensions, so updateSurfaceDimensions must
		// run first for the new size to apply.
		Gdx.gl20.glViewport(0, 0, mWidth, mHeight);

		try {
			// Render states, vertex and index streams and shaders are set up again so they exist
			// in the new context.
			renderStates.initialize();
		} catch (BauzoidException ex) {
			// TODO: Propagate or handle the exception.
			ex.printStackTrace();
		}
		
		// Reload all managed resources
		VertexStream.reloadManagedStreams();
		IndexStream.reloadManagedStreams();
		ShaderProgram.reloadManagedShaders();
	}
	
	/**
	 * Updates the stored surface dimensions.
	 * @param w New viewport width.
	 * @param h New viewport height.
	 */
	public void updateSurfaceDimensions(int w, int h) {
		mWidth = w;
		mHeight = h;
	}
	
	/**
	 * Returns the viewport width in pixels.
	 * @return Viewport width in pixels.
	 */
	public final int getWidth() {
		return mWidth;
	}
	
	/**
	 * Returns the viewport height in pixels.
	 * @return Viewport height in pixels.
	 */
	public final int getHeight() {
		return mHeight;
	}
	
	/**
	 * Returns the instance of the sprite shader.
	 * @return Reference to the sprite shader.
	 */
	public final SpriteShader getSpriteShader() {
		return mSpriteShader;
	}
	
	/**
	 * Returns the instance of the primitive shader.
	 * @return Reference to the primitive shader.
	 */
	public final PrimitiveShader getPrimitiveShader() {
		return mPrimitiveShader;
	}
	
	/**
	 * Return the aspect ratio (width/height).
	 * @return Aspect ratio of viewport.
	 */
	public final float getAspect() {
		// This is float division. A height of 0 gives Infinity, or NaN when the width is also 0,
		// as before the first updateSurfaceDimensions.
		return (float) mWidth / (float) mHeight;
	}
	
	/**
	 * Returns a scale multiplier that allows to convert from
	 * dip values to screen pixel values.
	 * @return Scale multiplier.
	 */
	public final float getDipToPixelScale() {
		// Desktop and applet map 1:1. Elsewhere the display density scales, e.g. density 1.5 turns
		// 10 dip into 15 pixels.
		if (Gdx.app.getType() == Application.ApplicationType.Desktop
				|| Gdx.app.getType() == Application.ApplicationType.Applet)
			return 1.0f;
		else
			return Gdx.graphics.getDensity();
	}
	
	/**
	 * Returns our global tile batch.
	 * @return Batch instance.
	 */
	public final TileBatch getBatch() {
		return mBatch;
	}
	
	/**
	 * Returns our global main font. 
	 * @return Font instance.
	 */
	public final Font getFont() {
		return mMainFont;
	}
}
