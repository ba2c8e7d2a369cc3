/*
 * Runs a scripted boss fight: one boss instance, steered by a phase state machine, uses a magnet
 * effect to pull six debris pieces around itself as a shield, and two of those pieces fire at set
 * times. The outer boss type loads the shared boss and debris sprites, shapes, sounds and magnet
 * effect, and drives update and render for the debris list. Each GarbageCollectorInstance creates
 * its debris in init(), moves them in during LAUNCH's exit, and steers them through setVelocity().
 * When every debris piece is gone the boss relaunches and pulls the shield back in; hitting level
 * geometry or die() sends it to DYING.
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
import com.belnonia.burutaru.game.entities.effects.MagnetForceEffect;

import java.io.IOException;
import java.util.Vector;

/**
 * Holds resources shared by every instance: debris sprites and shapes indexed by debris type, one
 * magnet effect, two sounds and a single list of all debris created by any boss instance.
 */
public class GarbageCollectorBoss extends SpriteShapeEnemy {
	public static final int HEALTH = 100;
	public static final int DEBRIS_HEALTH = 10;
	
	public static final int NUM_DEBRIS = 6;
	
	public static final float ENEMY_HEIGHT = 200.0f;
	public static final float ENEMY_WIDTH = 135.44974f;
	public static final float MAGNET_OFFSET = 70.0f;
	
	public static final float SHADOW_HEIGHT = 950.0f;
	public static final float SHADOW_WIDTH = 643.3862f;
	
	/**
	 * Indexed by debris type (0 to NUM_DEBRIS-1); type 4, the piece fired as the main cannon, is
	 * the only wide, flat one at 200 by 50.
	 */
	public static final float[] DEBRIS_WIDTH = { 80.0f, 80.0f, 80.0f, 80.0f, 200.0f, 80.0f };
	public static final float[] DEBRIS_HEIGHT = { 80.0f, 80.0f, 80.0f, 80.0f, 50.0f, 80.0f };
	
	public static final float MAX_DEBRIS_SPAWN_RADIUS = 300.0f;
	
	/**
	 * Bolt angles drawn from this range map linearly onto the bolt sizes MIN_SIZE..MAX_SIZE in
	 * updateBolt, so a steeper bolt is also longer.
	 */
	public static final float MIN_ANGLE = 20.0f;
	public static final float MAX_ANGLE = 40.0f;
	
	public static final float MIN_SIZE = 70.0f;
	public static final float MAX_SIZE = 130.0f;
	
	/**
	 * Horizontal offset from the boss center to the point where the magnet effect, attract bolts
	 * and debris targets are placed.
	 */
	public static final float MAGNET_FORCE_OFFSET_X = -121.90476f;
	
	public static final float JITTER = 5.0f;
	
	public static final float INITIALIZE_TIME = 1.1f;
	public static final float ATTRACT_TIME = 1.5f;
	public static final float WAIT_TIME = 1.75f;
	
	public static final float DYING_TIME = 3.0f;
	public static final float DYING_MOVE_SPEED = 10.0f;
	public static final float EXPLO_INTERVAL = 0.15f;
	
	public static final int NUM_SIMULTANEOUS_EXPLOS = 3;
	
	/**
	 * Seconds into SHIELD_WAIT at which the cannon and mine debris fire, giving three volleys per
	 * wait.
	 */
	public static final float[] SHOOT_TIMES =
			{
		0.5f, 0.75f, 1.0f
			};
	
	public static final float IDLE_MOVE_MIN = 100.0f;
	public static final float IDLE_MOVE_MAX = 500.0f;
	
	/**
	 * Debris start at five times their normal size and shrink to normal size while flying in.
	 */
	public static final float DEBRIS_SCALE_FACTOR = 5.0f;
	public static final float DEBRIS_ANGLE_SPEED = 15.0f;
	
	public static final int GC_BOLT_TAG = 1335;
	
	/**
	 * Scratch result reused by every collision check from both instance types, so it is only valid
	 * right after the check that filled it.
	 */
	private CollisionWorld.CollisionInfo mCollisionResult = new CollisionWorld.CollisionInfo();
	
	/**
	 * Phases driven by mPhases; the path used here is INITIALIZE to LAUNCH to ATTRACT_SHIELD to
	 * SHIELD_IDLE, then SHIELD_IDLE and SHIELD_WAIT alternate, returning to LAUNCH when no debris
	 * is alive, and die() forces DYING.
	 */
	public enum Phase {
		INITIALIZE,
		LAUNCH,
		ATTRACT_SHIELD,
		SHIELD_IDLE,
		SHIELD_WAIT,
		SHIELD_SHOOT,
		NOSHIELD_IDLE,
		NOSHIELD_RAM_PLAYER,
		NOSHIELD_RAM_MOVEBACK,
		DYING
	}
	
	/**
	 * Acts as its own state machine listener: onSwitchState runs the matching init method and
	 * onUpdate routes each frame to the update method for the current phase.
	 */
	public class GarbageCollectorInstance extends EnemyInstance implements StateMachine.EventListener<Phase> {
		/**
		 * Offset from the spawn point to the spot the boss flies to during LAUNCH; set from level
		 * data by readBinary or readParameter.
		 */
		public Vector2 initPosition = new Vector2();
		public float mMoveTime = 0.0f;
		public float mMoveSpeed = 150.0f;
		
		private Vector2 mStartPosition = new Vector2();
		private Vector2 mTargetPosition = new Vector2();
		
		
		/**
		 * Seconds since spawn; only used to loop the sprite animation.
		 */
		float mLifeTime = 0.0f;
		
		private float mBoltTimer = 0.0f;
		private float mExploTimer = 0.0f;
		
		/**
		 * Created with this instance as listener, so phase changes call back into onSwitchState
		 * and onUpdate.
		 */
		private StateMachine<Phase> mPhases = new StateMachine<Phase>(Phase.INITIALIZE, this);
		
		private SpriteInstance mShadowInstance = null;
		
		public GarbageCollectorInstance(String name) {
			super(GarbageCollectorBoss.this, name, HEALTH);
		}
		
