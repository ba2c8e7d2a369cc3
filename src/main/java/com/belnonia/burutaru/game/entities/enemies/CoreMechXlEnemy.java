/*
 * An enemy that travels back and forth between two points offset from where it spawned, fires
 * large shots leftward at each stop, and on death spins while small explosions scatter around it.
 * The outer class loads the sprite, muzzle flash and shot sound that all its instances share, and
 * it creates the instances. Each instance runs a three-state machine (MOVE, SHOOT, DIE). Its
 * onUpdate callback sets a per-frame velocity, and performCollision checks that velocity against
 * terrain and then applies it. init must run before spawn, and spawn calls updateTarget so the
 * first MOVE has a target and a duration.
 */
package com.belnonia.burutaru.game.entities.enemies;

import com.badlogic.gdx.audio.Sound;
import com.belnonia.bauzoid.file.File;
import com.belnonia.bauzoid.game.StateMachine;
import com.belnonia.bauzoid.graphics.sprite.Sprite;
import com.belnonia.bauzoid.graphics.sprite.SpriteInstance;
import com.belnonia.bauzoid.math.MathUtil;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.collision.Shape;
import com.belnonia.bauzoid.parser.ParseUtil;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;
import com.belnonia.burutaru.game.GameLogic;
import com.belnonia.burutaru.game.entities.CollisionWorld;

import java.io.IOException;

public class CoreMechXlEnemy extends SpriteShapeEnemy {

	public static final int HEALTH = 16;

	public static final float ENEMY_WIDTH = 160.0f;
	public static final float ENEMY_HEIGHT = 160.0f;

	public static final float MUZZLE_FLASH_WIDTH = 70.0f;
	public static final float MUZZLE_FLASH_HEIGHT = 60.0f;
	public static final float MUZZLE_FLASH_TIME = 0.15f;

	/**
	 * Offset from the sprite centre to where shots appear; the negative x matches the shots'
	 * leftward direction.
	 */
	public static final float SHOT_OFFSET_X = -80.0f;
	public static final float SHOT_OFFSET_Y = 5.0f;

	public static final float MOVE_SPEED = 150.0f;

	public static final int TARGET_A = 0;
	public static final int TARGET_B = 1;

	/**
	 * The wait, fire and second wait phases add up to SHOOT_DURATION (0.1 + 0.3 + 0.1 = 0.5 s).
	 */
	public static final float SHOOT_WAIT = 0.1f;
	public static final float SHOOT_FIRE = 0.3f;
	public static final float SHOOT_WAIT2 = 0.1f;

	public static final float SHOOT_DURATION = 0.5f;

	/**
	 * With explosions every 0.13 s over 0.7 s, a death produces about six small explosions (at 0,
	 * 0.13, … 0.65 s) before the final large one.
	 */
	public static final float DESTROYED_DURATION = 0.7f;
	public static final float DESTROYED_ROTATION = 170.0f;
	public static final float EXPLOSION_INTERVAL = 0.13f;

	/**
	 * Each table is indexed by progress t times (length - 1); for UP, t = 0.5 gives index 4, which
	 * is frame 7, the peak of the motion.
	 */
	public static final int[] UP_ANIM_FRAMES = { 0, 4, 5, 6, 7, 6, 5, 4, 0 };
	public static final int[] DOWN_ANIM_FRAMES = { 0, 8, 9, 10, 11, 10, 9, 8, 0 };
	public static final int[] SHOOT_ANIM_FRAMES = { 0, 1, 2, 3, 2, 1, 0 };
	/**
	 * The DIE branch only runs while t < 1, so index 5 is never reached; the repeated 15 gives
	 * each of the five distinct frames an equal fifth of the sequence.
	 */
	public static final int[] DIE_ANIM_FRAMES = { 0, 12, 13, 14, 15, 15 };

	enum PhaseState {
		MOVE,
		SHOOT,
		DIE,
	}

