/*
 * Runs a pool of two homing missiles. Index 0 climbs and index 1 drops during a short launch
 * phase. After that, each missile steers toward the nearest enemy until it hits terrain or an
 * enemy, or leaves the screen. The outer class owns the sprite, collision shape, sounds and one
 * collision-result object, and all inner missiles use them. Calls must come in order: constructor,
 * initAsync, then init, because init builds the missiles from the loaded sprite and shape. After
 * that, update and render touch only live missiles.
 */
package com.belnonia.burutaru.game.entities.weapons;

import com.badlogic.gdx.audio.Sound;
import com.belnonia.bauzoid.graphics.sprite.Sprite;
import com.belnonia.bauzoid.graphics.sprite.SpriteInstance;
import com.belnonia.bauzoid.math.MathUtil;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.collision.Shape;
import com.belnonia.burutaru.game.GameLogic;
import com.belnonia.burutaru.game.entities.CollisionWorld;
import com.belnonia.burutaru.game.entities.Entity;
import com.belnonia.burutaru.game.entities.enemies.EnemyInstance;

public class Missiles extends Entity {
	public static final int MISSILE_DAMAGE = 2;
	public static final int MAX_MISSILES = 2;
	public static final int UPPER_MISSILE = 0;
	public static final int LOWER_MISSILE = 1;
	
	public static final float MISSILE_WIDTH = 40;
	public static final float MISSILE_HEIGHT = 20;
	public static final float MISSILE_ROTATION_DURATION = 1;
	public static final float MISSILE_SPEED = 300;
	public static final float LAUNCH_TIME = 0.40f;
	public static final float LAUNCH_SPEED = 100;
	public static final int NUM_MISSILE_FRAMES = 4;
	public static final int ROCKET_FIRE_FRAME = 4;
	public static final float ROCKET_FIRE_SIZE = 20;
	public static final float ROCKET_FIRE_SIZE_VARIANCE = 10;
	public static final float ROCKET_FIRE_OFFSET = 5;
	public static final float MAX_ANGLE = 20;
	public static final float ANGULAR_SPEED = 15;
	public static final float HEADING_UPDATE_INTERVAL = 0.125f;

	
	public enum MissilePhase {
		PHASE_LAUNCHING,
		PHASE_HOAMING
	}
	
	/**
	 * A missile's type equals its pool index and picks its launch direction.
	 */
	public class Missile extends Projectile {
		public int type;
		private SpriteInstance mSpriteInstance = null;
		private SpriteInstance mRocketFire = null;
		private Shape mShapeInstance = null;

		public float lifeTime = 0;
		private MissilePhase mPhase;
		/**
		 * mAngle is the aim angle in degrees, refreshed on the heading timer. mCurrentAngle is the
		 * drawn angle, which turns toward mAngle each frame.
		 */
		private float mAngle = 0;
		private float mCurrentAngle = 0;
		private float mHeadingUpdateTimer = 0;
		private Vector2 mTarget = new Vector2();
		private Vector2 mHeading = new Vector2();
		private Vector2 mMove = new Vector2();
		
		public Missile(int _type) {
			super(MISSILE_DAMAGE);
			type = _type;
			mSpriteInstance = mMissileSprite.createSpriteInstanceForRange(0, NUM_MISSILE_FRAMES);
			mRocketFire = mMissileSprite.createSpriteInstance(ROCKET_FIRE_FRAME);
			mShapeInstance = new Shape(mMissileShape);
			mShapeInstance.init();
			// The missile starts dead, overriding the Projectile constructor. mPhase is still null
			// here, and update switching on a null enum would throw a NullPointerException.
			setAlive(false);
		}
		
		public void launch(float x, float y) {
			lifeTime = 0;
			mAngle = 0;
			mCurrentAngle = 0;
			mPhase = MissilePhase.PHASE_LAUNCHING;
			mHeadingUpdateTimer = 0;
			
			mSpriteInstance.transform.x = x;
			mSpriteInstance.transform.y = y;
			mSpriteInstance.transform.w = MISSILE_WIDTH;
			mSpriteInstance.transform.h = MISSILE_HEIGHT;
			// With the pivot at the right edge and vertical centre, the sprite rotates about that
			// point.
			mSpriteInstance.transform.pivotX = mSpriteInstance.transform.w;
			mSpriteInstance.transform.pivotY = mSpriteInstance.transform.h / 2;
			mSpriteInstance.transform.angle = 0;
			setAlive(true);
		}
		
