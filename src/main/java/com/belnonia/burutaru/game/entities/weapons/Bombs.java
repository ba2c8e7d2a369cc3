/*
 * Runs a pool of bombs, one slot by default. A launched bomb drops along an accelerating diagonal.
 * When it touches level geometry or an enemy, it turns into a half-second burst of explosions,
 * each damaging enemies within that blast's radius. The outer update and render forward only to
 * live bombs, and launch fills idle slots. While exploding, the bomb draws nothing but stays
 * alive, so its slot remains taken until the burst ends. All bombs share the outer sprite, the
 * template shape and the collision-result buffer, and init must run before the pool is used.
 */
package com.belnonia.burutaru.game.entities.weapons;

import com.belnonia.bauzoid.graphics.sprite.Sprite;
import com.belnonia.bauzoid.graphics.sprite.SpriteInstance;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.collision.Shape;
import com.belnonia.burutaru.game.GameLogic;
import com.belnonia.burutaru.game.entities.CollisionWorld;
import com.belnonia.burutaru.game.entities.Entity;
import com.belnonia.burutaru.game.entities.enemies.EnemyInstance;

import java.util.Vector;

public class Bombs extends Entity {
	
	public static final int MAX_BOMBS = 1;
	public static final int BOMB_DAMAGE = 1;
	public static final float BOMB_WIDTH = 35;
	public static final float BOMB_HEIGHT = 17.5f;
	
	public static final float FALL_ACCELERATION = 550.0f;
	public static final float INITIAL_FALL_SPEED = 10.0f;
	public static final float FORWARD_SPEED = 90.0f;
	public static final float EXPLOSION_TIME = 0.5f;
	/**
	 * The explosion phase is split into intervals of EXPLOSION_TIME / NUM_EXPLOSIONS, which is 0.1
	 * seconds each.
	 */
	public static final int NUM_EXPLOSIONS = 5;
	public static final float MIN_EXPLO_SIZE = 80.0f;
	public static final float MAX_EXPLO_SIZE = 100.0f;
	public static final float EXPLO_DISPLACE_X = 48.0f;
	public static final float EXPLO_DISPLACE_Y = 25.0f;
	
	public enum BombPhase {
		FALLING,
		EXPLODING
	}
	
	public class Bomb extends Projectile {
		
		private SpriteInstance mSpriteInstance;
		private Shape mShapeInstance;
		private float mFallSpeed;
		private BombPhase mPhase;
		private float mExplosionTimer;
		private Vector2 mMove;
		/**
		 * Scratch list that every spawnExplosion call clears and refills.
		 */
		private Vector<EnemyInstance> mEnemyList;
		
		public Bomb() {
			super(BOMB_DAMAGE);
			mFallSpeed = INITIAL_FALL_SPEED;
			mPhase = BombPhase.FALLING;
			mExplosionTimer = 0;
			mMove = new Vector2();
			mEnemyList = new Vector<EnemyInstance>();
			mSpriteInstance = mBombSprite.createSpriteInstanceForAll();
			mShapeInstance = new Shape(mBombShape);
			mShapeInstance.init();
			mSpriteInstance.transform.w = BOMB_WIDTH;
			mSpriteInstance.transform.h = BOMB_HEIGHT;
			mSpriteInstance.transform.pivotX = BOMB_WIDTH;
			mSpriteInstance.transform.pivotY = BOMB_HEIGHT / 2;
			setAlive(false);
		}
		
		public void launch(float x, float y) {
			mSpriteInstance.transform.x = x;
			mSpriteInstance.transform.y = y;
			// Resets speed and phase but not mExplosionTimer, which is set again on impact.
			mFallSpeed = INITIAL_FALL_SPEED;
			mPhase = BombPhase.FALLING;
			setAlive(true);
		}
		
