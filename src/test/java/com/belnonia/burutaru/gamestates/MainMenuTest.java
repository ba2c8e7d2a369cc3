/*
 * Starts the app with window input mocked by three shared arrays, and lets it run until the title
 * menu has faded in. tap presses at a point for one frame and releases for the next. The test
 * toggles sound off and on with the sound button and checks its caption, then checks that a tap
 * away from any button changes nothing. A final tap is expected to leave the title state, and the
 * saved sound setting is restored at the end.
 */
package com.belnonia.burutaru.gamestates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonia.bauzoid.GdxTestSupport;
import com.belnonia.bauzoid.audio.Audio;
import com.belnonia.bauzoid.gamestates.BaseGameState;
import com.belnonia.bauzoid.gamestates.GameStateManager;
import com.belnonia.bauzoid.menu.Button;
import com.belnonia.bauzoid.menu.Menu;
import com.belnonia.burutaru.GameApp;
import org.junit.jupiter.api.Test;

class MainMenuTest {
	/**
	 * The mocked input reads these arrays, so tap moves the pointer and presses it by writing into
	 * them.
	 */
	boolean[] touched = { false };
	float[] x = { 0 }, y = { 0 };

	/**
	 * Each tap is a full press and release over two frames.
	 */
	private void tap(GameApp app, float tx, float ty) {
		x[0] = tx;
		y[0] = ty;
		touched[0] = true;
		GdxTestSupport.frames(app, 1, 0.02f);
		touched[0] = false;
		GdxTestSupport.frames(app, 1, 0.02f);
	}

	@Test
	void menuLoadsSwitchesFlipAndStartSwitchesState() throws Exception {
		GdxTestSupport.init();
		GdxTestSupport.mockWindowInput(touched, x, y);
		GameApp app = new GameApp();
		app.create();
		Audio audio = app.getGame().getAudio();
		// The sound setting is saved and set on, so the toggles start from a known value; it is
		// put back at the end.
		boolean saved = audio.isSoundEnabled();
		audio.setSoundEnabled(true);
		GameStateManager gsm = app.getGame().getGameStateManager();

		// Loading, fade in of the state and of its menu
		GdxTestSupport.frames(app, 60, 0.02f);
		BaseGameState title = gsm.getCurrentState();
		assertTrue(title instanceof MainMenu);

		// The tap at (400, 300) hits the sound button, which turns sound off and updates its
		// caption.
		tap(app, 400, 300);
		assertFalse(audio.isSoundEnabled());
		java.lang.reflect.Field menu = MainMenu.class.getDeclaredField("mMenu");
		menu.setAccessible(true);
		Button sound = (Button)((Menu)menu.get(title)).findMenuItem("sound");
		assertEquals("Sound: off", sound.getTextElement().getCaption());
		tap(app, 400, 300);
		assertTrue(audio.isSoundEnabled());

		// A tap outside any button does nothing
		tap(app, 20, 20);
		assertTrue(audio.isSoundEnabled());

		// Per the test's name, this tap at (400, 230) starts the game; thirty frames later the
		// current state is expected to no longer be the title.
		tap(app, 400, 230);
		GdxTestSupport.frames(app, 30, 0.02f);
		assertNotSame(title, gsm.getCurrentState());
		audio.setSoundEnabled(saved);
		app.dispose();
	}
}
