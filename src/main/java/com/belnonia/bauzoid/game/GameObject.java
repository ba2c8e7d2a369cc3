package com.belnonia.bauzoid.game;

import com.badlogic.gdx.assets.AssetManager;
import com.belnonia.bauzoid.audio.Audio;
import com.belnonia.bauzoid.gamestates.GameStateManager;
import com.belnonia.bauzoid.graphics.Graphics;
import com.belnonia.bauzoid.graphics.renderstates.RenderStates;

/**
 * Base class for everything that belongs to a game; gives access to the game's services.
 */
public class GameObject {
	private Game mGame = null;

	/**
	 * The getters forward to the game, so they return null until Game.init has created the
	 * services.
	 */
	public GameObject(Game game) {
		mGame = game;
	}

	/**
	 * Releases resources; nothing to do here.
	 */
	public void dispose() {

	}

	public Game getGame() {
		return mGame;
	}

	public Graphics getGraphics() {
		return mGame.getGraphics();
	}

	/**
	 * This is the graphics' renderStates field itself, not a copy.
	 */
	public RenderStates getRenderStates() {
		return getGraphics().renderStates;
	}

	public Audio getAudio() {
		return mGame.getAudio();
	}

	public AssetManager getAssetManager() {
		return mGame.getAssetManager();
	}

	public GameStateManager getGameStateManager() {
		return mGame.getGameStateManager();
	}
}
