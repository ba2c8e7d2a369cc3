/*
 * A level command that names an enemy type in its script block and has the game logic create that
 * enemy during asynchronous init. Its other lifecycle methods do nothing. getEnemy returns the
 * created enemy, or null if no type was given or its class was not found.
 */
package com.belnonia.burutaru.game.entities.level.commands;

import com.badlogic.gdx.Gdx;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;
import com.belnonia.burutaru.game.entities.enemies.Enemy;
import com.belnonia.burutaru.game.entities.level.Level;

@Deprecated
public class SpawnCommand extends BaseCommand 
{
	/**
	 * Set by readParameter from "enemyType"; while it stays null, no enemy is created.
	 */
	private String mEnemyType = null;
	/**
	 * Filled only by initAsync, so getEnemy returns null before that runs.
	 */
	private Enemy mEnemy = null;
	
	//-----------------------------------------------------------------------------------------------------------
	public SpawnCommand(Level level, String name) 
	{
		super(level, name);
	}

	//-----------------------------------------------------------------------------------------------------------
	@Override
	public void initAsync() 
	{
		// Create Enemy if specified
		if (mEnemyType != null)
		{
			// Check if legal enemy type
			Class<? extends Enemy> enemyType = null;
			try 
			{
				// Resolved inside Enemy's package, as LevelUtil does for spawns. An unknown name
				// is logged and mEnemy stays null.
				enemyType = 
					Class.forName(Enemy.class.getPackage().getName() + "." + mEnemyType).asSubclass(Enemy.class);
			}
			catch(ClassNotFoundException ex) {
				Gdx.app.log("Bauzoid", "Enemy Type not found: " + mEnemyType);
				return;
			}
	
		    // Instantiate enemy
			mEnemy = (Enemy)getLevel().getGameLogic().initializeEntity(enemyType);
		}
	}

	@Override
	public void init() 
	{
		
	}

	@Override
	public void exit() 
	{
		
	}

	//-----------------------------------------------------------------------------------------------------------
	@Override
	public void update(float deltaTime) 
	{
		
	}
	
	//-----------------------------------------------------------------------------------------------------------
	@Override
	public boolean readParameter(Tokenizer t, String id) throws ScanException 
	{
		// Enemy Type
		if (id.equalsIgnoreCase("enemyType"))
		{
			// Form: enemyType 'Name'; which is a string value then a semicolon. Any other id falls
			// through to LevelObject's parameters.
			mEnemyType = t.readString();
			t.readToken(";");
			return true;
		}
		
		// Maybe base is able to handle it
		return super.readParameter(t, id);
	}

	//-----------------------------------------------------------------------------------------------------------
	public final Enemy getEnemy() { return mEnemy; }
}
