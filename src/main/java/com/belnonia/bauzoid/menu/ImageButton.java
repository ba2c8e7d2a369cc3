/*
 * A button drawn with a texture, with a second texture that can be shown while the button is held
 * down. Each texture has its own parse key. The normal texture is always loaded at init, and the
 * push texture is loaded only when one was named. update copies the item's layout and color onto
 * every loaded instance each frame, and exit disposes the sprites before the Button base cleans
 * up.
 */
package com.belnonia.bauzoid.menu;

import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.graphics.sprite.Sprite;
import com.belnonia.bauzoid.graphics.sprite.SpriteInstance;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;

/**
 * Image; also a button.
 */
public class ImageButton extends Button {

	private String mTextureName = "";
	private String mPushTextureName = "";

	private Sprite mImageSprite = null;
	private SpriteInstance mImage = null;
	private Sprite mPushImageSprite = null;
	private SpriteInstance mPushImage = null;

	public ImageButton(Game game, Menu parent, String name) {
		super(game, parent, name);
	}

	public void init() {
		super.init();

		mImageSprite = new Sprite(getGame().getGraphics(), mTextureName);
		mImageSprite.init();
		mImage = mImageSprite.createSpriteInstance(0);
		Image.setSpriteProperties(mImage, this);

		// The pushed image is optional: with no pushTexture line its fields stay null and render
		// always uses the normal image.
		if (!mPushTextureName.isEmpty()) {
			mPushImageSprite = new Sprite(getGame().getGraphics(), mPushTextureName);
			mPushImageSprite.init();
			mPushImage = mPushImageSprite.createSpriteInstance(0);
			if (mPushImage != null) {
				Image.setSpriteProperties(mPushImage, this);
			}
		}
	}

	public void exit() {
		if (mImageSprite != null) {
			mImageSprite.dispose();
			mImageSprite = null;
		}
		mImage = null;
		if (mPushImageSprite != null) {
			mPushImageSprite.dispose();
			mPushImageSprite = null;
		}
		mPushImage = null;

		super.exit();
	}

	public void update(float deltaTime) {
		super.update(deltaTime);

		Image.setSpriteProperties(mImage, this);
		if (mPushImage != null) {
			Image.setSpriteProperties(mPushImage, this);
		}
	}

	public void render() {
		// The pushed image is drawn only while the button is down and one was loaded. Button's own
		// render is called after the image is drawn.
		if (isButtonDown() && mPushImage != null) {
			mPushImage.render();
		} else {
			mImage.render();
		}
		super.render();
	}

	public boolean parseLine(String identifier, Tokenizer tokenizer) throws ScanException {
		if (identifier.equalsIgnoreCase("texture")) {
			mTextureName = MenuUtil.parseString(tokenizer);
		} else if (identifier.equalsIgnoreCase("pushTexture")) {
			mPushTextureName = MenuUtil.parseString(tokenizer);
		} else {
			return (super.parseLine(identifier, tokenizer));
		}
		return true;
	}
}
