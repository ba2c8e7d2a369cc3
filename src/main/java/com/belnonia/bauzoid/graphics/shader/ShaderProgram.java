package com.belnonia.bauzoid.graphics.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;
import com.belnonia.bauzoid.graphics.Graphics;
import com.belnonia.bauzoid.graphics.GraphicsObject;
import com.belnonia.bauzoid.graphics.model.VertexAttribute;
import com.belnonia.bauzoid.math.Matrix4;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A linked GLSL program. The vertex attributes are bound to the VertexAttribute indices under the
 * names aPosition, aColor, aNormal, aTexCoord0, aTexCoord1, aBlendIndices, aBlendWeights and
 * aGeneric; a uniform mat4 uModelViewProjection receives the render states' matrices on activate.
 */
public class ShaderProgram extends GraphicsObject {
	public static final String LOG_TAG = "Bauzoid:ShaderProgram";
	public static final String MVP_UNIFORM = "uModelViewProjection";

	private static final String[] ATTRIBUTE_NAMES = new String[] {
		"aPosition", "aColor", "aNormal", "aTexCoord0", "aTexCoord1", "aBlendIndices", "aBlendWeights", "aGeneric"
	};
	private static final int[] ATTRIBUTE_INDICES = new int[] {
		VertexAttribute.POSITION, VertexAttribute.COLOR, VertexAttribute.NORMAL, VertexAttribute.TEXCOORD0,
		VertexAttribute.TEXCOORD1, VertexAttribute.BLENDINDICES, VertexAttribute.BLENDWEIGHTS, VertexAttribute.GENERIC
	};

	/**
	 * Every linked program stays in this list until dispose, so it can be rebuilt after the
	 * context was lost.
	 */
	private static List<ShaderProgram> mManagedShaders = new ArrayList<ShaderProgram>();

	private String mVertexSource;
	private String mFragmentSource;
	private int mProgram = 0;
	private HashMap<String, ShaderUniform> mUniforms = new HashMap<String, ShaderUniform>();
	private ShaderUniform mModelViewProjection = null;
	private Matrix4 mModelViewProjectionMatrix = new Matrix4();

	/**
	 * Compiles and links the sources; check isLinked afterwards.
	 */
	public ShaderProgram(Graphics graphics, String vertexSource, String fragmentSource) {
		super(graphics);

		mVertexSource = vertexSource;
		mFragmentSource = fragmentSource;

		// Only a program that built is registered, so a failed one is never rebuilt on reload.
		if(build()) {
			mModelViewProjection = getUniform(MVP_UNIFORM);
			mManagedShaders.add(this);
		}
	}

	public static void reloadManagedShaders() {
		for(int i = 0; i < mManagedShaders.size(); ++i) {
			// After a context loss the old program names are invalid, so build makes new ones
			// without deleting them.
			mManagedShaders.get(i).build();
		}
	}

	public final boolean isLinked() {
		return mProgram != 0;
	}

	/**
	 * Returns the uniform of that name; an unknown name gives a uniform that ignores its values.
	 */
	public ShaderUniform getUniform(String name) {
		ShaderUniform uniform = mUniforms.get(name);
		if(uniform == null) {
			// Unknown names get location -1. The uniform is cached either way, and its location is
			// refreshed on every rebuild.
			uniform = new ShaderUniform(Gdx.gl20.glGetUniformLocation(mProgram, name));
			mUniforms.put(name, uniform);
		}
		return uniform;
	}

	public void activate() {
		Gdx.gl20.glUseProgram(mProgram);

		if(mModelViewProjection.isValid()) {
			// The matrix is read from the render states on each activate, so they must be set
			// before activating.
			getRenderStates().getModelViewProjection(mModelViewProjectionMatrix);
			mModelViewProjection.set(mModelViewProjectionMatrix.values);
		}
	}

	public void deactivate() {
		Gdx.gl20.glUseProgram(0);
	}

	public void dispose() {
		mManagedShaders.remove(this);
		if(mProgram != 0) {
			// Zeroing the name makes isLinked false and makes a repeat dispose skip the delete.
			Gdx.gl20.glDeleteProgram(mProgram);
			mProgram = 0;
		}
	}

	/**
	 * Compiles and links the program, and looks the known uniforms up again.
	 * @return True on success
	 */
	private boolean build() {
		int vertexShader = compile(GL20.GL_VERTEX_SHADER, mVertexSource);
		int fragmentShader = compile(GL20.GL_FRAGMENT_SHADER, mFragmentSource);
		// This is cleared first so a failed build leaves isLinked false.
		mProgram = 0;
		if(vertexShader == 0 || fragmentShader == 0) {
			return false;
		}

		int program = Gdx.gl20.glCreateProgram();
		Gdx.gl20.glAttachShader(program, vertexShader);
		Gdx.gl20.glAttachShader(program, fragmentShader);
		// The bindings take effect at link, so they must come before glLinkProgram.
		for(int i = 0; i < ATTRIBUTE_NAMES.length; i++) {
			Gdx.gl20.glBindAttribLocation(program, ATTRIBUTE_INDICES[i], ATTRIBUTE_NAMES[i]);
		}
		Gdx.gl20.glLinkProgram(program);
		// Attached shaders are only flagged for deletion and are freed together with the program.
		Gdx.gl20.glDeleteShader(vertexShader);
		Gdx.gl20.glDeleteShader(fragmentShader);

		IntBuffer status = BufferUtils.newIntBuffer(1);
		Gdx.gl20.glGetProgramiv(program, GL20.GL_LINK_STATUS, status);
		if(status.get(0) == 0) {
			Gdx.app.log(LOG_TAG, "Link failed: " + Gdx.gl20.glGetProgramInfoLog(program));
			Gdx.gl20.glDeleteProgram(program);
			return false;
		}

		mProgram = program;
		// Locations can change with a relink, so every cached uniform is looked up again.
		for(String name : mUniforms.keySet()) {
			mUniforms.get(name).setLocation(Gdx.gl20.glGetUniformLocation(mProgram, name));
		}
		return true;
	}

	private static int compile(int type, String source) {
		int shader = Gdx.gl20.glCreateShader(type);
		Gdx.gl20.glShaderSource(shader, source);
		Gdx.gl20.glCompileShader(shader);

		IntBuffer status = BufferUtils.newIntBuffer(1);
		Gdx.gl20.glGetShaderiv(shader, GL20.GL_COMPILE_STATUS, status);
		if(status.get(0) == 0) {
			Gdx.app.log(LOG_TAG, "Compile failed: " + Gdx.gl20.glGetShaderInfoLog(shader));
			// A failed shader is deleted and 0 is returned, which build treats as failure.
			Gdx.gl20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}
}