	public class CoreMechXlInstance extends EnemyInstance implements StateMachine.EventListener<PhaseState> {

		private SpriteInstance mMuzzleFlashInstance = null;
		private float mMuzzleFlashTimer = 0.0f;

		/**
		 * Position recorded at spawn; both targets are offsets from it, so the enemy oscillates
		 * around where it appeared.
		 */
		private Vector2 mReferencePosition = new Vector2();
		private float mMoveSpeed = MOVE_SPEED;
		private Vector2 mStartPos = new Vector2();
		/**
		 * Default offsets, 300 left and 50 to either side vertically; readParameter or readBinary
		 * can replace them.
		 */
		private Vector2 mPointA = new Vector2(-300.0f, -50.0f);
		private Vector2 mPointB = new Vector2(-300.0f, 50.0f);
		private int mShootCount = 2;

		/**
		 * Seconds the current move lasts, computed by updateTarget from distance divided by
		 * mMoveSpeed.
		 */
		private float mMoveTime = 0.0f;
		private float mExploTimer = 0.0f;

		private int mMoveToTarget = TARGET_A;
		private Vector2 mCurrentTarget = new Vector2();

		/**
		 * The state machine starts in MOVE and calls back into this instance through the
		 * EventListener methods.
		 */
		private StateMachine<PhaseState> mStates = new StateMachine<>(PhaseState.MOVE, this);

		/**
		 * The counter is reset from mShootCount in spawn and on each entry to SHOOT, so a
		 * shootCount read after construction takes effect.
		 */
		private int mShootCounter = mShootCount;

		public CoreMechXlInstance(String instanceName) {
			super(CoreMechXlEnemy.this, instanceName, HEALTH);
		}

		@Override
		public void init() {
			mSpriteInstance = getSprite().createSpriteInstanceForAll();
			mSpriteInstance.transform.x = spawnTrigger.x;
			mSpriteInstance.transform.y = spawnTrigger.y;
			mSpriteInstance.transform.w = ENEMY_WIDTH;
			mSpriteInstance.transform.h = ENEMY_HEIGHT;
			mSpriteInstance.centerPivot();

			mMuzzleFlashInstance = mMuzzleFlash.createSpriteInstanceForAll();
			mMuzzleFlashInstance.transform.w = MUZZLE_FLASH_WIDTH;
			mMuzzleFlashInstance.transform.h = MUZZLE_FLASH_HEIGHT;
			mMuzzleFlashInstance.transform.mirrorX = true;
			mMuzzleFlashInstance.transform.centerPivot();

			// Each instance gets its own copy of the default shape, registered with the collision
			// world as an enemy collider.
			mShapeInstance = new Shape(getDefaultShape());
			mShapeInstance.init();

			getGameLogic().getCollisionWorld().addEnemyCollider(this, mShapeInstance);
		}

		@Override
		public void spawn() {
			hasSpawned = true;

			// spawnPosition is an optional offset from the trigger; subtracting the level's
			// current position converts it into the sprite's coordinates.
			if (spawnPosition != null) {
				mSpriteInstance.transform.x = spawnTrigger.x + spawnPosition.x - getGameLogic().getLevel().getCurrentPosition().x;
				mSpriteInstance.transform.y = spawnTrigger.y + spawnPosition.y - getGameLogic().getLevel().getCurrentPosition().y;
			}

			getGame().log("Spawned CoreMechXlEnemy: " + name + " (" + mSpriteInstance.transform.x + ", " + mSpriteInstance.transform.y + ")");

			// Captured after the final spawn position is set, so the targets are relative to where
			// the enemy actually appears.
			mReferencePosition.set(mSpriteInstance.transform.x, mSpriteInstance.transform.y);
			updateTarget();

			mShootCounter = mShootCount;

		}

		@Override
		public void exit() {
		}

