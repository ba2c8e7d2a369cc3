/*
 * Each test loads a level built around one enemy, finds that enemy by name through the support's
 * lookup, and runs frames to check its movement, fire at the ship, hit rules and death. Positions
 * are read from the enemy shape's transform. The boss test also reads the boss's private phase
 * state machine through reflection, to follow its phases in order.
 */
package com.belnonia.burutaru.game.entities.enemies;

import static com.belnonia.burutaru.game.GameLogicTestSupport.enemy;
import static com.belnonia.burutaru.game.GameLogicTestSupport.load;
import static com.belnonia.burutaru.game.GameLogicTestSupport.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonia.bauzoid.game.StateMachine;
import com.belnonia.burutaru.game.GameLogic;
import com.belnonia.burutaru.game.GameLogicTestSupport;
import com.belnonia.burutaru.game.entities.Ship;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class EnemiesTest {

	/**
	 * x and y read the position of the enemy's shape transform, which is where the tests expect it
	 * to move.
	 */
	private static float x(EnemyInstance e) {
		return e.getShape().transform.x;
	}

	private static float y(EnemyInstance e) {
		return e.getShape().transform.y;
	}

	@Test
	void blobWarpsInDriftsShootsAndDies() throws Exception {
		GameLogic game = load("data/test/levels/blob.txt");
		EnemyInstance blob = enemy(game, BlobEnemy.class, "blob");
		run(game, 0.4f);
		assertTrue(blob.hasSpawned);
		assertFalse(blob.isAlive(), "not hittable while warping in");
		// A hit during the warp-in is refused; below, the same 1-point hit returns true and clears
		// hasSpawned.
		assertFalse(blob.damage(1));

		run(game, 1.0f);
		assertTrue(blob.isAlive());
		assertTrue(x(blob) < 600);
		run(game, 4.0f);
		// By about 5.4 seconds in, the blob's fire has cost the ship exactly 2 health.
		assertEquals(Ship.MAX_HEALTH - 2, game.getShip().getHealth());

		assertTrue(blob.damage(1));
		assertFalse(blob.hasSpawned);
	}

	@Test
	void blobKeepsToTheWorldWhileTheLevelScrolls() throws Exception {
		GameLogic game = load("data/test/levels/blobscroll.txt");
		EnemyInstance blob = enemy(game, BlobEnemy.class, "blob");
		run(game, 1.0f);
		float x = x(blob), level = game.getLevel().getCurrentPosition().x;
		// Thirty updates of 1/30 second make one second of game time, with no render.
		for(int i = 0; i < 30; i++)
			game.update(GameLogicTestSupport.FRAME);

		float scrolled = game.getLevel().getCurrentPosition().x - level;
		assertTrue(scrolled > 30);
		// The blob's x falls by its own MOVE_SPEED for that second plus the distance scrolled:
		// with 40 scrolled, for example, x drops by MOVE_SPEED + 40, to within 3.
		assertEquals(-BlobEnemy.MOVE_SPEED - scrolled, x(blob) - x, 3);
	}

	@Test
	void spaceMineShootsItsSpreadAndDies() throws Exception {
		GameLogic game = load("data/test/levels/mine.txt");
		EnemyInstance mine = enemy(game, SpaceMineEnemy.class, "mine");
		run(game, 3.0f);
		// After three seconds the mine is expected to face exactly 90 degrees.
		assertEquals(90, mine.getShape().transform.angle, 0.01f);
		assertTrue(game.getShip().getHealth() < Ship.MAX_HEALTH);

		// HEALTH - 1 leaves the mine alive, and the last point destroys it.
		mine.damage(SpaceMineEnemy.HEALTH - 1);
		assertTrue(mine.isAlive());
		mine.damage(1);
		assertFalse(mine.hasSpawned);
	}

	@Test
	void coreMechTurnsAtItsPhaseTimeAndDies() throws Exception {
		GameLogic game = load("data/test/levels/mech.txt");
		EnemyInstance mech = enemy(game, CoreMechEnemy.class, "mech");
		run(game, 0.4f);
		// By 0.4 seconds the mech has moved left of 700 while still at y 240.
		assertTrue(x(mech) < 700);
		assertEquals(240, y(mech), 0.01f);

		run(game, 0.5f);
		assertTrue(y(mech) > 240, "heads down after phase 1 starts");

		// A single point is enough to destroy this mech.
		mech.damage(1);
		assertFalse(mech.hasSpawned);
	}

	@Test
	void coreMechXlMovesShootsAndDiesInItsAnimation() throws Exception {
		GameLogic game = load("data/test/levels/mechxl.txt");
		EnemyInstance mech = enemy(game, CoreMechXlEnemy.class, "mechxl");
		run(game, 3.0f);
		// The mech settles at x 500 within three seconds and has hit the ship with at least one
		// large shot by then.
		assertEquals(500, x(mech), 1);
		assertTrue(game.getShip().getHealth() <= Ship.MAX_HEALTH - LargeShots.LARGESHOT_DAMAGE);

		// Full damage starts the death animation instead of removing the mech, so it is still
		// spawned 0.3 seconds later and gone by 0.9.
		mech.damage(CoreMechXlEnemy.HEALTH);
		run(game, 0.3f);
		assertTrue(mech.hasSpawned, "still spinning in its death animation");
		run(game, 0.6f);
		assertFalse(mech.hasSpawned);
	}

	@Test
	void bossRunsItsPhasesFromFlyOverToDeath() throws Exception {
		GameLogic game = load("data/test/levels/boss.txt");
		EnemyInstance boss = enemy(game, GarbageCollectorBoss.class, "boss");
		// The phase machine is private, so it is read through reflection to check the boss's
		// current phase.
		Field field = boss.getClass().getDeclaredField("mPhases");
		field.setAccessible(true);
		StateMachine<?> phases = (StateMachine<?>)field.get(boss);

		// Expected timeline: INITIALIZE at 0.5 seconds, LAUNCH at 1.5, ATTRACT_SHIELD at 4.0 and
		// SHIELD_IDLE at 5.6.
		run(game, 0.5f);
		assertEquals(GarbageCollectorBoss.Phase.INITIALIZE, phases.getState());
		run(game, 1.0f);
		assertEquals(GarbageCollectorBoss.Phase.LAUNCH, phases.getState());
		run(game, 2.5f);
		assertEquals(GarbageCollectorBoss.Phase.ATTRACT_SHIELD, phases.getState());
		run(game, 1.6f);
		assertEquals(GarbageCollectorBoss.Phase.SHIELD_IDLE, phases.getState());

		Vector<EnemyInstance> shield = new Vector<EnemyInstance>();
		// A range of 2000 around (400, 240) takes in the boss and every debris piece, which are
		// counted together.
		game.findEnemiesInRange(shield, 400, 240, 2000);
		assertEquals(1 + GarbageCollectorBoss.NUM_DEBRIS, shield.size());

		boss.damage(10);
		// While shielded, the boss takes the damage as given: 10 points cost 10 health.
		assertEquals(GarbageCollectorBoss.HEALTH - 10, boss.health);

		// Without its shield the boss relaunches and takes double damage
		for(EnemyInstance e : shield) {
			if(e != boss)
				e.damage(GarbageCollectorBoss.DEBRIS_HEALTH);
		}
		run(game, 0.1f);
		assertEquals(GarbageCollectorBoss.Phase.LAUNCH, phases.getState());
		boss.damage(10);
		// HEALTH - 30 is the earlier 10 plus 10 doubled to 20.
		assertEquals(GarbageCollectorBoss.HEALTH - 30, boss.health);

		boss.damage(GarbageCollectorBoss.HEALTH);
		// The killing hit switches to DYING at once, before any frame runs.
		assertEquals(GarbageCollectorBoss.Phase.DYING, phases.getState());
		run(game, GarbageCollectorBoss.DYING_TIME + 0.2f);
		assertFalse(boss.hasSpawned);
	}
}
