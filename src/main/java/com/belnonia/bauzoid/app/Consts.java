package com.belnonia.bauzoid.app;

public class Consts {
	
    /**
     * Only static constants; never instantiated.
     */
    private Consts() {}
    
    public static final String LOG_TAG = "Bauzoid";
        
    /**
     * Size of a float in bytes
     */
    public static final int SIZEOF_FLOAT = 4;
    
    /**
     * Size of a short in bytes
     */
    public static final int SIZEOF_SHORT = 2;
}
