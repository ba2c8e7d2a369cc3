package com.belnonia.bauzoid.graphics;

import com.belnonia.bauzoid.game.GameObject;

/**
 * Base class for all classes which require access to graphics.
 */
public class GraphicsObject extends GameObject {
	protected Graphics mGraphics = null;
	
	/**
	 * Creates a new instance.
	 * @param graphics Reference to our global graphics instance.
	 */
	public GraphicsObject(Graphics graphics) {
		// The game is taken from graphics, so graphics must not be null. Subclasses override the
		// surface hooks below as needed.
		super(graphics.getGame());
		
		mGraphics = graphics;
	}
	
	/**
	 * Called when the surface is lost.
	 */
	public void onSurfaceLost() {
		
	}
	
	/**
	 * Called when the surface has been recreated.
	 */
	public void onSurfaceRecreated() {
		
	}
}
