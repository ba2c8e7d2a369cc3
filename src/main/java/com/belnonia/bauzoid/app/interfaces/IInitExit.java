package com.belnonia.bauzoid.app.interfaces;

/**
 * Pairs resource setup with its teardown; exit should release what init acquired.
 */
public interface IInitExit {
		
	/**
	 * Initialize resources
	 */
	public void init();
	
	
	/**
	 * Dispose of resources
	 */
	public void exit();
	
}
