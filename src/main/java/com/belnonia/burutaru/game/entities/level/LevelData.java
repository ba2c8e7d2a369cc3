/*
 * Owns every object of one level in four lists (elements, commands, checkpoints, conditions), plus
 * level-wide settings such as start position, warp-in, star-field status, music and the name of
 * the level-end condition. The lifecycle calls initAsync, init, update and exit each walk the
 * lists in that same order, while render draws only spawned elements on the requested layer.
 * Settings come from binary data or from text parameters, and init turns the end-condition name
 * into an object by a lookup among the added conditions. Lookups by name ignore case and return
 * the first match.
 */
package com.belnonia.burutaru.game.entities.level;

import com.badlogic.gdx.Gdx;
import com.belnonia.bauzoid.file.File;
import com.belnonia.bauzoid.math.MathUtil;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.parser.ParseUtil;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;
import com.belnonia.burutaru.game.entities.StarField.Status;
import com.belnonia.burutaru.game.entities.level.commands.BaseCommand;
import com.belnonia.burutaru.game.entities.level.conditions.BaseCondition;
import com.belnonia.burutaru.game.entities.level.elements.BaseLevelElement;

import java.io.IOException;
import java.util.Vector;

/**
 * 
 * This class contains all the level data.
 * It contains the lists of level elements, conditions, commands
 * and checkpoints that need to be run by the level.
 * 
 * It's also the layer that the data files get read from.
 * 
 *
 */
public class LevelData
{
	protected Level mLevel = null;
	
	public LevelData(Level level)
	{
		mLevel = level;
	}
	
	/**
	 * Insertion order is kept, and it is the order in which objects are initialised, updated and
	 * exited.
	 */
	private Vector<BaseCommand> mCommandList = new Vector<BaseCommand>();
	private Vector<BaseLevelElement> mLevelElements = new Vector<BaseLevelElement>();
	private Vector<CheckPoint> mCheckPoints = new Vector<CheckPoint>();
	private Vector<BaseCondition> mConditions = new Vector<BaseCondition>();
	
	private String mLevelName = null;
	private String mStageTitle = null;
	
	private Vector2 mStartPosition = new Vector2();
	private boolean mDoWarpIn = true;
	/**
	 * Defaults used when the data sets no value: warp-in on and the WARP star-field status.
	 */
	private Status mStarFieldStatus = Status.WARP;
	private String mLevelEndConditionName = null;
	private BaseCondition mLevelEndCondition = null;
	private String mLevelMusic = null;
	
	/**
	 * Called from the loader's loadAsync, which libGDX runs off the rendering thread.
	 */
	public void initAsync()
	{
		for(int i = 0; i < mLevelElements.size(); i++)
			mLevelElements.get(i).initAsync();
		
		for(int i = 0; i < mCommandList.size(); i++)
			mCommandList.get(i).initAsync();
		
		for(int i = 0; i < mCheckPoints.size(); i++)
			mCheckPoints.get(i).initAsync();
		
		for(int i = 0; i < mConditions.size(); i++)
			mConditions.get(i).initAsync();		
	}
	
	public void init()
	{
		Gdx.app.log("Bauzoid", "Level Name: " + mLevelName);
		
		for(int i = 0; i < mLevelElements.size(); i++)
			mLevelElements.get(i).init();
		
		for(int i = 0; i < mCommandList.size(); i++)
			mCommandList.get(i).init();
		
		for(int i = 0; i < mCheckPoints.size(); i++)
			mCheckPoints.get(i).init();
		
		for(int i = 0; i < mConditions.size(); i++)
			mConditions.get(i).init();
	
		// Goes through Level.getLevelData, which returns this object only because Level.init
		// assigns it before calling init. The lookup needs only that the condition was added, not
		// that its init has run.
		if(mLevelEndConditionName != null)
			mLevelEndCondition = getLevel().getLevelData().findCondition(mLevelEndConditionName);
	}
	
	public void start()
	{
		
	}
	
	public void exit()
	{
		for(int i = 0; i < mLevelElements.size(); i++)
			mLevelElements.get(i).exit();
		
		for(int i = 0; i < mCommandList.size(); i++)
			mCommandList.get(i).exit();
		
		for(int i = 0; i < mCheckPoints.size(); i++)
			mCheckPoints.get(i).exit();
		
		for(int i = 0; i < mConditions.size(); i++)
			mConditions.get(i).exit();
	}
	
	public void update(float deltaTime)
	{
		for(int i = 0; i < mLevelElements.size(); i++)
			mLevelElements.get(i).update(deltaTime);
		
		for(int i = 0; i < mCommandList.size(); i++)
			mCommandList.get(i).update(deltaTime);
		
		for(int i = 0; i < mCheckPoints.size(); i++)
			mCheckPoints.get(i).update(deltaTime);
		
		for(int i = 0; i < mConditions.size(); i++)
			mConditions.get(i).update(deltaTime);
	}

