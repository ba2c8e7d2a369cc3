/*
 * Builds the LevelData of a Level from either a text script or a binary file, returning null if
 * anything fails. The text path strips comments, tokenizes, and reads one top-level entry per loop
 * pass. The entry's leading identifier is tried, in fixed order, as a LevelData parameter, a
 * spawn, a CheckPoint, a condition class, a command class and a level element class. Object types
 * are found by reflection: the identifier is appended to the package name of the base class, and
 * the class is built through its (Level, String) constructor. Its fields are then filled by
 * readParameter calls until the closing brace. The binary path reads the LevelData header and then
 * counted sections of checkpoints, spawners, elements and conditions, in that order.
 */
package com.belnonia.burutaru.game.entities.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;
import com.belnonia.bauzoid.file.File;
import com.belnonia.bauzoid.parser.Preprocessor;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;
import com.belnonia.burutaru.game.GameLogic;
import com.belnonia.burutaru.game.entities.enemies.Enemy;
import com.belnonia.burutaru.game.entities.enemies.EnemyInstance;
import com.belnonia.burutaru.game.entities.level.commands.BaseCommand;
import com.belnonia.burutaru.game.entities.level.conditions.BaseCondition;
import com.belnonia.burutaru.game.entities.level.elements.BaseLevelElement;

import java.io.IOException;
import java.lang.reflect.Constructor;

//=========================================================================================================== 
public class LevelUtil 
{
	/**
	 * Tag for this class's own log lines; the enemy, condition and object lookup messages below
	 * log under the plain "Bauzoid" tag instead.
	 */
	public static final String	LOG_TAG = "Bauzoid:LevelUtil";
	
	/**
	 * Every member is static, so the class is never instantiated.
	 */
	private LevelUtil() { }

	//-----------------------------------------------------------------------------------------------------------
	public static LevelData readLevelData(Level level, FileHandle file) 
	{
		// A ".level" extension, in any case, selects the binary reader. Every other file is read
		// as a text script. Both paths return null when the file fails to read.
		if(file.extension().equalsIgnoreCase("level"))
		{
			Gdx.app.log(LOG_TAG, "Reading Binary Level File...");
			return readLevelDataBinary(level, file);
		}
		
		// The whole file is read into one string, and comments are removed before tokenizing, so
		// the tokenizer only sees level syntax.
		String 		scriptStr 	= Preprocessor.stripComments(file.readString());
		// Built up in place; each recognised entry adds itself to it through the helpers below.
		LevelData 	levelData 	= new LevelData(level);
		
		try {
			// Parse level data
			Tokenizer tokenizer = new Tokenizer(scriptStr);
			// Both single and double quotes delimit strings, so names may be written as 'a' or
			// "a".
			tokenizer.setStringDelimiter(new char[] {'\'', '"'});
			
			while(!tokenizer.checkNoMoreTokens())
			{
				// When a name would match more than one check below, the first check wins. For
				// example, an identifier naming both a condition class and a command class is read
				// as a condition.
				String id = tokenizer.readIdentifier();
							
				// Try to read anything special...
				if (levelData.readParameter(tokenizer, id))
					continue;
				
				// Look for spawner
				if (id.equalsIgnoreCase("spawn"))
				{
					// Spawn entries take the form: spawn EnemyType 'name' { ... }.
					parseSpawnEnemy(levelData, tokenizer);
					continue;
				}
				// CheckPoint
				if (id.equalsIgnoreCase("CheckPoint"))
				{
					// Matched without regard to case, like spawn, and written as CheckPoint 'name'
					// { ... }.
					parseCheckPoint(levelData, tokenizer);
					continue;
				}
				// Try to parse a condition
				if (parseConditionObject(levelData, tokenizer, id))
					continue;
				// Try to parse a Command
				if (parseLevelObject(levelData, tokenizer, id, BaseCommand.class))
					continue;
				// Try to parse a Level Element
				if (parseLevelObject(levelData, tokenizer, id, BaseLevelElement.class))
					continue;
				
				// Dont know who this is
				Gdx.app.log(LOG_TAG, id + " not found as applicable Level Object!");
				// The unknown entry's name and braced block are consumed so parsing resumes at the
				// next entry.
				if (tokenizer.checkString())
					tokenizer.readString();
				tokenizer.readToken("{");
				tokenizer.skipUntilAfterToken("}");
			}
		}
		catch(ScanException ex) {
			// A scan error drops the whole level, including entries already parsed, and the caller
			// gets null.
			ex.log(LOG_TAG);
			levelData = null;
		}
		
		return levelData;
	}
	
