/*
 * Defines a level enemy that moves along negative x at a set speed and switches to two
 * configurable diagonal headings at fixed points in its lifetime. Instances come from newInstance
 * and get a sprite, a shape copy and a collider in init. spawn places each one relative to the
 * level's scroll position. Each update applies any due phase change, moves the sprite with level
 * collision response and picks a tilt frame from a smoothed vertical-speed value. The speed and
 * phases can be overridden from binary or text level data, and one collision result on the outer
 * object is shared by all instances.
 */
package com.belnonia.burutaru.game.entities.enemies;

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
 * Core Mech Enemy
 ***************************************************************************/
public class CoreMechEnemy extends SpriteShapeEnemy {

    public class CoreMechInstance extends EnemyInstance {

        /**
         * Smoothed vertical speed used only to choose the tilt frame; it trails mMovement.y rather
         * than matching it.
         */
        private float mAnimUpDown = 0.0f;

        private float mMoveSpeed = MOVE_SPEED;

        private float mPhase1StartTime = MOVE_UPDOWN_PHASE_TIME;
        /**
         * Defaults apply when level data gives no phase settings: turn to (-1, 1) at 1.3 s, then
         * to (-1, -1) at 3.0 s.
         */
        private Vector2 mPhase1Direction = new Vector2(-1.0f, 1.0f);

        private float mPhase2StartTime = 3.0f;
        private Vector2 mPhase2Direction = new Vector2(-1.0f, -1.0f);

        public CoreMechInstance(String instanceName) {
            super(CoreMechEnemy.this, instanceName, HEALTH);
        }

        @Override
        public void init() {
            mSpriteInstance = getSprite().createSpriteInstanceForAll();
            mSpriteInstance.transform.x = spawnTrigger.x;
            mSpriteInstance.transform.y = spawnTrigger.y;
            mSpriteInstance.transform.w = ENEMY_WIDTH;
            mSpriteInstance.transform.h = ENEMY_HEIGHT;
            mSpriteInstance.centerPivot();

            mShapeInstance = new Shape(getDefaultShape());
            mShapeInstance.init();

            getGameLogic().getCollisionWorld().addEnemyCollider(this, mShapeInstance);
        }

        @Override
        public void spawn() {
            hasSpawned = true;

            if (spawnPosition != null) {
                mSpriteInstance.transform.x = spawnTrigger.x + spawnPosition.x - getGameLogic().getLevel()
                                                                                               .getCurrentPosition().x;
                mSpriteInstance.transform.y = spawnTrigger.y + spawnPosition.y - getGameLogic().getLevel()
                                                                                               .getCurrentPosition().y;
            }

            getGame().log("Spawned CoreMechEnemy: " + name + " (" + mSpriteInstance.transform.x + ", " +
                          mSpriteInstance.transform.y + ")");

            // Every spawn resets the heading to negative x at this instance's speed, discarding
            // any phase heading from an earlier life.
            mMovement.set(-1.0f, 0.0f);
            mMovement.setLength(mMoveSpeed);
        }

        @Override
        public void exit() {
        }

