package com.belnonia.bauzoid.graphics.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.belnonia.bauzoid.graphics.Graphics;

/**
 * Creates shader programs from GLSL files.
 */
public final class ShaderUtil {
	public static final String LOG_TAG = "Bauzoid:ShaderUtil";

	private ShaderUtil() {}

	/**
	 * @return The linked program, or null if a file is missing or does not compile or link
	 */
	public static ShaderProgram createShaderFromFile(Graphics graphics, FileHandle vertexFile, FileHandle fragmentFile) {
		// Both files are checked before either is read, and the log names both because either one
		// may be missing.
		if(!vertexFile.exists() || !fragmentFile.exists()) {
			Gdx.app.log(LOG_TAG, "Shader file not found: " + vertexFile.path() + ", " + fragmentFile.path());
			return null;
		}

		ShaderProgram shader = new ShaderProgram(graphics, vertexFile.readString(), fragmentFile.readString());
		// Callers get null rather than a program that cannot be used.
		if(!shader.isLinked()) {
			Gdx.app.log(LOG_TAG, "Could not create shader: " + vertexFile.path() + ", " + fragmentFile.path());
			return null;
		}
		return shader;
	}
}
