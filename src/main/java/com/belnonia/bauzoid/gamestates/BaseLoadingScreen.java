package com.belnonia.bauzoid.gamestates;

import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.game.GameObject;

/**
 * a loading screen, must be defined to use a loading screen. Updated and rendered by the GameStateManager while a state is being switched.
 */
public abstract class BaseLoadingScreen extends GameObject
{
    /**
     * Never assigned here, so getParent returns null unless set elsewhere.
     */
    private GameStateManager    mParent = null;

    public BaseLoadingScreen( Game game )
    {
        super( game );
    }

    public abstract void update( float deltaTime );

    public abstract void render();
    
    public final GameStateManager getParent() {
        return mParent;
    }
}
