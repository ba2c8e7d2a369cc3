package com.belnonia.burutaru.game.entities;

import com.belnonia.bauzoid.graphics.sprite.Sprite;
import com.belnonia.bauzoid.graphics.sprite.SpriteInstance;
import com.belnonia.burutaru.game.GameLogic;

/**
 * Draws the health bar of the current boss while it has health left.
 */
public class Hud extends Entity
{
	public static final float BAR_X = 250.0f;
	public static final float BAR_Y = 20.0f;
	public static final float BAR_WIDTH = 300.0f;
	public static final float BAR_HEIGHT = 10.0f;

	private Sprite mSprite = null;
	private SpriteInstance mBar = null;
	private float mEnemyHp = 0.0f;

	public Hud(GameLogic gameLogic)
	{
		super(gameLogic);

		mSprite = new Sprite(getGraphics(), "data/textures/hud/bar.png");
	}

	@Override
	public void initAsync()
	{
		mSprite.initAsync();
	}

	@Override
	public void init()
	{
		mSprite.init();
		mBar = mSprite.createSpriteInstance(0);
		// A top-left pivot makes the bar grow rightward from BAR_X as its width changes.
		mBar.transform.pivotX = 0;
		mBar.transform.pivotY = 0;
	}

	@Override
	public void exit()
	{
		if(mSprite != null)
		{
			mSprite.dispose();
			mSprite = null;
		}
	}

	/**
	 * @param hp The boss's health as a fraction, 0 to 1
	 */
	public void setCurrentEnemyHp(float hp)
	{
		mEnemyHp = hp;
	}

	@Override
	public void update(float deltaTime)
	{
	}

	@Override
	public void render()
	{
		// Zero or negative health hides the whole bar, background included.
		if(mEnemyHp <= 0.0f)
			return;

		// Background, then the remaining health in red
		mBar.color.set(0.2f, 0.2f, 0.2f, 0.8f);
		mBar.render(BAR_X, BAR_Y, BAR_WIDTH, BAR_HEIGHT);
		mBar.color.set(1.0f, 0.2f, 0.1f, 1.0f);
		// Health above 1 draws a full bar; 0.5 draws 150 of 300 units.
		mBar.render(BAR_X, BAR_Y, BAR_WIDTH * Math.min(1.0f, mEnemyHp), BAR_HEIGHT);
	}
}
