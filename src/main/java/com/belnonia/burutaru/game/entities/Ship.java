/*
 * Moves the player's ship from keyboard input each frame and fires weapons through the game logic
 * on per-weapon timers. After init registers the shape with the collision world, update first
 * plays the warp-in, then steers and fires. It always copies the sprite transform to the shape
 * last, keeping the collision shape on top of the sprite. When health reaches zero the ship spawns
 * an explosion, stops drawing and moving, and starts the clock that isDestroyed reads.
 */
package com.belnonia.burutaru.game.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.belnonia.bauzoid.graphics.sprite.Sprite;
import com.belnonia.bauzoid.graphics.sprite.SpriteInstance;
import com.belnonia.bauzoid.math.MathUtil;
import com.belnonia.bauzoid.math.collision.Shape;
import com.belnonia.burutaru.game.GameLogic;

/**
 * The player's ship: steered with the arrow keys within the screen, tilting as it climbs or dives.
 * Space fires plasma, X the beam, C the missiles and B a bomb.
 */
public class Ship extends Entity
{
	public static final float SHIP_WIDTH = 80.0f;
	public static final float SHIP_HEIGHT = 40.0f;
	public static final int MAX_HEALTH = 20;
	public static final float SPEED = 300.0f;
	public static final float MAX_TILT = 15.0f;
	public static final float TILT_SPEED = 8.0f;
	public static final float START_X = 150.0f;
	public static final float START_Y = 240.0f;
	public static final float WARP_IN_TIME = 1.0f;
	public static final float WARP_IN_DISTANCE = 300.0f;
	public static final float DESTROYED_DELAY = 2.0f;

	public static final float PLASMA_INTERVAL = 0.12f;
	public static final float BEAM_INTERVAL = 0.25f;
	public static final float MISSILE_INTERVAL = 0.5f;

	private Sprite mSprite = null;
	private SpriteInstance mSpriteInstance = null;
	private Shape mShape = null;

	private int mHealth = MAX_HEALTH;
	private float mWarpInTimer = 0.0f;
	private float mDeadTime = 0.0f;
	private float mPlasmaTimer = 0.0f;
	private float mBeamTimer = 0.0f;
	private float mMissileTimer = 0.0f;

	public Ship(GameLogic gameLogic)
	{
		super(gameLogic);

		mSprite = new Sprite(getGraphics(), "data/textures/ship.png");
		mShape = new Shape(getGame(), "data/textures/ship.shape");
	}

	@Override
	public void initAsync()
	{
		mSprite.initAsync();
		mShape.initAsync();
	}

	@Override
	public void init()
	{
		mSprite.init();
		mShape.init();

		mSpriteInstance = mSprite.createSpriteInstance(0);
		mSpriteInstance.transform.x = START_X;
		mSpriteInstance.transform.y = START_Y;
		mSpriteInstance.transform.w = SHIP_WIDTH;
		mSpriteInstance.transform.h = SHIP_HEIGHT;
		mSpriteInstance.centerPivot();
		mShape.transform.set(mSpriteInstance.transform);

		// Registration needs the shape loaded and placed, so it comes after mShape.init and the
		// transform copy.
		getGameLogic().getCollisionWorld().addShipCollider(this, mShape);
	}

	@Override
	public void exit()
	{
		if(mSprite != null)
		{
			mSprite.dispose();
			mSprite = null;
		}
	}

	/**
	 * Flies the ship in from the left; it takes no input and no hits meanwhile.
	 */
	public void startWarpIn()
	{
		mWarpInTimer = WARP_IN_TIME;
	}

	@Override
	public void update(float deltaTime)
	{
		// Once dead, only the time since death advances; the ship neither moves nor fires.
		if(mHealth <= 0)
		{
			mDeadTime += deltaTime;
			return;
		}

		if(mWarpInTimer > 0.0f)
		{
			mWarpInTimer = Math.max(0.0f, mWarpInTimer - deltaTime);
			// Progress runs from 0 to 1 as the timer runs down, and the ship sits WARP_IN_DISTANCE
			// times (1 - easeInOut(progress)) to the left of START_X.
			mSpriteInstance.transform.x = START_X - WARP_IN_DISTANCE * (1.0f - MathUtil.easeInOut(1.0f - mWarpInTimer / WARP_IN_TIME));
		}
		else
		{
			steer(deltaTime);
			fire(deltaTime);
		}

		// Without this copy the collision shape would lag behind the drawn ship.
		mShape.transform.set(mSpriteInstance.transform);
	}