		public void update(float deltaTime) {
			lifeTime += deltaTime;
			
			// Update phase
			switch(mPhase) {
			case PHASE_LAUNCHING:
				if(type == UPPER_MISSILE) {
					// At LAUNCH_SPEED 100 for LAUNCH_TIME 0.4 s, a missile drifts about 40 units:
					// toward negative y for the upper one, positive y for the lower.
					mMove.set(0, -LAUNCH_SPEED * deltaTime);
				}
				else
				if(type  == LOWER_MISSILE) {
					mMove.set(0, LAUNCH_SPEED * deltaTime);
				}
				
				// The check comes after the move is set, so the frame that crosses 0.4 s still
				// moves vertically, and homing starts on the next update.
				if(lifeTime > LAUNCH_TIME) {
					mPhase = MissilePhase.PHASE_HOAMING;
					mRocketFireSfx.play(0.3f);
				}
				break;
			case PHASE_HOAMING:
				// With no enemy, the target is 100 units ahead along x, giving an aim angle of 0.
				mTarget.set(mSpriteInstance.transform.x + 100, mSpriteInstance.transform.y);
				EnemyInstance closestEnemy = getGameLogic().findClosestEnemy(mSpriteInstance.transform.x, mSpriteInstance.transform.y);
				if(closestEnemy != null) {
					mTarget.set(closestEnemy.getShape().transform.x, closestEnemy.getShape().transform.y);
				}
				
				mHeading.set(mTarget.x - mSpriteInstance.transform.x, mTarget.y - mSpriteInstance.transform.y);
				// mHeading is rebuilt every frame, but it feeds mAngle only when the timer passes
				// 0.125 s, so the aim refreshes about eight times a second.
				mHeadingUpdateTimer += deltaTime;
				
				if(mHeadingUpdateTimer > HEADING_UPDATE_INTERVAL) {
					mHeadingUpdateTimer = 0;
					mAngle = MathUtil.radToDeg((float) Math.atan2(-mHeading.y, mHeading.x));
				}

				// The turn per frame is diff (capped at 20) times deltaTime times 15. At 60 fps a
				// 20-degree gap closes by 5 degrees, and the clamps below stop it at mAngle.
				float diff = MathUtil.turnDegrees(mAngle, mCurrentAngle);
				if(diff > MAX_ANGLE) diff = MAX_ANGLE;
				if(mCurrentAngle > mAngle) {
					mCurrentAngle -= diff * deltaTime * ANGULAR_SPEED;
					if(mCurrentAngle < mAngle) mCurrentAngle = mAngle;
				} else
				if(mCurrentAngle < mAngle) {
					mCurrentAngle += diff * deltaTime * ANGULAR_SPEED;
					if(mCurrentAngle > mAngle) mCurrentAngle = mAngle;
				}
				
				// Movement follows the smoothed angle, not the raw target vector, and normalize
				// keeps its length at 1.
				mHeading.x = (float) Math.cos(Math.toRadians(mCurrentAngle));
				mHeading.y = -(float) Math.sin(Math.toRadians(mCurrentAngle));
				mHeading.normalize();
				
				mMove.set(MISSILE_SPEED * deltaTime * mHeading.x,
						  MISSILE_SPEED * deltaTime * mHeading.y);

				mSpriteInstance.transform.angle = mCurrentAngle;
				break;
			}
			
			// Translate our selves
			mSpriteInstance.transform.x += mMove.x;
			mSpriteInstance.transform.y += mMove.y;
			
			// The shape copies the already-moved transform, so the SAT test checks the new
			// position with mMove as the motion.
			mShapeInstance.transform.set(mSpriteInstance.transform);
			
			// Check collision with terrain and enemies
			if(getGameLogic().getCollisionWorld()
									.checkCollisionSat(
											CollisionWorld.LEVEL | CollisionWorld.ENEMIES, 
											mShapeInstance, mMove, mCollisionResult)) 
			{
				// A terrain hit and an enemy hit are checked separately, so both branches can run
				// in the same frame.
				if(mCollisionResult.collidingLevelObject != null) {
					getGameLogic().getExplosions()
								  .spawn(mCollisionResult.contactPoint.x, 
									      mCollisionResult.contactPoint.y, 
								          80);
					setAlive(false);
				}
				
				if(mCollisionResult.collidingEnemyInstance != null) {
					mCollisionResult.collidingEnemyInstance.damage(getDamage());
					mHitSfx.play();
					setAlive(false);
				}
			}
			
			// Move with level
			mSpriteInstance.transform.x -= getGameLogic().getLevel().getCurrentScrollVelocity().x;
			mSpriteInstance.transform.y -= getGameLogic().getLevel().getCurrentScrollVelocity().y;
			
			// See if we moved out of the screen
			if(getGameLogic().isOutOfScreen(mSpriteInstance.transform)) {
				setAlive(false);
			}

		}

