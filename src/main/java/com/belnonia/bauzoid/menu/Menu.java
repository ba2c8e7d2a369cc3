/*
 * Owns the menu items built from a menu script, updates and draws them, and fades the whole menu
 * in or out. parseLine reads menu-level keys and turns every other identifier into an item by
 * reflection. init starts any fade-in and inits the items; update advances the fade, updates the
 * items and then handles input. render draws each visible item under the origin translation, with
 * its alpha scaled by the fade.
 */
package com.belnonia.bauzoid.menu;

import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.game.GameObject;
import com.belnonia.bauzoid.graphics.renderstates.RenderStates;
import com.belnonia.bauzoid.graphics.sprite.TileBatch;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

/**
 * Menu.
 */
public class Menu extends GameObject {

	public enum FadeState {
		FADE_IN, NO_FADE, FADE_OUT
	}

	// Menu members

	// Name
	private String mName = "";

	// Items
	private Vector<MenuItem> mMenuItems = new Vector<MenuItem>();

	// Event handler
	private MenuEventListener mEventListener = null;

	// Origin
	private Vector2 mOrigin = new Vector2(0, 0);

	// Visible, Enabled
	private boolean mVisible = true;
	private boolean mEnabled = true;

	// Fading
	private float mFadeTime = 0.5f;
	private float mFadeTimer = 0.0f;
	private FadeState mFadeState = FadeState.NO_FADE;

	// Menu

	public Menu(Game game, String name) {
		super(game);
		mName = name;
	}

	public void init() {
		// Start the fade-in
		if (mFadeTime > 0.0f) {
			// With a fadeTime of zero the menu starts in NO_FADE and is shown at full alpha at
			// once.
			mFadeTimer = mFadeTime;
			mFadeState = FadeState.FADE_IN;
		}

		// Init the menu items
		for (int i = 0; i < mMenuItems.size(); ++i) {
			mMenuItems.get(i).init();
		}
	}

	public void exit() {
		for (int i = 0; i < mMenuItems.size(); ++i) {
			mMenuItems.get(i).exit();
		}
		// Items are removed after exit, so a later init finds none; items exist only after being
		// parsed.
		mMenuItems.clear();
	}

	public void parseLine(Tokenizer tokenizer) throws ScanException {
		String identifier = tokenizer.readIdentifier();
		if (identifier.equalsIgnoreCase("origin")) {
			mOrigin = MenuUtil.parseVector2(tokenizer);
		} else if (identifier.equalsIgnoreCase("fadeTime")) {
			mFadeTime = MenuUtil.parseNumber(tokenizer);
		} else {
			parseMenuItem(identifier, tokenizer);
		}
	}

	public void parseMenuItem(String menuItemId, Tokenizer tokenizer) throws ScanException {
		String menuItemName = tokenizer.readString();
		tokenizer.readToken("{");

		try {
			// The identifier must name a class in this package that extends MenuItem, e.g. "Label"
			// loads com.belnonia.bauzoid.menu.Label. The class also needs a (Game, Menu, String)
			// constructor.
			Class<? extends MenuItem> menuItemClass = Class
					.forName(Menu.class.getPackage().getName() + "." + menuItemId)
					.asSubclass(MenuItem.class);
			MenuItem menuItem = menuItemClass.getDeclaredConstructor(Game.class, Menu.class,
					String.class).newInstance(getGame(), this, menuItemName);
			// Each property line goes to the item's parseLine until the closing brace, which is
			// then consumed. The item is added only after its whole block has parsed, so a parse
			// error leaves it out.
			while (!tokenizer.checkToken("}")) {
				String identifier = tokenizer.readIdentifier();
				menuItem.parseLine(identifier, tokenizer);
			}
			tokenizer.readToken("}");
			mMenuItems.add(menuItem);
		} catch (ClassNotFoundException e) {
			throw new ScanException(e.getMessage(), tokenizer.getSurroundings());
		} catch (NoSuchMethodException ex) {
			throw new ScanException("NoSuchMethodException when trying to instantiate "
					+ menuItemId + "(" + menuItemName + ")", tokenizer.getSurroundings());
		} catch (InvocationTargetException ex) {
			throw new ScanException("InvocationTargetEception when trying to instantiate "
					+ menuItemId + "(" + menuItemName + ")", tokenizer.getSurroundings());
		} catch (InstantiationException ex) {
			throw new ScanException("InstantiationException when trying to instantiate "
					+ menuItemId + "(" + menuItemName + ")", tokenizer.getSurroundings());
		} catch (IllegalAccessException ex) {
			throw new ScanException("IllegalAccessException when trying to instantiate "
					+ menuItemId + "(" + menuItemName + ")", tokenizer.getSurroundings());
		}
	}

