/*
 * A base class that gives one sprite and one collision shape to all instances of an enemy type.
 * The sprite's frame data path is the texture path with its extension changed to `txt`, so
 * `space_mine.png` uses `space_mine.txt`. `init` loads both assets before the base `init` runs.
 * `exit` runs the base `exit` first and then drops the assets, after which both getters return
 * null.
 */
package com.belnonia.burutaru.game.entities.enemies;

import com.belnonia.bauzoid.file.FileUtil;
import com.belnonia.bauzoid.graphics.sprite.Sprite;
import com.belnonia.bauzoid.math.collision.Shape;
import com.belnonia.burutaru.game.GameLogic;

/**
 * SpriteShapeEnemy class.
 * Enemy with sprite and shape.
 */
public abstract class SpriteShapeEnemy extends Enemy
{
	private Sprite mSprite = null;
	private Shape mShape = null;
	
	public SpriteShapeEnemy(GameLogic gameLogic, String textureFile, String shapeFile)
	{
		super(gameLogic);
		
		mSprite = new Sprite(getGraphics(), textureFile, FileUtil.replaceExt(textureFile, "txt"));
		mShape = new Shape(getGame(), shapeFile);
	}
	
	@Override
	public void initAsync()
	{
		mSprite.initAsync();
		mShape.initAsync();
	}
	
	@Override
	public void init()
	{
		mSprite.init();
		mShape.init();
		
		super.init();
	}
	
	@Override
	public void exit()
	{
		super.exit();
		
		if(mSprite != null)
		{
			mSprite.dispose();
			mSprite = null;
		}
		
		mShape = null;
	}
	
	public final Sprite getSprite()
	{
		return mSprite;
	}
	
	public final Shape getDefaultShape()
	{
		return mShape;
	}
}
