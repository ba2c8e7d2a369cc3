package com.belnonia.bauzoid.graphics.sprite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.belnonia.bauzoid.graphics.Graphics;
import com.belnonia.bauzoid.graphics.GraphicsObject;
import com.belnonia.bauzoid.graphics.shader.ShaderProgram;
import com.belnonia.bauzoid.graphics.shader.ShaderUtil;
import com.belnonia.bauzoid.math.Vector3;
import com.belnonia.bauzoid.math.Vector4;

/**
 * Draws sprites: the texel is tinted by the colour, mixed toward the fog colour by the fog alpha,
 * and its alpha multiplied by the colour alpha and the sprite alpha. A second program adds
 * lighting from a normal map.
 */
public class SpriteShader extends GraphicsObject
{
	/**
	 * Either one stays null if its files are missing or fail to build, and dispose allows for
	 * that.
	 */
	private ShaderProgram mShader = null;
	private ShaderProgram mNormalMapShader = null;

	public SpriteShader(Graphics graphics)
	{
		super(graphics);

		mShader = ShaderUtil.createShaderFromFile(graphics, Gdx.files.internal("data/bauzoid/shaders/sprite.vert"), Gdx.files.internal("data/bauzoid/shaders/sprite.frag"));
		mNormalMapShader = ShaderUtil.createShaderFromFile(graphics, Gdx.files.internal("data/bauzoid/shaders/sprite.vert"), Gdx.files.internal("data/bauzoid/shaders/sprite_nm.frag"));
	}

	public void dispose()
	{
		if (mShader != null)
		{
			mShader.dispose();
			mShader = null;
		}

		if (mNormalMapShader != null)
		{
			mNormalMapShader.dispose();
			mNormalMapShader = null;
		}
	}

	/**
	 * Reads the model matrix from the render states, so it must be set before.
	 */
	public void activate(Texture texture, float alpha, Vector4 color, Vector4 fogColor)
	{
		activate(mShader, texture, alpha, color, fogColor);
	}

	/**
	 * Pair this with activate. After activateNormalMap, use deactivateNormalMap instead.
	 */
	public void deactivate()
	{
		mShader.deactivate();
	}

	/**
	 * @param lightPos Direction toward the light
	 */
	public void activateNormalMap(Texture texture, Texture normalMap, float alpha, Vector4 color, Vector4 fogColor, Vector3 lightPos)
	{
		// Binding unit 1 first means unit 0 is left active once activate binds the colour texture.
		normalMap.bind(1);
		activate(mNormalMapShader, texture, alpha, color, fogColor);
		// Sampler values are texture unit numbers and must match the units bound above. They are
		// set after activate so they reach this program.
		mNormalMapShader.getUniform("uNormalMap").set(1);
		mNormalMapShader.getUniform("uLightDir").set(lightPos);
	}

	public void deactivateNormalMap()
	{
		mNormalMapShader.deactivate();
	}

	/**
	 * The program is activated before its uniforms are set, because uniform values go to the
	 * program in use.
	 */
	private void activate(ShaderProgram shader, Texture texture, float alpha, Vector4 color, Vector4 fogColor)
	{
		texture.bind(0);
		shader.activate();
		shader.getUniform("uTexture").set(0);
		shader.getUniform("uAlpha").set(alpha);
		shader.getUniform("uColor").set(color);
		shader.getUniform("uFogColor").set(fogColor);
	}
}
