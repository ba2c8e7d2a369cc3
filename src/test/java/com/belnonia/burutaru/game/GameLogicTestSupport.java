package com.belnonia.burutaru.game;

import com.belnonia.bauzoid.GdxTestSupport;
import com.belnonia.burutaru.GameApp;
import com.belnonia.burutaru.game.entities.enemies.Enemy;
import com.belnonia.burutaru.game.entities.enemies.EnemyInstance;

import java.lang.reflect.Field;
import java.util.Vector;

/**
 * Loads a level into GameLogic the way the in-game state does.
 */
public final class GameLogicTestSupport {
	/**
	 * A fixed step of 30 updates per second.
	 */
	public static final float FRAME = 1.0f / 30.0f;

	private GameLogicTestSupport() {}

	/**
	 * Same order as the game state: queue assets, finish loading, then init, which needs them
	 * loaded.
	 */
	public static GameLogic load(String levelFile) {
		GdxTestSupport.init();
		GameApp app = new GameApp();
		app.create();
		GameLogic gameLogic = new GameLogic(app.getGame(), levelFile);
		gameLogic.initAsync();
		app.getGame().getAssetManager().finishLoading();
		gameLogic.init();
		return gameLogic;
	}

	/**
	 * Updates for the given time, then draws a frame.
	 */
	public static void run(GameLogic gameLogic, float seconds) {
		// Float steps can add one: 1.0 s may give 30 or 31 updates.
		for(float t = 0; t < seconds; t += FRAME) {
			gameLogic.update(FRAME);
		}
		gameLogic.render();
	}

	/**
	 * The instance of that name among the enemies the level created.
	 */
	@SuppressWarnings("unchecked")
	public static EnemyInstance enemy(GameLogic gameLogic, Class<? extends Enemy> type, String name) throws Exception {
		// Reads the private instance list of the entity GameLogic keeps for that class. Gives null
		// when no instance has that name.
		Field field = Enemy.class.getDeclaredField("mEnemies");
		field.setAccessible(true);
		for(EnemyInstance instance : (Vector<EnemyInstance>)field.get(gameLogic.initializeEntity(type))) {
			if(instance.name.equals(name))
				return instance;
		}
		return null;
	}
}
