package com.belnonia.burutaru.game.entities.level.elements;

import com.belnonia.bauzoid.file.File;
import com.belnonia.bauzoid.graphics.sprite.Sprite;
import com.belnonia.bauzoid.graphics.sprite.SpriteInstance;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.collision.Shape;
import com.belnonia.bauzoid.parser.ParseUtil;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;
import com.belnonia.burutaru.game.entities.level.Level;

import java.io.IOException;

/**
 * A sprite placed in level coordinates (position is its top-left corner) that scrolls with the
 * level and draws on its layer. With a shape it is terrain.
 * Syntax: SpriteElement 'name' { texture '...'; position x, y; size w, h; layer n; shape '...'; }
 */
public class SpriteElement extends BaseLevelElement
{
	private String mTextureFile = null;
	private String mShapeFile = null;
	private Vector2 mPosition = new Vector2();
	private Vector2 mSize = new Vector2(100, 100);

	private Sprite mSprite = null;
	private SpriteInstance mSpriteInstance = null;
	private Shape mShape = null;

	public SpriteElement(Level level, String name)
	{
		super(level, name);
	}

	@Override
	public void initAsync()
	{
		// Built here and finished in init, the same two steps this element goes through;
		// mTextureFile must be set by now.
		mSprite = new Sprite(getLevel().getGraphics(), mTextureFile);
		mSprite.initAsync();

		if(mShapeFile != null)
		{
			mShape = new Shape(getLevel().getGame(), mShapeFile);
			mShape.initAsync();
		}
	}

	@Override
	public void init()
	{
		mSprite.init();
		mSpriteInstance = mSprite.createSpriteInstance(0);
		mSpriteInstance.transform.w = mSize.x;
		mSpriteInstance.transform.h = mSize.y;
		// A pivot of 0 makes transform x and y the top-left corner, matching how mPosition is
		// given.
		mSpriteInstance.transform.pivotX = 0;
		mSpriteInstance.transform.pivotY = 0;

		if(mShape != null)
		{
			mShape.init();
			// Only elements with a shape collide; the collider is added once, here.
			getLevel().getGameLogic().getCollisionWorld().addLevelCollider(this, mShape);
		}

		mHasSpawned = true;
		// Placed at once, so the sprite has its screen position even before the first update.
		place();
	}

	@Override
	public void exit()
	{
		// Exit may come without initAsync having run. Nulling mSprite makes a second exit do
		// nothing.
		if(mSprite != null)
		{
			mSprite.dispose();
			mSprite = null;
		}
	}

	@Override
	public void update(float deltaTime)
	{
		// Placed again on every update because the level's current position scrolls.
		place();
	}

	/**
	 * Moves the sprite and shape to the element's place on the screen
	 */
	private void place()
	{
		// Screen position is level position minus scroll: an element at x 500 with the level at
		// 380 is at 120.
		mSpriteInstance.transform.x = mPosition.x - getLevel().getCurrentPosition().x;
		mSpriteInstance.transform.y = mPosition.y - getLevel().getCurrentPosition().y;

		if(mShape != null)
			mShape.transform.set(mSpriteInstance.transform);
	}

	@Override
	public void render()
	{
		mSpriteInstance.render();
	}

	/**
	 * Reads texture, position, size, layer and shape (empty for none), in that order.
	 */
	@Override
	public void readBinary(File file) throws IOException
	{
		mTextureFile = file.readString();
		mPosition = file.readVector2();
		mSize = file.readVector2();
		layer = file.readInt();
		mShapeFile = file.readString();
		// An empty shape name in binary means no shape, as a missing 'shape' parameter does in
		// text.
		if(mShapeFile.isEmpty())
			mShapeFile = null;
	}

	@Override
	public boolean readParameter(Tokenizer t, String id) throws ScanException
	{
		// Each parameter here takes one value and ends with the ';' read below.
		if(id.equalsIgnoreCase("texture"))
			mTextureFile = t.readString();
		else if(id.equalsIgnoreCase("shape"))
			mShapeFile = t.readString();
		else if(id.equalsIgnoreCase("position"))
			mPosition = ParseUtil.readVector2(t);
		else if(id.equalsIgnoreCase("size"))
			mSize = ParseUtil.readVector2(t);
		else if(id.equalsIgnoreCase("layer"))
			layer = (int)t.readNumber();
		else
			return super.readParameter(t, id);

		t.readToken(";");
		return true;
	}
}
