package com.belnonia.burutaru.game;

import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.game.GameObject;
import com.belnonia.bauzoid.graphics.sprite.SpriteTransform;
import com.belnonia.burutaru.game.entities.CollisionWorld;
import com.belnonia.burutaru.game.entities.Entity;
import com.belnonia.burutaru.game.entities.Hud;
import com.belnonia.burutaru.game.entities.IntroOutroTextDisplay;
import com.belnonia.burutaru.game.entities.Ship;
import com.belnonia.burutaru.game.entities.StarField;
import com.belnonia.burutaru.game.entities.effects.Explosions;
import com.belnonia.burutaru.game.entities.effects.Lightning;
import com.belnonia.burutaru.game.entities.effects.WeaponsImpact;
import com.belnonia.burutaru.game.entities.enemies.BasicShots;
import com.belnonia.burutaru.game.entities.enemies.Enemy;
import com.belnonia.burutaru.game.entities.enemies.EnemyInstance;
import com.belnonia.burutaru.game.entities.enemies.LargeShots;
import com.belnonia.burutaru.game.entities.level.Level;
import com.belnonia.burutaru.game.entities.weapons.BeamShots;
import com.belnonia.burutaru.game.entities.weapons.Bombs;
import com.belnonia.burutaru.game.entities.weapons.Missiles;
import com.belnonia.burutaru.game.entities.weapons.PlasmaShots;

import java.util.Vector;

/**
 * Runs one level: owns the level, the ship, its weapons, the enemies and the effects, and draws
 * the level's layers with the entities between them.
 */
public class GameLogic extends GameObject
{
	private String mLevelFile = null;

	private CollisionWorld mCollisionWorld = new CollisionWorld();
	private StarField mStarField = null;
	private Level mLevel = null;
	private Ship mShip = null;
	private PlasmaShots mPlasmaShots = null;
	private BeamShots mBeamShots = null;
	private Missiles mMissiles = null;
	private Bombs mBombs = null;
	private BasicShots mBasicShots = null;
	private LargeShots mLargeShots = null;
	private WeaponsImpact mWeaponsImpact = null;
	private Explosions mExplosions = null;
	private Lightning mLightning = null;
	private Hud mHud = null;
	private IntroOutroTextDisplay mIntroOutroTextDisplay = null;

	/**
	 * Everything but the enemies, in update order
	 */
	private Vector<Entity> mEntities = new Vector<Entity>();
	/**
	 * The enemy types, created while the level loads
	 */
	private Vector<Enemy> mEnemies = new Vector<Enemy>();

	public GameLogic(Game game, String levelFile)
	{
		super(game);

		mLevelFile = levelFile;

		// Add order is the update order and also the order in which render draws the middle
		// entities. The level comes first so its scroll lands before anything else moves.
		mLevel = add(new Level(this));
		mStarField = add(new StarField(this));
		mShip = add(new Ship(this));
		mPlasmaShots = add(new PlasmaShots(this));
		mBeamShots = add(new BeamShots(this));
		mMissiles = add(new Missiles(this));
		mBombs = add(new Bombs(this));
		mBasicShots = add(new BasicShots(this));
		mLargeShots = add(new LargeShots(this));
		mWeaponsImpact = add(new WeaponsImpact(this));
		mExplosions = add(new Explosions(this));
		mLightning = add(new Lightning(this));
		mHud = add(new Hud(this));
		mIntroOutroTextDisplay = add(new IntroOutroTextDisplay(this));
	}

	/**
	 * Returns its argument so each field and the list are filled in one step.
	 */
	private <T extends Entity> T add(T entity)
	{
		mEntities.add(entity);
		return entity;
	}

	/**
	 * Queues the assets; loading the level creates the enemy types it names.
	 */
	public void initAsync()
	{
		for(int i = 0; i < mEntities.size(); i++)
			mEntities.get(i).initAsync();
	}

	/**
	 * Sets everything up once the assets are loaded, and starts the level.
	 */
	public void init()
	{
		// The level comes last: its elements and conditions use the others
		for(int i = 0; i < mEntities.size(); i++)
		{
			if(mEntities.get(i) != mLevel)
				mEntities.get(i).init();
		}

		// Enemy types are initialised after the other entities and before the level.
		for(int i = 0; i < mEnemies.size(); i++)
			mEnemies.get(i).init();

		mLevel.init();
		mLevel.start();
	}

	public void exit()
	{
		// Enemy types exit before all entities, including the level.
		for(int i = 0; i < mEnemies.size(); i++)
			mEnemies.get(i).exit();

		for(int i = 0; i < mEntities.size(); i++)
			mEntities.get(i).exit();
	}

	public void update(float deltaTime)
	{
		for(int i = 0; i < mEntities.size(); i++)
		{
			mEntities.get(i).update(deltaTime);

			// Enemies move right after the level has scrolled
			if(mEntities.get(i) == mLevel)
			{
				// This way the enemies update once per frame, before the entities that were added
				// after the level.
				for(int e = 0; e < mEnemies.size(); e++)
					mEnemies.get(e).update(deltaTime);
			}
		}
	}