	private static LevelData readLevelDataBinary(Level level, FileHandle fileHandle) 
	{
		// Sections carry no names, so every read below must follow the writer's order exactly.
		File file = new File(fileHandle.read());
		
		LevelData levelData = new LevelData(level);
		try {
			// LevelData's own fields come first, ahead of all counted sections.
			levelData.readBinary(file);
			
			// Each section is an int count followed by that many records; a count of zero skips
			// the section. There is no separate count for commands.
			int numCheckPoints = file.readInt();
			for(int i = 0; i < numCheckPoints; i++)
				readCheckPointBinary(levelData, file);
			int numSpawners = file.readInt();
			for(int i = 0; i < numSpawners; i++)
				readSpawnerBinary(levelData, file);
			int numElements = file.readInt();
			for(int i = 0; i < numElements; i++)
				readLevelObjectBinary(levelData, file, BaseLevelElement.class);
			int numConditions = file.readInt();
			for(int i = 0; i < numConditions; i++)
				readConditionBinary(levelData, file);
				
			file.close();
		} 		
		catch (IOException e) 
		{
			// As in the text path, a level that fails to read is abandoned, not returned in part.
			Gdx.app.log(LOG_TAG, "Could not read binary level: " + e.getMessage());
			levelData = null;
		}
		finally
		{
			// Runs on success and on failure, so the stream is released even when a record throws
			// midway.
			StreamUtils.closeQuietly(file.getInputStream());
		}
		
		

		return levelData;
	}
	
	private static boolean parseCheckPoint(LevelData levelData, Tokenizer tokenizer) throws ScanException 
	{
		String checkPointName = tokenizer.readString();
		
		// Create check point
		CheckPoint checkPoint = new CheckPoint(levelData.getLevel(), checkPointName);
		
		// Read parameters
		tokenizer.readToken("{");
		// The loop stops at '}' without consuming it; the readToken after the loop does that. Each
		// id is passed to CheckPoint.readParameter, which must consume that parameter's value.
		while(!tokenizer.checkToken("}"))
		{
			String id = tokenizer.readIdentifier();
			checkPoint.readParameter(tokenizer, id);
		}
		tokenizer.readToken("}");

		// Added only once its block has parsed fully, so a block that throws adds nothing.
		levelData.addCheckPoint(checkPoint);
		return false;		
	}
	
	private static void readCheckPointBinary(LevelData levelData, File file) throws IOException
	{
		// Binary record: the name string, then the checkpoint's own data.
		String checkPointName = file.readString();
		CheckPoint checkPoint = new CheckPoint(levelData.getLevel(), checkPointName);
		
		checkPoint.readBinary(file);
		
		levelData.addCheckPoint(checkPoint);
	}
	
	private static void parseSpawnEnemy(LevelData levelData, Tokenizer tokenizer) throws ScanException 
	{
		// The type is resolved by appending its identifier to Enemy's package name. GameLogic then
		// creates the Enemy, and a named instance is made from it and fed the braced parameters.
		GameLogic gameLogic = levelData.getLevel().getGameLogic();
		
		String enemyType = tokenizer.readIdentifier();
		String name = tokenizer.readString();
		
		// Try to fetch enemy
		Class<? extends Enemy> enemyClass = null;
		try {
			enemyClass = 
				Class.forName(Enemy.class.getPackage().getName() + "." + enemyType).asSubclass(Enemy.class);
		}
		catch(ClassNotFoundException ex) {
			// An unknown enemy type is logged and its block skipped, so the rest of the script
			// still parses.
			Gdx.app.log("Bauzoid", "Enemy Type not found: " + enemyType);
			tokenizer.readToken("{");
			tokenizer.skipUntilAfterToken("}");
			return;
		}

	    // Instantiate enemy
		Enemy enemy = (Enemy)gameLogic.initializeEntity(enemyClass);
	
		// Create instance...
		EnemyInstance enemyInstance = enemy.newInstance(name);

		// Parse it
		tokenizer.readToken("{");
		while(!tokenizer.checkToken("}"))
		{
			String id = tokenizer.readIdentifier();
			// Each parameter id inside the braces goes to the instance, which must consume its
			// value.
			enemyInstance.readParameter(tokenizer, id);
		}		
		tokenizer.readToken("}");
	}
	
