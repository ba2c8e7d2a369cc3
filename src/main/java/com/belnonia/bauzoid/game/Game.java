/*
 * Builds the engine services in init, drives them each frame with update and then render, forwards
 * the app's pause, resume and resize events, and tears everything down in exit. init must run
 * before any other lifecycle call or any getter that reaches a service, because those fields stay
 * null until then. Most services are constructed with this Game and reach the others through its
 * getters, so the construction order in init decides which services already exist when another one
 * starts. Custom services from the factory are created last and run alongside the game states in
 * update and render.
 */
package com.belnonia.bauzoid.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.belnonia.bauzoid.app.BauzoidApp;
import com.belnonia.bauzoid.app.Consts;
import com.belnonia.bauzoid.app.CustomServices;
import com.belnonia.bauzoid.audio.Audio;
import com.belnonia.bauzoid.gamestates.GameStateManager;
import com.belnonia.bauzoid.graphics.Font;
import com.belnonia.bauzoid.graphics.Fonts;
import com.belnonia.bauzoid.graphics.Graphics;
import com.belnonia.bauzoid.graphics.sprite.SpriteRegionAsyncLoader;
import com.belnonia.bauzoid.graphics.sprite.SpriteRegionDefinition;
import com.belnonia.bauzoid.input.Input;
import com.belnonia.bauzoid.math.collision.ShapeData;
import com.belnonia.bauzoid.math.collision.ShapeDataAsyncLoader;

import java.util.Random;

/**
 * One per app; creates and owns every engine service and runs them through the app's lifecycle.
 */
public class Game {

	/**
	 * Supplies the game-specific parts of a game.
	 */
	public interface IGameFactory {
		/**
		 * @return Services run in the game loop, or null for none
		 */
		public CustomServices createCustomServices(Game game);
	}

	private BauzoidApp mApp = null;
	private String mGameTitle = null;
	private boolean mAdsEnabled = false;
	private IGameFactory mGameFactory = null;

	private AssetManager mAssetManager = null;
	private Fonts mFonts = null;
	private Graphics mGraphics = null;
	private Audio mAudio = null;
	private Input mInput = null;
	private GameStateManager mGameStateManager = null;
	private CustomServices mCustomServices = null;

	private Random mRandom = new Random();
	private long mStartTimeMs = 0;

	public Game(BauzoidApp app, String gameTitle, boolean adsEnabled, IGameFactory gameFactory) {
		mApp = app;
		mGameTitle = gameTitle;
		mAdsEnabled = adsEnabled;
		mGameFactory = gameFactory;
		// Starts the clock that getTime measures from.
		mStartTimeMs = app.getSystemTimeMs();
	}

	public void init() {
		InternalFileHandleResolver resolver = new InternalFileHandleResolver();
		mAssetManager = new AssetManager(resolver);
		mAssetManager.setLoader(SpriteRegionDefinition.class, new SpriteRegionAsyncLoader(resolver));
		mAssetManager.setLoader(ShapeData.class, new ShapeDataAsyncLoader(resolver));

		mGraphics = new Graphics(this);
		// The surface size is set before Fonts is created and before Graphics.init runs, so the
		// graphics start from the real window size.
		mGraphics.updateSurfaceDimensions(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		mFonts = new Fonts(mGraphics);
		mGraphics.init();

		mAudio = new Audio(this);
		mAudio.init();

		mInput = new Input(this);

		mGameStateManager = new GameStateManager(this);
		mGameStateManager.init();

		// Without a factory, or when the factory returns null, no custom services run. They are
		// created after every engine service, so the factory can already use the getters.
		if(mGameFactory != null) {
			mCustomServices = mGameFactory.createCustomServices(this);
		}
		if(mCustomServices != null) {
			mCustomServices.init();
		}
	}

	public void exit() {
		// Custom services shut down first, the reverse of their last place in init, so they can
		// still reach the engine services while they exit.
		if(mCustomServices != null) {
			mCustomServices.exit();
			mCustomServices = null;
		}

		mGameStateManager.exit();
		mAudio.exit();
		mAssetManager.dispose();
		mGraphics.exit();
	}

	public void pause() {
		mAudio.onPause();
		mGameStateManager.onPause();
	}

	public void resume() {
		// The surface is recreated here only on Android, and before the game states and audio
		// resume.
		if(Gdx.app.getType() == Application.ApplicationType.Android) {
			mGraphics.onSurfaceRecreated();
		}
		mGameStateManager.onResume();
		mAudio.onResume();
	}

	public void resize(int width, int height) {
		mGraphics.updateSurfaceDimensions(width, height);
		mGameStateManager.onSurfaceChanged(width, height);
	}

	/**
	 * Input is polled first, so the custom services and game states updated in this frame see this
	 * frame's input.
	 */
	public void update(float deltaTime) {
		mInput.update();
		mAudio.update(deltaTime);
		if(mCustomServices != null) {
			mCustomServices.update(deltaTime);
		}
		mGameStateManager.update(deltaTime);
	}

	public void render() {
		// Clears to opaque black, then draws the game states, with the custom services drawn on
		// top.
		mGraphics.clear(0, 0, 0, 1);
		mGameStateManager.render();
		if(mCustomServices != null) {
			mCustomServices.render();
		}
	}

	/**
	 * Restarts the app's frame timer, e.g. after a long load
	 * @return The seconds since the timer was last restarted
	 */
	public float updateInternalTimer() {
		return mApp.updateInternalTimer();
	}

	/**
	 * @return Seconds since the game was created, by the app's frame clock
	 */
	public float getTime() {
		// A start at 1000 ms and a current time of 3500 ms give 2.5.
		return (mApp.getSystemTimeMs() - mStartTimeMs) / 1000.0f;
	}

	public long getCurrentTimeMs() {
		// Wall-clock time, unlike getTime, which uses the app's clock counted from creation.
		return System.currentTimeMillis();
	}

	public void log(String tag, String msg) {
		Gdx.app.log(tag, msg);
	}

	public void log(String msg) {
		Gdx.app.log(Consts.LOG_TAG, msg);
	}

	/**
	 * @return A uniform random number in [min, max]
	 */
	public float getRandomFloat(float min, float max) {
		// With min 2, max 6 and nextFloat returning 0.25, this yields 2 + 0.25 * 4 = 3.
		return min + mRandom.nextFloat() * (max - min);
	}

	public String getGameTitle() {
		return mGameTitle;
	}

	public AssetManager getAssetManager() {
		return mAssetManager;
	}

	public Fonts getFonts() {
		return mFonts;
	}

	public Font getFont(String name) {
		return mFonts.getFont(name);
	}

	public Graphics getGraphics() {
		return mGraphics;
	}

	public Audio getAudio() {
		return mAudio;
	}

	public Input getInput() {
		return mInput;
	}

	public GameStateManager getGameStateManager() {
		return mGameStateManager;
	}
}
