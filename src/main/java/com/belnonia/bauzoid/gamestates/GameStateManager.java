/*
 * Runs one game state at a time and moves between states through a small mode machine driven by
 * update(). A switch request only records the target class and parameter; the next update in
 * normal mode starts an optional fade-out, then exit mode tears down the old state. Init mode then
 * creates the new one by reflection, calls initAsync, polls the asset manager each frame until
 * loading finishes, calls init and optionally fades in. render() picks what to draw from the same
 * mode, covering the screen with the fader or a loading screen while no state is live. init() must
 * run before any fade or render reaches the fader.
 */
package com.belnonia.bauzoid.gamestates;

import com.badlogic.gdx.Gdx;
import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.game.GameObject;
import com.belnonia.bauzoid.math.MathUtil;

import java.lang.reflect.InvocationTargetException;

public class GameStateManager extends GameObject {
	private enum StateMode {
		MODE_NORMAL,
		MODE_FADEIN,
		MODE_FADEOUT,
		MODE_EXIT_STATE,
		MODE_INIT_STATE,
	}

	/**
	 * Fade length in the units of deltaTime, since mStateModeTimer sums the deltas passed to
	 * update.
	 */
	static final float   FADE_TIME			  = 0.3f;

	private BaseGameState          mCurrentState     = null;
	/**
	 * Pending switch target; non-null means a switch is requested, and it is cleared in init mode
	 * once the new state is created.
	 */
	private Class<? extends BaseGameState>     mNextStateClass   = null;
	/**
	 * Passed to both initAsync and init of the new state, and still returned by getCurrentParam
	 * afterwards.
	 */
	private String       mParam            = "";
	private StateMode    mStateMode    	   = StateMode.MODE_NORMAL;
	/**
	 * Sum of deltaTime since the last mode change; switchState resets it to zero.
	 */
	private float        mStateModeTimer   = 0.0f;
	private String       mDefaultPackage   = "";
	private ScreenFader  mScreenFader	   = null;
	private BaseLoadingScreen mLoadingScreen = null;

	private float        mLoadStartTime    = 0.0f;
	/**
	 * Wall-clock milliseconds taken when exit mode starts, used only for the elapsed-time log
	 * line.
	 */
	private long 		 mInitExitTimer	   = 0;

	public GameStateManager( Game game ) {
		super( game );
	}

	public void init() {
		
		mScreenFader = new ScreenFader( getGame().getGraphics() );
		mScreenFader.init();
	}

	public void exit() {
		
		if( mScreenFader != null ) {
			mScreenFader.exit();
			mScreenFader = null;
		}
		
		if( mCurrentState != null ) {
			
			mCurrentState.exit();
			mCurrentState  = null;
			mNextStateClass = null;
			mStateMode     = StateMode.MODE_NORMAL;
			mStateModeTimer = 0.0f;
		}
	}

	/**
	 * Only records the request; it takes effect on the next update in normal mode, and a second
	 * call before then overwrites the first.
	 */
	public void switchTo( final Class<? extends BaseGameState> nextState, final String param ) {
		
		mParam          = param;
		mNextStateClass = nextState;
	}

	public void switchTo( final String nextState, final String param ) {
		Class<? extends BaseGameState> nextStateClass = null;

		try {
			// Tries the default package first, e.g. prefix plus "." plus "Menu", and falls back to
			// treating the name as fully qualified.
			nextStateClass = Class.forName( mDefaultPackage + "." + nextState ).asSubclass( BaseGameState.class );
		} catch( ClassNotFoundException ex ) {
			try {
				nextStateClass = Class.forName( nextState ).asSubclass( BaseGameState.class );
			} catch( ClassNotFoundException ex2 ) {

				// When both lookups fail the request is dropped and the current state keeps
				// running.
				Gdx.app.log( "Bauzoid", "ClassNotFoundException when switching to " + nextState );
				return;
			}
		}
		
		switchTo( nextStateClass, param );
	}