		/**
		 * Picks the target for mMoveToTarget, records the current position as the move's start and
		 * derives the move duration. A zero distance gives mMoveTime 0, and MOVE then switches to
		 * SHOOT immediately, without dividing.
		 */
		public void updateTarget() {
			float px = mReferencePosition.x;
			float py = mReferencePosition.y;
			if (mMoveToTarget == TARGET_A) {
				mCurrentTarget.set(px + mPointA.x, py + mPointA.y);
			} else if (mMoveToTarget == TARGET_B) {
				mCurrentTarget.set(px + mPointB.x, py + mPointB.y);
			}

			mStartPos.set(mSpriteInstance.transform.x, mSpriteInstance.transform.y);
			float dx = (mCurrentTarget.x - mStartPos.x);
			float dy = (mCurrentTarget.y - mStartPos.y);
			// Example: from (0, 0) to (-300, -50) the distance is sqrt(92500) ≈ 304.1, so at 150
			// the move takes about 2.03 s.
			mMoveTime = (float)Math.sqrt(dx * dx + dy * dy) / mMoveSpeed;
		}

		@Override
		public void update(float deltaTime) {
			if (mSpriteInstance != null) {
				mStates.update(deltaTime);
			}

			// Instances that drift beyond the screen by the 500 margin are unspawned.
			if (getGameLogic().isOutOfScreen(mSpriteInstance.transform, 500.0f)) {
				unspawn();
			}

			if (mMuzzleFlashTimer > 0.0f) {
				mMuzzleFlashTimer -= deltaTime;
			}

			super.update(deltaTime);
		}

		@Override
		public void render() {
			super.render();
			if (mMuzzleFlashTimer > 0.0f) {
				// The flash fades linearly; with 0.075 s left of 0.15 the alpha is 0.5.
				float t = mMuzzleFlashTimer / MUZZLE_FLASH_TIME;
				mMuzzleFlashInstance.alpha = t;

				mMuzzleFlashInstance.render();
			}
		}

		@Override
		public void die() {
			// Resetting the timer makes the first death explosion spawn on the first DIE update.
			mExploTimer = 0.0f;
			mStates.switchState(PhaseState.DIE);
		}

		@Override
		public void addImpulse(float x, float y) {
			// Impulses move the sprite immediately instead of changing the velocity.
			mSpriteInstance.transform.x += x;
			mSpriteInstance.transform.y += y;
		}

		@Override
		public void readBinary(File file) throws IOException {
			// Fields are read in a fixed order: speed, point A, point B, shot count.
			super.readBinary(file);

			mMoveSpeed = file.readFloat();

			mPointA = file.readVector2();
			mPointB = file.readVector2();

			mShootCount = file.readInt();
		}

		@Override
		public boolean readParameter(Tokenizer t, String id) throws ScanException {
			// Keys are case-insensitive, and each one handled here must be followed by ";".
			// Unknown keys go to the superclass, which reads its own terminator.
			if (id.equalsIgnoreCase("moveSpeed")) {
				mMoveSpeed = t.readNumber();
			} else if (id.equalsIgnoreCase("pointA")) {
				mPointA = ParseUtil.readVector2(t);
			} else if (id.equalsIgnoreCase("pointB")) {
				mPointB = ParseUtil.readVector2(t);
			} else if (id.equalsIgnoreCase("shootCount")) {
				mShootCount = (int)t.readNumber();
			} else {
				return super.readParameter(t, id);
			}

			t.readToken(";");
			return true;
		}

		@Override
		public boolean onSwitchState(PhaseState newState) {
			return true;
		}

