/*
 * Starts the whole app, lets it run 10 frames of 0.02 seconds, then twice switches to InGame with
 * a short test level. Each round steps single frames until the main menu is back, reading the
 * private GameLogic through reflection once the InGame state is current. Each round then checks
 * that the level data belongs to that round's level and that music has stopped.
 */
package com.belnonia.burutaru.gamestates;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonia.bauzoid.GdxTestSupport;
import com.belnonia.bauzoid.gamestates.GameStateManager;
import com.belnonia.burutaru.GameApp;
import com.belnonia.burutaru.game.GameLogic;
import com.belnonia.burutaru.game.entities.level.LevelData;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class InGameTest {

	@Test
	void playsTheLevelAndReturnsToTheTitleAtItsEnd() throws Exception {
		GdxTestSupport.init();
		GameApp app = new GameApp();
		app.create();
		GameStateManager gsm = app.getGame().getGameStateManager();
		GdxTestSupport.frames(app, 10, 0.02f);

		// Played twice: the second time the level is read again for the new game
		for(int round = 0; round < 2; round++) {
			gsm.switchTo("InGame", "data/test/levels/short.txt");
			GameLogic gameLogic = null;
			LevelData levelData = null;
			// The 2000-frame cap, 40 seconds of game time, stops a hang. The round ends only after
			// InGame has been seen and MainMenu is current again, so the menu showing before the
			// switch cannot end it early.
			for(int i = 0; i < 2000 && !(gameLogic != null && gsm.getCurrentState() instanceof MainMenu); i++) {
				GdxTestSupport.frames(app, 1, 0.02f);
				// The GameLogic is captured only the first time the InGame state is seen in each
				// round.
				if(gsm.getCurrentState() instanceof InGame && gameLogic == null) {
					Field field = InGame.class.getDeclaredField("mGameLogic");
					field.setAccessible(true);
					gameLogic = (GameLogic)field.get(gsm.getCurrentState());
				}
				if(gameLogic != null && levelData == null)
					levelData = gameLogic.getLevel().getLevelData();
			}
			assertSame(gameLogic.getLevel(), levelData.getLevel());
			assertTrue(gsm.getCurrentState() instanceof MainMenu);
			assertFalse(app.getGame().getAudio().isMusicPlaying());
		}
		app.dispose();
	}
}
