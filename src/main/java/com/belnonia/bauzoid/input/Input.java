package com.belnonia.bauzoid.input;

import com.badlogic.gdx.Gdx;
import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.game.GameObject;

/**
 * Polls the touch points (the mouse on desktop) once per frame and maps them into the virtual
 * screen of 800x480 with y pointing down.
 */
public class Input extends GameObject {
	public static final int MAX_FINGERS = 10;
	public static final float VIRTUAL_WIDTH = 800.0f;
	public static final float VIRTUAL_HEIGHT = 480.0f;

	/**
	 * One touch point; exists while it is down and on the frame it is released.
	 */
	public static class Finger {
		private boolean mIsTouched = false;
		private boolean mWasTouched = false;
		private float mVirtualX = 0.0f;
		private float mVirtualY = 0.0f;

		public boolean isInsideVirtual(float left, float top, float right, float bottom) {
			// Points on the edges count as inside.
			return mVirtualX >= left && mVirtualX <= right && mVirtualY >= top && mVirtualY <= bottom;
		}

		public boolean isJustTouched() {
			return mIsTouched && !mWasTouched;
		}

		public boolean isJustReleased() {
			return !mIsTouched && mWasTouched;
		}
	}

	private Finger[] mFingers = new Finger[MAX_FINGERS];

	public Input(Game game) {
		super(game);

		for(int i = 0; i < MAX_FINGERS; i++) {
			mFingers[i] = new Finger();
		}
	}

	public void update() {
		for(int i = 0; i < MAX_FINGERS; i++) {
			Finger f = mFingers[i];
			// The previous state is saved before polling, so each just-touched or just-released
			// edge shows for exactly one frame.
			f.mWasTouched = f.mIsTouched;
			f.mIsTouched = Gdx.input.isTouched(i);

			// A released finger keeps its last position
			if(f.mIsTouched) {
				// E.g. x = 960 on a 1920-pixel-wide screen maps to 400.
				f.mVirtualX = Gdx.input.getX(i) * VIRTUAL_WIDTH / Gdx.graphics.getWidth();
				f.mVirtualY = Gdx.input.getY(i) * VIRTUAL_HEIGHT / Gdx.graphics.getHeight();
			}
		}
	}

	/**
	 * @return The finger, or null if it is neither down nor just released
	 */
	public Finger getFinger(int i) {
		// i must be in 0 to MAX_FINGERS - 1; any other value throws.
		Finger f = mFingers[i];
		if(!f.mIsTouched && !f.mWasTouched) {
			return null;
		}
		return f;
	}
}
