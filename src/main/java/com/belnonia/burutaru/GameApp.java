package com.belnonia.burutaru;

import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.belnonia.bauzoid.app.BauzoidApp;
import com.belnonia.bauzoid.gamestates.GameStateManager;
import com.belnonia.bauzoid.math.Matrix4;
import com.belnonia.burutaru.game.entities.level.LevelData;
import com.belnonia.burutaru.game.entities.level.LevelDataAsyncLoader;
import com.belnonia.burutaru.gamestates.LoadingScreen;

/**
 * The game on the engine: sets the screen up and starts with the title.
 */
public class GameApp extends BauzoidApp {
	public static final String GAME_TITLE = "BauzoidGame";

	public GameApp() {
		super(GAME_TITLE, false);
	}

	/**
	 * The projection is column-major: x' = 2x/800 - 1, y' = 1 - 2y/480, z' = -z. So (0, 0) maps to
	 * the top-left (-1, 1) and (800, 480) to (1, -1).
	 */
	@Override
	public void initGame() {
		// Everything is placed on an 800x480 screen with y pointing down; z = 0 lies inside the
		// depth range.
		getGame().getGraphics().renderStates.projection = new Matrix4(new float[] {
			2.0f / 800.0f, 0, 0, 0,
			0, -2.0f / 480.0f, 0, 0,
			0, 0, -1, 0,
			-1, 1, 0, 1
		});

		// Registered before any state switch, so every state can load LevelData.
		getGame().getAssetManager().setLoader(LevelData.class, new LevelDataAsyncLoader(new InternalFileHandleResolver()));

		GameStateManager gsm = getGame().getGameStateManager();
		gsm.setDefaultPackage("com.belnonia.burutaru.gamestates");
		gsm.setLoadingScreen(new LoadingScreen(getGame()));
		gsm.switchTo("MainMenu", "");
	}

	@Override
	public void exitGame() {
	}
}
