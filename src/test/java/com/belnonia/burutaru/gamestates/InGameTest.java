package com.belnonia.burutaru.gamestates;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonia.bauzoid.GdxTestSupport;
import com.belnonia.bauzoid.gamestates.GameStateManager;
import com.belnonia.burutaru.GameApp;
import org.junit.jupiter.api.Test;

class InGameTest {

	@Test
	void playsTheLevelAndReturnsToTheTitleAtItsEnd() {
		GdxTestSupport.init();
		GameApp app = new GameApp();
		app.create();
		GameStateManager gsm = app.getGame().getGameStateManager();
		GdxTestSupport.frames(app, 10, 0.02f);

		gsm.switchTo("InGame", "data/test/levels/short.txt");
		boolean played = false;
		for(int i = 0; i < 2000 && !(played && gsm.getCurrentState() instanceof MainMenu); i++) {
			GdxTestSupport.frames(app, 1, 0.02f);
			played |= gsm.getCurrentState() instanceof InGame;
		}
		assertTrue(played);
		assertTrue(gsm.getCurrentState() instanceof MainMenu);
		assertFalse(app.getGame().getAudio().isMusicPlaying());
		app.dispose();
	}
}