		@Override
		public void init() {
			// Each debris piece is placed at a random polar offset within MAX_DEBRIS_SPAWN_RADIUS
			// of the boss spawn position; the angle range is 0 to 360, so MathUtil.cos and sin
			// take degrees here.
			for(int i=0;i<NUM_DEBRIS;++i) {
				DebrisInstance debris = newDebris("NewDebris", i);
				debris.spawnTrigger.setFrom(spawnTrigger);
				float radius = getGame().getRandomFloat(0.0f, MAX_DEBRIS_SPAWN_RADIUS);
				float angle = getGame().getRandomFloat(0.0f, 360.0f);
				float posX = MathUtil.cos(angle) * radius;
				float posY = MathUtil.sin(angle) * radius;
				// Debris is kept out of the normal spawn path; spawnAt activates it during LAUNCH
				// instead.
				debris.spawnActive = false;
				debris.spawnPosition = new Vector2(spawnPosition.x + posX, spawnPosition.y + posY);
			}
			
			mSpriteInstance = getSprite().createSpriteInstanceForAll();
			mSpriteInstance.transform.x = spawnTrigger.x;
			mSpriteInstance.transform.y = spawnTrigger.y;
			mSpriteInstance.transform.w = ENEMY_WIDTH;
			mSpriteInstance.transform.h = ENEMY_HEIGHT;
			mSpriteInstance.centerPivot();
			
			// The shadow uses the boss sprite mirrored and darkened by fog; its x starts one
			// shadow width off the left edge, and updateInitialize moves it every frame.
			mShadowInstance = getSprite().createSpriteInstanceForAll();
			mShadowInstance.transform.x = -SHADOW_WIDTH;
			mShadowInstance.transform.y = 240.0f;
			mShadowInstance.transform.w = SHADOW_WIDTH;
			mShadowInstance.transform.h = SHADOW_HEIGHT;
			mShadowInstance.transform.mirrorX = true;
			mShadowInstance.transform.centerPivot();
			mShadowInstance.fogColor.set(0, 0, 0, 0.8f);
			
			
			mShapeInstance = new Shape(getDefaultShape());
			mShapeInstance.init();
			
			// The boss collider is enabled from the start, unlike debris colliders, which stay off
			// until the pieces arrive.
			getGameLogic().getCollisionWorld().addEnemyCollider(this, mShapeInstance);
		}
		
		@Override
		public void spawn() {
			hasSpawned = true;
			
			// Converts the level-space spawn point into screen space by subtracting the level's
			// current scroll position, then sets the LAUNCH path from there to there plus
			// initPosition.
			if(spawnPosition != null) {
				mSpriteInstance.transform.x = spawnTrigger.x + spawnPosition.x - getGameLogic().getLevel().getCurrentPosition().x;
				mSpriteInstance.transform.y = spawnTrigger.y + spawnPosition.y - getGameLogic().getLevel().getCurrentPosition().y;
				mSpriteInstance.transform.angle = 0.0f;
				mStartPosition.set(mSpriteInstance.transform.x, mSpriteInstance.transform.y);
				mTargetPosition.set(mSpriteInstance.transform.x + initPosition.x, mSpriteInstance.transform.y + initPosition.y);
			}
			
			getGame().log("Spawned GarbageCollectorBoss: " + name + " (" + mSpriteInstance.transform.x + ", " + mSpriteInstance.transform.y + ")");
			
			mLifeTime = 0.0f;
			
			// mFlybySfx is created in the outer init(), so this needs the outer init to have run
			// first.
			mFlybySfx.play();
		}
		
		@Override
		public void exit() {
		}
		
		@Override
		public void update(float deltaTime) {
			// Phase logic runs before super.update, so velocity and position set by the phase are
			// in place when the base update runs.
			mPhases.update(deltaTime);
			super.update(deltaTime);
			
			if(hasSpawned) {
				// Reports health as a fraction of full health: 50 of 100 shows as 0.5.
				getGameLogic().getHud().setCurrentEnemyHp((float)health / HEALTH);
			}
			
			mLifeTime += deltaTime;
			// Loops the animation twice per second: at mLifeTime 0.3, a is 0.6, so a sprite with
			// 10 frames shows frame 6.
			float a = (mLifeTime * 2.0f) % 1.0f;
			mSpriteInstance.setCurrentFrame((int)(a * (float)mSpriteInstance.getNumFrames()));
		}
		
		/**
		 * Copies the sprite transform into the collision shape, tests the planned per-frame move
		 * against level geometry, then applies mVelocity to the sprite; on a hit the boss enters
		 * DYING and the penetration vector is added so the move pushes it out of the geometry.
		 */
		public void performCollision() {
			mShapeInstance.transform.set(mSpriteInstance.transform);
			if(getGameLogic().getCollisionWorld().checkCollisionSat(CollisionWorld.LEVEL, mShapeInstance, mVelocity, mCollisionResult)) {
				die();
				mVelocity.x += mCollisionResult.penetrationVector.x;
				mVelocity.y += mCollisionResult.penetrationVector.y;
			}
			
			mSpriteInstance.transform.x += mVelocity.x;
			mSpriteInstance.transform.y += mVelocity.y;
		}
		
		/**
		 * Always returns true, so every requested switch is accepted; phases without an init case
		 * simply switch.
		 */
		@Override
		public boolean onSwitchState(Phase newState) {
			switch (newState) {
			case INITIALIZE:
				initInitialize();
				break;
			case LAUNCH:
				initLaunch();
				break;
			case ATTRACT_SHIELD:
				initAttractShield();
				break;
			case SHIELD_IDLE:
				initShieldIdle();
				break;
			case SHIELD_SHOOT:
				initShieldShoot();
				break;
			case NOSHIELD_IDLE:
				initNoShieldIdle();
				break;
			case NOSHIELD_RAM_PLAYER:
				initNoShieldRamPlayer();
				break;
			case NOSHIELD_RAM_MOVEBACK:
				initNoShieldRamMoveBack();
				break;
			case DYING:
				initDying();
				break;
			default:
				break;
			}
			
			return true;
		}
		
