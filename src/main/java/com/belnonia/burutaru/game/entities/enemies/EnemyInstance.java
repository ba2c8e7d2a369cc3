package com.belnonia.burutaru.game.entities.enemies;

import com.belnonia.bauzoid.file.File;
import com.belnonia.bauzoid.graphics.sprite.SpriteInstance;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.Vector4;
import com.belnonia.bauzoid.math.collision.Shape;
import com.belnonia.bauzoid.parser.ParseUtil;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;

import java.io.IOException;

/**
 * One enemy placed by the level. The trigger is a level position; spawnPosition, if given, is an
 * offset from it where the enemy appears.
 */
public abstract class EnemyInstance
{
	public String name;
	public Vector2 spawnTrigger = new Vector2();
	public Vector2 spawnPosition = null;
	public boolean spawnActive = true;
	public boolean hasSpawned = false;
	/**
	 * Set once the trigger has fired, so an unspawned instance does not come back.
	 */
	public boolean triggered = false;
	public int health;
	public float alpha = 1.0f;
	public Vector4 multiplyColor = new Vector4(1, 1, 1, 1);

	protected SpriteInstance mSpriteInstance = null;
	protected Shape mShapeInstance = null;
	/**
	 * Step of the current frame
	 */
	protected Vector2 mVelocity = new Vector2();
	/**
	 * Units per second
	 */
	protected Vector2 mMovement = new Vector2();
	protected float mLifeTime = 0.0f;

	public EnemyInstance(Enemy owner, String name, int health)
	{
		this.name = name;
		this.health = health;
	}

	public abstract void init();
	public abstract void exit();
	public abstract void spawn();
	public abstract void die();
	public abstract void addImpulse(float x, float y);

	/**
	 * Subclasses call this last, after their own update.
	 */
	public void update(float deltaTime)
	{
		// Enemy calls update only while spawned, so this counts time spent spawned.
		mLifeTime += deltaTime;
	}

	public void render()
	{
		// Colour and alpha are applied from the public fields on every render.
		mSpriteInstance.color.setFrom(multiplyColor);
		mSpriteInstance.alpha = alpha;
		mSpriteInstance.render();
	}

	public void renderForeground()
	{
	}

	/**
	 * Takes damage while alive and dies once the health is used up.
	 * @return True if the hit counted
	 */
	public boolean damage(int damage)
	{
		// Hits before spawning or after death return false, so callers can tell whether a hit
		// counted.
		if(!isAlive())
			return false;

		health -= damage;
		// die runs on the hit that takes health to zero or below; later hits fail isAlive while
		// health stays there.
		if(health <= 0)
			die();

		return true;
	}

	public void unspawn()
	{
		// triggered stays set, so the instance does not spawn again.
		hasSpawned = false;
	}

	public boolean isAlive()
	{
		// False before spawning, so collision queries skip instances that have not spawned.
		return hasSpawned && health > 0;
	}

	public final Shape getShape()
	{
		return mShapeInstance;
	}

	public boolean readParameter(Tokenizer t, String id) throws ScanException
	{
		if(id.equalsIgnoreCase("spawnTrigger"))
			spawnTrigger = ParseUtil.readVector2(t);
		else if(id.equalsIgnoreCase("spawnPosition"))
			spawnPosition = ParseUtil.readVector2(t);
		else
			return false;

		// Each parameter must end with ";".
		t.readToken(";");
		return true;
	}

	/**
	 * Reads the trigger and the spawn position, in that order.
	 */
	public void readBinary(File file) throws IOException
	{
		spawnTrigger = file.readVector2();
		// Unlike the text form, this always sets spawnPosition to a value, never null.
		spawnPosition = file.readVector2();
	}
}
