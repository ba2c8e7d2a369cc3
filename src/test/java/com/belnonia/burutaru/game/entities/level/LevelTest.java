/*
 * Loads test levels and checks that conditions hold a checkpoint and the level end, and that a
 * spawn command creates its enemy type while the level loads. It checks that terrain stops shots
 * and enemies, pushing a mech out. writeBinaryLevel writes a binary level field by field, and the
 * test expects it to load and play like the matching text level. The same layout with an unknown
 * condition type must make reading return null.
 */
package com.belnonia.burutaru.game.entities.level;

import static com.belnonia.burutaru.game.GameLogicTestSupport.load;
import static com.belnonia.burutaru.game.GameLogicTestSupport.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.belnonia.bauzoid.file.FileWriter;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.burutaru.game.GameLogic;
import com.belnonia.burutaru.game.entities.enemies.CoreMechEnemy;
import com.belnonia.burutaru.game.entities.enemies.EnemyInstance;
import com.belnonia.burutaru.game.entities.enemies.SpaceMineEnemy;
import com.belnonia.burutaru.game.entities.level.commands.SpawnCommand;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class LevelTest {

	@Test
	void conditionsHoldTheCheckpointAndTheEnd() {
		GameLogic game = load("data/test/levels/conditions.txt");
		// Five seconds bring the scroll to the checkpoint at 100, and five more leave it there
		// while mine1 lives.
		run(game, 5.0f);
		assertEquals(100, game.getLevel().getCurrentPosition().x, 1);
		run(game, 5.0f);
		assertTrue(game.getLevel().getCurrentPosition().x <= 100);

		// Destroying mine1 releases the hold, so the scroll reaches 200; mine2 still holds the end
		// of the game.
		game.findEnemyInstance("mine1").damage(SpaceMineEnemy.HEALTH);
		run(game, 15.0f);
		assertEquals(200, game.getLevel().getCurrentPosition().x, 0.01f);
		assertFalse(game.hasGameEnded());

		game.findEnemyInstance("mine2").damage(SpaceMineEnemy.HEALTH);
		run(game, 0.1f);
		assertTrue(game.hasGameEnded());

		// The command created its enemy type while the level loaded
		SpawnCommand command = (SpawnCommand)game.getLevel().getLevelData().getCommand(0);
		assertNotNull(command.getEnemy());
		// initializeEntity returns the same enemy object the command already holds, so this
		// GameLogic has one Enemy per type.
		assertSame(command.getEnemy(), game.initializeEntity(CoreMechEnemy.class));
	}

	@Test
	void terrainStopsShotsAndEnemies() {
		GameLogic game = load("data/test/levels/terrain.txt");
		run(game, 0.1f);
		// Both shots start at (150, 250), and the mine named behind must come through with full
		// health.
		game.getPlasmaShots().spawnShot(150, 250);
		game.getBeamShots().spawnShot(150, 250);
		run(game, 3.0f);

		assertEquals(SpaceMineEnemy.HEALTH, game.findEnemyInstance("behind").health);
		assertFalse(game.findEnemyInstance("drifter").hasSpawned, "a mine dies on terrain");
		EnemyInstance mech = game.findEnemyInstance("pushed");
		assertTrue(mech.hasSpawned);
		assertTrue(mech.getShape().transform.x > 400, "the mech is pushed out of the rock");
	}

	/**
	 * The fields are written in the order the binary reader expects: header strings, a vector, two
	 * ints, two strings, then the checkpoints, enemies, level elements and conditions, each
	 * section led by its count.
	 */
	private static void writeBinaryLevel(String path, String conditionType) throws IOException {
		FileWriter w = new FileWriter(new FileOutputStream(path));
		w.writeString("Binary");
		w.writeString("Two");
		w.writeVector2(new Vector2(5, 0));
		w.writeInt(0);
		w.writeInt(1);
		w.writeString("gone");
		w.writeString("level1.wav");

		w.writeInt(2);
		// Each row holds a checkpoint's x followed by three values written as float, int and
		// float; the int is cast from the float array.
		float[][] checkPoints = { { 5, 50, 1, 0.5f }, { 300, 70, 2, 1 } };
		String[] names = { "a", "b" };
		for(int i = 0; i < 2; i++) {
			w.writeString(names[i]);
			w.writeVector2(new Vector2(checkPoints[i][0], 0));
			w.writeVector2(new Vector2());
			w.writeString("");
			w.writeFloat(checkPoints[i][1]);
			w.writeInt((int)checkPoints[i][2]);
			w.writeFloat(checkPoints[i][3]);
		}

		w.writeInt(1);
		// The enemy is named by its class's simple name and given the instance name mine, which
		// the condition below refers to.
		w.writeString("SpaceMineEnemy");
		w.writeString("mine");
		w.writeVector2(new Vector2(100, 0));
		w.writeVector2(new Vector2(600, 200));
		w.writeFloat(2);
		w.writeFloat(10);
		w.writeFloat(20);
		w.writeVector2(new Vector2(-1, 0));
		w.writeFloat(45);

		w.writeInt(1);
		w.writeString("SpriteElement");
		w.writeString("rock");
		w.writeString("data/textures/level/asteroid.png");
		w.writeVector2(new Vector2(400, 100));
		w.writeVector2(new Vector2(80, 80));
		w.writeInt(1);
		w.writeString("data/textures/level/asteroid.shape");

		w.writeInt(1);
		// The condition type is passed in, so the same layout yields both a loadable file and one
		// the reader must reject.
		w.writeString(conditionType);
		w.writeString("gone");
		w.writeString("mine");
		w.close();
	}

	@Test
	void binaryLevelLoadsLikeItsTextForm() throws Exception {
		String text = "data/test/levels/binary.txt";
		String binary = "data/test/levels/binary.level";
		// The binary file is written beside the text level on the test classpath, so the same
		// data/test/levels path finds it.
		String folder = new java.io.File(LevelTest.class.getResource("/" + text).toURI()).getParent();
		writeBinaryLevel(folder + "/binary.level", "EnemyDestroyedCondition");

		GameLogic[] games = { load(text), load(binary) };
		for(GameLogic game : games)
			run(game, 3.0f);

		LevelData a = games[0].getLevel().getLevelData(), b = games[1].getLevel().getLevelData();
		// Name, stage and music are joined into one string so that a single assertion compares all
		// three.
		assertEquals(a.getName() + a.getStage() + a.getMusic(), b.getName() + b.getStage() + b.getMusic());
		assertEquals(a.getNumCheckPoints(), b.getNumCheckPoints());
		assertEquals(a.getCheckPoint(1).getScrollSpeed(), b.getCheckPoint(1).getScrollSpeed());
		assertEquals(a.getLevelElement(0).layer, b.getLevelElement(0).layer);
		assertEquals(games[0].getLevel().getCurrentPosition().x, games[1].getLevel().getCurrentPosition().x, 0.01f);
		EnemyInstance mineA = games[0].findEnemyInstance("mine"), mineB = games[1].findEnemyInstance("mine");
		assertTrue(mineA.hasSpawned && mineB.hasSpawned);
		assertEquals(mineA.getShape().transform.angle, mineB.getShape().transform.angle, 0.01f);
		assertEquals(mineA.getShape().transform.x, mineB.getShape().transform.x, 0.01f);

		// Both wait for the mine to be destroyed before they end
		for(GameLogic game : games) {
			// After ten more seconds neither game has ended, because the mine is still alive.
			run(game, 10.0f);
			assertFalse(game.hasGameEnded());
			game.findEnemyInstance("mine").damage(SpaceMineEnemy.HEALTH);
			run(game, 0.1f);
			assertTrue(game.hasGameEnded());
		}

		// A condition type that is not there fails the whole file, as in the text form
		writeBinaryLevel(folder + "/broken.level", "MissingCondition");
		// The reader gets the loaded game's level only as the owner; for this file it must return
		// null rather than partial data.
		assertNull(LevelUtil.readLevelData(games[1].getLevel(), Gdx.files.internal("data/test/levels/broken.level")));
	}
}
