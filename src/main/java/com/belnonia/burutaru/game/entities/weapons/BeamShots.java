/*
 * Manages a fixed pool of beam projectiles that grow from a small sliver to full size, travel
 * right, leave fading trail particles behind them, and stop on level geometry or past the right
 * edge. The outer update and render forward only to live shots. spawnShot reuses the first idle
 * shot and plays the firing sound. Each Shot owns its own sprite instance, its own collision shape
 * and its own pool of trail particles. All shots share the outer sprite, the template shape, the
 * collision-result buffer and the sounds. init must run before update, render or spawnShot,
 * because it builds the pool from the already initialised sprite and shape.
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
import com.belnonia.burutaru.game.entities.effects.WeaponsImpact;

public class BeamShots extends Entity {
	
	public static final int MAX_BEAMSHOTS = 4;
	public static final int BEAMSHOT_DAMAGE = 2;
	public static final float BEAMSHOT_WIDTH = 180;
	public static final float BEAMSHOT_HEIGHT = 60;
	public static final float BEAMSHOT_WIDTH_MIN = 30;
	public static final float BEAMSHOT_HEIGHT_MIN = 10;
	public static final float BEAMSHOT_SPEED = 1000;
	public static final float BEAMSHOT_GROWTH_PERIOD = 0.15f;
	public static final int BEAMSHOT_FRAME = 0;
	public static final int BEAMSHOT_PARTICLE_FRAME = 1;
	public static final float BEAMSHOT_PARTICLE_WIDTH = 60;
	public static final float BEAMSHOT_PARTICLE_HEIGHT = 20;
	public static final float BEAMSHOT_PARTICLE_LIFETIME = 0.3f;
	public static final float BEAMSHOT_PARTICLE_INTERVAL = 0.1f;
	public static final int MAX_PARTICLES = 10;
	
	/**
	 * Trail puff that drifts right and fades out. It counts as dead once lifeTime reaches 0.3
	 * seconds, so the owning shot retires it by pushing lifeTime past that value.
	 */
	public class BeamShotParticle {
		
		public float lifeTime;
		private SpriteInstance mSpriteInstance;
		
		public BeamShotParticle() {
			lifeTime = 0;
			mSpriteInstance = mBeamShotSprite.createSpriteInstance(BEAMSHOT_PARTICLE_FRAME);
		}
		
		public void spawn(float x, float y) {
			lifeTime = 0;
			mSpriteInstance.transform.x = x;
			mSpriteInstance.transform.y = y;
			mSpriteInstance.transform.w = BEAMSHOT_PARTICLE_WIDTH;
			mSpriteInstance.transform.h = BEAMSHOT_PARTICLE_HEIGHT;
			mSpriteInstance.alpha = 1;
			mSpriteInstance.transform.centerPivot();
		}
		
		public void update(float deltaTime) {
			lifeTime += deltaTime;
			
			// Moves at half of BEAMSHOT_SPEED, that is 500 units per second, so particles fall
			// behind the beam, which moves at 1000.
			mSpriteInstance.transform.x += BEAMSHOT_SPEED / 2 * deltaTime;
		}
		
		public void render() {
			// Alpha falls as 1 - t². At lifeTime 0.15, t is 0.5 and alpha is 0.75. At 0.3 alpha
			// reaches 0, the same point where isAlive turns false.
			float t = lifeTime / BEAMSHOT_PARTICLE_LIFETIME;
			float a = MathUtil.clamp(1 - t * t, 0, 1);
			mSpriteInstance.alpha = a;
			mSpriteInstance.render();
		}
		
		public boolean isAlive() {
			if (lifeTime < BEAMSHOT_PARTICLE_LIFETIME) {
				return true;
			}
			else {
				return false;
			}
		}
	}
	
	public class Shot extends Projectile {		
		
		public float lifeTime;
		/**
		 * Seconds since the last trail particle was added. Reaching 0.1 spawns one particle and
		 * resets the timer to 0.
		 */
		public float particleTimer;
		
		private BeamShotParticle[] mParticles;
		private SpriteInstance mSpriteInstance;
		private Shape mShapeInstance;
		/**
		 * Per-frame step handed to the collision query. The sprite itself moves four times this
		 * distance.
		 */
		public Vector2 move;
		
		public Shot() {
			super(BEAMSHOT_DAMAGE);
			lifeTime = 0;
			particleTimer = 0;
			mParticles = new BeamShotParticle[MAX_PARTICLES];
			mSpriteInstance = mBeamShotSprite.createSpriteInstance(BEAMSHOT_FRAME);
			mSpriteInstance.transform.w = 0;
			mSpriteInstance.transform.h = 0;
			mSpriteInstance.transform.pivotX = 0;
			mSpriteInstance.transform.pivotY = 0;
			
			move = new Vector2();
			
			mShapeInstance = new Shape(mBeamShotShape);
			mShapeInstance.init();
			
			for (int i = 0; i < MAX_PARTICLES; ++i) {
				mParticles[i] = new BeamShotParticle();
			}
			
			// Shots start idle so that spawnShot can hand them out from the pool.
			setAlive(false);
		}
		
		public void spawn(float x, float y) {
			mSpriteInstance.transform.x = x;
			mSpriteInstance.transform.y = y;
			mSpriteInstance.transform.w = 0;
			mSpriteInstance.transform.h = 0;
			mSpriteInstance.transform.pivotX = 0;
			mSpriteInstance.transform.pivotY = 0;
			particleTimer = 0;
			lifeTime = 0;
			
			for (int i = 0; i < MAX_PARTICLES; ++i) {
				// Pushing each particle past its 0.3-second lifetime marks the whole trail dead,
				// so no particle from a previous flight is updated or drawn.
				mParticles[i].lifeTime = BEAMSHOT_PARTICLE_LIFETIME + 10f;
			}
			
			setAlive(true);
		}
		
		public void update(float deltaTime) {
			
			// Size scales with lifeTime over the 0.15-second growth period and is then clamped. At
			// lifeTime 0.05 the width is 60 and the height is 20. From 0.15 on, the size stays at
			// 180 by 60. lifeTime is only incremented further down, so the first frame uses 0 and
			// gets the 30 by 10 minimum.
			float w = MathUtil.clamp(
					lifeTime / BEAMSHOT_GROWTH_PERIOD * BEAMSHOT_WIDTH,
					BEAMSHOT_WIDTH_MIN,
					BEAMSHOT_WIDTH);
			
			float h = MathUtil.clamp(
					lifeTime / BEAMSHOT_GROWTH_PERIOD * BEAMSHOT_HEIGHT,
					BEAMSHOT_HEIGHT_MIN,
					BEAMSHOT_HEIGHT);
			
			mSpriteInstance.transform.w = w;
			mSpriteInstance.transform.h = h;
			// The pivot is reset every frame to (w, h/2), so it tracks the current size rather
			// than the size at spawn.
			mSpriteInstance.transform.pivotX = w;
			mSpriteInstance.transform.pivotY = h / 2;
			
			for (int i = 0; i < MAX_PARTICLES; ++i) {
				if (mParticles[i].isAlive()) {
					mParticles[i].update(deltaTime);
				}
			}
			
			lifeTime += deltaTime;
			particleTimer += deltaTime;
			// At most one particle is added per frame. Any time beyond 0.1 is discarded when the
			// timer resets to 0.
			if (particleTimer >= BEAMSHOT_PARTICLE_INTERVAL) {
				spawnParticles();
				particleTimer = 0;
			}
			
			
			// move.x is 250 units per second times deltaTime, and the position update below
			// multiplies it by 4. At deltaTime 0.016 the query receives 4 units while the sprite
			// moves 16.
			move.x = BEAMSHOT_SPEED * deltaTime * 0.25f;
			move.y = 0;
			
			mShapeInstance.transform.set(mSpriteInstance.transform);
			if (getGameLogic().getCollisionWorld().checkCollisionSat(CollisionWorld.LEVEL | CollisionWorld.ENEMIES, mShapeInstance, move, mCollisionResult)) {
				// A level hit spawns an impact at the contact point, ends the shot and plays the
				// wall sound. The movement below still runs on this frame.
				if (mCollisionResult.collidingLevelObject != null) {
					getGameLogic().getWeaponsImpact().spawnImpact(mCollisionResult.contactPoint.x, mCollisionResult.contactPoint.y, WeaponsImpact.Type.BEAM_IMPACT);
					this.setAlive(false);
					mEnvHitSfx.play();
				}
				// An enemy hit does not end the shot, so damage is applied again on every later
				// frame in which the query reports an enemy. The hit sound plays only when damage
				// returns true.
				if (mCollisionResult.collidingEnemyInstance != null) {
					if (mCollisionResult.collidingEnemyInstance.damage(BEAMSHOT_DAMAGE)) {
						mDamageSfx.play();
					}
				}
			}
			
			mSpriteInstance.transform.x += move.x * 4;
			mSpriteInstance.transform.y += move.y;
			
			// Shifts y opposite to the level's vertical scroll velocity. This value is not scaled
			// by deltaTime.
			mSpriteInstance.transform.y -= getGameLogic().getLevel().getCurrentScrollVelocity().y;
			
			if (mSpriteInstance.transform.x > 980.0f) {
				setAlive(false);
			}
		}
		
		public void render() {
			mSpriteInstance.render();
			for (int i = 0; i < MAX_PARTICLES; ++i) {
				if (mParticles[i].isAlive()) {
					mParticles[i].render();
				}
			}
		}
		
		/**
		 * Takes the first dead particle and places it 30 to 90 units left of the shot's x, and
		 * within a third of the current height above or below its y. If all 10 particles are
		 * alive, nothing is added.
		 */
		public void spawnParticles() {
			for (int i = 0; i < MAX_PARTICLES; ++i) {
				if (!mParticles[i].isAlive()) {
					float x = mSpriteInstance.transform.x - getGame().getRandomFloat(30, 90);
					float y = mSpriteInstance.transform.y + 
							getGame().getRandomFloat(
									-mSpriteInstance.transform.h / 3,
									mSpriteInstance.transform.h / 3);
					mParticles[i].spawn(x, y);
					break;
				}
			}
		}
	}

	private Sprite mBeamShotSprite;
	private Shape mBeamShotShape;
	private Shot[] mBeamShots;
	/**
	 * A single buffer reused by every shot's collision test. Its contents hold only until the next
	 * checkCollisionSat call.
	 */
	private CollisionWorld.CollisionInfo mCollisionResult;
	private Sound mBeamSound;
	private Sound mDamageSfx;
	private Sound mEnvHitSfx;
	
	public BeamShots(GameLogic gameLogic) {
		super(gameLogic);
		
		mCollisionResult = new CollisionWorld.CollisionInfo();
		
		mBeamShotSprite = new Sprite(getGraphics(), "data/textures/beamshot.png", "data/textures/beamshot.txt");
		mBeamShotShape = new Shape(getGame(), "data/textures/beamshot.shape");
	}
	
	@Override
	public void initAsync() {
		mBeamShotSprite.initAsync();
		mBeamShotShape.initAsync();
	}

	@Override
	public void init() {
		// The sprite and shape are initialised before the pool is built, because each Shot creates
		// sprite instances from the sprite and a Shape from the template.
		mBeamShotSprite.init();
		mBeamShotShape.init();
		mBeamShots = new Shot[MAX_BEAMSHOTS];
		for (int i = 0; i < mBeamShots.length; ++i) {
			mBeamShots[i] = new Shot();
		}
		
		mBeamSound = getAudio().newManagedSound("data/sounds/beam_shot.wav");
		mDamageSfx = getAudio().newManagedSound("data/sounds/hit.wav");
		mEnvHitSfx = getAudio().newManagedSound("data/sounds/env_hit.wav");
	}

	@Override
	public void exit() {
		mBeamShotSprite.dispose();
		
		// The null checks skip sounds that init never created.
		if (mBeamSound != null) {
			getAudio().removeManagedSound(mBeamSound);
			mBeamSound = null;
		}
		
		if (mDamageSfx != null) {
			getAudio().removeManagedSound(mDamageSfx);
			mDamageSfx = null;
		}
		
		if (mEnvHitSfx != null) {
			getAudio().removeManagedSound(mEnvHitSfx);
			mEnvHitSfx = null;
		}
	}

	@Override
	public void update(float deltaTime) {
		for (int i = 0; i < mBeamShots.length; ++i) {
			if (mBeamShots[i].isAlive()) {
				mBeamShots[i].update(deltaTime);
			}
		}
	}
	
	@Override
	public void render() {
		for (int i = 0; i < mBeamShots.length; ++i) {
			if (mBeamShots[i].isAlive()) {
				mBeamShots[i].render();
			}
		}
	}
	
	/**
	 * Reuses the first idle shot. If all four shots are in flight, the request is dropped and no
	 * sound plays.
	 */
	public void spawnShot(float x, float y) {
		for (int i = 0; i < MAX_BEAMSHOTS; ++i) {
			if (!mBeamShots[i].isAlive()) {
				mBeamShots[i].spawn(x, y);
				mBeamSound.play();
				break;
			}
		}
	}
}