	private static void readSpawnerBinary(LevelData levelData, File file) throws IOException 
	{
		GameLogic gameLogic = levelData.getLevel().getGameLogic();
		
		// Binary record: type string, name string, then the instance's own data.
		String enemyType = file.readString();
		String name = file.readString();
		
		// Try to fetch enemy
		Class<? extends Enemy> enemyClass = null;
		try {
			enemyClass = 
				Class.forName(Enemy.class.getPackage().getName() + "." + enemyType).asSubclass(Enemy.class);
		}
		catch(ClassNotFoundException ex) {
			Gdx.app.log("Bauzoid", "Enemy Type not found: " + enemyType);
			// Unlike the text path, an unknown enemy type fails the whole binary read.
			throw new IOException();
		}

	    // Instantiate enemy
		Enemy enemy = (Enemy)gameLogic.initializeEntity(enemyClass);
	
		// Create instance...
		EnemyInstance enemyInstance = enemy.newInstance(name);

		// Parse it		
		enemyInstance.readBinary(file);
	}
	
	//-----------------------------------------------------------------------------------------------------------
	private static boolean parseConditionObject(LevelData levelData, Tokenizer tokenizer, String objectType) throws ScanException 
	{
		// Grab condition class definition
		Class<? extends BaseCondition> conditionClass = null;
		// Any identifier naming a class in BaseCondition's package counts as a condition. If no
		// such class exists, false lets the caller try commands and level elements next.
		try {
			conditionClass = 
				Class.forName(BaseCondition.class.getPackage().getName() + "." + objectType).asSubclass(BaseCondition.class);
		}
		catch(ClassNotFoundException ex) {
			return false;
		}
		
	    // Instantiate it
		String objectName = tokenizer.readString();
		BaseCondition instance = null;
		try {
			// Each condition class needs a (Level, String) constructor. A missing or failing one
			// becomes a ScanException, which aborts the whole script.
			Constructor<? extends BaseCondition> ctor = conditionClass.getDeclaredConstructor(Level.class, String.class);
			instance = ctor.newInstance(levelData.getLevel(), objectName);
		}
		catch(Exception ex) {
			throw new ScanException("Bauzoid", ex.getLocalizedMessage() + " while instantiating " + objectType);
		}

		// Parse it
		tokenizer.readToken("{");
		while(!tokenizer.checkToken("}"))
		{
			String id = tokenizer.readIdentifier();
			instance.readParameter(tokenizer, id);
		}
		tokenizer.readToken("}");
		
		levelData.addCondition(instance);
		return true;
	}
	
	private static void readConditionBinary(LevelData levelData, File file) throws IOException 
	{
		// Grab condition class definition
		Class<? extends BaseCondition> conditionClass = null;
		// Binary record: type string, name string, then the condition's own data.
		String objectType = file.readString();
		try {
			conditionClass = 
				Class.forName(BaseCondition.class.getPackage().getName() + "." + objectType).asSubclass(BaseCondition.class);
		}
		catch(ClassNotFoundException ex) {
			// Without the class its data cannot be stepped over, so the level fails to read.
			throw new IOException("Condition Type not found: " + objectType);
		}
		
	    // Instantiate it
		String objectName = file.readString();
		BaseCondition instance = null;
		try {
			Constructor<? extends BaseCondition> ctor = conditionClass.getDeclaredConstructor(Level.class, String.class);
			instance = ctor.newInstance(levelData.getLevel(), objectName);
		}
		catch(Exception ex) {
			Gdx.app.log("Bauzoid", ex.getLocalizedMessage() + " while instantiating " + objectType);
			// Any construction failure is rethrown as IOException, so the whole level read fails.
			throw new IOException(ex);
		}

		// Read Data
		instance.readBinary(file);
		
		levelData.addCondition(instance);
	}
	
