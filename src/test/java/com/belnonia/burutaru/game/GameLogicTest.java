/*
 * Loads test levels into GameLogic through the support helpers and advances them in fixed
 * 1/30-second updates followed by a render. The tests check scrolling through checkpoints, star
 * field status changes, enemy spawning and the level and game end. They also check damage from
 * each player weapon and from enemy shots on the ship.
 */
package com.belnonia.burutaru.game;

import static com.belnonia.burutaru.game.GameLogicTestSupport.enemy;
import static com.belnonia.burutaru.game.GameLogicTestSupport.load;
import static com.belnonia.burutaru.game.GameLogicTestSupport.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belnonia.burutaru.game.entities.Ship;
import com.belnonia.burutaru.game.entities.StarField;
import com.belnonia.burutaru.game.entities.enemies.BlobEnemy;
import com.belnonia.burutaru.game.entities.enemies.EnemyInstance;
import com.belnonia.burutaru.game.entities.enemies.SpaceMineEnemy;
import org.junit.jupiter.api.Test;

class GameLogicTest {

	@Test
	void levelScrollsThroughCheckpointsSpawnsAndEnds() throws Exception {
		GameLogic game = load("data/test/levels/scroll.txt");
		EnemyInstance blob = enemy(game, BlobEnemy.class, "blob");
		assertEquals(StarField.Status.WARP, game.getStarField().getStatus());

		run(game, 4.0f);
		assertEquals(StarField.Status.NORMAL, game.getStarField().getStatus());
		assertFalse(blob.hasSpawned);
		// The expected 240 at four seconds, with 5 allowed, depends on the checkpoint speeds in
		// scroll.txt.
		assertEquals(240, game.getLevel().getCurrentPosition().x, 5);

		run(game, 2.0f);
		assertTrue(blob.hasSpawned);
		assertFalse(game.hasGameEnded());

		// Scrolling eases into the last checkpoint
		run(game, 20.0f);
		// Because scrolling eases in, twenty more seconds settle on 600 to within 0.01 rather than
		// passing it.
		assertEquals(600, game.getLevel().getCurrentPosition().x, 0.01f);
		assertEquals(StarField.Status.DISABLED, game.getStarField().getStatus());
		assertTrue(game.getLevel().hasLevelEnded());
		assertTrue(game.hasGameEnded());
	}

	@Test
	void eachPlayerWeaponDamagesAnEnemy() throws Exception {
		GameLogic game = load("data/test/levels/targets.txt");
		run(game, 0.1f);

		// Each weapon is fired once, and the assertions below check the mine named after that
		// weapon.
		game.getPlasmaShots().spawnShot(400, 60);
		game.getBeamShots().spawnShot(400, 180);
		game.getMissiles().launch(600, 300);
		game.getBombs().launch(500, 420);
		run(game, 1.5f);

		// A plasma shot must take exactly one point, beam and missile only some amount, and the
		// bomb must kill its mine.
		assertEquals(SpaceMineEnemy.HEALTH - 1, enemy(game, SpaceMineEnemy.class, "plasma").health);
		assertTrue(enemy(game, SpaceMineEnemy.class, "beam").health < SpaceMineEnemy.HEALTH);
		assertTrue(enemy(game, SpaceMineEnemy.class, "missile").health < SpaceMineEnemy.HEALTH);
		assertFalse(enemy(game, SpaceMineEnemy.class, "bomb").isAlive());
	}

	@Test
	void enemyShotsDamageTheShip() {
		GameLogic game = load("data/test/levels/targets.txt");
		Ship ship = game.getShip();
		// Both shots start ahead of the ship with direction (-1, 0), toward it; the assertion
		// expects 2 damage from the basic shot and 5 from the large one.
		game.getBasicShots().spawnShot(ship.getPositionX() + 60, ship.getPositionY(), -1, 0, 200);
		game.getLargeShots().spawnShot(ship.getPositionX() + 200, ship.getPositionY(), -1, 0, 400);
		run(game, 1.0f);
		assertEquals(Ship.MAX_HEALTH - 2 - 5, ship.getHealth());

		for(int i = 0; i < 5; i++)
			game.getLargeShots().spawnShot(ship.getPositionX() + 60, ship.getPositionY(), -1, 0, 400);
		run(game, 0.5f);
		assertFalse(ship.isAlive());
		run(game, Ship.DESTROYED_DELAY);
		assertTrue(game.hasGameEnded());
	}
}
