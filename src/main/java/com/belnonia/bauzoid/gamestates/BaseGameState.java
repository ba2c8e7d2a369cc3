package com.belnonia.bauzoid.gamestates;

import com.badlogic.gdx.Gdx;
import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.game.GameObject;
import com.belnonia.bauzoid.math.Vector4;

/**
 * a single game state, implement init( String param ), exit(), render() and
 * update( elapsedTime ) yourself
 */
public abstract class BaseGameState extends GameObject {

	private Vector4 mFadeInColor    = new Vector4( 0, 0, 0, 0 );
	private Vector4 mFadeOutColor   = new Vector4( 0, 0, 0, 0 );
	private boolean mDoFadeIn       = false;
	private boolean mDoFadeOut      = false;
	private boolean mHaveLoadingScreen = false;

	public BaseGameState( Game game ) {
		super( game );
	}

	/**
	 * initializes the state asynchronous, use the asset manager here to queue
	 * resources used in this game state. Note that the init( final String param
	 * ) method will be called after the queued resources have loaded
	 * completely.
	 * 
	 * @param param
	 *            initializer parameter string, whatever you like here
	 */
	public void initAsync( final String param ) {
	}

	/**
	 * initializes the game state, called once before the first update after
	 * the queued resources have loaded
	 * 
	 * @param param
	 *            initializer parameter string, whatever you like here
	 */
	public abstract void init( final String param );

	/**
	 * exits the game state, called once after the last update
	 */
	public abstract void exit();

	/**
	 * updates the game state, called once within the main loop
	 * 
	 * @param elapsedTime
	 *            time elapsed since the last update
	 */
	public abstract void update( float elapsedTime );

	/**
	 * updates the game for fade in/out effects
	 * 
	 * @param elapsedTime
	 *            time elapsed since the last update
	 */
	public void updateFading( float elapsedTime ) {
	}

	/**
	 * renders the game state
	 */
	public abstract void render();

	/**
	 * called when the application is paused
	 */
	public void onPause() {
	}

	/**
	 * called when the application resumes after a pause
	 */
	public void onResume() {
	}

	/**
	 * called on every viewport change. This method should at least call
	 * Gdx.gl.glViewport( 0, 0, width, height ) but feel free to do
	 * anything you want with the event.
	 * 
	 * @param width
	 *            viewport width
	 * @param height
	 *            viewport height
	 */
	public void onSurfaceChanged( final int width, final int height ) {
		// The default only resets the GL viewport, so an override that does not call this leaves
		// the viewport at its old size.
		Gdx.gl.glViewport( 0, 0, width, height );
	}

	/**
	 * switches to the given game state by name, the game state is located in the
	 * default game state package
	 * 
	 * @param nextState
	 *            class name of the next state
	 * @param param
	 *            initializer parameter for the next state
	 */
	public final void switchTo( final String nextState, final String param ) {

		// Switching is deferred: the manager only records the request, and the current state keeps
		// updating until the manager's next update picks it up.
		getGameStateManager().switchTo( nextState, param );
	}

	/**
	 * switches to the given game state by class, same as the string version.
	 * However you need to explicitly define the package
	 * (com.packagename.subpackage.MyGameState)
	 * 
	 * @param nextState
	 *            class of the next state
	 * @param param
	 *            initializer parameter for the next state
	 */
	public final void switchTo( final Class<? extends BaseGameState> nextState, final String param ) {

		// Same deferral as the name version; the class is used as given, with no package lookup.
		getGameStateManager().switchTo( nextState, param );
	}

	/**
	 * returns if fade in is enabled
	 * 
	 * @return true if fade in is enabled
	 */
	public final boolean doFadeIn() {

		return mDoFadeIn;
	}

	/**
	 * returns if fade out is enabled
	 * 
	 * @return true if fade out is enabled
	 */
	public final boolean doFadeOut() {

		return mDoFadeOut;
	}

	/**
	 * enables/disables the fading for accessing states
	 * 
	 * @param fadeIn
	 *            fade in enabled
	 * @param fadeOut
	 *            fadeOut out enabled
	 */
	public final void setFading( boolean fadeIn, boolean fadeOut ) {

		// Fade in is checked by the manager right after init, fade out when a switch is requested,
		// so changes take effect at those points only.
		mDoFadeIn = fadeIn;
		mDoFadeOut = fadeOut;
	}

	/**
	 * sets the fade in color
	 * 
	 * @param color
	 *            fade in color
	 */
	public final void setFadeInColor( final Vector4 color ) {

		// The reference is stored, not copied, so later changes to the passed vector change the
		// fade colour; only x, y and z are read, the alpha comes from the fade timer.
		mFadeInColor = color;
	}

	/**
	 * returns the fade in color
	 * 
	 * @return fade in color
	 */
	public final Vector4 getFadeInColor() {

		return mFadeInColor;
	}

	/**
	 * sets the fade out color
	 * 
	 * @param color
	 *            fade out color
	 */
	public final void setFadeOutColor( final Vector4 color ) {

		// Stored by reference like the fade in colour; this colour also fills the screen while the
		// state exits and loads.
		mFadeOutColor = color;
	}

	/**
	 * returns the fade out color
	 * 
	 * @return fade out color
	 */
	public final Vector4 getFadeOutColor() {

		return mFadeOutColor;
	}
	
	/**
	 * returns if the state renders its own loading screen
	 * @return if the state renders its own loading screen
	 */
	public final boolean haveLoadingScreen() {
		return mHaveLoadingScreen;
	}
	
	/**
	 * Sets if the state renders its own loading screen
	 * @param haveLoadingScreen if the state renders its own loading screen
	 */
	public void enableLoadingScreen( boolean haveLoadingScreen ) {
		// The loading screen is only drawn if this is true and the manager has a loading screen
		// set.
		mHaveLoadingScreen = haveLoadingScreen;
	}
}
