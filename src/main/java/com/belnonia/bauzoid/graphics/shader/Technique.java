package com.belnonia.bauzoid.graphics.shader;

/**
 * A named way to draw with an effect: its shader, with the effect's variables set.
 */
public class Technique {
	private Effect mEffect;
	private String mName;
	private ShaderProgram mShader;

	public Technique(Effect effect, String name, ShaderProgram shader) {
		mEffect = effect;
		mName = name;
		mShader = shader;
	}

	/**
	 * The shader is activated first so that the effect's variables reach this program.
	 */
	public void activate() {
		mShader.activate();
		mEffect.applyVariables(this);
	}

	public void deactivate() {
		mShader.deactivate();
	}

	public final ShaderProgram getShader() {
		return mShader;
	}
}