	public BaseGameState createNextState( final Class<? extends BaseGameState> newState )
	{
	    BaseGameState result = null;
	    
		try {
		
			// Needs a constructor taking exactly a Game; each reflection failure is logged and
			// yields null.
			result = newState.getDeclaredConstructor( Game.class ).newInstance( getGame() );
			
		} catch( NoSuchMethodException ex ) {

			Gdx.app.log( "Bauzoid", "NoSuchMethodException when switching to " + newState.toString() );
			return null;

		} catch( InvocationTargetException ex ) {

			Gdx.app.log( "Bauzoid", "InvocationTargetEception when switching to " + newState.toString() );
			return null;

		} catch( InstantiationException ex ) {

			Gdx.app.log( "Bauzoid", "InstantiationException when switching to " + newState.toString() );
			return null;

		} catch( IllegalAccessException ex ) {

			Gdx.app.log( "Bauzoid", "IllegalAccessException when switching to " + newState.toString() );
			return null;
		}
		
		return result;
	}

	public void update( float deltaTime ) {
		
		// The timer advances before dispatch, so a mode entered last frame is first handled with
		// one delta already counted.
		mStateModeTimer += deltaTime;
		
		// Dispatch by current state mode
		switch( mStateMode ) {
			case MODE_NORMAL: updateNormal( deltaTime ); break;
			case MODE_FADEIN: updateFadeIn( deltaTime ); break;
			case MODE_FADEOUT: updateFadeOut( deltaTime ); break;
			case MODE_EXIT_STATE: updateExitState( deltaTime ); if( mLoadingScreen != null ) mLoadingScreen.update( deltaTime ); break;
			case MODE_INIT_STATE: updateInitState( deltaTime ); if( mLoadingScreen != null ) mLoadingScreen.update( deltaTime ); break;
		}
	}

	public void switchState( final StateMode nextStateMode ) {

		getGame().log( "Bauzoid", "SwitchState: " + nextStateMode.toString() );
		
		mStateMode          = nextStateMode;
		mStateModeTimer     = 0.0f;
	}

	public void updateNormal( float deltaTime ) {

		// Switch from current state to then new state
		if( mNextStateClass != null ) {
			// Fade-out happens only if the state being left enables it; the color is set at once
			// so the fader starts at alpha 0.
			if( mCurrentState != null && mCurrentState.doFadeOut() ) {
				switchState( StateMode.MODE_FADEOUT );
				updateFadeColor();
			} else {
				mInitExitTimer = getGame().getCurrentTimeMs();
				switchState( StateMode.MODE_EXIT_STATE );
			}
		}

		// The current state still gets its update in the frame the switch is detected.
		if( mCurrentState != null ) {
			mCurrentState.update( deltaTime );
		}
	}

	public void updateFadeIn( float deltaTime ) {
		
		if( mCurrentState != null  ) {
			mCurrentState.updateFading( deltaTime );
		}
		
		// With a delta of 0.125 the timer reads 0.125, 0.25, 0.375, so the third frame ends the
		// fade.
		if( mStateModeTimer > FADE_TIME ) {
			switchState( StateMode.MODE_NORMAL );

		} else {
			updateFadeColor();
		}
	}

	public void updateFadeOut( float deltaTime ) {
		
		if( mCurrentState != null  ) {
			mCurrentState.updateFading( deltaTime );
		}
		
		if( mStateModeTimer > FADE_TIME ) {
			mInitExitTimer = getGame().getCurrentTimeMs();
			switchState( StateMode.MODE_EXIT_STATE );

		} else {
			updateFadeColor();
		}
	}

	public void updateInitState( float deltaTime ) {

		// First phase: create the state and let it queue assets; later frames take the polling
		// branch.
		if( mCurrentState == null ) {
            if( mNextStateClass == null )
                return;
            
            mCurrentState   = createNextState( mNextStateClass );
            mNextStateClass = null;
            mLoadStartTime  = getGame().getTime();

			if( mCurrentState != null ) {
				mCurrentState.initAsync( mParam );
			}

		} else {
			// init runs only once the asset manager reports loading complete, so init can use
			// everything queued in initAsync.
			if( getAssetManager().update() ) {

				mCurrentState.init( mParam );
				getGame().updateInternalTimer();
				
				// Measures from creation of the state to the end of init.
				float totalTime = getGame().getTime() - mLoadStartTime;				
				getGame().log( "Bauzoid", "Loading time: " + totalTime + "s" );

				if( mCurrentState != null && mCurrentState.doFadeIn() ) {
					switchState( StateMode.MODE_FADEIN );
					updateFadeColor();
					
				} else {
					switchState( StateMode.MODE_NORMAL );
				}
			}
		}
	}