		/**
		 * In both shield phases, finding no live debris restarts LAUNCH and skips this frame's
		 * phase update, which later re-spawns the whole shield.
		 */
		@Override
		public void onUpdate(float deltaTime, Phase currentState, float stateTime) {
			if(currentState == Phase.SHIELD_IDLE || currentState == Phase.SHIELD_WAIT) {
				boolean foundDebris = false;
				for(int i=0;i<mDebrisInstances.size();++i) {
					if(mDebrisInstances.get(i).isAlive()) {
						foundDebris = true;
						break;
					}
				}
				
				if(!foundDebris) {
					mPhases.switchState(Phase.LAUNCH);
					return;
				}
			}
			
			switch (currentState) {
			case INITIALIZE:
				updateInitialize(deltaTime, stateTime);
				break;
			case LAUNCH:
				updateLaunch(deltaTime, stateTime);
				break;
			case ATTRACT_SHIELD:
				updateAttractShield(deltaTime, stateTime);
				break;
			case SHIELD_IDLE:
				updateShieldIdle(deltaTime, stateTime);
				break;
			case SHIELD_WAIT:
				updateShieldWait(deltaTime, stateTime);
				break;
			case SHIELD_SHOOT:
				updateShieldShoot(deltaTime, stateTime);
				break;
			case NOSHIELD_IDLE:
				updateNoShieldIdle(deltaTime, stateTime);
				break;
			case NOSHIELD_RAM_PLAYER:
				updateNoShieldRamPlayer(deltaTime, stateTime);
				break;
			case NOSHIELD_RAM_MOVEBACK:
				updateNoShieldRamMoveBack(deltaTime, stateTime);
				break;
			case DYING:
				updateDying(deltaTime, stateTime);
				break;
			default:
				break;
			}
		}
		
		
		// Initialize
		public void initInitialize() {
		}
		
		/**
		 * Waits INITIALIZE_TIME while the shadow sweeps, then recomputes the launch path from the
		 * current scroll position and times it by distance at mMoveSpeed.
		 */
		public void updateInitialize(float deltaTime, float stateTime) {
			if(stateTime > INITIALIZE_TIME) {
				mSpriteInstance.transform.x = spawnTrigger.x + spawnPosition.x - getGameLogic().getLevel().getCurrentPosition().x;
				mSpriteInstance.transform.y = spawnTrigger.y + spawnPosition.y - getGameLogic().getLevel().getCurrentPosition().y;
				mSpriteInstance.transform.angle = 0.0f;
				mStartPosition.set(mSpriteInstance.transform.x, mSpriteInstance.transform.y);
				mTargetPosition.set(mSpriteInstance.transform.x + initPosition.x, mSpriteInstance.transform.y + initPosition.y);
				
				float dx = mTargetPosition.x - mStartPosition.x;
				float dy = mTargetPosition.y - mStartPosition.y;
				// Move time is distance over speed: a 300-unit offset at the default 150 takes 2
				// seconds.
				mMoveTime = (float)Math.sqrt(dx * dx + dy * dy) / mMoveSpeed;
				
				mPhases.switchState(Phase.LAUNCH);
			}
			else {
				// Shadow sweeps across the screen before the boss appears
				float t = stateTime / INITIALIZE_TIME;
				mShadowInstance.transform.x = -SHADOW_WIDTH + t * 2086.7725f;
				mShadowInstance.transform.y = 432.0f + t * -336.0f;
			}
		}
		
		// Launch
		public void initLaunch() {
		}
		
		/**
		 * Eases the boss along the launch path for mMoveTime seconds; on arrival it switches to
		 * ATTRACT_SHIELD, turns on the magnet and starts every debris piece flying in.
		 */
		public void updateLaunch(float deltaTime, float stateTime) {
			if(stateTime >= mMoveTime) {
				// The switch happens before the debris spawns, so the debris fly in during the
				// ATTRACT_SHIELD phase that has just begun.
				mPhases.switchState(Phase.ATTRACT_SHIELD);
				mMagnetForce.activate(true);
				
				// All but the last two pieces start at a random screen point and target a random
				// spot near the magnet point, within 32 in x and MAGNET_OFFSET in y.
				for(int i=0;i<mDebrisInstances.size()-2;++i) {
					float startX = getGame().getRandomFloat(0.0f, 800.0f);
					float startY = getGame().getRandomFloat(0.0f, 480.0f);
					float targetX = mSpriteInstance.transform.x + MAGNET_FORCE_OFFSET_X + getGame().getRandomFloat(-32.0f, 32.0f);
					float targetY = mSpriteInstance.transform.y + getGame().getRandomFloat(-MAGNET_OFFSET, MAGNET_OFFSET);
					
					mDebrisInstances.get(i).spawnAt(startX, startY, targetX, targetY);
				}
				
				

				// The cannon piece (NUM_DEBRIS-2) goes 120 to one side of the boss center in y and
				// the mine piece (NUM_DEBRIS-1) 120 to the other.
				float startX = getGame().getRandomFloat(0.0f, 800.0f);
				float startY = getGame().getRandomFloat(0.0f, 480.0f);
				float targetX = mSpriteInstance.transform.x + MAGNET_FORCE_OFFSET_X + getGame().getRandomFloat(-32.0f, 32.0f);
				float targetY = mSpriteInstance.transform.y - 120.0f;
				
				mDebrisInstances.get(NUM_DEBRIS - 2).spawnAt(startX, startY, targetX, targetY);
				// Zero spin keeps the cannon at angle 0 after spawnAt resets it, so its shots in
				// updateShieldWait go straight along -x.
				mDebrisInstances.get(NUM_DEBRIS - 2).rotateSpeed = 0.0f;
				
				startX = getGame().getRandomFloat(0.0f, 800.0f);
				startY = getGame().getRandomFloat(0.0f, 480.0f);
				targetX = mSpriteInstance.transform.x + MAGNET_FORCE_OFFSET_X + getGame().getRandomFloat(-32.0f, 32.0f);
				targetY = mSpriteInstance.transform.y + 120.0f;
				
				mDebrisInstances.get(NUM_DEBRIS - 1).spawnAt(startX, startY, targetX, targetY);
				mDebrisInstances.get(NUM_DEBRIS - 1).rotateSpeed = 0.0f;
			}
			else {
				// easeInOut turns linear progress t in 0..1 into eased progress, so the boss
				// speeds up and then slows down along the path.
				float t = stateTime / mMoveTime;
				t = MathUtil.easeInOut(t);
				
				float diffX = mTargetPosition.x - mStartPosition.x;
				float diffY = mTargetPosition.y - mStartPosition.y;
				
				float px = mStartPosition.x + t * diffX;
				float py = mStartPosition.y + t * diffY;
				
				// Velocity is the per-frame step from the current position to the eased point,
				// plus the level's current scroll velocity.
				mVelocity.set(	px - mSpriteInstance.transform.x + getGameLogic().getLevel().getCurrentScrollVelocity().x,
						py - mSpriteInstance.transform.y + getGameLogic().getLevel().getCurrentScrollVelocity().y);
				
				performCollision();
			}
		}
		
		
		// Attracting Shield ---------------------------------------------------
		public void initAttractShield() {
		}
		
