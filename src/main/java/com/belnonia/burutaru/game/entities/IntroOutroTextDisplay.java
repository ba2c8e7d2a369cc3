/*
 * Shows the current level's name and stage centred on the screen for DISPLAY_TIME seconds after
 * startIntroText, with update counting the timer down and render fading the text.
 */
package com.belnonia.burutaru.game.entities;

import com.belnonia.bauzoid.graphics.Font;
import com.belnonia.bauzoid.math.Vector4;
import com.belnonia.burutaru.game.GameLogic;
import com.belnonia.burutaru.game.entities.level.LevelData;

/**
 * Shows the level's name and stage for a few seconds when the level starts.
 */
public class IntroOutroTextDisplay extends Entity
{
	public static final float DISPLAY_TIME = 3.0f;
	public static final float FADE_TIME = 0.5f;
	public static final float TEXT_SCALE = 2.0f;

	private float mTimer = 0.0f;
	private Vector4 mColor = new Vector4(1, 1, 1, 1);

	public IntroOutroTextDisplay(GameLogic gameLogic)
	{
		super(gameLogic);
	}

	@Override
	public void initAsync()
	{
	}

	@Override
	public void init()
	{
	}

	@Override
	public void exit()
	{
	}

	public void startIntroText()
	{
		mTimer = DISPLAY_TIME;
	}

	@Override
	public void update(float deltaTime)
	{
		mTimer = Math.max(0.0f, mTimer - deltaTime);
	}

	@Override
	public void render()
	{
		// The alpha is the smaller of the time since start and the time left, divided by FADE_TIME
		// and capped at 1. With the timer at 2.8 that is 0.2 / 0.5 = 0.4, and from 2.5 down to 0.5
		// it stays fully opaque.
		if(mTimer <= 0.0f)
			return;

		// Fades in and out at the ends of the display time
		mColor.w = Math.min(1.0f, Math.min(mTimer, DISPLAY_TIME - mTimer) / FADE_TIME);

		LevelData data = getGameLogic().getLevel().getLevelData();
		drawCentered(data.getName(), 200);
		drawCentered(data.getStage(), 250);
	}

	private void drawCentered(String text, float y)
	{
		if(text == null)
			return;

		Font font = getGraphics().getFont();
		// Text is centred on x = 400 by subtracting half its scaled width; a null name or stage is
		// skipped.
		font.drawText(text, 400 - font.getTextWidth(text, TEXT_SCALE) / 2, y, mColor, TEXT_SCALE);
	}
}
