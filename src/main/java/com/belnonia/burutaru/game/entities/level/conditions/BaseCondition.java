package com.belnonia.burutaru.game.entities.level.conditions;

import com.belnonia.burutaru.game.entities.level.Level;
import com.belnonia.burutaru.game.entities.level.LevelObject;

/**
 * A condition that holds a checkpoint or the level's end until it is met. Subclasses keep a
 * (Level, String) constructor because LevelUtil creates them reflectively with that signature.
 */
public abstract class BaseCondition extends LevelObject
{
	public BaseCondition(Level level, String name)
	{
		super(level, name);
	}

	/**
	 * True once the condition is met, which releases the checkpoint or level end it holds.
	 */
	public abstract boolean isMet();
}
