/*
 * Abstract base for level commands; it adds nothing to LevelObject beyond the (Level, String)
 * constructor.
 */
package com.belnonia.burutaru.game.entities.level.commands;

import com.belnonia.burutaru.game.entities.level.Level;
import com.belnonia.burutaru.game.entities.level.LevelObject;

public abstract class BaseCommand extends LevelObject  
{
	public BaseCommand(Level level, String name) 
	{
		super(level, name);
	}
}
