/*
 * A fixed pool of enemy projectiles that are spawned on request, moved, checked for collisions and
 * drawn. The outer entity owns the pool and the assets that every shot uses: the sprite, the
 * collision shape, the reusable collision result and the hit sound. Each `Instance` uses only its
 * own sprite transform and direction vector. The calls must run in order: constructor, then
 * `initAsync`, then `init`. `init` fills the pool, so `spawnShot`, `update` and `render` must not
 * run before it. A live shot moves by its velocity minus the level scroll velocity, and it dies
 * when it hits terrain or the ship or when it leaves the screen.
 */
package com.belnonia.burutaru.game.entities.enemies;

import com.badlogic.gdx.audio.Sound;
import com.belnonia.bauzoid.graphics.sprite.Sprite;
import com.belnonia.bauzoid.graphics.sprite.SpriteInstance;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.collision.Shape;
import com.belnonia.burutaru.game.GameLogic;
import com.belnonia.burutaru.game.entities.CollisionWorld;
import com.belnonia.burutaru.game.entities.Entity;
import com.belnonia.burutaru.game.entities.effects.WeaponsImpact;
import com.belnonia.burutaru.game.entities.weapons.Projectile;

public class LargeShots extends Entity
{
	public static final int MAX_SHOTS = 10;
	public static final int LARGESHOT_DAMAGE = 5;
	public static final float SHOT_WIDTH = 100.0f;
	public static final float SHOT_HEIGHT = 32.0f;
	
	public class Instance extends Projectile
	{
		/**
		 * Instances are only built in `init`, after `mSprite.init()`, so the shared sprite can
		 * already create per-shot instances.
		 */
		private SpriteInstance mSpriteInstance = null;
		private Vector2 mMove = new Vector2();
		private Vector2 mDirection = new Vector2();
		
		public Instance()
		{
			super(LARGESHOT_DAMAGE);
			
			mSpriteInstance = mSprite.createSpriteInstanceForAll();
			setAlive(false);
		}
		
		/**
		 * The direction needs no normalising, because its length is set to `speed`. For example,
		 * dir (3,4) with speed 200 gives a velocity of (120,160) per second.
		 */
		public void spawn(float x, float y, float dirX, float dirY, float speed)
		{
			mSpriteInstance.transform.x = x;
			mSpriteInstance.transform.y = y;
			mSpriteInstance.transform.w = SHOT_WIDTH;
			mSpriteInstance.transform.h = SHOT_HEIGHT;
			// The pivot sits on the left edge, half the height down, so (x,y) is the middle of the
			// shot's left end.
			mSpriteInstance.transform.pivotX = 0.0f;
			mSpriteInstance.transform.pivotY = SHOT_HEIGHT / 2.0f;
			
			mDirection.set(dirX, dirY);
			mDirection.setLength(speed);
			setAlive(true);
		}
		
		public void update(float deltaTime)
		{
			// The per-frame displacement, for example (120,160)·0.016 = (1.92,2.56). It is also
			// passed as the sweep vector in the collision test below.
			mMove.set(mDirection.x * deltaTime, mDirection.y * deltaTime);
			
			// Taking away the level scroll velocity makes the shot move relative to the scrolling
			// level rather than the screen.
			mSpriteInstance.transform.x += mMove.x - getGameLogic().getLevel().getCurrentScrollVelocity().x;
			mSpriteInstance.transform.y += mMove.y - getGameLogic().getLevel().getCurrentScrollVelocity().y;
			
			// All shots share one `mShape`, so it must be placed at this shot's transform right
			// before each test.
			mShape.transform.set(mSpriteInstance.transform);
			
			// Terrain and the ship are tested; any hit, ship or not, ends the shot with an impact
			// effect.
			if(getGameLogic().getCollisionWorld().checkCollisionSat(CollisionWorld.LEVEL | CollisionWorld.SHIP, mShape, mMove, mCollisionResult))
			{
				if(mCollisionResult.collidingShip != null)
				{
					mCollisionResult.collidingShip.damage(LARGESHOT_DAMAGE);
					mHitSfx.play();
				}
				
				getGameLogic().getWeaponsImpact().spawnImpact(mSpriteInstance.transform.x, mSpriteInstance.transform.y, WeaponsImpact.Type.BEAM_IMPACT);
				setAlive(false);
			}
			
			// This runs even after a hit, so a shot can be set dead twice in one frame, which is
			// harmless.
			if(getGameLogic().isOutOfScreen(mSpriteInstance.transform))
				setAlive(false);
		}

		public void render()
		{
			mSpriteInstance.render();
		}
	}
	
	/**
	 * Slots stay null until `init` runs. A slot is free while its instance is not alive.
	 */
	private Instance[] mInstances = new Instance[MAX_SHOTS];
	
	private Sprite mSprite = null;
	private Shape mShape = null;
	/**
	 * One result object is reused for every test. This works because shots are updated one after
	 * another.
	 */
	private CollisionWorld.CollisionInfo mCollisionResult = new CollisionWorld.CollisionInfo();
	private Sound mHitSfx = null;
	
	public LargeShots(GameLogic gameLogic)
	{
		super(gameLogic);
		
		mSprite = new Sprite(getGraphics(), "data/textures/weapons/enemy_large_shot.png");
		mShape = new Shape(getGame(), "data/textures/weapons/enemy_large_shot.shape");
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
		
		for(int i = 0; i < MAX_SHOTS; ++i)
			mInstances[i] = new Instance();
		
		mHitSfx = getAudio().newManagedSound("data/sounds/hit.wav");
	}
	
	@Override
	public void exit()
	{
		mSprite.dispose();
		
		if(mHitSfx != null)
		{
			getAudio().removeManagedSound(mHitSfx);
			mHitSfx = null;
		}
	}
	
	@Override
	public void update(float deltaTime)
	{
		for(int i = 0; i < MAX_SHOTS; ++i)
			if(mInstances[i].isAlive())
				mInstances[i].update(deltaTime);
	}

	@Override
	public void render()
	{
		for(int i = 0; i < MAX_SHOTS; ++i)
			if(mInstances[i].isAlive())
				mInstances[i].render();
	}
	
	/**
	 * The first dead slot is reused. When all `MAX_SHOTS` are alive, the request is dropped
	 * without any signal.
	 */
	public void spawnShot(float x, float y, float dirX, float dirY, float speed)
	{
		for(int i = 0; i < MAX_SHOTS; ++i)
		{
			if(!mInstances[i].isAlive())
			{
				mInstances[i].spawn(x, y, dirX, dirY, speed);
				break;
			}
		}
	}
}
