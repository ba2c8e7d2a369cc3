/*
 * Defines a level enemy that appears with a warp-in effect, drifts in a straight line and fires
 * aimed shots at the player's ship. Each BlobInstance comes from newInstance, which adds it to the
 * shared enemy list. init gives it a sprite, a shape copy and a collider, and spawn places and
 * arms it. Once the warp-in timer runs out, update moves it with level collision response,
 * animates it by lifetime and fires through the game's BasicShots pool on a random timer. Dying or
 * leaving the screen by a wide margin unspawns it. The teleport sound and one collision result
 * belong to the outer object and are shared by every instance.
 */
package com.belnonia.burutaru.game.entities.enemies;

import com.badlogic.gdx.audio.Sound;
import com.belnonia.bauzoid.file.File;
import com.belnonia.bauzoid.math.MathUtil;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.collision.Shape;
import com.belnonia.bauzoid.parser.ParseUtil;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;
import com.belnonia.burutaru.game.GameLogic;
import com.belnonia.burutaru.game.entities.CollisionWorld;

import java.io.IOException;

/****************************************************************************
 * Blob Enemy
 ***************************************************************************/
public class BlobEnemy extends SpriteShapeEnemy {

    public class BlobInstance extends EnemyInstance {

        private float mShotTimer = 0.0f;

        private float mWarpInTimer = 0.0f;

        /**
         * Stays null unless level data supplies a direction, in which case spawn keeps that
         * heading instead of aiming at the fixed point.
         */
        private Vector2 mMoveDirection = null;

        public BlobInstance(String instanceName) {
            super(BlobEnemy.this, instanceName, HEALTH);
        }

        @Override
        public void init() {
            mSpriteInstance = getSprite().createSpriteInstanceForAll();
            mSpriteInstance.transform.x = spawnTrigger.x;
            mSpriteInstance.transform.y = spawnTrigger.y;
            mSpriteInstance.transform.w = ENEMY_SIZE;
            mSpriteInstance.transform.h = ENEMY_SIZE;
            // Places the sprite at the trigger point for now; spawn may move it once the level's
            // scroll position is known.
            mSpriteInstance.centerPivot();

            // Each instance gets its own copy of the default shape, so moving one blob's collider
            // does not move another's.
            mShapeInstance = new Shape(getDefaultShape());
            mShapeInstance.init();

            getGameLogic().getCollisionWorld().addEnemyCollider(this, mShapeInstance);
        }

        @Override
        public void spawn() {
            hasSpawned = true;

            if (spawnPosition != null) {
                // Converts a trigger-relative level position to screen space: trigger x 1000,
                // offset 50 and level position 700 give x 350.
                mSpriteInstance.transform.x = spawnTrigger.x + spawnPosition.x - getGameLogic().getLevel()
                                                                                               .getCurrentPosition().x;
                mSpriteInstance.transform.y = spawnTrigger.y + spawnPosition.y - getGameLogic().getLevel()
                                                                                               .getCurrentPosition().y;
            }

            getGame().log("Spawned BlobEnemy: " + name + " (" + mSpriteInstance.transform.x + ", " +
                          mSpriteInstance.transform.y + ")");

            // The default heading points at (400, 240) from the spawn point: a blob at (800, 240)
            // gets (-400, 0), which setLength below turns into (-80, 0).
            if (mMoveDirection == null) {
                mMoveDirection = new Vector2((400.0f - mSpriteInstance.transform.x),
                                             (240.0f - mSpriteInstance.transform.y));
            }

            mMoveDirection.setLength(MOVE_SPEED);

            mWarpInTimer = WARP_IN_DURATION;

            mTeleportSfx.play();
        }

        @Override
        public void exit() {
        }

        @Override
        public void update(float deltaTime) {
            // While warping in, the blob neither moves nor shoots; only the timer drains.
            if (mWarpInTimer > 0.0f) {
                mWarpInTimer -= deltaTime;
            } else {
                if (mSpriteInstance != null) {
                    // The scroll velocity is subtracted without scaling by deltaTime, as a per-frame
                    // offset, so the blob keeps to the world as the shots do.
                    mVelocity.set(
                            mMoveDirection.x * deltaTime - getGameLogic().getLevel().getCurrentScrollVelocity().x,
                            mMoveDirection.y * deltaTime - getGameLogic().getLevel().getCurrentScrollVelocity().y);

                    // The shape is synced to the sprite before the sweep test so the test starts
                    // from the blob's current place.
                    mShapeInstance.transform.set(mSpriteInstance.transform);
                    if (getGameLogic().getCollisionWorld()
                                      .checkCollisionSat(CollisionWorld.LEVEL,
                                                         mShapeInstance,
                                                         mVelocity,
                                                         mCollisionResult)) {
                        // On a level hit the penetration vector is added to this frame's step,
                        // pushing the blob back out instead of letting it pass through.
                        mVelocity.x += mCollisionResult.penetrationVector.x;
                        mVelocity.y += mCollisionResult.penetrationVector.y;
                    }

                    mSpriteInstance.transform.x += mVelocity.x;
                    mSpriteInstance.transform.y += mVelocity.y;

                    // The frame cycles with lifetime at 30 frames per second: lifetime 1.0 s with
                    // 8 frames gives 30 % 8 = 6.
                    int frame = (int) (mLifeTime * ANIM_SPEED % mSpriteInstance.getNumFrames());
                    mSpriteInstance.setCurrentFrame(frame);
                }

                // mShotTimer starts at 0, so the first aimed shot fires on the first frame after
                // warp-in; later shots wait 4 to 10 seconds.
                mShotTimer -= deltaTime;
                if (mShotTimer < 0.0f) {
                    // The vector to the ship is passed unnormalized, since spawnShot rescales it
                    // to SHOT_SPEED.
                    float dirX = getGameLogic().getShip().getPositionX()-mSpriteInstance.transform.x;
                    float dirY = getGameLogic().getShip().getPositionY()-mSpriteInstance.transform.y;
                    getGameLogic().getBasicShots()
                                  .spawnShot(mSpriteInstance.transform.x, mSpriteInstance.transform.y, dirX, dirY, SHOT_SPEED);

                    mShotTimer = getGame().getRandomFloat(SHOT_INTERVAL_MIN, SHOT_INTERVAL_MAX);
                }
            }

            // Uses a 500-unit margin so blobs that spawn or drift just off screen are not removed
            // at once.
            if (getGameLogic().isOutOfScreen(mSpriteInstance.transform, 500.0f)) {
                unspawn();
            }

            super.update(deltaTime);
        }

