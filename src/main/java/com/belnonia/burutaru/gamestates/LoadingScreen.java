/*
 * Draws the text "Loading..." in opaque white at (340, 230), scale 1, every frame while a state
 * loads; update does nothing.
 */
package com.belnonia.burutaru.gamestates;

import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.gamestates.BaseLoadingScreen;
import com.belnonia.bauzoid.math.Vector4;

/**
 * Shows a line of text while a state loads.
 */
public class LoadingScreen extends BaseLoadingScreen {
	private Vector4 mColor = new Vector4(1, 1, 1, 1);

	public LoadingScreen(Game game) {
		super(game);
	}

	@Override
	public void update(float deltaTime) {
	}

	@Override
	public void render() {
		getGraphics().getFont().drawText("Loading...", 340, 230, mColor, 1.0f);
	}
}