		/**
		 * For ATTRACT_TIME the boss only moves with the scroll velocity while bolts flicker and
		 * the magnet point jitters by up to JITTER; then the magnet turns off and SHIELD_IDLE
		 * starts with a fresh target.
		 */
		public void updateAttractShield(float deltaTime, float stateTime) {
			if(stateTime > ATTRACT_TIME) {
				mPhases.switchState(Phase.SHIELD_IDLE);
				mMagnetForce.activate(false);

				setNewTarget();
			}
			else {
				mVelocity.set(getGameLogic().getLevel().getCurrentScrollVelocity().x, getGameLogic().getLevel().getCurrentScrollVelocity().y);
				performCollision();
				
				// Bolts are spawned after the position update so they start from this frame's boss
				// position.
				updateBolt(deltaTime);
				
				float dx = getGame().getRandomFloat(-JITTER, JITTER);
				float dy = getGame().getRandomFloat(-JITTER, JITTER);
				
				mMagnetForce.setPosition(mSpriteInstance.transform.x + MAGNET_FORCE_OFFSET_X + dx,
										 mSpriteInstance.transform.y + dy);
			}
		}
		
		/**
		 * Counts down a shared timer; in ATTRACT_SHIELD it fires a pair of magnet bolts every 0.1
		 * s, otherwise it fires a bolt from each live debris piece toward the boss every 0.2 s.
		 */
		public void updateBolt(float deltaTime) {
			mBoltTimer -= deltaTime;
			if(mBoltTimer <= 0.0f) {
				if(mPhases.getState() == Phase.ATTRACT_SHIELD) {
					mBoltTimer = 0.1f;
					
					float a0 = getGame().getRandomFloat(MIN_ANGLE, MAX_ANGLE);
					float a1 = -getGame().getRandomFloat(MIN_ANGLE, MAX_ANGLE);

					// Linear map from angle to size: a0 of 30 is halfway through 20..40, so s0 is
					// 70 + 0.5 * 60 = 100; s1 uses the magnitude of the negative angle a1.
					float s0 = MIN_SIZE + ((a0 - MIN_ANGLE) / (MAX_ANGLE - MIN_ANGLE)) * (MAX_SIZE - MIN_SIZE);
					float s1 = MIN_SIZE + ((-a1 - MIN_ANGLE) / (MAX_ANGLE - MIN_ANGLE)) * (MAX_SIZE - MIN_SIZE);

					getGameLogic().getLightning().spawn(GC_BOLT_TAG, mSpriteInstance.transform.x + MAGNET_FORCE_OFFSET_X, mSpriteInstance.transform.y, a0, s0);
					getGameLogic().getLightning().spawn(GC_BOLT_TAG, mSpriteInstance.transform.x + MAGNET_FORCE_OFFSET_X, mSpriteInstance.transform.y, a1, s1);
				}
				else {
					mBoltTimer = 0.2f;
					
					// Each bolt goes from a live debris piece to a point 50 left of the boss
					// center, shifted 60 in y toward the debris's side of the center.
					for(int i=0;i<mDebrisInstances.size();++i) {
						DebrisInstance debris = mDebrisInstances.get(i);
						if(debris.isAlive()) {
							float x0 = debris.mSpriteInstance.transform.x;
							float y0 = debris.mSpriteInstance.transform.y;
							
							float x1 = mSpriteInstance.transform.x - 50.0f;
							float y1 = mSpriteInstance.transform.y;
							
							float MAGNET_FORCE_OFFSET_Y = 60.0f;
							if(y0 < y1) {
								y1 -= MAGNET_FORCE_OFFSET_Y;
							}
							else {
								y1 += MAGNET_FORCE_OFFSET_Y;
							}
							
							float dx = x1 - x0;
							float dy = y1 - y0;
							
							float angle = (float)Math.atan2(dy, dx);
							float length = (float)Math.sqrt(dx * dx + dy * dy);
							
							// atan2 gives radians; the bolt takes degrees with the opposite sign
							// and a length equal to the distance to the end point.
							getGameLogic().getLightning().spawn(GC_BOLT_TAG, x0, y0, -MathUtil.radToDeg(angle), length);
						}
					}
				}
			}            
		}
		
		
		/**
		 * Chooses a new idle target: a random x in a fixed band and a y moved a random 100..500 in
		 * whichever direction moves farther after clamping to 100..380, then times the move at
		 * mMoveSpeed.
		 */
		public void setNewTarget() {
			mStartPosition.set(mSpriteInstance.transform.x, mSpriteInstance.transform.y);
			
			float diff = getGame().getRandomFloat(IDLE_MOVE_MIN, IDLE_MOVE_MAX);
			float H_OFFSET = 100.0f;
			float W_OFFSET = 67.72487f;
			// Example: at y 150 with diff 200, y clamps to 100 (a move of 50) and y2 is 350 (a
			// move of 200), so y2 is chosen.
			float y = MathUtil.clamp(mSpriteInstance.transform.y - diff, H_OFFSET, 480.0f - H_OFFSET);
			float y2 = MathUtil.clamp(mSpriteInstance.transform.y + diff, H_OFFSET, 480.0f - H_OFFSET);
			float x = getGame().getRandomFloat(467.72485f, 732.27515f);
			if(Math.abs(y - mSpriteInstance.transform.y) > Math.abs(y2 - mSpriteInstance.transform.y)) {
				mTargetPosition.set(x, y);
			}
			else {
				mTargetPosition.set(x, y2);
			}
			
			float dx = mTargetPosition.x - mStartPosition.x;
			float dy = mTargetPosition.y - mStartPosition.y;
			mMoveTime = (float)Math.sqrt(dx * dx + dy * dy) / mMoveSpeed;
		}
		
		
		// Idle Shield ---------------------------------------------------------
		
		public void initShieldIdle() {
		}
		
