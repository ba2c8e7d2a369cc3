package com.belnonia.burutaru.game.entities.enemies;

import com.belnonia.burutaru.game.GameLogic;
import com.belnonia.burutaru.game.entities.Entity;

import java.util.Vector;

/**
 * An enemy type: owns the instances the level places, spawns each once when the level reaches its
 * trigger, and updates and renders the spawned ones.
 */
public abstract class Enemy extends Entity
{
	/**
	 * newInstance adds here; this order is the update and render order.
	 */
	protected Vector<EnemyInstance> mEnemies = new Vector<EnemyInstance>();

	public Enemy(GameLogic gameLogic)
	{
		super(gameLogic);
	}

	/**
	 * Creates an instance and adds it to mEnemies.
	 */
	public abstract EnemyInstance newInstance(String name);

	@Override
	public void init()
	{
		for(int i = 0; i < mEnemies.size(); i++)
			mEnemies.get(i).init();
	}

	@Override
	public void exit()
	{
		for(int i = 0; i < mEnemies.size(); i++)
			mEnemies.get(i).exit();
	}

	@Override
	public void update(float deltaTime)
	{
		for(int i = 0; i < mEnemies.size(); i++)
			updateInstance(mEnemies.get(i), deltaTime);
	}

	@Override
	public void render()
	{
		for(int i = 0; i < mEnemies.size(); i++)
			renderInstance(mEnemies.get(i));
	}

	/**
	 * Draws what spawned instances show above the level's foreground.
	 */
	public void renderForeground()
	{
		for(int i = 0; i < mEnemies.size(); i++)
		{
			if(mEnemies.get(i).hasSpawned)
				mEnemies.get(i).renderForeground();
		}
	}

	/**
	 * Spawns the instance once, when the level position passes its trigger, and updates it while
	 * it is spawned.
	 */
	protected void updateInstance(EnemyInstance instance, float deltaTime)
	{
		// Tested on x only. triggered stops a second spawn after unspawn; while spawnActive is
		// false, the instance waits even past its trigger.
		if(!instance.hasSpawned && instance.spawnActive && !instance.triggered
				&& getGameLogic().getLevel().getCurrentPosition().x >= instance.spawnTrigger.x)
		{
			instance.triggered = true;
			instance.spawn();
		}

		// An instance is also updated on the frame it spawns.
		if(instance.hasSpawned)
			instance.update(deltaTime);
	}

	/**
	 * @return The instance of that name, or null
	 */
	public EnemyInstance findInstance(String name)
	{
		for(int i = 0; i < mEnemies.size(); i++)
		{
			// Case-insensitive, and the first match wins among duplicates; an instance whose name
			// is null throws here.
			if(mEnemies.get(i).name.equalsIgnoreCase(name))
				return mEnemies.get(i);
		}
		return null;
	}

	protected void renderInstance(EnemyInstance instance)
	{
		if(instance.hasSpawned)
			instance.render();
	}
}
