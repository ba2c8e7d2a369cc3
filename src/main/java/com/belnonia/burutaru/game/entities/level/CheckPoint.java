/*
 * Holds one waypoint of level scrolling: a position, a scroll speed, star-field settings applied
 * when the waypoint is reached, and an optional named condition that holds scrolling there until
 * it is met. Its fields are filled either from binary data or from text parameters. Then init
 * resolves the condition name through the owning level's data, so that condition must already have
 * been added. Level reads these values every frame while it scrolls toward the checkpoint.
 */
package com.belnonia.burutaru.game.entities.level;

import com.belnonia.bauzoid.file.File;
import com.belnonia.bauzoid.math.MathUtil;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.parser.ParseUtil;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;
import com.belnonia.burutaru.game.entities.StarField.Status;
import com.belnonia.burutaru.game.entities.level.conditions.BaseCondition;

import java.io.IOException;

/**
 * 
 * Checkpoints are used to define waypoints for the level scrolling.
 * When the current level position reaches the current checkpoint, it proceeds to the next one.
 * An optionally attachable condition must be met before proceeding past a checkpoint.
 *
 */
public class CheckPoint extends LevelObject
{	
	/**
	 * Used when no scrollSpeed is read, in units per second of level position.
	 */
	public static final float DEFAULT_SCROLL_SPEED = 10.0f;

	private Vector2 mPosition = new Vector2();
	private Vector2 mFreeScroll = new Vector2();
	/**
	 * Only the name is read from data; the object it names is looked up once in init.
	 */
	private String mContinueConditionName = null;
	private Status mStarFieldStatus = Status.DISABLED;
	private float mStarFieldStatusSwitchTime = 0.0f;
	
	/**
	 * Stays null either when no name was read or when no condition matched the name, and in both
	 * cases the checkpoint never blocks.
	 */
	private BaseCondition mContinueCondition = null;
	private float mScrollSpeed = DEFAULT_SCROLL_SPEED;
	
	public CheckPoint(Level level, String name) 
	{
		super(level, name);		
	}

	@Override
	public void initAsync() {
				
	}
	
	@Override
	public void init()
	{
		if(mContinueConditionName != null)
			mContinueCondition = getLevel().getLevelData().findCondition(mContinueConditionName);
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
	public void readBinary(File file) throws IOException 
	{
		// Fields are read in a fixed order that must match the binary layout: position, free
		// scroll, condition name, speed, status index, switch time.
		mPosition = file.readVector2();
		mFreeScroll = file.readVector2();
		mContinueConditionName = file.readString();
		mScrollSpeed = file.readFloat();
		int status = file.readInt();
		Status[] values = Status.values();
		// Out-of-range indices are clamped rather than rejected, e.g. -3 becomes the first Status
		// and 99 the last.
		status = MathUtil.clamp(status, 0, values.length - 1);
		mStarFieldStatus = values[status];
		mStarFieldStatusSwitchTime = file.readFloat();
	}
	
	@Override
	public boolean readParameter(Tokenizer t, String id) throws ScanException
	{		
		if(id.equalsIgnoreCase("position")) {
			mPosition = ParseUtil.readVector2(t);
		} else if(id.equalsIgnoreCase("freeScroll")) {
			mFreeScroll = ParseUtil.readVector2(t);
		} else if(id.equalsIgnoreCase("continueCondition")) {			
			mContinueConditionName = t.readString();
		} else if(id.equalsIgnoreCase("scrollSpeed")) {
			mScrollSpeed = t.readNumber();
		} else if(id.equalsIgnoreCase("starFieldStatus")) {			
			int status = (int) t.readNumber();
			Status[] values = Status.values();
			status = MathUtil.clamp(status, 0, values.length - 1);
			mStarFieldStatus = values[status];
		} else if(id.equalsIgnoreCase("starFieldStatusSwitchTime")) {
			mStarFieldStatusSwitchTime = t.readNumber();
		} else 	{
			return super.readParameter(t, id);
		}
		
		// Each recognised parameter must end with a semicolon. Unrecognised ids go to the base
		// class without it being consumed, and the base class returns false for them.
		t.readToken(";");
		return true;
	}
	
	public boolean isReadyForNextCheckPoint()
	{
		if(mContinueCondition == null)
			return true;
		
		return mContinueCondition.isMet();		
	}

	public final Vector2 getPosition() {
		return mPosition;
	}

	public final Vector2 getFreeScroll() {
		return mFreeScroll;
	}

	public final float getScrollSpeed() {
		return mScrollSpeed;
	}

	public final Status getStarFieldStatus() {
		return mStarFieldStatus;
	}

	public final float getStarFieldStatusSwitchTime() {
		return mStarFieldStatusSwitchTime;
	}
	
}
