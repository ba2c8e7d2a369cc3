/*
 * Static helpers that interpret the parameter strings menu items send with their events.
 * parseParameter splits a parameter on ';', and processEvent acts on a command such as switchState
 * followed by a dotted state id and an argument.
 */
package com.belnonia.bauzoid.menu;

import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;

import java.util.Vector;

public class EventProcessor {
	public static Vector<String> parseParameter(String param) {
		Vector<String> paramList = new Vector<String>();
		Tokenizer t = new Tokenizer(param);
		try {
			while( t.isEndOfString() == false ) {
				String p = t.readUntilToken(";"); 
				// Empty pieces, as from ';;', are dropped; on a scan error, whatever was collected
				// so far is returned.
				if (p.isEmpty() == false) paramList.add(p);
				// parameter separator ';'
				if (t.isEndOfString() == false && t.checkToken(";")) {
					t.readToken(";");
				}
				else {
					break;
				}
			}
		} 
		catch (ScanException e) {			
			e.log("DefaultEventProcessor");
		}
		return paramList;
	}
	
	/**
	 * processEvent - menu needs to process the event and find the matching method to call 
	 */
	public static void processEvent(Menu menu, MenuItem sender, String eventType, String param) {
		Tokenizer t = new Tokenizer(param);
		try {
			// -------------------------------------------------------------------
			// this menu calls switchState("id") method
			String methodId = t.readIdentifier();
			// Only switchState is acted on, and any other leading identifier is ignored; for
			// example, switchState game.level1 easy switches to state game.level1 with the
			// remaining text as its parameter.
			if (methodId.equalsIgnoreCase("switchState")) {
				// get state id
				String switchId = t.readIdentifier();
				while (t.checkToken(".")) {
					t.readToken(".");
					switchId += "." + t.readIdentifier();
				}
				// get parameter
				String switchParam = t.readUntilEndOfString();
				
				// now call
				menu.getGame().getGameStateManager().switchTo(switchId, switchParam);			
			}
		}
		catch (ScanException e) {			
			e.log("DefaultEventProcessor");
		}
	}
}