	private void steer(float deltaTime)
	{
		float dx = 0, dy = 0;
		if(Gdx.input.isKeyPressed(Keys.LEFT)) dx -= 1;
		if(Gdx.input.isKeyPressed(Keys.RIGHT)) dx += 1;
		if(Gdx.input.isKeyPressed(Keys.UP)) dy -= 1;
		if(Gdx.input.isKeyPressed(Keys.DOWN)) dy += 1;

		// Each axis moves SPEED units per second on its own. Both are clamped so the ship's box
		// stays within 800 by 480: x from 40 to 760, y from 20 to 460.
		mSpriteInstance.transform.x = MathUtil.clamp(mSpriteInstance.transform.x + dx * SPEED * deltaTime, SHIP_WIDTH / 2, 800.0f - SHIP_WIDTH / 2);
		mSpriteInstance.transform.y = MathUtil.clamp(mSpriteInstance.transform.y + dy * SPEED * deltaTime, SHIP_HEIGHT / 2, 480.0f - SHIP_HEIGHT / 2);

		// Climbing turns the nose up, a positive angle on the y-down screen
		float targetAngle = -dy * MAX_TILT;
		// Each frame the angle moves a fraction min(1, deltaTime * TILT_SPEED) of the way to the
		// target; at 60 frames per second that is about 0.13 of the gap.
		mSpriteInstance.transform.angle += (targetAngle - mSpriteInstance.transform.angle) * Math.min(1.0f, deltaTime * TILT_SPEED);
	}

	private void fire(float deltaTime)
	{
		float x = mSpriteInstance.transform.x;
		float y = mSpriteInstance.transform.y;

		// The timers keep falling while the key is up, so the first press after a pause fires at
		// once.
		mPlasmaTimer -= deltaTime;
		if(Gdx.input.isKeyPressed(Keys.SPACE) && mPlasmaTimer <= 0.0f)
		{
			// Plasma and beam start at the nose, half the ship's width ahead of its centre.
			getGameLogic().getPlasmaShots().spawnShot(x + SHIP_WIDTH / 2, y);
			mPlasmaTimer = PLASMA_INTERVAL;
		}

		mBeamTimer -= deltaTime;
		if(Gdx.input.isKeyPressed(Keys.X) && mBeamTimer <= 0.0f)
		{
			getGameLogic().getBeamShots().spawnShot(x + SHIP_WIDTH / 2, y);
			mBeamTimer = BEAM_INTERVAL;
		}

		mMissileTimer -= deltaTime;
		if(Gdx.input.isKeyPressed(Keys.C) && mMissileTimer <= 0.0f)
		{
			getGameLogic().getMissiles().launch(x, y);
			mMissileTimer = MISSILE_INTERVAL;
		}

		// B calls launch on every frame it is held; this class keeps no interval for bombs.
		if(Gdx.input.isKeyPressed(Keys.B))
			getGameLogic().getBombs().launch(x, y + SHIP_HEIGHT / 4);
	}

	@Override
	public void render()
	{
		if(mHealth > 0)
			mSpriteInstance.render();
	}

	/**
	 * Takes damage while alive; at zero health the ship explodes.
	 */
	public void damage(int damage)
	{
		// Hits are ignored while the ship is dead or warping in.
		if(!isAlive())
			return;

		mHealth -= damage;
		// Only the hit that takes health to zero or below spawns the explosion, 1.5 times the
		// ship's width across, because later hits return early.
		if(mHealth <= 0)
			getGameLogic().getExplosions().spawn(mSpriteInstance.transform.x, mSpriteInstance.transform.y, SHIP_WIDTH * 1.5f);
	}

	/**
	 * @return True while the ship can be hit
	 */
	public boolean isAlive()
	{
		// This is false during warp-in, so the collision world skips the ship then as well.
		return mHealth > 0 && mWarpInTimer <= 0.0f;
	}

	/**
	 * @return True a while after the ship exploded
	 */
	public boolean isDestroyed()
	{
		// Becomes true DESTROYED_DELAY seconds after death, as counted by update.
		return mHealth <= 0 && mDeadTime >= DESTROYED_DELAY;
	}

	public int getHealth()
	{
		return mHealth;
	}

	public float getPositionX()
	{
		return mSpriteInstance.transform.x;
	}

	public float getPositionY()
	{
		return mSpriteInstance.transform.y;
	}

	public float getAngle()
	{
		return mSpriteInstance.transform.angle;
	}
}
