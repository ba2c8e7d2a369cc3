package com.belnonia.bauzoid;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.belnonia.bauzoid.app.BauzoidApp;
import com.belnonia.bauzoid.game.Game;

import java.nio.IntBuffer;

/**
 * Headless libGDX for tests: files from the classpath, silent audio, and a mocked GL20 whose
 * shaders compile and link.
 */
public final class GdxTestSupport {
	public static GL20 gl;

	private GdxTestSupport() {}

	public static synchronized void init() {
		// One headless app per JVM. Later calls only replace the GL mock, so each test starts with
		// fresh stubs.
		if(Gdx.app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			// A negative rate keeps the backend from calling render itself, so frames() drives
			// every frame.
			config.updatesPerSecond = -1;
			new HeadlessApplication(new ApplicationAdapter() {}, config);
		}
		// stubOnly records no calls, which keeps memory low but rules out verify on this mock.
		gl = mock(GL20.class, withSettings().stubOnly());
		// Status 1 for every query makes each shader report compiled and each program linked.
		doAnswer(i -> { ((IntBuffer)i.getArgument(2)).put(0, 1); return null; })
			.when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
		doAnswer(i -> { ((IntBuffer)i.getArgument(2)).put(0, 1); return null; })
			.when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
		// Non-zero handles, as 0 is what GL returns when creation fails.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		Gdx.gl = gl;
		Gdx.gl20 = gl;
	}

	/**
	 * An 800x480 window whose pointer 0 is down while touched[0] is set, at (x[0], y[0]).
	 */
	public static void mockWindowInput(boolean[] touched, float[] x, float[] y) {
		com.badlogic.gdx.Graphics graphics = mock(com.badlogic.gdx.Graphics.class, withSettings().stubOnly());
		when(graphics.getWidth()).thenReturn(800);
		when(graphics.getHeight()).thenReturn(480);
		Gdx.graphics = graphics;
		com.badlogic.gdx.Input input = mock(com.badlogic.gdx.Input.class, withSettings().stubOnly());
		// The answers read the arrays on each call, so a test moves or lifts the pointer by
		// changing them.
		when(input.isTouched(0)).thenAnswer(i -> touched[0]);
		// Cut to whole pixels, as Input reports them.
		when(input.getX(0)).thenAnswer(i -> (int)x[0]);
		when(input.getY(0)).thenAnswer(i -> (int)y[0]);
		Gdx.input = input;
	}

	/**
	 * Runs a frame of the app the way the backend does.
	 */
	public static void frames(BauzoidApp app, int count, float deltaTime) {
		// Update, then render, once per frame with the same delta.
		for(int i = 0; i < count; i++) {
			app.getGame().update(deltaTime);
			app.getGame().render();
		}
	}

	/**
	 * Creates an app with the engine's defaults and no game of its own.
	 */
	public static BauzoidApp createApp() {
		init();
		BauzoidApp app = new BauzoidApp("BauzoidTest", false) {
			@Override
			public void initGame() {}

			@Override
			public void exitGame() {}
		};
		app.create();
		return app;
	}

	public static Game createGame() {
		return createApp().getGame();
	}
}
