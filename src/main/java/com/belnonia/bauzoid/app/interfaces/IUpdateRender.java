package com.belnonia.bauzoid.app.interfaces;

/**
 * Per-frame hooks; deltaTime is the elapsed time in seconds.
 */
public interface IUpdateRender {
		
	/**
	 * Update
	 * @param deltaTime
	 */
	public void update(float deltaTime);
	
	
	/**
	 * Render
	 */
	public void render();
	
}
