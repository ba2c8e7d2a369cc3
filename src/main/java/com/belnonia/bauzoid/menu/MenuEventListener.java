package com.belnonia.bauzoid.menu;

import java.util.Vector;

/**
 * Interface class (to be implemented) for the listener.
 */
public interface MenuEventListener {
    /**
     * param holds the event parameter after EventProcessor has split it.
     */
    void onMessage(Menu menu, MenuItem sender, String message, Vector<String> param);
}
