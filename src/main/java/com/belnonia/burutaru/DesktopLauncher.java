/*
 * Hands a GameApp to the LWJGL3 desktop backend, with the window sized to the game's 800x480
 * virtual screen.
 */
package com.belnonia.burutaru;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in an 800x480 desktop window.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle(GameApp.GAME_TITLE);
		// At this size, Input's scaling factor (800 / window width) is 1, so mouse pixels equal
		// virtual units.
		config.setWindowedMode(800, 480);
		new Lwjgl3Application(new GameApp(), config);
	}
}