	public void update(float deltaTime) {
		// Update the timer
		if (mFadeTimer > 0.0f)
			mFadeTimer -= deltaTime;

		// Check if done fading; if fade out, disable the menu and make it
		// invisible
		if (mFadeTimer <= 0.0f) {
			// Once the timer runs out it is clamped to zero and the state returns to NO_FADE; a
			// finished fade-out also hides and disables the menu.
			mFadeTimer = 0.0f;
			if (mFadeState == FadeState.FADE_OUT) {
				setVisible(false);
				setEnabled(false);
			}
			mFadeState = FadeState.NO_FADE;
		}

		// Update all items
		for (int i = 0; i < mMenuItems.size(); ++i) {
			mMenuItems.get(i).update(deltaTime);
			if (mMenuItems.get(i).getUpdateListener() != null)
				mMenuItems.get(i).getUpdateListener().onUpdate(mMenuItems.get(i), deltaTime);
		}

		// Handle input
		handleInput(deltaTime);
	}

	public void handleInput(float deltaTime) {
		if (!isEnabled())
			return;

		// Input is ignored while fading in or out, and disabled items get none.
		if (mFadeState == FadeState.NO_FADE) {
			for (int i = 0; i < mMenuItems.size(); ++i) {
				if (mMenuItems.get(i).isEnabled()) {
					mMenuItems.get(i).handleInput(deltaTime);
				}
			}
		} else {
			// Ignore input, as we are fading
		}
	}

	public void render() {
		if (!isVisible())
			return;

		// Get the tile batch
		TileBatch batch = getGraphics().getBatch();

		// Render all items
		RenderStates rs = getGame().getGraphics().renderStates;
		rs.pushViewMatrix();
		// Items are placed relative to mOrigin through the view matrix, which is popped again
		// after the loop.
		rs.view.setTranslation(mOrigin.x, mOrigin.y, 0);

		for (int i = 0; i < mMenuItems.size(); ++i) {

			MenuItem item = mMenuItems.get(i);

			if (!item.isVisible())
				continue;

			batch.begin();

			// Purpose for saving old color is to render button in a faded
			// state. Otherwise fading wouldn't work properly.
			final float oldAlpha = item.getColor().w;
			// Image items share this color object with their sprites, so the scaled alpha reaches
			// them. Restoring it afterwards keeps the fade from compounding each frame: alpha 0.8
			// at a fade alpha of 0.5 renders at 0.4 and is then reset to 0.8.
			item.getColor().w *= getFadeAlpha();

			item.render();

			item.getColor().w = oldAlpha;

			batch.end();
		}

		rs.popViewMatrix();
	}

	public void sendEvent(MenuItem sender, String msgType, String param) {
		if (mEventListener != null) {
			// Nothing is sent when no listener is set; EventProcessor.parseParameter first turns
			// the raw parameter string into the listener's string list.
			mEventListener.onMessage(this, sender, msgType, EventProcessor.parseParameter(param));
		}
	}

	public MenuItem findMenuItem(String name) {
		for (int i = 0; i < mMenuItems.size(); ++i) {
			MenuItem item = mMenuItems.get(i);
			// Names match without regard to case and the first match wins; the result is null when
			// none matches.
			if (item.getName().equalsIgnoreCase(name)) {
				return item;
			}
		}
		return null;
	}

	public int getNumMenuItems() {
		return mMenuItems.size();
	}

	public MenuItem getMenuItem(int index) {
		if ((index >= 0) && (index < mMenuItems.size()))
			return mMenuItems.get(index);
		else
			return null;
	}

	public void startFadeIn() {
		mFadeTimer = mFadeTime;
		mFadeState = FadeState.FADE_IN;
	}

	public void startFadeOut() {
		mFadeTimer = mFadeTime;
		mFadeState = FadeState.FADE_OUT;
	}

	public float getFadeAlpha() {
		float fadeAlpha = 1.0f;

		if (mFadeState == FadeState.FADE_IN) {
			// Fade-in alpha rises from 0 to 1 as the timer falls: with fadeTime 0.5 and 0.2 left
			// it is 1 - 0.4 = 0.6, while a fade-out gives 0.4 at the same point.
			fadeAlpha = 1.0f - mFadeTimer / mFadeTime;
		} else if (mFadeState == FadeState.FADE_OUT) {
			fadeAlpha = mFadeTimer / mFadeTime;
		}
		return fadeAlpha;
	}

	public String getName() {
		return mName;
	}

	public final MenuEventListener getEventListener() {
		return mEventListener;
	}

	public void setEventListener(MenuEventListener handler) {
		mEventListener = handler;
	}

	public Vector2 getOrigin() {
		return mOrigin;
	}

	public void setOrigin(Vector2 origin) {
		mOrigin = origin;
	}

	public boolean isFadingDone() {
		// Only the timer is checked, so a menu that never faded also counts as done.
		if (mFadeTimer <= 0.0f)
			return true;
		return false;
	}

	public FadeState getFadeState() {
		return mFadeState;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

}
