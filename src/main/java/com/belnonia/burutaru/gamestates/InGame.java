/*
 * Plays a level as a game state: initAsync builds a GameLogic from the state's parameter, init
 * finishes it, and each frame forwards update and render to it.
 */
package com.belnonia.burutaru.gamestates;

import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.gamestates.BaseGameState;
import com.belnonia.burutaru.game.GameLogic;

/**
 * Plays the level file named by the parameter, and returns to the title when it is over.
 */
public class InGame extends BaseGameState {
	private GameLogic mGameLogic = null;

	public InGame(Game game) {
		super(game);
		setFading(true, true);
		enableLoadingScreen(true);
	}

	@Override
	public void initAsync(String param) {
		mGameLogic = new GameLogic(getGame(), param);
		mGameLogic.initAsync();
	}

	@Override
	public void init(String param) {
		mGameLogic.init();
	}

	@Override
	public void exit() {
		mGameLogic.exit();
		getAudio().disposeMusic();
	}

	@Override
	public void update(float elapsedTime) {
		mGameLogic.update(elapsedTime);

		// Checked after the update, so the ending frame's update still runs before MainMenu is
		// requested with an empty parameter.
		if (mGameLogic.hasGameEnded()) {
			switchTo("MainMenu", "");
		}
	}

	@Override
	public void render() {
		mGameLogic.render();
	}
}