	//-----------------------------------------------------------------------------------------------------------
	private static <T> boolean parseLevelObject(LevelData levelData, Tokenizer tokenizer, String objectType, Class<T> classType) 
			throws ScanException 
	{
		// Grab leveObject class definition
		Class<? extends T> levelObjectClass = null;
		// The class is looked up in classType's package, so the same method serves commands and
		// level elements.
		try {
			levelObjectClass = 
				Class.forName(classType.getPackage().getName() + "." + objectType).asSubclass(classType);
		}
		catch(ClassNotFoundException ex) {
			return false;
		}
	
	    // Instantiate it
		String objectName = tokenizer.readString();
		LevelObject obj = null;
		try {
			// The constructor is cast to LevelObject so that readParameter and the type checks
			// below apply whatever T is.
			Constructor<? extends LevelObject> ctor = (Constructor<? extends LevelObject>)
					levelObjectClass.getDeclaredConstructor(Level.class, String.class);
			obj = ctor.newInstance(levelData.getLevel(), objectName);
		}
		catch(Exception ex) {
			throw new ScanException("Bauzoid", ex.getLocalizedMessage() + " while instantiating " + objectType);
		}

		// Parse it
		tokenizer.readToken("{");
		while(!tokenizer.checkToken("}"))
		{
			String id = tokenizer.readIdentifier();
			obj.readParameter(tokenizer, id);
		}
		tokenizer.readToken("}");
		
		// Where the object is stored depends on its runtime type, not on classType: commands go to
		// the command list, elements to the level objects.
		if(obj instanceof BaseCommand)
		{
			Gdx.app.log(LOG_TAG, "Created Command " + obj.getClass().getSimpleName() + " instance '" + objectName + "'");
			levelData.addCommand((BaseCommand)obj);
		}
		else if(obj instanceof BaseLevelElement)
		{
			Gdx.app.log(LOG_TAG, "Created Level Element " + obj.getClass().getSimpleName() + " instance '" + objectName + "'");
			levelData.addLevelObject((BaseLevelElement)obj);
		}
		return true;
	}
	
	private static <T> void readLevelObjectBinary(LevelData levelData, File file, Class<T> classType) 
			throws IOException 
	{
		// Grab leveObject class definition
		String objectType = file.readString();
		// Both strings are read before the lookup, so the record header is consumed even if the
		// class cannot be found.
		String objectName = file.readString();
		
		Class<? extends T> levelObjectClass = null;
		LevelObject obj = null;
		
		// Lookup, construction and reading share one catch, so any failure, not only a missing
		// class, ends in an IOException that fails the level.
		try {
			// Get object type
			levelObjectClass = 
				Class.forName(classType.getPackage().getName() + "." + objectType).asSubclass(classType);

			// Instantiate it
			Constructor<? extends LevelObject> ctor = (Constructor<? extends LevelObject>)
					levelObjectClass.getDeclaredConstructor(Level.class, String.class);
			obj = ctor.newInstance(levelData.getLevel(), objectName);
			
			// Parse it
			obj.readBinary(file);
			
			if(obj instanceof BaseCommand)
			{
				Gdx.app.log(LOG_TAG, "Created Command " + obj.getClass().getSimpleName() + " instance '" + objectName + "'");
				levelData.addCommand((BaseCommand)obj);
			}
			else if(obj instanceof BaseLevelElement)
			{
				Gdx.app.log(LOG_TAG, "Created Level Element " + obj.getClass().getSimpleName() + " instance '" + objectName + "'");
				levelData.addLevelObject((BaseLevelElement)obj);
			}
		}
		catch(Exception ex) {
			Gdx.app.log("Bauzoid", "Level Object not found: " + objectType);
			throw new IOException();
		}
	}
}
