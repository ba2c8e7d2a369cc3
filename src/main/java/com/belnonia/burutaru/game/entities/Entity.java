package com.belnonia.burutaru.game.entities;

import com.belnonia.bauzoid.game.GameObject;
import com.belnonia.burutaru.game.GameLogic;

/**
 * A part of the game run by GameLogic: queue assets in initAsync, set up in init once they are
 * loaded, then update and render every frame until exit.
 */
public abstract class Entity extends GameObject
{
	private GameLogic mGameLogic = null;

	public Entity(GameLogic gameLogic)
	{
		// gameLogic must not be null; its game goes to GameObject.
		super(gameLogic.getGame());

		mGameLogic = gameLogic;
	}

	public abstract void initAsync();
	public abstract void init();
	public abstract void exit();
	public abstract void update(float deltaTime);
	public abstract void render();

	public final GameLogic getGameLogic()
	{
		return mGameLogic;
	}
}
