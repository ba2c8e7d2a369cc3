/*
 * Shows text for a menu item by handing init, exit, update and parsing to a TextElement created in
 * the constructor. It renders that text inside the item's aligned bounds.
 */
package com.belnonia.bauzoid.menu;

import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;

/**
 * Simple label.
 */
public class Label extends MenuItem {

	// MenuItem members

	private TextElement mText = null;

	// Label

	public Label(Game game, Menu parent, String name) {
		super(game, parent, name);
		mText = new TextElement(this);
	}

	// MenuItem

	public void init() {
		mText.init();
	}

	public void exit() {
		mText.exit();
	}

	public void update(float deltaTime) {
		mText.update(deltaTime);
	}

	public void render() {
		mText.render(getLeft(), getTop(), getRight(), getBottom());
	}

	public boolean parseLine(String identifier, Tokenizer tokenizer) throws ScanException {
		// Text keys are offered to the TextElement first; keys it rejects fall through to the
		// MenuItem layout keys.
		if (!mText.parseLine(identifier, tokenizer))
			return (super.parseLine(identifier, tokenizer));
		return true;
	}

	// Label

	public TextElement getTextElement() {
		return mText;
	}

}