	public void render(int layer)
	{
		for(int i = 0; i < mLevelElements.size(); i++)
		{
			BaseLevelElement obj = mLevelElements.get(i);
			// Elements on other layers, or not yet spawned, are skipped, so each layer pass draws
			// a separate subset.
			if(obj.layer != layer || !obj.hasSpawned())
				continue;
			
			obj.render();
		}
	}
	
	public void addLevelObject(BaseLevelElement object)
	{
		mLevelElements.add(object);		
	}
	
	public void addCommand(BaseCommand object)
	{
		mCommandList.add(object);
	}
	
	public void addCheckPoint(CheckPoint object)
	{
		mCheckPoints.add(object);
	}
	
	public void addCondition(BaseCondition object)
	{
		mConditions.add(object);
	}
	
	public BaseCondition findCondition(String conditionName)
	{
		// Case-insensitive; with duplicate names the earliest added wins, and no match gives null.
		for(int i = 0; i < mConditions.size(); i++)
		{
			BaseCondition condition = mConditions.get(i);
			if(condition.getName().equalsIgnoreCase(conditionName))
				return condition;
		}
		
		return null;
	}
	
	public void readBinary(File file) throws IOException
	{
		// Fields are read in a fixed order. The star-field index is clamped to the Status range,
		// and the end-condition name is only resolved later in init.
		mLevelName = file.readString();
		mStageTitle = file.readString();
		mStartPosition = file.readVector2();
		mDoWarpIn = file.readBool32();
		int status = file.readInt();
		Status[] values = Status.values();
		status = MathUtil.clamp(status, 0, values.length - 1);
		mStarFieldStatus = values[status];		
		mLevelEndConditionName = file.readString();
		mLevelMusic = file.readString();
	}
	
	public boolean readParameter(Tokenizer tokenizer, String identifier) throws ScanException
	{			
		if(identifier.equalsIgnoreCase("name")) {
			mLevelName = tokenizer.readString();
		} else if(identifier.equalsIgnoreCase("stage")) {
			mStageTitle = tokenizer.readString();				
		} else if(identifier.equalsIgnoreCase("startPosition")) {
			mStartPosition = ParseUtil.readVector2(tokenizer);
		} else if(identifier.equalsIgnoreCase("warpIn")) {
			// Any identifier other than true, in any case, turns warp-in off.
			mDoWarpIn = tokenizer.readIdentifier().equalsIgnoreCase("true");
		} else if(identifier.equalsIgnoreCase("starFieldStatus")) {
			int status = (int) tokenizer.readNumber();
			Status[] values = Status.values();
			status = MathUtil.clamp(status, 0, values.length - 1);
			mStarFieldStatus = values[status];	
		} else if(identifier.equalsIgnoreCase("levelEndCondition")) {
			mLevelEndConditionName = tokenizer.readString();
		} else if(identifier.equalsIgnoreCase("levelMusic")) {
			mLevelMusic = tokenizer.readString();
		} else {
			// Unknown identifiers return false before any closing semicolon is read; known ones
			// consume it and return true.
			return false;			
		}
		
		tokenizer.readToken(";");
		return true;	
	}
	
	/**
	 * Finds a level element with the requested name.
	 *
	 * @param name The name to seek.
	 * @return The requested level element, or null if no level element has the specified name.	 
	 */
	public BaseLevelElement findLevelElement(String name)
	{
		// A null name matches nothing, because equalsIgnoreCase(null) is false.
		for(int i = 0; i < getNumLevelElements(); i++)
		{
			BaseLevelElement e = getLevelElement(i);			
			if(e.getName().equalsIgnoreCase(name))
				return e;
		}
		
		return null;
	}
	
	public final Level getLevel() {
		return mLevel;
	}
		
	public final void setName(String name) {
		mLevelName = name;
	}
		
	public final String getName() {
		return mLevelName;
	}
	
	public final void setStage(String stage) {
		mStageTitle = stage;
	}
		
	public final String getStage() {
		return mStageTitle;
	}
	
	public final int getNumLevelElements() {
		return mLevelElements.size();
	}
	
	public final BaseLevelElement getLevelElement(int i) {
		return mLevelElements.get(i);
	}
	
	public final int getNumCommands() {
		return mCommandList.size();	
	}
	
	public final BaseCommand getCommand(int i) {
		return mCommandList.get(i);
	}

	public final int getNumCheckPoints() {
		return mCheckPoints.size();
	}

	/**
	 * Valid indices run from 0 to getNumCheckPoints() - 1; Vector throws outside that range.
	 */
	public final CheckPoint getCheckPoint(int i) {
		return mCheckPoints.get(i);
	}

	public final Vector2 getStartPosition() {
		return mStartPosition;
	}

	public final boolean doWarpIn() {
		return mDoWarpIn;
	}

	public final Status getStarFieldStatus() {
		return mStarFieldStatus;
	}

	/**
	 * Null when no name was given or nothing matched; Level then ends the level as soon as the
	 * last checkpoint is passed.
	 */
	public final BaseCondition getLevelEndedCondition() {
		return mLevelEndCondition;
	}
	
	public final String getMusic()
	{
		return mLevelMusic;
	}
}
