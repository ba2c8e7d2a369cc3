/*
 * Keeps a fixed pool of 50 enemy projectiles that are reused rather than allocated per shot. The
 * owning entity loads the sprite, shape and hit sound, then builds the pool in init. Each frame it
 * updates and renders only the slots marked alive, and spawnShot claims the first dead slot. A
 * live shot moves along its stored velocity and point-tests the level and ship collision layers.
 * On a ship hit it deals damage and plays the hit sound; on any hit it spawns an impact and frees
 * its slot, which it also frees on leaving the screen.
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

/****************************************************************************
 * Projectiles fired by enemies
 ***************************************************************************/
public class BasicShots extends Entity {

    /**
     * One pooled shot; as an inner class it reads the outer sprite, the shared collision result
     * and the hit sound.
     */
    public class Instance extends Projectile {

        private SpriteInstance mSpriteInstance = null;

        private Vector2 mMove = new Vector2();
        private Vector2 mDirection = new Vector2();

        public Instance() {
            super(BASICSHOT_DAMAGE);

            mSpriteInstance = mSprite.createSpriteInstanceForAll();
            // Starts dead so that a freshly built slot counts as free for spawnShot.
            setAlive(false);
        }

        public void spawn(float x, float y, float directionX, float directionY, float speed) {
            mSpriteInstance.transform.x = x;
            mSpriteInstance.transform.y = y;
            mSpriteInstance.transform.w = SHOT_SIZE;
            mSpriteInstance.transform.h = SHOT_SIZE;
            mSpriteInstance.transform.centerPivot();

            mDirection.set(directionX, directionY);
            // The direction is rescaled to the given speed, so only its heading matters: direction
            // (3, 4) at speed 100 becomes (60, 80) units per second.
            mDirection.setLength(speed);

            setAlive(true);
        }

        public void update(float deltaTime) {
            // mDirection holds a per-second velocity; scaling by deltaTime gives this frame's
            // step, e.g. (60, 80) at 0.5 s gives (30, 40).
            mMove.set(mDirection.x * deltaTime, mDirection.y * deltaTime);

            // The level's scroll velocity is subtracted as a whole per-frame amount, not scaled by
            // deltaTime, keeping the shot in step with the scrolling world.
            mSpriteInstance.transform.x += mMove.x - getGameLogic().getLevel().getCurrentScrollVelocity().x;
            mSpriteInstance.transform.y += mMove.y - getGameLogic().getLevel().getCurrentScrollVelocity().y;

            // The two layer flags are OR-ed so a single point test covers both level geometry and
            // the player's ship.
            if (getGameLogic().getCollisionWorld().checkCollisionPoint(CollisionWorld.LEVEL | CollisionWorld.SHIP,
                                                                       mSpriteInstance.transform.x,
                                                                       mSpriteInstance.transform.y,
                                                                       4.0f,
                                                                       mCollisionResult)) {
                // Only a ship hit deals damage and plays the sound; a level hit just spawns the
                // impact and removes the shot.
                if (mCollisionResult.collidingShip != null) {
                    mCollisionResult.collidingShip.damage(BASICSHOT_DAMAGE);
                    mHitSfx.play();
                }
                getGameLogic().getWeaponsImpact().spawnImpact(mSpriteInstance.transform.x,
                                                              mSpriteInstance.transform.y,
                                                              WeaponsImpact.Type.SIMPLE_IMPACT);
                setAlive(false);
            }

            // This also runs after a hit in the same frame, where setting the shot dead again
            // changes nothing.
            if (getGameLogic().isOutOfScreen(mSpriteInstance.transform)) {
                setAlive(false);
            }
        }

        public void render() {
            mSpriteInstance.render();
        }

    }

    public static final int MAX_SHOTS = 50;

    public static final int BASICSHOT_DAMAGE = 2;

    public static final float SHOT_SIZE = 8.0f;

    /**
     * Elements stay null until init, so update, render or spawnShot called before init would throw
     * a NullPointerException.
     */
    private Instance[] mInstances = new Instance[MAX_SHOTS];
    private Sprite mSprite = null;
    private Shape mShape = null;

    /**
     * One scratch result written by every shot's collision test in turn; its contents only
     * describe the most recent test.
     */
    private CollisionWorld.CollisionInfo mCollisionResult = new CollisionWorld.CollisionInfo();

    private Sound mHitSfx = null;

    public BasicShots(GameLogic gameLogic) {
        super(gameLogic);
        mSprite = new Sprite(getGraphics(), "data/textures/basicshot.png");
        mShape = new Shape(getGame(), "data/textures/basicshot.shape");
    }

    @Override
    public void initAsync() {
        mSprite.initAsync();
        mShape.initAsync();
    }

    @Override
    public void init() {
        mSprite.init();
        mShape.init();

        // The pool is built only after mSprite.init, because each Instance constructor creates its
        // sprite instance from mSprite.
        for (int i = 0; i < MAX_SHOTS; i++) {
            mInstances[i] = new Instance();
        }

        mHitSfx = getAudio().newManagedSound("data/sounds/hit.wav");
    }

    @Override
    public void exit() {
        mSprite.dispose();

        if (mHitSfx != null) {
            getAudio().removeManagedSound(mHitSfx);
            mHitSfx = null;
        }
    }

    @Override
    public void update(float deltaTime) {
        for (int i = 0; i < MAX_SHOTS; i++) {
            if (mInstances[i].isAlive()) {
                mInstances[i].update(deltaTime);
            }
        }
    }

    @Override
    public void render() {
        for (int i = 0; i < MAX_SHOTS; i++) {
            if (mInstances[i].isAlive()) {
                mInstances[i].render();
            }
        }
    }

    /**
     * Takes the lowest-indexed dead slot; when all 50 are alive the request is dropped without any
     * signal to the caller.
     */
    public void spawnShot(float x, float y, float directionX, float directionY, float speed) {
        for (int i = 0; i < MAX_SHOTS; i++) {
            if (!mInstances[i].isAlive()) {
                mInstances[i].spawn(x, y, directionX, directionY, speed);
                break;
            }
        }
    }

}
