package com.belnonia.bauzoid.graphics.shader;

import com.badlogic.gdx.Gdx;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.Vector3;
import com.belnonia.bauzoid.math.Vector4;

/**
 * One uniform of a shader program; values are sent to the program that is in use. A uniform the
 * program does not have (location -1) ignores its values.
 */
public class ShaderUniform {
	/**
	 * OpenGL returns -1 for a name the program does not have, and it ignores uniform calls made at
	 * location -1.
	 */
	private int mLocation;

	public ShaderUniform(int location) {
		mLocation = location;
	}

	void setLocation(int location) {
		mLocation = location;
	}

	public final boolean isValid() {
		return mLocation != -1;
	}

	/**
	 * Values go to the program currently in use, so activate the program before setting them.
	 */
	public void set(int value) {
		Gdx.gl20.glUniform1i(mLocation, value);
	}

	public void set(float value) {
		Gdx.gl20.glUniform1f(mLocation, value);
	}

	public void set(Vector2 v) {
		Gdx.gl20.glUniform2f(mLocation, v.x, v.y);
	}

	public void set(Vector3 v) {
		Gdx.gl20.glUniform3f(mLocation, v.x, v.y, v.z);
	}

	public void set(Vector4 v) {
		Gdx.gl20.glUniform4f(mLocation, v.x, v.y, v.z, v.w);
	}

	/**
	 * Sets a mat4 from 16 column-major values
	 */
	public void set(float[] matrix) {
		// A count of 1 with no transpose reads exactly values 0 to 15 of the array.
		Gdx.gl20.glUniformMatrix4fv(mLocation, 1, false, matrix, 0);
	}
}