		public void update(float deltaTime) {
			if (mPhase == BombPhase.FALLING) {
				// Speed rises by 550 per second every second. The bomb moves down at that speed
				// and forward at half of it. From launch, a 0.1-second frame gives a speed of 65,
				// a step of 3.25 right and 6.5 down.
				mFallSpeed += FALL_ACCELERATION * deltaTime;
				
				mMove.set(mFallSpeed * deltaTime * 0.5f, mFallSpeed * deltaTime);
				// Position advances before the test, and the same step is passed to the query.
				mSpriteInstance.transform.x += mMove.x;
				mSpriteInstance.transform.y += mMove.y;
				
				mShapeInstance.transform.set(mSpriteInstance.transform);
				if (getGameLogic().getCollisionWorld().checkCollisionSat(
						CollisionWorld.LEVEL | CollisionWorld.ENEMIES,
						mShapeInstance,
						mMove,
						mCollisionResult)) {
					// Level objects receive projectileHit(1) and enemies receive damage(1). Either
					// kind of contact starts the burst at the bomb's current position.
					if (mCollisionResult.collidingLevelObject != null) {
						mCollisionResult.collidingLevelObject.projectileHit(BOMB_DAMAGE);
					}
					if (mCollisionResult.collidingEnemyInstance != null) {
						mCollisionResult.collidingEnemyInstance.damage(BOMB_DAMAGE);
					}
					mPhase = BombPhase.EXPLODING;
					mExplosionTimer = EXPLOSION_TIME;
					spawnExplosion(mSpriteInstance.transform.x, mSpriteInstance.transform.y);
				}
				
				// Still checked on the frame the bomb starts exploding, so an off-screen contact
				// ends the bomb at once and cuts the burst short.
				if (getGameLogic().isOutOfScreen(mSpriteInstance.transform)) {
					setAlive(false);
				}
			}
			else if (mPhase == BombPhase.EXPLODING) {
				// spawn another explosion each time the timer crosses an interval boundary
				float lastTimer = mExplosionTimer % (EXPLOSION_TIME / NUM_EXPLOSIONS);
				// Remainders are taken modulo 0.1. Crossing a multiple of 0.1 makes the remainder
				// jump from near 0 to near 0.1. For example, timer 0.305 with deltaTime 0.016
				// gives last 0.005 and next 0.089, so an explosion spawns. Timer 0.35 gives 0.05
				// and 0.034, so none spawns. A step spanning several multiples still spawns only
				// one.
				float nextTimer = (mExplosionTimer - deltaTime) % (EXPLOSION_TIME / NUM_EXPLOSIONS);
				mExplosionTimer -= deltaTime;
				if (nextTimer > lastTimer) {
					spawnExplosion();
				}
				// Stepping below zero gives a negative remainder, so that last crossing spawns
				// nothing. For example, timer 0.01 with deltaTime 0.016 gives next -0.006, which
				// is below last.
				if (mExplosionTimer <= 0) {
					setAlive(false);
				}
			}
		}
		
		public void render() {
			// An exploding bomb draws nothing itself. Only the explosions it spawns are visible.
			if (mPhase == BombPhase.FALLING) {
				mSpriteInstance.render();
			}
		}
		
		/**
		 * Places a follow-up blast up to 48 units left or right and 25 units up or down from where
		 * the bomb stopped.
		 */
		public void spawnExplosion() {
			float exploX = mSpriteInstance.transform.x +
					getGame().getRandomFloat(-EXPLO_DISPLACE_X, EXPLO_DISPLACE_X);
			float exploY = mSpriteInstance.transform.y +
					getGame().getRandomFloat(-EXPLO_DISPLACE_Y, EXPLO_DISPLACE_Y);
			spawnExplosion(exploX, exploY);
		}
		
		public void spawnExplosion(float x, float y) {
			// Size is random between 80 and 100. Enemies within half of it, 40 to 50 units, each
			// take 10 damage regardless of BOMB_DAMAGE.
			float exploSize = getGame().getRandomFloat(MIN_EXPLO_SIZE, MAX_EXPLO_SIZE);
			getGameLogic().getExplosions().spawn(x, y, exploSize);
			mEnemyList.clear();
			getGameLogic().findEnemiesInRange(mEnemyList, x, y, exploSize / 2);
			for (int i = 0; i < mEnemyList.size(); ++i) {
				mEnemyList.get(i).damage(10);
			}
		}
	}

	private Sprite mBombSprite;
	private Shape mBombShape;
	private Bomb[] mBombs;
	/**
	 * One buffer shared by every bomb's collision test.
	 */
	private CollisionWorld.CollisionInfo mCollisionResult;
	
	public Bombs(GameLogic gameLogic) {
		super(gameLogic);
		
		mCollisionResult = new CollisionWorld.CollisionInfo();
		
		mBombSprite = new Sprite(getGraphics(), "data/textures/bomb.png");
		mBombShape = new Shape(getGame(), "data/textures/bomb.shape");
	}

	@Override
	public void initAsync() {
		mBombSprite.initAsync();
		mBombShape.initAsync();
	}
	
	@Override
	public void init() {
		mBombSprite.init();
		mBombShape.init();
		mBombs = new Bomb[MAX_BOMBS];
		for (int i = 0; i < mBombs.length; ++i) {
			mBombs[i] = new Bomb();
		}
	}

	@Override
	public void exit() {
		mBombSprite.dispose();
	}

	@Override
	public void update(float deltaTime) {
		for (int i = 0; i < mBombs.length; ++i) {
			if (mBombs[i].isAlive()) {
				mBombs[i].update(deltaTime);
			}
		}
	}
	
	@Override
	public void render() {
		for (int i = 0; i < mBombs.length; ++i) {
			if (mBombs[i].isAlive()) {
				mBombs[i].render();
			}
		}
	}
	
	/**
	 * Launches every idle slot without stopping after the first. With MAX_BOMBS at 1 that is one
	 * bomb, and a launch while that bomb is falling or exploding does nothing.
	 */
	public void launch(float x, float y) {
		for (int i = 0; i < MAX_BOMBS; ++i) {
			if (!mBombs[i].isAlive()) {
				mBombs[i].launch(x, y);
			}
		}
	}
	
}
