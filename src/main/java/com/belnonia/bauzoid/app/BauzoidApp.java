package com.belnonia.bauzoid.app;

import com.badlogic.gdx.ApplicationListener;
import com.belnonia.bauzoid.game.Game;

public abstract class BauzoidApp implements ApplicationListener {

	private String mGameTitle = "BauzoidGame";
	
	protected Game mGame = null;
	private long mSystemTimeMs = System.currentTimeMillis();

	private boolean mAdsEnabled = false;

	private Game.IGameFactory mGameFactory = null;

	/**
	 * Ad handler
	 * 
	 * Implementation is up to you, as there are multiple services which handle ads and all can have different
	 * client APIs
	 */
	public interface IAdHandler {
		
		/**
		 * Toggle advert visibility
		 * @param showAds
		 */
		public void show(boolean showAds);
        
		public void onResume();
		public void onPause();
        
		public void onDestroy();
	}

	private IAdHandler mAdHandler = null;
	
	/**
	 * Constructor
	 * @param name
	 */
	public BauzoidApp(String name, boolean adsEnabled) {
		this(name, adsEnabled, null, null);
	}

	/**
	 * Constructor (handle game creation)
	 * @param name
	 */
	public BauzoidApp(String name, boolean adsEnabled, Game.IGameFactory gameFactory) {
		this(name, adsEnabled, gameFactory, null);
	}

	/**
	 * Constructor (give game an ad handler)
	 * @param name
	 * @param adHandler
	 */
	public BauzoidApp(String name, boolean adsEnabled, IAdHandler adHandler) {
		this(name, adsEnabled, null, adHandler);
	}

	/**
	 * Constructor (handle game creation; give game an ad handler)
	 * @param name
	 * @param adHandler
	 */
	public BauzoidApp(String name, boolean adsEnabled, Game.IGameFactory gameFactory, IAdHandler adHandler) {
		mGameTitle = name;
		mAdsEnabled = adsEnabled;
		mGameFactory = gameFactory;		
		mAdHandler = adHandler;
	}
	
	/**
	 * Init
	 */
	@Override
	public void create() {
		// The game object is built here rather than in the constructor, so every other lifecycle
		// method assumes create() has run and mGame is non-null.
		mGame = new Game(this, mGameTitle, mAdsEnabled, mGameFactory);
		mGame.init();
		
		initGame();
		
		// Reset the clock after setup so the first frame's delta does not include the time spent
		// loading.
		mSystemTimeMs = System.currentTimeMillis();
	}
	
	/**
	 * Exit
	 */
	@Override
	public void dispose() {
		// Subclass teardown runs before the game exits, while game services are still usable.
		exitGame();
		
		if(mAdHandler != null) {
			mAdHandler.onDestroy();
		}
		
		mGame.exit();
		// After dispose, render, pause, resume and resize would hit a null game.
		mGame = null;
	}
		
    @Override
    public void pause() {
    	
		// Ads pause before the game and resume after it, so the lifecycle unwinds in reverse
		// order.
		if(mAdHandler != null) {
			mAdHandler.onPause();
		}
		
		mGame.pause();
    }
 
    @Override
    public void resume() {
    	mGame.resume();
    	
		if(mAdHandler != null) {
			mAdHandler.onResume();
		}
    }
 
    @Override
    public void resize(int width, int height) {
    	mGame.resize(width,  height);
    }
    
	/**
	 * Update and render the game
	 */
	@Override
	public void render() {
		
		float deltaTime = updateInternalTimer();
		
		mGame.update(deltaTime);		
		mGame.render();
	}
	
	/**
	 * Update the internal timer and return the elapsed time in seconds
	 */
	public float updateInternalTimer() {
		
		// Delta
		long currentTimeMs = System.currentTimeMillis();
		// Wall-clock based, so a clock change can make this negative or very large; a 16 ms gap
		// gives 0.016 seconds.
		long deltaTimeMs = (currentTimeMs - mSystemTimeMs);
		mSystemTimeMs = currentTimeMs;
				
		return (float)deltaTimeMs / 1000.0f;
	}
		    		
	/**
	 * Init the inner game logic
	 */
	public abstract void initGame();
	
	/**
	 * Exit the inner game logic 
	 */
	public abstract void exitGame();
	
	/**
	 * Get game
	 * @return
	 */
	public Game getGame() {
		return mGame;
	}
	
	/**
	 * Get system time in milliseconds at the point in time when update was called last
	 * @return
	 */
	public long getSystemTimeMs() {
		// Updated on every render through updateInternalTimer, not only by update.
		return mSystemTimeMs;
	}
	
	public void showAds(boolean show) {
		if(mAdHandler != null) {
			mAdHandler.show(show);
		}
	}
	
	/**
	 * May be called any time; every ad call checks for null, so a null handler just disables ads.
	 */
	public void setAdHandler(IAdHandler handler) {
		mAdHandler = handler;
	}
}
