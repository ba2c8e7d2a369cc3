/*
 * Runs the title menu. init registers the click sound, builds the menu from data/menus/title.menu
 * with this state as its listener, and captions the sound and music buttons. Each menu message is
 * split into its parameters: toggleSound and toggleMusic flip the audio switches, and anything
 * else goes to EventProcessor.
 */
package com.belnonia.burutaru.gamestates;

import com.badlogic.gdx.Gdx;
import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.gamestates.BaseGameState;
import com.belnonia.bauzoid.menu.Button;
import com.belnonia.bauzoid.menu.EventProcessor;
import com.belnonia.bauzoid.menu.Menu;
import com.belnonia.bauzoid.menu.MenuEventListener;
import com.belnonia.bauzoid.menu.MenuItem;
import com.belnonia.bauzoid.menu.MenuUtil;

import java.util.Vector;

/**
 * The title screen: starts the game and switches sound and music.
 */
public class MainMenu extends BaseGameState implements MenuEventListener {
	private Menu mMenu = null;

	public MainMenu(Game game) {
		super(game);
		setFading(true, true);
	}

	@Override
	public void init(String param) {
		getAudio().newManagedSound("data/sounds/click.wav");

		mMenu = MenuUtil.createMenuFromFile(getGame(), Gdx.files.internal("data/menus/title.menu"));
		mMenu.setEventListener(this);
		mMenu.init();
		// The menu file needs buttons named sound and music, because showSwitches casts them to
		// Button.
		showSwitches();
	}

	@Override
	public void exit() {
		// The app may close while the state is still loading
		if (mMenu != null) {
			mMenu.exit();
			mMenu = null;
		}
	}

	@Override
	public void update(float elapsedTime) {
		mMenu.update(elapsedTime);
	}

	@Override
	public void render() {
		mMenu.render();
	}

	@Override
	public void onMessage(Menu menu, MenuItem sender, String message, Vector<String> param) {
		// One message can carry several parameters, and each is handled in order.
		for (String p : param) {
			if (p.equalsIgnoreCase("toggleSound")) {
				getAudio().setSoundEnabled(!getAudio().isSoundEnabled());
			} else if (p.equalsIgnoreCase("toggleMusic")) {
				getAudio().setMusicEnabled(!getAudio().isMusicEnabled());
			} else {
				EventProcessor.processEvent(menu, sender, message, p);
			}
		}
		// Captions are refreshed after every message, even one that toggled nothing, so they
		// always match the audio state.
		showSwitches();
	}

	/**
	 * Shows the saved settings on the switches
	 */
	private void showSwitches() {
		((Button)mMenu.findMenuItem("sound")).getTextElement().setCaption("Sound: " + (getAudio().isSoundEnabled() ? "on" : "off"));
		((Button)mMenu.findMenuItem("music")).getTextElement().setCaption("Music: " + (getAudio().isMusicEnabled() ? "on" : "off"));
	}
}
