package com.belnonia.burutaru.game.entities.level.conditions;

import com.belnonia.bauzoid.file.File;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;
import com.belnonia.burutaru.game.entities.enemies.EnemyInstance;
import com.belnonia.burutaru.game.entities.level.Level;

import java.io.IOException;

/**
 * Met once the enemy instance of the given name has spawned and is no longer alive.
 * Syntax: EnemyDestroyedCondition 'name' { enemy 'instance name'; }
 */
public class EnemyDestroyedCondition extends BaseCondition
{
	private String mEnemyName = null;
	private EnemyInstance mEnemy = null;

	public EnemyDestroyedCondition(Level level, String name)
	{
		super(level, name);
	}

	@Override
	public void initAsync()
	{
	}

	/**
	 * The level's enemies exist by now; an unknown name never holds anything.
	 */
	@Override
	public void init()
	{
		if(mEnemyName != null)
			mEnemy = getLevel().getGameLogic().findEnemyInstance(mEnemyName);
	}

	@Override
	public void exit()
	{
	}

	@Override
	public void update(float deltaTime)
	{
	}

	@Override
	public boolean isMet()
	{
		// With no enemy found, the condition counts as met, so a name matching no enemy never
		// blocks the level. Checking triggered keeps an enemy that has not spawned yet, and so is
		// not alive, from counting as destroyed.
		return mEnemy == null || (mEnemy.triggered && !mEnemy.isAlive());
	}

	@Override
	public void readBinary(File file) throws IOException
	{
		// The binary form holds only the instance name.
		mEnemyName = file.readString();
	}

	@Override
	public boolean readParameter(Tokenizer t, String id) throws ScanException
	{
		if(id.equalsIgnoreCase("enemy"))
		{
			mEnemyName = t.readString();
			t.readToken(";");
			return true;
		}
		return super.readParameter(t, id);
	}
}
