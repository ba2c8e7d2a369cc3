/*
 * Implements a pressable menu button that draws a text element and reports taps to its parent
 * menu. handleInput runs once per frame over every finger slot and updates the per-finger inside
 * and touching flags; render and the push sound both read the pushed state derived from those
 * flags. Configuration arrives through parseLine, which tries button keys, then text keys, then
 * the base item's. init must run after parsing so that an unset size can be taken from the text.
 */
package com.belnonia.bauzoid.menu;

import com.badlogic.gdx.audio.Sound;
import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.input.Input;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.Vector4;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;

/**
 * Menu button tracking every finger independently. It sends EVENT_TOUCH when a finger that
 * went down inside the active area is released inside it.
 */
public class Button extends MenuItem {
	// variables
	public static String EVENT_TOUCH = "TOUCH";	
	
	// attributes
	private String mOnTouchParam = "";
	private Vector4 mPushColor = new Vector4(0.5f,0.5f,0.5f,1f);
	private Vector2 mPushOffset = new Vector2(1f,1f);	
	/**
	 * Extra hit area added on each side beyond the drawn bounds; with margin (10, 5) and a left
	 * edge at 100, the hit area starts at x 90.
	 */
	private Vector2 mActiveMargin = new Vector2(0,0);
	private Sound mPushSound = null; 
	private Sound mClickSound = null;
	private TextElement mText = null;
	
	/**
	 * Both arrays are indexed by finger number.
	 */
	private boolean[] mIsTouching = new boolean[Input.MAX_FINGERS];		
	private boolean[] mIsFingerInside = new boolean[Input.MAX_FINGERS];
	
	public Button(Game game, Menu parent, String id) {
		super(game, parent, id);
		// create default text element
		mText = new TextElement(this);
		for( int i=0; i<Input.MAX_FINGERS; i++) mIsTouching[i] = false;
	}
		
	@Override
	public void init() {
		mText.init();
		// A zero width or height means the size was not set, so the text's measured size is used.
		if (getWidth() == 0) setWidth(mText.getTextWidth());
		if (getHeight() == 0) setHeight(mText.getTextHeight());
	}

	@Override
	public void exit() {	
		mText.exit();
		mPushSound = null;
		mClickSound = null;
	}

	@Override
	public void update(float timeStep) {
		mText.update(timeStep);
	}
	
	@Override
	public void handleInput(float timeStep) {
		Input input = getGame().getInput();
		
		// check button state
		boolean prevButtonState = isButtonDown();
		for( int i=0; i<Input.MAX_FINGERS; i++) {
			// check finger position			
			Input.Finger f = input.getFinger(i);
			if (f != null) {
				mIsFingerInside[i] = f.isInsideVirtual(
						getLeft() - mActiveMargin.x, getTop() - mActiveMargin.y, 
						getRight() + mActiveMargin.x, getBottom() + mActiveMargin.y);
			}
			else {
				// this finger is not existent anymore
				continue;
			}
			
			// A touch only arms a finger when it starts inside; a finger that slides in from
			// outside never arms it.
			if (f.isJustTouched() && mIsFingerInside[i] == true) {
				mIsTouching[i] = true;				
			}
			// Releasing an armed finger always disarms it, but only a release inside the area
			// sends the event, so dragging off cancels the tap; dragging off and back on before
			// release still counts.
			if( f.isJustReleased() && mIsTouching[i] == true ) {
				if (mIsFingerInside[i] == true) {										
					// play click sound
					if (mClickSound != null && getAudio().isSoundEnabled()) {
						mClickSound.play();
					}
					// dispatch touch event!						
					getParent().sendEvent(this, EVENT_TOUCH, mOnTouchParam);						
				}
				mIsTouching[i] = false;
			}
		}
		
		// With several fingers down, the sound plays once, when the first one makes the button
		// pushed.
		if (prevButtonState == false && isButtonDown() == true) {
			// play push sound
			if (mPushSound != null && getAudio().isSoundEnabled()) {
				mPushSound.play();
			}
		}
	}	
	
	@Override
	public void render() {		
		// While pushed, the text is drawn shifted by the push offset, by default one unit right
		// and down, in the push colour.
		if (isButtonDown() == true) {
			mText.render(
					getLeft() + mPushOffset.x, 
					getTop() + mPushOffset.y, 
					getRight() + mPushOffset.x, 
					getBottom() + mPushOffset.y, 
					getPushColor());			
		}
		else {
			mText.render(getLeft(), getTop(), getRight(), getBottom());
		}
	}
	
	@Override
	public boolean parseLine(String token, Tokenizer t) throws ScanException {
		if(token.equalsIgnoreCase("onTouch")) {
			mOnTouchParam = MenuUtil.parseString(t);
		}
		else if(token.equalsIgnoreCase("pushColor")) {
			this.setPushColor(MenuUtil.parseVector4(t));
		}
		else if(token.equalsIgnoreCase("pushOffset")) {
			this.setPushOffset(MenuUtil.parseVector2(t));
		}
		else if(token.equalsIgnoreCase("activeMargin")) {
			mActiveMargin = MenuUtil.parseVector2(t);
		}		
		else if(token.equalsIgnoreCase("clickSound")) {
			String soundName = MenuUtil.parseString(t);
			// Sounds are looked up by name when the file is parsed, not in init.
			mClickSound = getParent().getGame().getAudio().getSound(soundName);
		}
		else if(token.equalsIgnoreCase("pushSound")) {
			String soundName = MenuUtil.parseString(t);			
			mPushSound = getParent().getGame().getAudio().getSound(soundName);
		}
		else if(!mText.parseLine(token, t)) {
			return super.parseLine(token, t);
		}
		
		return true;
	}

	public Vector4 getPushColor() {
		return mPushColor;
	}

	public void setPushColor(Vector4 pushColor) {
		mPushColor = pushColor;
	}

	public Vector2 getPushOffset() {
		return mPushOffset;
	}

	public void setPushOffset(Vector2 pushOffset) {
		mPushOffset = pushOffset;
	}	
	
	public Vector2 getActiveMargin() {
		return mActiveMargin;
	}

	public void setActiveMargin(Vector2 activeMargin) {
		mActiveMargin = activeMargin;
	}
	
	public Sound getButtonPushSound() {
		return mPushSound;
	}

	public void setButtonPushSound(Sound buttonPushSound) {
		this.mPushSound = buttonPushSound;
	}

	public Sound getButtonClickSound() {
		return mClickSound;
	}

	public void setButtonClickSound(Sound buttonClickSound) {
		this.mClickSound = buttonClickSound;
	}
	
	public TextElement getTextElement() {
		return mText;
	}	

	public void setTextElement(TextElement text) {
		this.mText = text;
	}
	
	/**
	 * True while any finger that began inside is still down, wherever it is now.
	 */
	public final boolean isTouching() {
		for( int i=0; i<Input.MAX_FINGERS; i++) if (mIsTouching[i]) return true;
		return false;
	}
	public final boolean isFingerInside() {
		for( int i=0; i<Input.MAX_FINGERS; i++) if (mIsFingerInside[i]) return true;
		return false;
	}	
	/**
	 * Pushed means some finger is both armed and currently inside; a finger that started inside
	 * but moved out does not count.
	 */
	public final boolean isButtonDown() {
		for( int i=0; i<Input.MAX_FINGERS; i++) if (mIsFingerInside[i] && mIsTouching[i]) return true;
		return false;
	}	
}