		/**
		 * Eases toward the target chosen by setNewTarget, then switches to SHIELD_WAIT and picks
		 * the next target there.
		 */
		public void updateShieldIdle(float deltaTime, float stateTime) {
			if(stateTime >= mMoveTime) {
				mPhases.switchState(Phase.SHIELD_WAIT);
				
				setNewTarget();
			}
			else {
				float t = stateTime / mMoveTime;
				t = MathUtil.easeInOut(t);
				
				float diffX = mTargetPosition.x - mStartPosition.x;
				float diffY = mTargetPosition.y - mStartPosition.y;
				
				float px = mStartPosition.x + t * diffX;
				float py = mStartPosition.y + t * diffY;
				
				mVelocity.set(	px - mSpriteInstance.transform.x + getGameLogic().getLevel().getCurrentScrollVelocity().x,
						py - mSpriteInstance.transform.y + getGameLogic().getLevel().getCurrentScrollVelocity().y);
				
				performCollision();
				
				// Existing boss bolts are shifted by the boss's own step so they stay attached
				// while it moves.
				getGameLogic().getLightning().shiftBolts(GC_BOLT_TAG, mVelocity.x, mVelocity.y);
				updateBolt(deltaTime);
				
				for(int i=0;i<mDebrisInstances.size();++i) {
					// mVelocity is a per-frame step, so dividing by deltaTime gives the per-second
					// target velocity that DebrisInstance.update expects.
					mDebrisInstances.get(i).setVelocity(mVelocity.x / deltaTime, mVelocity.y / deltaTime);
				}
			}
		}
		
		
		// Wait Shield ----------------------------------------------------------
		
		public void updateShieldWait(float deltaTime, float stateTime) {
			if(stateTime > WAIT_TIME) {
				mPhases.switchState(Phase.SHIELD_IDLE);
				
				setNewTarget();
			}
			else {
				// Holds still for WAIT_TIME, firing volleys at SHOOT_TIMES; a shot fires in a
				// frame where stateTime <= shotTime and stateTime + deltaTime >= shotTime.
				for(int i=0;i<SHOOT_TIMES.length;++i) {
					float shotTime = SHOOT_TIMES[i];
					
					// Index 4 is the cannon piece and index 5 the mine piece, matching the
					// NUM_DEBRIS-2 and NUM_DEBRIS-1 spawns in updateLaunch.
					DebrisInstance mainCannon = mDebrisInstances.get(4);
					float shootX = mainCannon.mSpriteInstance.transform.x - mainCannon.mSpriteInstance.transform.pivotX;
					float shootY = mainCannon.mSpriteInstance.transform.y;
					
					DebrisInstance mine = mDebrisInstances.get(5);
					float mineShootX = mine.mSpriteInstance.transform.x;
					float mineShootY = mine.mSpriteInstance.transform.y;
					float mineAngle = mine.mSpriteInstance.transform.angle;
					
					// Dead pieces stop firing, so breaking the cannon or mine piece removes that
					// attack.
					if(stateTime <= shotTime && stateTime + deltaTime >= shotTime) {
						if(mainCannon.isAlive()) {
							getGameLogic().getLargeShots().spawnShot(shootX, shootY, -1.0f, 0.0f, LARGE_CANNON_SPEED);
							mShotSfx.play();
						}
						
						if(mine.isAlive()) {
							// The mine fires two basic shots toward -x, spread 31 degrees either
							// side of its angle; at angle 0 the directions are (-cos 31, sin 31)
							// and (-cos 31, -sin 31).
							float MINE_SHOT_ANGLE = 31.0f;
							float dx = -MathUtil.cos(mineAngle + MINE_SHOT_ANGLE);
							float dy = MathUtil.sin(mineAngle + MINE_SHOT_ANGLE);
							getGameLogic().getBasicShots().spawnShot(mineShootX, mineShootY, dx, dy, MINE_SHOT_SPEED);
							
							dx = -MathUtil.cos(mineAngle + -MINE_SHOT_ANGLE);
							dy = MathUtil.sin(mineAngle + -MINE_SHOT_ANGLE);
							getGameLogic().getBasicShots().spawnShot(mineShootX, mineShootY, dx, dy, MINE_SHOT_SPEED);
						}
					}
					
				}
				
				// While waiting, the boss only moves with the scroll velocity, after any shots
				// this frame are spawned.
				mVelocity.set(getGameLogic().getLevel().getCurrentScrollVelocity().x, getGameLogic().getLevel().getCurrentScrollVelocity().y);
				performCollision();
				
				updateBolt(deltaTime);
			}
		}
		
		
		
		// Shoot Shield ----------------------------------------------------------
		
		public void initShieldShoot() {
		}
		
		public void updateShieldShoot(float deltaTime, float stateTime) {
		}
		
		
		// Idle No Shield --------------------------------------------------------
		
		public void initNoShieldIdle() {
		}
		
		public void updateNoShieldIdle(float deltaTime, float stateTime) {
			
		}
		
		// Ram Player (No Shield) -----------------------------------------------
		
		public void initNoShieldRamPlayer() {
		}
		
		public void updateNoShieldRamPlayer(float deltaTime, float stateTime) {
			
		}
		
		// Move back (After Ram) -------------------------------------------------
		
		public void initNoShieldRamMoveBack() {
		}
		
		public void updateNoShieldRamMoveBack(float deltaTime, float stateTime) {
			
		}
		
		// Dying (No Shield) --------------------------------------------------------
		
		public void initDying() {
			// Turns off the magnet and kills every live debris piece, so each one also spawns its
			// own explosion.
			mMagnetForce.activate(false);
			
			// Destroy all debris that is still alive
			for(int i=0;i<mDebrisInstances.size();++i) {
				if(mDebrisInstances.get(i).isAlive())
					mDebrisInstances.get(i).die();
			}
		}
		
