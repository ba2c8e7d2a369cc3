package com.belnonia.burutaru.game.entities.level;

import com.belnonia.bauzoid.file.File;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;

import java.io.IOException;

/**
 * 
 * Level objects are the building blocks of levels.
 *
 */
public abstract class LevelObject
{
	protected String mObjectName = "";
	protected Level mLevel = null;
	protected boolean mHasSpawned = false;
		
	/**
	 * Objects start unspawned; subclasses set the spawned flag.
	 */
	public LevelObject(Level level, String name)
	{
		mLevel = level;
		mObjectName = name;
	}
	
	public abstract void initAsync();
	public abstract void init();
	public abstract void exit();
	public abstract void update(float deltaTime);
	
	/**
	 * Default reads nothing; subclasses must read exactly their own fields to keep the stream
	 * aligned.
	 */
	public void readBinary(File file) throws IOException
	{
		
	}
	
	/**
	 * Returns false for unrecognised identifiers so callers can try other handlers; subclasses
	 * consume the terminating semicolon themselves.
	 */
	public boolean readParameter(Tokenizer t, String id) throws ScanException
	{		
		return false;
	}
	
	public final String getName()
	{
		return mObjectName;
	}
		
	public final Level getLevel()
	{
		return mLevel;
	}
	
	public final boolean hasSpawned() {
		return mHasSpawned;
	}
	
	/**
	 * Returns whether or not this object is alive.
	 *
	 * @return By default, whether or not this object has spawned.
	 */
	public boolean isAlive() {
		return hasSpawned();
	}
}