        @Override
        public void update(float deltaTime) {
            // MathUtil.hasCrossed is given this frame's delta so that each phase switch applies as
            // the lifetime passes its start time.
            if (MathUtil.hasCrossed(mLifeTime, mPhase1StartTime, deltaTime)) {
                mMovement.setFrom(mPhase1Direction);
                mMovement.setLength(mMoveSpeed);
            }
            // Checked after phase 1, so if both start times are crossed in the same frame the
            // phase 2 heading wins.
            if (MathUtil.hasCrossed(mLifeTime, mPhase2StartTime, deltaTime)) {
                // Phase directions are rescaled to mMoveSpeed, so only their heading matters: (-1,
                // 1) at 150 becomes about (-106, 106).
                mMovement.setFrom(mPhase2Direction);
                mMovement.setLength(mMoveSpeed);
            }

            if (mSpriteInstance != null) {
                // Unlike the blob, no scroll velocity is subtracted.
                mVelocity.set(mMovement.x * deltaTime,
                              mMovement.y * deltaTime);

                mShapeInstance.transform.set(mSpriteInstance.transform);
                if (getGameLogic().getCollisionWorld()
                                  .checkCollisionSat(CollisionWorld.LEVEL,
                                                     mShapeInstance,
                                                     mVelocity,
                                                     mCollisionResult)) {
                    // On a level hit the penetration vector is added to the step, pushing the mech
                    // back out of the geometry.
                    mVelocity.x += mCollisionResult.penetrationVector.x;
                    mVelocity.y += mCollisionResult.penetrationVector.y;
                }

                mSpriteInstance.transform.x += mVelocity.x;
                mSpriteInstance.transform.y += mVelocity.y;

                float velDst = 0.0f;
                // Vertical speed within ±10 targets 0, so small drift keeps the base frame; beyond
                // that the target is the full ±150.
                if (mMovement.y > UPDOWN_ANIM_THRESHOLD) velDst = MOVE_SPEED;
                else if (mMovement.y < -UPDOWN_ANIM_THRESHOLD) velDst = -MOVE_SPEED;
                float velDif = velDst - mAnimUpDown;
                // Eases mAnimUpDown toward its target at a rate of 9 per second: from 0 toward 150
                // at 1/60 s it gains 22.5 in one frame.
                mAnimUpDown += velDif * deltaTime * 9.0f;

                // The small dead zone around zero selects BASE_FRAME instead of flickering between
                // the up and down ranges.
                if (mAnimUpDown < -0.001f) {
                    float t = MathUtil.clamp(-(mAnimUpDown / MOVE_SPEED), 0.0f, 1.0f);
                    int frame = (int) MathUtil.clamp(BASE_UP_FRAME + Math.abs(t) * UPDOWN_NUM_FRAMES,
                                                     0.0f,
                                                     mSpriteInstance.getNumFrames() - 1);
                    mSpriteInstance.setCurrentFrame(frame);
                } else if (mAnimUpDown > 0.001f) {
                    // mAnimUpDown 75 gives t 0.5 and frame 6 + 2.5 = 8.5, truncated to 8; the
                    // clamp keeps it inside the sprite's frame count.
                    float t = MathUtil.clamp(mAnimUpDown / MOVE_SPEED, 0.0f, 1.0f);
                    int frame = (int) MathUtil.clamp(BASE_DOWN_FRAME + Math.abs(t) * UPDOWN_NUM_FRAMES,
                                                     0.0f,
                                                     mSpriteInstance.getNumFrames() - 1);
                    mSpriteInstance.setCurrentFrame(frame);
                } else {
                    mSpriteInstance.setCurrentFrame(BASE_FRAME);
                }
            }

            if (getGameLogic().isOutOfScreen(mSpriteInstance.transform, 500.0f)) {
                unspawn();
            }

            super.update(deltaTime);
        }

        @Override
        public void die() {
            getGameLogic().getExplosions()
                          .spawn(mSpriteInstance.transform.x, mSpriteInstance.transform.y, ENEMY_WIDTH * 1.6f);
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
            // Fields are read in a fixed order after the base data; the level writer must use the
            // same order.
            mMoveSpeed = file.readFloat();
            mPhase1StartTime = file.readFloat();
            mPhase1Direction = file.readVector2();
            mPhase2StartTime = file.readFloat();
            mPhase2Direction = file.readVector2();
        }

        @Override
        public boolean readParameter(Tokenizer t, String param)
                throws ScanException {
            if (param.equalsIgnoreCase("moveSpeed")) {
                mMoveSpeed = t.readNumber();
            } else if (param.equalsIgnoreCase("startPhase1")) {
                mPhase1StartTime = t.readNumber();
            } else if (param.equalsIgnoreCase("directionPhase1")) {
                mPhase1Direction = ParseUtil.readVector2(t);
            } else if (param.equalsIgnoreCase("startPhase2")) {
                mPhase2StartTime = t.readNumber();
            } else if (param.equalsIgnoreCase("directionPhase2")) {
                mPhase2Direction = ParseUtil.readVector2(t);
            } else {
                // Unknown parameters go to the base class, whose result is returned without
                // consuming a ";" here.
                return super.readParameter(t, param);
            }

            // Every parameter recognised above is followed by one ";" in the text format, consumed
            // in this single place.
            t.readToken(";");
            return true;
        }

    }

    public static final int HEALTH = 1;

    public static final float ENEMY_WIDTH = 50.0f;
    public static final float ENEMY_HEIGHT = 100.0f;
    public static final float MOVE_SPEED = 150.0f;
    public static final float MOVE_UPDOWN_PHASE_TIME = 1.3f;

    public static final float UPDOWN_ANIM_THRESHOLD = 10.0f;
    public static final int BASE_FRAME = 0;
    public static final int BASE_UP_FRAME = 1;
    public static final int BASE_DOWN_FRAME = 6;
    public static final int UPDOWN_NUM_FRAMES = 5;

    /**
     * Scratch collision result shared by all core mech instances and overwritten by each update.
     */
    private CollisionWorld.CollisionInfo mCollisionResult = new CollisionWorld.CollisionInfo();

    public CoreMechEnemy(GameLogic gameLogic) {
        super(gameLogic, "data/textures/enemies/core_mech.png", "data/textures/enemies/core_mech.shape");
    }

    @Override
    public EnemyInstance newInstance(String instanceName) {
        CoreMechInstance instance = new CoreMechInstance(instanceName);
        // Adds the instance to the inherited enemy list before returning it for configuration and
        // init.
        mEnemies.add(instance);
        return instance;
    }

}