		/**
		 * For DYING_TIME the boss drifts and flashes small explosions; at the end it spawns one
		 * explosion twice its width and unspawns.
		 */
		public void updateDying(float deltaTime, float stateTime) {
			if(stateTime > DYING_TIME) {
				getGameLogic().getExplosions().spawn(mSpriteInstance.transform.x, mSpriteInstance.transform.y, ENEMY_WIDTH * 2.0f);
				unspawn();
			}
			else {
				mExploTimer += deltaTime;
				// Every EXPLO_INTERVAL, three explosions land at random within a square one boss
				// width wide around the center, each with size between a third and half of the
				// boss width.
				if(mExploTimer > EXPLO_INTERVAL) {
					for(int i=0;i<NUM_SIMULTANEOUS_EXPLOS;++i) {
						float exploX = getGame().getRandomFloat(mSpriteInstance.transform.x - ENEMY_WIDTH * 0.5f,
																mSpriteInstance.transform.x + ENEMY_WIDTH * 0.5f);

						float exploY = getGame().getRandomFloat(mSpriteInstance.transform.y - ENEMY_WIDTH * 0.5f,
								mSpriteInstance.transform.y + ENEMY_WIDTH * 0.5f);
						
						float scale = getGame().getRandomFloat(ENEMY_WIDTH / 3.0f, ENEMY_WIDTH * 0.5f);
						
						getGameLogic().getExplosions().spawn(exploX, exploY, scale);
					}
					
					// The timer is reset to zero instead of reduced by the interval, so leftover
					// time past the interval is dropped.
					mExploTimer = 0.0f;
				}
				
				// Drifts at 40 units per second in +y and 5 per second in -x.
				mSpriteInstance.transform.y += deltaTime * DYING_MOVE_SPEED * 4.0f;
				mSpriteInstance.transform.x -= deltaTime * DYING_MOVE_SPEED * 0.5f;
			}
		}
		
		@Override
		public void onEndState(Phase currentState) {
		}
		
		/**
		 * INITIALIZE draws nothing; ATTRACT_SHIELD and DYING draw with jitter; the other phases
		 * draw normally.
		 */
		@Override
		public void render() {
			switch(mPhases.getState()) {
				case INITIALIZE:
					// Don't render
					break;
					
				case LAUNCH:
					super.render();
					break;

				case ATTRACT_SHIELD:
					renderJitter();
					break;
					
				case SHIELD_IDLE:
					super.render();
					break;
					
				case SHIELD_WAIT:
					super.render();
					break;
					
				case SHIELD_SHOOT:
					super.render();
					break;
					
				case NOSHIELD_IDLE:
					super.render();
					break;
					
				case NOSHIELD_RAM_PLAYER:
					super.render();
					break;
					
				case NOSHIELD_RAM_MOVEBACK:
					super.render();
					break;
					
				case DYING:
					float t = mPhases.getStateTime() / DYING_TIME;
					// Tints and fades over the dying time: at t = 0.5 the multiply color is (0.85,
					// 0.6, 0.6, 0.65).
					multiplyColor.set(1.0f - (t * 0.3f), 1.0f - (t * 0.8f), 1.0f - (t * 0.8f), 1.0f - 0.7f * t);
					renderJitter();
					break;
					
				default:
					break;
			}
		}
		
		/**
		 * Moves the sprite by a random offset of up to JITTER, draws it, then undoes the offset.
		 */
		public void renderJitter() {
			float dx = getGame().getRandomFloat(-JITTER, JITTER);
			float dy = getGame().getRandomFloat(-JITTER, JITTER);
			
			mSpriteInstance.transform.x += dx;
			mSpriteInstance.transform.y += dy;
			
			super.render();

			// Undoing the offset keeps the jitter out of the real position, so it cannot build up
			// across frames or affect collision.
			mSpriteInstance.transform.x -= dx;
			mSpriteInstance.transform.y -= dy;
		}
		
		/**
		 * The shadow appears only during INITIALIZE and is drawn in the foreground pass.
		 */
		@Override
		public void renderForeground() {
			switch(mPhases.getState()) {
				case INITIALIZE:
					mShadowInstance.render();
					break;
					
				default:
					break;
			}
		}
		
		/**
		 * Damage is doubled outside the shield phases and taken as is inside them: 5 damage
		 * becomes 10 while unshielded.
		 */
		@Override
		public boolean damage(int damage) {
			float k = 2.0f;
			
			switch(mPhases.getState()) {
				case ATTRACT_SHIELD:
				case SHIELD_IDLE:
				case SHIELD_WAIT:
				case SHIELD_SHOOT:
					k = 1.0f;
					break;
				default:
					break;
			}
			
			// The cast truncates toward zero, and the base class applies the scaled value.
			return super.damage((int)(damage * k));
		}
		
		/**
		 * Replaces the base death with the DYING phase, which unspawns the boss after DYING_TIME.
		 */
		@Override
		public void die() {
			mPhases.switchState(Phase.DYING);
		}
		
		/**
		 * Impulses move the sprite directly instead of changing velocity.
		 */
		@Override
		public void addImpulse(float x, float y) {
			mSpriteInstance.transform.x += x;
			mSpriteInstance.transform.y += y;
		}
		
		@Override
		public void readBinary(File file) throws IOException {
			super.readBinary(file);
			
			// Read after the base fields, so binary level data must store initPosition last for
			// this enemy.
			initPosition = file.readVector2();
		}
		
		/**
		 * Handles initPosition and moveSpeed, each needing a trailing ";"; other keys go to the
		 * base parser, whose result is returned as is.
		 */
		@Override
		public boolean readParameter(Tokenizer t, String idf) throws ScanException {
			if(idf.equalsIgnoreCase("initPosition")) {
				initPosition = ParseUtil.readVector2(t);
			}
			else if(idf.equalsIgnoreCase("moveSpeed")) {
				mMoveSpeed = t.readNumber();
			}
			else {
				return super.readParameter(t, idf);
			}
			
			t.readToken(";");
			
			return true;
		}
	}
	
	/**
	 * One shield piece; its type selects sprite, shape and size, and its motion is a timed fly-in
	 * followed by smoothed following of the boss's velocity.
	 */
	public class DebrisInstance extends EnemyInstance {
		private int mDebrisType = 0;
		
		private CollisionWorld.ColliderInfo mColliderInfo = null;
		
		private Vector2 mStartPosition = new Vector2();
		private Vector2 mTargetPosition = new Vector2();
		
		/**
		 * Spin in degrees per second; set randomly by spawnAt and set to zero for the cannon and
		 * mine pieces.
		 */
		public float rotateSpeed = 0.0f;
		
		/**
		 * mTargetVelocity is set by the boss through setVelocity; mCurrentVelocity moves toward it
		 * at a rate scaled by mInertia.
		 */
		private Vector2 mTargetVelocity = new Vector2();
		private Vector2 mCurrentVelocity = new Vector2();
		
		private float mInertia = 7.0f;
		
		private float mRecoilOffset = 0.0f;
		
		public DebrisInstance(String name, int debrisType) {
			super(GarbageCollectorBoss.this, name, DEBRIS_HEALTH);
			mDebrisType = debrisType;
		}
		
