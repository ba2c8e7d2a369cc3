/*
 * Tests that Settings reads key and value lines from a file, and that the app's lifecycle drives
 * the services made by the game factory.
 */
package com.belnonia.bauzoid.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.badlogic.gdx.Gdx;
import com.belnonia.bauzoid.GdxTestSupport;
import com.belnonia.bauzoid.game.Game;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class AppTest {

	@Test
	void settingsReadKeyValueLines() {
		Settings settings = new Settings();
		settings.loadSettings(Gdx.files.internal("data/test/settings.txt"));
		assertEquals("A Game Title", settings.getSetting("name"));
		assertEquals("0.75", settings.getSetting("volume"));
		// A key absent from the file reads as an empty string, not null.
		assertEquals("", settings.getSetting("missing"));
	}

	@Test
	void customServicesFromTheFactoryRunInTheLoop() {
		GdxTestSupport.init();
		List<String> calls = new ArrayList<String>();
		Game.IGameFactory factory = game -> new CustomServices(game) {
			@Override
			public void init() { calls.add("init"); }

			@Override
			public void update(float deltaTime) { calls.add("update"); }

			@Override
			public void render() { calls.add("render"); }

			@Override
			public void exit() { calls.add("exit"); }
		};
		BauzoidApp app = new BauzoidApp("BauzoidTest", false, factory) {
			@Override
			public void initGame() {}

			@Override
			public void exitGame() {}
		};
		// create runs init, one render call runs one update and then one render, and dispose runs
		// exit, which gives exactly the four recorded calls in that order.
		app.create();
		app.render();
		app.dispose();
		assertEquals(List.of("init", "update", "render", "exit"), calls);
	}
}