		@Override
		public void onUpdate(float deltaTime, PhaseState currentState, float stateTime) {
			switch (currentState) {
				case MOVE: {
					// When the move time is used up, the shot counter is refilled and the frame is
					// reset before shooting starts.
					if (stateTime >= mMoveTime) {
						mShootCounter = mShootCount;
						mStates.switchState(PhaseState.SHOOT);
						mSpriteInstance.setCurrentFrame(0);
					} else {
						// Eased progress along the straight line from start to target.
						float t = stateTime / mMoveTime;
						t = MathUtil.easeInOut(t);

						float dx = mCurrentTarget.x - mStartPos.x;
						float dy = mCurrentTarget.y - mStartPos.y;
						float px = mStartPos.x + t * dx;
						float py = mStartPos.y + t * dy;

						// dy is the whole move's vertical distance, so one animation table is
						// chosen for the entire move; moves within 3 units vertically stay on
						// frame 0.
						if (dy > 3.0f) {
							int n = (int)(MathUtil.clamp(t, 0.0f, 1.0f) * (DOWN_ANIM_FRAMES.length - 1));
							mSpriteInstance.setCurrentFrame(DOWN_ANIM_FRAMES[n]);
						} else if (dy < -3.0f) {
							int n = (int)(MathUtil.clamp(t, 0.0f, 1.0f) * (UP_ANIM_FRAMES.length - 1));
							mSpriteInstance.setCurrentFrame(UP_ANIM_FRAMES[n]);
						} else {
							mSpriteInstance.setCurrentFrame(0);
						}

						// Velocity is the displacement to this frame's eased point plus the
						// level's scroll velocity; performCollision adds it directly, as a
						// per-frame step.
						mVelocity.set(
							(px - mSpriteInstance.transform.x) + getGameLogic().getLevel().getCurrentScrollVelocity().x,
							(py - mSpriteInstance.transform.y) + getGameLogic().getLevel().getCurrentScrollVelocity().y
						);
						performCollision();
					}
					break;
				}

				case SHOOT: {
					// With the default count of 2, the counter goes 2 → 1 (shoot again) → 0 (flip
					// target and move). A count of 0 or less drops below zero after one shot and
					// also moves on.
					if (stateTime >= SHOOT_DURATION) {
						mShootCounter--;
						if (mShootCounter > 0) {
							mStates.switchState(PhaseState.SHOOT);
						} else {
							if (mMoveToTarget == TARGET_A) {
								mMoveToTarget = TARGET_B;
							} else if (mMoveToTarget == TARGET_B) {
								mMoveToTarget = TARGET_A;
							}
							updateTarget();
							mStates.switchState(PhaseState.MOVE);
						}
					} else {
						// The shot fires once per cycle, on the frame whose interval crosses
						// SHOOT_WAIT. For example, with deltaTime 0.016 it fires at stateTime
						// 0.096, and at 0.112 the first test fails.
						if (stateTime <= SHOOT_WAIT && (stateTime + deltaTime) >= SHOOT_WAIT) {
							mShotSfx.play();
							getGameLogic().getLargeShots().spawnShot(
								mSpriteInstance.transform.x + SHOT_OFFSET_X,
								mSpriteInstance.transform.y + SHOT_OFFSET_Y,
								-1.0f, 0.0f, 500.0f
							);

							mMuzzleFlashTimer = MUZZLE_FLASH_TIME;
							// The flash sits 10 units right of the shot's spawn point and is drawn
							// by render until its timer runs out.
							mMuzzleFlashInstance.transform.x = mSpriteInstance.transform.x + SHOT_OFFSET_X + 10.0f;
							mMuzzleFlashInstance.transform.y = mSpriteInstance.transform.y + SHOT_OFFSET_Y;
						}

						if (stateTime < SHOOT_WAIT) {
							mSpriteInstance.setCurrentFrame(0);
						} else if (stateTime < (SHOOT_WAIT + SHOOT_FIRE)) {
							// Example: at stateTime 0.25, t = 0.5 gives index 3, which is frame 3,
							// the peak of the firing animation.
							float t = ((stateTime - SHOOT_WAIT) / SHOOT_FIRE);
							int n = (int)(MathUtil.clamp(t, 0.0f, 1.0f) * (SHOOT_ANIM_FRAMES.length - 1));
							mSpriteInstance.setCurrentFrame(SHOOT_ANIM_FRAMES[n]);
						} else {
							mSpriteInstance.setCurrentFrame(0);
						}

						// While shooting, the enemy only moves with the level scroll.
						mVelocity.set(getGameLogic().getLevel().getCurrentScrollVelocity().x, getGameLogic().getLevel().getCurrentScrollVelocity().y);
						performCollision();
					}
					break;
				}

				case DIE: {
					// After the spin, one explosion the size of the enemy replaces it.
					if (stateTime >= DESTROYED_DURATION) {
						getGameLogic().getExplosions().spawn(mSpriteInstance.transform.x, mSpriteInstance.transform.y, ENEMY_WIDTH);
						unspawn();
					} else {
						float t = stateTime / DESTROYED_DURATION;
						int n = (int)(MathUtil.clamp(t, 0.0f, 1.0f) * (DIE_ANIM_FRAMES.length - 1));
						mSpriteInstance.setCurrentFrame(DIE_ANIM_FRAMES[n]);
						// The sprite rotates linearly up to 170 degrees in the negative direction
						// over the death.
						mSpriteInstance.transform.angle = t * -DESTROYED_ROTATION;

						if (mExploTimer <= 0.0f) {
							float w = ENEMY_WIDTH / 3.0f;
							// Small explosions land randomly within a third of the enemy's width
							// (±53.3) of its centre.
							float px = mSpriteInstance.transform.x + getGame().getRandomFloat(-w, w);
							float py = mSpriteInstance.transform.y + getGame().getRandomFloat(-w, w);
							getGameLogic().getExplosions().spawn(px, py, 80.0f);
							mExploTimer = EXPLOSION_INTERVAL;
						}
						mExploTimer -= deltaTime;
					}
					break;
				}
				default:
					break;
			}
		}