        @Override
        public void render() {
            if (mWarpInTimer > 0.0f) {
                // t runs from 1 down to 0 as the warp timer drains, so the fog fades and the
                // sprite's own alpha rises to 1.
                float t = mWarpInTimer / BlobEnemy.WARP_IN_DURATION;
                float wt = MathUtil.easeInOut(t);

                mSpriteInstance.fogColor.set(1f, 1f, 1f, wt);
                mSpriteInstance.alpha = 1f - t;
                // The sprite is stretched wide and flattened while warping in: with eased value
                // 0.5, width is 60 * 3.5 = 210 and height is 30.
                mSpriteInstance.transform.w = ENEMY_SIZE * (1.0f + wt * BlobEnemy.WARP_IN_SCALE);
                mSpriteInstance.transform.h = ENEMY_SIZE * (1.0f - wt);
                mSpriteInstance.transform.centerPivot();

                // Renders the sprite directly rather than through super.render, so the warp-in
                // look replaces the normal drawing.
                mSpriteInstance.color.setFrom(multiplyColor);
                mSpriteInstance.render();
            } else {
                super.render();
            }
        }

        @Override
        public void die() {
            // Spawns an 80-sized explosion at the blob's centre before removing it.
            getGameLogic().getExplosions()
                          .spawn(mSpriteInstance.transform.x, mSpriteInstance.transform.y, 80.0f);
            unspawn();
        }

        @Override
        public void addImpulse(float newx, float newy) {
            mSpriteInstance.transform.x += newx;
            mSpriteInstance.transform.y += newy;
        }

        @Override
        public void readBinary(File file)
                throws IOException {
            super.readBinary(file);
            // Read after the base fields, so this order must match the order in which the level
            // data was written.
            mMoveDirection = file.readVector2();
        }

        @Override
        public boolean readParameter(Tokenizer t, String param)
                throws ScanException {
            if (param.equalsIgnoreCase("moveDir")) {
                mMoveDirection = ParseUtil.readVector2(t);
                // Consumes the terminating ";" only for this parameter; unrecognised ones go to
                // the base class with the stream untouched.
                t.readToken(";");
                return true;
            } else {
                return super.readParameter(t, param);
            }
        }

        @Override
        public boolean isAlive() {
            // Reports not alive during warp-in, so any caller that checks isAlive skips the blob
            // until it has fully appeared.
            if (mWarpInTimer > 0.0f) {
                return false;
            }

            return super.isAlive();
        }

    }

    public static final int HEALTH = 1;

    public static final float ENEMY_SIZE = 60.0f;
    public static final float MOVE_SPEED = 80.0f;
    public static final float ANIM_SPEED = 30.0f;
    public static final float MOVEMENT_CHANGE_PERIOD = 1.0f;
    public static final float BORDER_THRESHOLD = 40.0f;

    public static final float SHOT_INTERVAL_MIN = 4.0f;
    public static final float SHOT_INTERVAL_MAX = 10.0f;
    public static final float SHOT_SPEED = 100.0f;

    public static final float WARP_IN_DURATION = .8f;
    public static final float WARP_IN_SCALE = 5.0f;

    /**
     * Scratch collision result shared by all blob instances; each update overwrites it before
     * reading it.
     */
    private CollisionWorld.CollisionInfo mCollisionResult = new CollisionWorld.CollisionInfo();

    private Sound mTeleportSfx = null;

    public BlobEnemy(GameLogic gameLogic) {
        super(gameLogic, "data/textures/enemies/blob_enemy.png", "data/textures/enemies/blob_enemy.shape");
    }

    @Override
    public void init() {
        super.init();

        mTeleportSfx = getAudio().newManagedSound("data/sounds/teleport.wav");
    }

    @Override
    public void exit() {
        super.exit();

        if (mTeleportSfx != null) {
            getAudio().removeManagedSound(mTeleportSfx);
            mTeleportSfx = null;
        }
    }

    @Override
    public EnemyInstance newInstance(String instanceName) {
        BlobInstance instance = new BlobInstance(instanceName);
        // Registers the instance in the inherited enemy list before the caller configures and
        // initialises it.
        mEnemies.add(instance);
        return instance;
    }

}
