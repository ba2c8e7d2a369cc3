package com.belnonia.bauzoid.graphics.shader;

import com.badlogic.gdx.graphics.Texture;
import com.belnonia.bauzoid.graphics.Graphics;
import com.belnonia.bauzoid.graphics.GraphicsObject;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.Vector3;
import com.belnonia.bauzoid.math.Vector4;

/**
 * A set of techniques and the named variables that are set on a technique's shader when it is
 * activated. Owns its techniques' shaders and its textures.
 */
public class Effect extends GraphicsObject {

	/**
	 * A named value for the uniform of the same name.
	 */
	public abstract class Variable {
		protected String mName;

		/**
		 * Variable types are inner classes, so they are created as effect.new VariableFloat(name,
		 * value).
		 */
		public Variable(String name) {
			mName = name;
		}

		/**
		 * Sets the value on the uniform of the shader in use.
		 * @param textureUnit The next free texture unit
		 * @return The number of texture units used
		 */
		abstract int apply(ShaderUniform uniform, int textureUnit);

		void dispose() {}
	}

	public class VariableTexture extends Variable {
		private Texture mTexture;

		public VariableTexture(String name, Texture texture) {
			super(name);
			mTexture = texture;
		}

		@Override
		int apply(ShaderUniform uniform, int textureUnit) {
			// The texture is bound to the unit handed in, and the sampler uniform is set to that
			// unit number.
			mTexture.bind(textureUnit);
			uniform.set(textureUnit);
			return 1;
		}

		@Override
		void dispose() {
			mTexture.dispose();
		}
	}

	public class VariableBool extends Variable {
		private boolean mValue;

		public VariableBool(String name, boolean value) {
			super(name);
			mValue = value;
		}

		@Override
		int apply(ShaderUniform uniform, int textureUnit) {
			uniform.set(mValue ? 1 : 0);
			return 0;
		}
	}

	public class VariableInt extends Variable {
		private int mValue;

		public VariableInt(String name, int value) {
			super(name);
			mValue = value;
		}

		@Override
		int apply(ShaderUniform uniform, int textureUnit) {
			uniform.set(mValue);
			return 0;
		}
	}

	public class VariableFloat extends Variable {
		private float mValue;

		public VariableFloat(String name, float value) {
			super(name);
			mValue = value;
		}

		@Override
		int apply(ShaderUniform uniform, int textureUnit) {
			uniform.set(mValue);
			return 0;
		}
	}

	public class VariableVector2 extends Variable {
		private Vector2 mValue;

		public VariableVector2(String name, Vector2 value) {
			super(name);
			// The vector is held, not copied, as in the Vector3 and Vector4 variables, so changes
			// to it show on the next apply.
			mValue = value;
		}

		@Override
		int apply(ShaderUniform uniform, int textureUnit) {
			uniform.set(mValue);
			return 0;
		}
	}

	public class VariableVector3 extends Variable {
		private Vector3 mValue;

		public VariableVector3(String name, Vector3 value) {
			super(name);
			mValue = value;
		}

		@Override
		int apply(ShaderUniform uniform, int textureUnit) {
			uniform.set(mValue);
			return 0;
		}
	}

	public class VariableVector4 extends Variable {
		private Vector4 mValue;

		public VariableVector4(String name, Vector4 value) {
			super(name);
			mValue = value;
		}

		@Override
		int apply(ShaderUniform uniform, int textureUnit) {
			uniform.set(mValue);
			return 0;
		}
	}

	private String mName;
	private Technique[] mTechniques = new Technique[0];
	private Variable[] mVariables = new Variable[0];
	/**
	 * Uniform of each variable, per technique
	 */
	private ShaderUniform[][] mUniforms = new ShaderUniform[0][];

	public Effect(Graphics graphics, String name) {
		super(graphics);

		mName = name;
	}

	public void setTechniques(Technique[] techniques) {
		// Call connectVariables after changing the techniques or variables.
		mTechniques = techniques;
	}

	public void setVariables(Variable[] variables) {
		mVariables = variables;
	}

	/**
	 * Looks up each variable's uniform in each technique's shader; call after setting both.
	 */
	public void connectVariables() {
		// There is one uniform per technique and variable. Null variables and techniques without a
		// shader leave null entries, which applyVariables skips.
		mUniforms = new ShaderUniform[mTechniques.length][mVariables.length];
		for(int t = 0; t < mTechniques.length; t++) {
			for(int v = 0; v < mVariables.length; v++) {
				if(mVariables[v] != null && mTechniques[t].getShader() != null) {
					mUniforms[t][v] = mTechniques[t].getShader().getUniform(mVariables[v].mName);
				}
			}
		}
	}

	/**
	 * Sets the variables on the shader of the given technique, which must be in use.
	 */
	void applyVariables(Technique technique) {
		// Without connectVariables, mUniforms is empty and nothing is applied.
		for(int t = 0; t < mTechniques.length && t < mUniforms.length; t++) {
			if(mTechniques[t] != technique)
				continue;

			// Texture units are numbered from 0 in variable order. A texture, a float and a
			// texture use units 0 and 1.
			int textureUnit = 0;
			for(int v = 0; v < mVariables.length; v++) {
				if(mUniforms[t][v] != null && mUniforms[t][v].isValid()) {
					textureUnit += mVariables[v].apply(mUniforms[t][v], textureUnit);
				}
			}
		}
	}

	public void dispose() {
		// The effect owns its textures, so disposing it disposes them too.
		for(Variable variable : mVariables) {
			if(variable != null)
				variable.dispose();
		}
		mVariables = new Variable[0];

		// A shader shared by techniques is only deleted once
		for(Technique technique : mTechniques) {
			if(technique.getShader() != null)
				technique.getShader().dispose();
		}
		// The empty arrays make a second dispose do nothing.
		mTechniques = new Technique[0];
	}
}