	public void render()
	{
		// Draw order, back to front: star field, background layers, main layer, enemies, remaining
		// entities, foreground layer, enemy foregrounds, then the HUD and text on top.
		mStarField.render();
		mLevel.render(Level.BACKGROUND_LAYER1);
		mLevel.render(Level.BACKGROUND_LAYER2);
		mLevel.render(Level.MAIN_LAYER);

		for(int i = 0; i < mEnemies.size(); i++)
			mEnemies.get(i).render();

		for(int i = 0; i < mEntities.size(); i++)
		{
			Entity entity = mEntities.get(i);
			// These three are skipped here because they are drawn at fixed points in the order
			// above.
			if(entity != mStarField && entity != mHud && entity != mIntroOutroTextDisplay)
				entity.render();
		}

		mLevel.render(Level.FOREGROUND_LAYER);

		for(int i = 0; i < mEnemies.size(); i++)
			mEnemies.get(i).renderForeground();

		mHud.render();
		mIntroOutroTextDisplay.render();
	}

	/**
	 * @return True once the level has ended or the ship has been destroyed
	 */
	public boolean hasGameEnded()
	{
		return mLevel.hasLevelEnded() || mShip.isDestroyed();
	}

	/**
	 * Returns the one entity of the class, creating it with its (GameLogic) constructor and
	 * queueing its assets the first time. Called on the asset loader's thread while the level
	 * loads.
	 */
	public synchronized Entity initializeEntity(Class<? extends Entity> entityClass)
	{
		// Synchronized, so two loader calls for the same class cannot both pass this search and
		// create two instances. The match is on the exact class, so a subclass gets its own
		// instance.
		for(int i = 0; i < mEnemies.size(); i++)
		{
			if(mEnemies.get(i).getClass() == entityClass)
				return mEnemies.get(i);
		}

		Entity entity = null;
		try
		{
			// The class needs a public constructor that takes a GameLogic. Any failure is logged
			// and gives null.
			entity = entityClass.getConstructor(GameLogic.class).newInstance(this);
		}
		catch(Exception ex)
		{
			getGame().log("Could not create " + entityClass.getSimpleName() + ": " + ex);
			return null;
		}

		// The class must be an Enemy. Any other Entity throws ClassCastException here, after it
		// has been constructed.
		mEnemies.add((Enemy)entity);
		// Assets are queued only for a newly created type, not for one found above.
		entity.initAsync();
		return entity;
	}

	public boolean isOutOfScreen(SpriteTransform t)
	{
		// The margin is the larger side. E.g. with w = 64 and h = 32, the sprite counts as out
		// only once x < -64 or x > 864.
		return isOutOfScreen(t, Math.max(t.w, t.h));
	}

	/**
	 * @return True if the position lies outside the screen grown by the margin
	 */
	public boolean isOutOfScreen(SpriteTransform t, float margin)
	{
		// Only the pivot position is tested, against the 800x480 screen. A position exactly on the
		// grown edge still counts as on screen.
		return t.x < -margin || t.x > 800.0f + margin || t.y < -margin || t.y > 480.0f + margin;
	}

	/**
	 * @return The enemy instance the level placed under that name, or null
	 */
	public EnemyInstance findEnemyInstance(String name)
	{
		// The first enemy type holding the name wins, in the order the types were created.
		for(int i = 0; i < mEnemies.size(); i++)
		{
			EnemyInstance instance = mEnemies.get(i).findInstance(name);
			if(instance != null)
				return instance;
		}
		return null;
	}

	public EnemyInstance findClosestEnemy(float x, float y)
	{
		return mCollisionWorld.findClosestEnemy(x, y);
	}

	public void findEnemiesInRange(Vector<EnemyInstance> out, float x, float y, float radius)
	{
		mCollisionWorld.findEnemiesInRange(out, x, y, radius);
	}

	public final String getCurrentLevelFile()
	{
		return mLevelFile;
	}

	public final Level getLevel()
	{
		return mLevel;
	}

	public final CollisionWorld getCollisionWorld()
	{
		return mCollisionWorld;
	}

	public final StarField getStarField()
	{
		return mStarField;
	}

	public final Ship getShip()
	{
		return mShip;
	}

	public final PlasmaShots getPlasmaShots()
	{
		return mPlasmaShots;
	}

	public final BeamShots getBeamShots()
	{
		return mBeamShots;
	}

	public final Missiles getMissiles()
	{
		return mMissiles;
	}

	public final Bombs getBombs()
	{
		return mBombs;
	}

	public final BasicShots getBasicShots()
	{
		return mBasicShots;
	}

	public final LargeShots getLargeShots()
	{
		return mLargeShots;
	}

	public final WeaponsImpact getWeaponsImpact()
	{
		return mWeaponsImpact;
	}

	public final Explosions getExplosions()
	{
		return mExplosions;
	}

	public final Lightning getLightning()
	{
		return mLightning;
	}

	public final Hud getHud()
	{
		return mHud;
	}

	public final IntroOutroTextDisplay getIntroOutroTextDisplay()
	{
		return mIntroOutroTextDisplay;
	}
}
