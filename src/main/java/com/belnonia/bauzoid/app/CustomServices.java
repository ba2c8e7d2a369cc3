/*
 * Base for game-specific services: a GameObject whose init, exit, update and render hooks do
 * nothing until a subclass overrides them.
 */
package com.belnonia.bauzoid.app;

import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.game.GameObject;

public abstract class CustomServices extends GameObject {

    public CustomServices(Game game) {
        super(game);
    }
    
    public void init() {}
    public void exit() {}

    public void update(float deltaTime) {}
    public void render() {}
    
}