		/**
		 * Reads mDebrisSprites and mDebrisShapes by type, so the outer init must have loaded them
		 * first.
		 */
		@Override
		public void init() {
			mSpriteInstance = mDebrisSprites[mDebrisType].createSpriteInstanceForAll();
			mSpriteInstance.transform.x = spawnTrigger.x;
			mSpriteInstance.transform.y = spawnTrigger.y;
			mSpriteInstance.transform.w = DEBRIS_WIDTH[mDebrisType];
			mSpriteInstance.transform.h = DEBRIS_HEIGHT[mDebrisType];
			mSpriteInstance.centerPivot();
			
			mShapeInstance = new Shape(mDebrisShapes[mDebrisType]);
			mShapeInstance.init();
			
			mColliderInfo = getGameLogic().getCollisionWorld().addEnemyCollider(this, mShapeInstance);
			// Starts with collision off so the piece cannot be hit or collide before it is
			// activated and attracted.
			mColliderInfo.enabled = false;
		}
		
		@Override
		public void spawn() {
			hasSpawned = true;
			
			if(spawnPosition != null) {
				mSpriteInstance.transform.x = spawnTrigger.x + spawnPosition.x - getGameLogic().getLevel().getCurrentPosition().x;
				mSpriteInstance.transform.y = spawnTrigger.y + spawnPosition.y - getGameLogic().getLevel().getCurrentPosition().y;
				mSpriteInstance.transform.angle = 0.0f;
			}
			
			getGame().log("Spawned DebrisInstance: " + name + " (" + mSpriteInstance.transform.x + ", " + mSpriteInstance.transform.y + ")");
		}
		
		/**
		 * Restarts the piece with full health: it flies from (x, y) to the target over
		 * ATTRACT_TIME, starting at five times its size with a random spin and inertia.
		 */
		public void spawnAt(float x, float y, float targetX, float targetY) {
			mLifeTime = 0.0f;
			health = DEBRIS_HEALTH;
			
			hasSpawned = true;
			// Collision stays off again during the fly-in; update turns it on once the attraction
			// time has passed.
			mColliderInfo.enabled = false;
			mSpriteInstance.transform.x = x;
			mSpriteInstance.transform.y = y;
			mSpriteInstance.transform.angle = 0.0f;
			mSpriteInstance.transform.w = DEBRIS_WIDTH[mDebrisType] * DEBRIS_SCALE_FACTOR;
			mSpriteInstance.transform.h = DEBRIS_HEIGHT[mDebrisType] * DEBRIS_SCALE_FACTOR;
			
			mStartPosition.set(x, y);
			mTargetPosition.set(targetX, targetY);
			
			rotateSpeed = getGame().getRandomFloat(-DEBRIS_ANGLE_SPEED, DEBRIS_ANGLE_SPEED);
			mInertia = getGame().getRandomFloat(MIN_INERTIA, MAX_INERTIA);
			
			getGame().log("Spawned DebrisInstance: " + name + " (" + mSpriteInstance.transform.x + ", " + mSpriteInstance.transform.y + ")");
		}
		
		@Override
		public void exit() {
		}
		
		/**
		 * For the first ATTRACT_TIME of mLifeTime the position, size and alpha follow eased
		 * progress; after that the piece follows the boss's velocity and collides with the level.
		 */
		@Override
		public void update(float deltaTime) {
			if(mSpriteInstance != null) {
				if(mLifeTime <= ATTRACT_TIME) {
					float t = mLifeTime / ATTRACT_TIME;
					t = MathUtil.easeInOut(t);
					mSpriteInstance.transform.x = mStartPosition.x + t * (mTargetPosition.x - mStartPosition.x);
					mSpriteInstance.transform.y = mStartPosition.y + t * (mTargetPosition.y - mStartPosition.y);
					// Scale goes from DEBRIS_SCALE_FACTOR to 1 as t goes from 0 to 1: at t = 0.5
					// it is 1 + 0.5 * 4 = 3.
					float scale = 1.0f + (1.0f - t) * (DEBRIS_SCALE_FACTOR - 1.0f);
					mSpriteInstance.transform.w = DEBRIS_WIDTH[mDebrisType] * scale;
					mSpriteInstance.transform.h = DEBRIS_HEIGHT[mDebrisType] * scale;
					mSpriteInstance.transform.angle += rotateSpeed * deltaTime;
					// Alpha matches eased progress, so the piece fades in as it arrives.
					alpha = t;
				}
				else {
					// Enable collision once the debris has been attracted
					mColliderInfo.enabled = true;
					
					float dx = mTargetVelocity.x - mCurrentVelocity.x;
					float dy = mTargetVelocity.y - mCurrentVelocity.y;
					
					// The velocity closes deltaTime * mInertia of the gap each frame: with inertia
					// 10 at deltaTime 0.016, 16 percent of the gap.
					mCurrentVelocity.x += dx * deltaTime * mInertia;
					mCurrentVelocity.y += dy * deltaTime * mInertia;
					
					// mCurrentVelocity is per second; multiplying by deltaTime gives this frame's
					// step, which the collision check expects.
					mVelocity.set(mCurrentVelocity.x * deltaTime, mCurrentVelocity.y * deltaTime);
					
					mShapeInstance.transform.set(mSpriteInstance.transform);
					// Same pattern as the boss's performCollision: touching level geometry
					// destroys the piece, but the push-out step is still applied this frame.
					if(getGameLogic().getCollisionWorld().checkCollisionSat(CollisionWorld.LEVEL, mShapeInstance, mVelocity, mCollisionResult)) {
						die();
						mVelocity.x += mCollisionResult.penetrationVector.x;
						mVelocity.y += mCollisionResult.penetrationVector.y;
					}
					
					mSpriteInstance.transform.x += mVelocity.x;
					mSpriteInstance.transform.y += mVelocity.y;
					mSpriteInstance.transform.angle += rotateSpeed * deltaTime;
					alpha = 1.0f;
				}
			}
			
			super.update(deltaTime);
		}
		
		/**
		 * Sets the per-second velocity the piece moves toward; the actual velocity catches up
		 * through mInertia.
		 */
		public void setVelocity(float dx, float dy) {
			mTargetVelocity.set(dx, dy);
		}
		
		/**
		 * Destroying a piece spawns an explosion one boss width in size and unspawns it;
		 * updateLaunch can bring it back through spawnAt.
		 */
		@Override
		public void die() {
			getGameLogic().getExplosions().spawn(mSpriteInstance.transform.x, mSpriteInstance.transform.y, ENEMY_WIDTH);
			unspawn();
		}
		