		@Override
		public void onEndState(PhaseState currentState) {
		}

		public void performCollision() {
			// The shape takes the sprite's transform before the test, so collision uses the
			// current position.
			mShapeInstance.transform.set(mSpriteInstance.transform);

			// collide against the terrain
			if (getGameLogic().getCollisionWorld().checkCollisionSat(CollisionWorld.LEVEL, mShapeInstance, mVelocity, mCollisionResult)) {
				// Touching terrain kills this enemy; the penetration vector is then added
				// so the final step is pushed out of overlap.
				die();
				mVelocity.x += mCollisionResult.penetrationVector.x;
				mVelocity.y += mCollisionResult.penetrationVector.y;
			}

			mSpriteInstance.transform.x += mVelocity.x;
			mSpriteInstance.transform.y += mVelocity.y;
		}

	}

	/**
	 * One collision result is shared by every instance.
	 */
	private CollisionWorld.CollisionInfo mCollisionResult = new CollisionWorld.CollisionInfo();

	private Sprite mMuzzleFlash = null;

	private Sound mShotSfx = null;

	public CoreMechXlEnemy(GameLogic gameLogic) {
		super(gameLogic, "data/textures/enemies/core_mech_xl.png", "data/textures/enemies/core_mech_xl.shape");

		mMuzzleFlash = new Sprite(getGraphics(), "data/textures/enemies/core_mech_xl_muzzleflash.png");
	}

	@Override
	public void initAsync() {
		super.initAsync();
		mMuzzleFlash.initAsync();
	}

	@Override
	public void init() {
		mMuzzleFlash.init();

		super.init();

		mShotSfx = getAudio().newManagedSound("data/sounds/large_shot.wav");
	}

	@Override
	public void exit() {
		// The sound reference is cleared after removal, so a repeated exit does not remove it
		// twice.
		mMuzzleFlash.dispose();

		super.exit();

		if (mShotSfx != null) {
			getAudio().removeManagedSound(mShotSfx);
			mShotSfx = null;
		}
	}

	@Override
	public EnemyInstance newInstance(String name) {
		CoreMechXlInstance instance = new CoreMechXlInstance(name);
		// New instances are kept in the inherited mEnemies list as well as returned.
		mEnemies.add(instance);
		return instance;
	}

}
