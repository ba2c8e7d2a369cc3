/*
 * Pools ten shots that fly straight along the ship's angle. spawnShot takes the first dead slot,
 * places the shot and plays the shot sound; if all ten are live, the request is dropped silently.
 * Each frame, a live shot casts a ray ahead against terrain and enemies. On a hit it spawns an
 * impact and dies; otherwise it moves, and dies on leaving the screen. Shots are created in init
 * after the sprite loads, because each shot takes a sprite instance from it.
 */
package com.belnonia.burutaru.game.entities.weapons;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.belnonia.bauzoid.graphics.sprite.Sprite;
import com.belnonia.bauzoid.graphics.sprite.SpriteInstance;
import com.belnonia.bauzoid.math.MathUtil;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.burutaru.game.GameLogic;
import com.belnonia.burutaru.game.entities.CollisionWorld;
import com.belnonia.burutaru.game.entities.Entity;
import com.belnonia.burutaru.game.entities.effects.WeaponsImpact;

public class PlasmaShots extends Entity{
	public static final int PLASMA_SHOT_DAMAGE = 1;
	static final int MAX_PLASMA_SHOTS = 10;
	static final int MAX_IMPACTS = 50;
	static final float PLASMA_SHOT_WIDTH = 40;
	static final float PLASMA_SHOT_HEIGHT = 10;
	static final float PLASMA_SHOT_SPEED = 800;
	static final float IMPACT_LIFE_TIME = 0.1f;
	static final float IMPACT_BASE_SIZE = 5;
	static final float IMPACT_GROWTH = 10;
	
	public class Shot extends Projectile {
		public SpriteInstance spriteInstance = null;
		private CollisionWorld.CollisionInfo mCollisionResult = new CollisionWorld.CollisionInfo();
		private Vector2 mDirection = new Vector2();
		private Vector2 mRayPos = new Vector2();
		private Vector2 mRayDir = new Vector2();
		
		public Shot() {
			super(PLASMA_SHOT_DAMAGE);
			spriteInstance = mShotSprite.createSpriteInstance(0);
			setAlive(false);
		}
		
		public void spawn(float startX, float startY) {
			setAlive(true);
			spriteInstance.transform.x = startX;
			spriteInstance.transform.y = startY;
			spriteInstance.transform.w = PLASMA_SHOT_WIDTH;
			spriteInstance.transform.h = PLASMA_SHOT_HEIGHT;
			// With the pivot at the left end, the shot rotates about its starting point to match
			// the ship's angle.
			spriteInstance.transform.pivotX = 0;
			spriteInstance.transform.pivotY = PLASMA_SHOT_HEIGHT / 2;
			spriteInstance.transform.angle = getGameLogic().getShip().getAngle();
			mDirection.set(MathUtil.cos(spriteInstance.transform.angle), -MathUtil.sin(spriteInstance.transform.angle));
		}
		
		public void update(float deltaTime) {
			float rayLength = 1.5f;
			mRayPos.set(spriteInstance.transform.x, spriteInstance.transform.y);
			// The ray spans 1.5 times this frame's travel. At speed 800 and deltaTime 1/60, a step
			// is about 13.3 units and the ray about 20, reaching past the next position.
			mRayDir.set(mDirection.x * rayLength * PLASMA_SHOT_SPEED * deltaTime, 
						mDirection.y * rayLength * PLASMA_SHOT_SPEED * deltaTime);
			// Each shot owns its result object, and resetting it before every raycast stops an
			// earlier hit from carrying over.
			mCollisionResult.reset();
			
			// Check collision with terrain and enemies
			if(getGameLogic().getCollisionWorld()
							 .checkCollisionRaycast(
									CollisionWorld.LEVEL | CollisionWorld.ENEMIES, 
									mRayPos, mRayDir, mCollisionResult)) {
				if(mCollisionResult.collidingLevelObject != null) {
					mCollisionResult.collidingLevelObject.projectileHit(getDamage());
					mEnvHitSfx.play();
				}

				if(mCollisionResult.collidingEnemyInstance != null) {
					// damage returns a boolean, and the hit sound plays only when it is true. The
					// impact and the shot's death below happen either way.
					if(mCollisionResult.collidingEnemyInstance.damage(getDamage())) {
						mDamageSfx.play();
					}
				}
				
				getGameLogic().getWeaponsImpact()
							  .spawnImpact(mCollisionResult.contactPoint.x, 
									  		mCollisionResult.contactPoint.y, 
									  		WeaponsImpact.Type.SIMPLE_IMPACT);
				// A shot that hits stays where it is and does not move this frame.
				setAlive(false);
			} else {
				spriteInstance.transform.x += mDirection.x * PLASMA_SHOT_SPEED * deltaTime;
				spriteInstance.transform.y += mDirection.y * PLASMA_SHOT_SPEED * deltaTime;
				// Only the vertical scroll is subtracted; horizontal motion comes solely from the
				// shot's own speed.
				spriteInstance.transform.y -= getGameLogic().getLevel().getCurrentScrollVelocity().y;
				
				// See if we moved out of the screen
				if(getGameLogic().isOutOfScreen(spriteInstance.transform)) {
					setAlive(false);
				}
			}
		}
		
		public void render() {
			spriteInstance.render();
		}
	}
	
	private Sprite mShotSprite = null;
	private Shot[] mShotList = new Shot[MAX_PLASMA_SHOTS];
	private Sound mShotSound = null;
	private Sound mDamageSfx = null;
	private Sound mEnvHitSfx = null;
	
	public PlasmaShots(GameLogic gameLogic) {
		super(gameLogic);
		mShotSprite = new Sprite(getGraphics(), "data/textures/plasma_shot.png");
	}
	
	public void initAsync() {
		mShotSprite.initAsync();
	}
	
	public void init() {
		mShotSound = getAudio().newManagedSound("data/sounds/plasma_shot.wav");
		
		mShotSprite.init();
		// The filter is set after init, on the texture that init prepared.
		mShotSprite.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		for(int i = 0; i < MAX_PLASMA_SHOTS; i++) {
			mShotList[i] = new Shot();
		}
			
		mDamageSfx = getAudio().newManagedSound("data/sounds/hit.wav");
		mEnvHitSfx = getAudio().newManagedSound("data/sounds/env_hit.wav");
	}
	
	/**
	 * Each resource is nulled after release, so a repeated exit skips it.
	 */
	public void exit() {
		if(mShotSprite != null) {
			mShotSprite.dispose();
			mShotSprite = null;
		}
		
		if(mShotSound != null) {
			getAudio().removeManagedSound(mShotSound);
			mShotSound = null;
		}
		
		if(mDamageSfx != null) {
			getAudio().removeManagedSound(mDamageSfx);
			mDamageSfx = null;
		}
		
		if(mEnvHitSfx != null) {
			getAudio().removeManagedSound(mEnvHitSfx);
			mEnvHitSfx = null;
		}
	}
	
	public void update(float deltaTime) {
		for(int i = 0; i < MAX_PLASMA_SHOTS; i++) {
			if(mShotList[i].isAlive()) {
				mShotList[i].update(deltaTime);
			}
		}
	}
	
	public void render() {
		for(int i = 0; i < MAX_PLASMA_SHOTS; i++) {
			if(mShotList[i].isAlive()) {
				mShotList[i].render();
			}
		}		
	}
	
	public void spawnShot(float x, float y) {
		for(int i = 0; i < MAX_PLASMA_SHOTS; i++) {
			if(!mShotList[i].isAlive()) {
				mShotList[i].spawn(x, y);
				mShotSound.play();
				return;
			}
		}
	}
}
