/*
 * Checked exception that carries only a message string to its Exception base.
 */
package com.belnonia.bauzoid.app;

public class BauzoidException extends Exception {

    /**
     * Constructor
     * @param message
     */
    public BauzoidException(String message) {
        super(message);
    }
    
}
