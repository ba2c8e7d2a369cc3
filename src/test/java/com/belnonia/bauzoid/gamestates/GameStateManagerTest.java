/*
 * Tests that GameStateManager builds states by name and runs initAsync and init. It also checks
 * that the manager waits for fades before updating a state and before leaving one, ignores unknown
 * names, and exits the current state on dispose.
 */
package com.belnonia.bauzoid.gamestates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.belnonia.bauzoid.GdxTestSupport;
import com.belnonia.bauzoid.app.BauzoidApp;
import com.belnonia.bauzoid.game.Game;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class GameStateManagerTest {
	/**
	 * The list is static because the manager creates Recorder itself from its name, so the test
	 * cannot hand it an instance.
	 */
	static List<String> events = new ArrayList<String>();

	public static class Recorder extends BaseGameState {
		public Recorder(Game game) {
			super(game);
			setFading(true, true);
		}

		@Override
		public void initAsync(String param) { events.add("initAsync " + param); }

		@Override
		public void init(String param) { events.add("init " + param); }

		@Override
		public void exit() { events.add("exit"); }

		@Override
		public void update(float elapsedTime) {
			// A run of updates is logged once, which keeps the event list independent of the frame
			// count.
			if(!events.get(events.size() - 1).equals("update")) events.add("update");
		}

		@Override
		public void render() {}
	}

	@Test
	void switchesByNameThroughFadeExitLoadAndInit() {
		BauzoidApp app = GdxTestSupport.createApp();
		GameStateManager gsm = app.getGame().getGameStateManager();
		gsm.setDefaultPackage("com.belnonia.bauzoid.gamestates");

		// The name is looked up in the default package, and $ selects the nested class.
		gsm.switchTo("GameStateManagerTest$Recorder", "first");
		GdxTestSupport.frames(app, 4, 0.1f);
		assertEquals(List.of("initAsync first", "init first"), events);
		BaseGameState first = gsm.getCurrentState();

		// The fade in takes 0.3 s before the state is updated
		GdxTestSupport.frames(app, 5, 0.1f);
		assertEquals("update", events.get(events.size() - 1));

		gsm.switchTo("GameStateManagerTest$Recorder", "second");
		GdxTestSupport.frames(app, 3, 0.1f);
		// Three frames in, the old state is still current while it fades out.
		assertSame(first, gsm.getCurrentState());
		GdxTestSupport.frames(app, 5, 0.1f);
		assertEquals(List.of("initAsync first", "init first", "update", "exit", "initAsync second", "init second"), events);
		assertEquals("second", gsm.getCurrentParam());

		// An unknown name leaves the current state
		gsm.switchTo("NoSuchState", "");
		GdxTestSupport.frames(app, 2, 0.1f);
		// No events were added, so the old state was neither exited nor replaced.
		assertEquals(6, events.size());

		app.dispose();
		assertNull(app.getGame());
		assertEquals("exit", events.get(events.size() - 1));
	}
}