	/**
	 * The old state exits in a single frame; the next frame begins init mode.
	 */
	public void updateExitState( float deltaTime ) {
		
		if( mCurrentState != null ) {
			mCurrentState.exit();
			mCurrentState = null;
		}

		getGame().log( "Bauzoid", "Time elapsed: " + ( getGame().getCurrentTimeMs() - mInitExitTimer ) );
		
		switchState( StateMode.MODE_INIT_STATE );
	}

	/**
	 * Fade-out ramps alpha from 0 to 1 and fade-in from 1 to 0; at a timer of 0.15 both give 0.5.
	 * Outside the fade modes color and alpha are all 0. Only x, y and z of the state's color are
	 * used.
	 */
	public void updateFadeColor() {
		
		float r = 0.0f, g = 0.0f, b = 0.0f, alpha = 0.0f;
		
		if( mStateMode == StateMode.MODE_FADEOUT ) {
			if( mCurrentState != null ) {
				r = mCurrentState.getFadeOutColor().x;
				g = mCurrentState.getFadeOutColor().y;
				b = mCurrentState.getFadeOutColor().z;
			}
			alpha = MathUtil.clamp( mStateModeTimer / FADE_TIME, 0.0f, 1.0f );
			
		} else if( mStateMode == StateMode.MODE_FADEIN ) {
			if( mCurrentState != null ) {
				r = mCurrentState.getFadeInColor().x;
				g = mCurrentState.getFadeInColor().y;
				b = mCurrentState.getFadeInColor().z;
			}
			alpha = 1.0f - MathUtil.clamp( mStateModeTimer / FADE_TIME, 0.0f, 1.0f );
		}
		mScreenFader.setFadeColor( r, g, b, alpha );
	}
	
	/**
	 * In exit and init modes no state is drawn; an opaque quad in the current state's fade-out
	 * color covers the screen, unless the newly created state asks for the loading screen and one
	 * is set.
	 */
	public void render() {
		
		float r = 0.0f, g = 0.0f, b = 0.0f;
		if( mCurrentState != null ) {
			r = mCurrentState.getFadeOutColor().x;
			g = mCurrentState.getFadeOutColor().y;
			b = mCurrentState.getFadeOutColor().z;
		}
		
		switch( mStateMode ) {
			case MODE_NORMAL: {
				if( mCurrentState != null ) 
					mCurrentState.render();
			} break;
		
			case MODE_FADEIN:
			case MODE_FADEOUT: {
				if( mCurrentState != null )
					mCurrentState.render();

				mScreenFader.render();
			} break;
			
			case MODE_EXIT_STATE: {
				mScreenFader.setFadeColor(r, g, b, 1.0f);
				mScreenFader.render();				
			} break;
			
			case MODE_INIT_STATE: {
				if( mCurrentState != null && mCurrentState.haveLoadingScreen()  && mLoadingScreen != null ) {
					mLoadingScreen.render();
				} else {
					mScreenFader.setFadeColor(r, g, b, 1.0f);
					mScreenFader.render();
				}
			} break;
		}
	}

	public void onSurfaceChanged( int width, int height ) {
		
		if( mCurrentState != null ) {
			mCurrentState.onSurfaceChanged( width, height );
		}
	}

	public void onResume() {
		
		if( mCurrentState != null ) {
			mCurrentState.onResume();
		}
	}

	public void onPause() {
		
		if( mCurrentState != null ) {
			mCurrentState.onPause();
		}
	}

	public void setDefaultPackage( final String defaultPackage ) {
		mDefaultPackage = defaultPackage;
	}

	public String getCurrentParam() {
		return mParam;
	}

	public BaseGameState getCurrentState() {
		return mCurrentState;
	}

	public final void setLoadingScreen( BaseLoadingScreen ref ) {
		mLoadingScreen = ref;
	}

	public final BaseLoadingScreen getLoadingScreen() {
		return mLoadingScreen;
	}
}
