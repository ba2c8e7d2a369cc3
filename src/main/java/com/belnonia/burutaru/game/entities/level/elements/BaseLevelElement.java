package com.belnonia.burutaru.game.entities.level.elements;

import com.belnonia.burutaru.game.entities.level.Level;
import com.belnonia.burutaru.game.entities.level.LevelObject;

/**
 * Something placed in the level and drawn on one of its layers. Subclasses keep a (Level, String)
 * constructor because LevelUtil creates them reflectively with that signature.
 */
public abstract class BaseLevelElement extends LevelObject
{
	/**
	 * Starts on the level's default layer; SpriteElement reads its own from the 'layer' parameter
	 * or the binary data.
	 */
	public int layer = Level.DEFAULT_LAYER;

	public BaseLevelElement(Level level, String name)
	{
		super(level, name);
	}

	public abstract void render();

	/**
	 * Called when a projectile hits this element.
	 */
	public void projectileHit(int damage)
	{
	}
}