		public void render() {
			// Render self
			float t = (lifeTime % MISSILE_ROTATION_DURATION) / MISSILE_ROTATION_DURATION;
			int frame = MathUtil.clamp((int)(t * NUM_MISSILE_FRAMES), 0, NUM_MISSILE_FRAMES-1);
			mSpriteInstance.setCurrentFrame(frame);
			mSpriteInstance.render();
			
			// Render the rocket fire
			float rocketPulse = MathUtil.sin(lifeTime * 2000) * 0.3f;
			if(mPhase == MissilePhase.PHASE_HOAMING) {
				mRocketFire.transform.x = mSpriteInstance.transform.x;
				mRocketFire.transform.y = mSpriteInstance.transform.y;
				mRocketFire.transform.w = ROCKET_FIRE_SIZE + ROCKET_FIRE_SIZE_VARIANCE * rocketPulse;
				mRocketFire.transform.h = ROCKET_FIRE_SIZE;
				// The pivot offset includes the missile width and the flame's own pulsing width,
				// less ROCKET_FIRE_OFFSET of overlap. Sharing mCurrentAngle keeps the flame
				// aligned as the missile turns.
				mRocketFire.transform.pivotX = MISSILE_WIDTH + mRocketFire.transform.w - ROCKET_FIRE_OFFSET;
				mRocketFire.transform.pivotY = mRocketFire.transform.h / 2;
				mRocketFire.transform.angle = mCurrentAngle;
				mRocketFire.render();
			}
		}
	}
	
	/**
	 * Slot 0 is the upper missile and slot 1 the lower, since init passes each index as the type.
	 */
	private Missile[] mMissiles = new Missile[MAX_MISSILES];
	private Sprite mMissileSprite = null;
	private Shape mMissileShape = null;
	/**
	 * Both missiles share one collision-result object, each reading it right after its own
	 * collision test.
	 */
	private CollisionWorld.CollisionInfo mCollisionResult = new CollisionWorld.CollisionInfo();
	private Sound mRocketFireSfx = null;
	private Sound mHitSfx = null;
	
	public Missiles(GameLogic gameLogic) {
		super(gameLogic);
		mMissileSprite = new Sprite(getGraphics(), "data/textures/missile.png", "data/textures/missile.txt");
		mMissileShape = new Shape(getGame(), "data/textures/missile.shape");
	}
	
	@Override
	public void initAsync() {
		mMissileSprite.initAsync();
		mMissileShape.initAsync();
	}
	
	@Override
	public void init() {
		mMissileSprite.init();
		mMissileShape.init();
		
		// The missiles are built only after the sprite and shape are initialised, because each one
		// creates its instances from them.
		for(int i = 0; i < MAX_MISSILES; i++) {
			mMissiles[i] = new Missile(i);
		}
		
		mRocketFireSfx = getAudio().newManagedSound("data/sounds/fire_rocket.wav");
		mHitSfx = getAudio().newManagedSound("data/sounds/explosion.wav");
	}
	
	@Override
	public void exit() {
		mMissileSprite.dispose();
		if(mRocketFireSfx != null) {
			getAudio().removeManagedSound(mRocketFireSfx);
			mRocketFireSfx = null;
		}
		if(mHitSfx != null) {
			getAudio().removeManagedSound(mHitSfx);
			mHitSfx = null;
		}
	}
	
	@Override
	public void update(float deltaTime) {
		for(int i = 0; i < MAX_MISSILES; i++) {
			if(mMissiles[i].isAlive()) {
				mMissiles[i].update(deltaTime);
			}
		}
	}
	
	@Override
	public void render() {
		for(int i = 0; i < MAX_MISSILES; i++) {
			if(mMissiles[i].isAlive()) {
				mMissiles[i].render();
			}
		}
	}
	
	/**
	 * Launch revives every dead slot at (x, y) instead of stopping at the first. With both slots
	 * free, one call fires a climbing and a dropping missile together.
	 */
	public void launch(float x, float y) {
		for(int i = 0; i < MAX_MISSILES; i++) {
			if(!mMissiles[i].isAlive()) {
				mMissiles[i].launch(x, y);
			}
		}
	}
}