		@Override
		public void addImpulse(float x, float y) {
			mSpriteInstance.transform.x += x;
			mSpriteInstance.transform.y += y;
		}
		
		public void enableCollision(boolean enable) {
			mColliderInfo.enabled = enable;
		}
	}
	
	/**
	 * Indexed by debris type and filled in the constructor; DebrisInstance.init takes its sprite
	 * and shape from these.
	 */
	private Sprite[] mDebrisSprites = new Sprite[NUM_DEBRIS];
	private Shape[] mDebrisShapes = new Shape[NUM_DEBRIS];

	private MagnetForceEffect mMagnetForce = null;
	
	/**
	 * Shared by all boss instances; each instance's init appends NUM_DEBRIS pieces through
	 * newDebris, and the outer update and render drive them.
	 */
	private Vector<DebrisInstance> mDebrisInstances = new Vector<DebrisInstance>();

	private Sound mShotSfx = null;
	private Sound mFlybySfx = null;
	
	/**
	 * Range for each piece's random inertia, so pieces trail the boss by different amounts.
	 */
	public static final float MIN_INERTIA = 6.5f;
	public static final float MAX_INERTIA = 13.5f;
	
	public static final float LARGE_CANNON_SPEED = 800.0f;
	public static final float MINE_SHOT_SPEED = 400.0f;
	
	/**
	 * Only builds the sprites, shapes and magnet effect; they are loaded later through initAsync
	 * and init.
	 */
	public GarbageCollectorBoss(GameLogic gameLogic) {
		super(gameLogic, "data/textures/enemies/garbage_collector.png", "data/textures/enemies/garbage_collector.shape");
		
		mDebrisSprites[0] = new Sprite(getGraphics(), "data/textures/enemies/deflector_debris.png");
		mDebrisSprites[1] = new Sprite(getGraphics(), "data/textures/enemies/hull_debris.png");
		mDebrisSprites[2] = new Sprite(getGraphics(), "data/textures/enemies/engine_debris.png");
		mDebrisSprites[3] = new Sprite(getGraphics(), "data/textures/enemies/ring_debris.png");
		mDebrisSprites[4] = new Sprite(getGraphics(), "data/textures/enemies/weapon_debris01.png");
		mDebrisSprites[5] = new Sprite(getGraphics(), "data/textures/enemies/weapon_debris03.png");

		mDebrisShapes[0] = new Shape(getGame(), "data/textures/enemies/deflector_debris.shape");
		mDebrisShapes[1] = new Shape(getGame(), "data/textures/enemies/hull_debris.shape");
		mDebrisShapes[2] = new Shape(getGame(), "data/textures/enemies/engine_debris.shape");
		mDebrisShapes[3] = new Shape(getGame(), "data/textures/enemies/ring_debris.shape");
		mDebrisShapes[4] = new Shape(getGame(), "data/textures/enemies/weapon_debris01.shape");
		mDebrisShapes[5] = new Shape(getGame(), "data/textures/enemies/weapon_debris03.shape");
		
		mMagnetForce = new MagnetForceEffect(gameLogic);
	}
	
	/**
	 * Starts asynchronous loading of every debris sprite and shape and the magnet effect before
	 * the base resources.
	 */
	@Override
	public void initAsync() {
		for(int i=0;i<NUM_DEBRIS;++i) {
			mDebrisSprites[i].initAsync();
			mDebrisShapes[i].initAsync();
		}
		
		mMagnetForce.initAsync();
		
		super.initAsync();
	}
	
	/**
	 * Finishes loading debris resources before super.init, then initializes every piece already in
	 * mDebrisInstances and creates the two sounds.
	 */
	@Override
	public void init() {
		for(int i=0;i<NUM_DEBRIS;++i) {
			mDebrisSprites[i].init();
			mDebrisShapes[i].init();
		}
		
		mMagnetForce.init();
		
		super.init();
		
		for(int i=0;i<mDebrisInstances.size();++i) {
			mDebrisInstances.get(i).init();
		}
		
		mShotSfx = getAudio().newManagedSound("data/sounds/large_shot.wav");
		mFlybySfx = getAudio().newManagedSound("data/sounds/flyby.wav");
	}
	
	/**
	 * Disposes the debris sprites, shuts down the magnet and the base enemy, exits each debris
	 * piece and removes both managed sounds, nulling them so a repeat exit skips them.
	 */
	@Override
	public void exit() {
		for(int i=0;i<NUM_DEBRIS;++i) {
			mDebrisSprites[i].dispose();
		}
		
		mMagnetForce.exit();
		
		super.exit();
		
		for(int i=0;i<mDebrisInstances.size();++i) {
			mDebrisInstances.get(i).exit();
		}
		
		if(mShotSfx != null) {
			getAudio().removeManagedSound(mShotSfx);
			mShotSfx = null;
		}
		
		if(mFlybySfx != null) {
			getAudio().removeManagedSound(mFlybySfx);
			mFlybySfx = null;
		}
	}
	
	/**
	 * The magnet effect updates first, then the boss instances through the base update, then each
	 * debris piece.
	 */
	@Override
	public void update(float deltaTime) {
		mMagnetForce.update(deltaTime);
		super.update(deltaTime);
		
		for(int i=0;i<mDebrisInstances.size();++i) {
			updateInstance(mDebrisInstances.get(i), deltaTime);
		}
	}
	
	/**
	 * Draw order puts the magnet effect over the boss and the debris over both.
	 */
	@Override
	public void render() {
		super.render();
		
		mMagnetForce.render();
		
		for(int i=0;i<mDebrisInstances.size();++i) {
			renderInstance(mDebrisInstances.get(i));
		}
	}
	
	/**
	 * Registers the new boss instance in mEnemies so the base update and render drive it.
	 */
	@Override
	public EnemyInstance newInstance(String name) {
		GarbageCollectorInstance instance = new GarbageCollectorInstance(name);
		mEnemies.add(instance);
		return instance;
	}
	
	/**
	 * Registers the piece in the shared debris list so the outer update, render, init and exit
	 * handle it.
	 */
	public DebrisInstance newDebris(String name, int debrisType) {
		DebrisInstance instance = new DebrisInstance(name, debrisType);
		mDebrisInstances.add(instance);
		return instance;
	}
}
