package com.belnonia.bauzoid.app;

import com.badlogic.gdx.files.FileHandle;
import com.belnonia.bauzoid.parser.Preprocessor;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;

import java.util.HashMap;

/**
 * Plain key = value settings, one per line, with # starting a comment.
 */
public class Settings {
	
	public static final String LOG_TAG = "Settings";
	
	protected HashMap<String, String> mSettingsMap = new HashMap<String, String>();

	
	/**
	 * Load settings
	 * @param file
	 */
	public void loadSettings(FileHandle file) {
		
		String fileContents = file.readString();
		// Comments are removed before tokenizing so a # on a value line does not become part of
		// the value.
		fileContents = Preprocessor.stripComments(fileContents, "#", "", "");
		Tokenizer t = new Tokenizer(fileContents);
		
		try {
			// A scan error stops parsing; settings read before the error stay stored.
			while(!t.checkNoMoreTokens()) {				
				String setting = t.readIdentifier();
				t.readToken("=");				
				// The value is the rest of the line, so it may contain spaces.
				String value = t.readUntilNewLine();					
				// Loaded values go straight into the map; handleSetting is not called from here.
				setSetting(setting, value);
			}
		} catch(ScanException e) {
			e.log(LOG_TAG);
		}					
	}
	
	
	/**
	 * Handle a custom setting
	 * @param setting
	 * @param value
	 */
	public void handleSetting(String setting, String value) {
		
	}
	
	
	/**
	 * Return the value associated with the given setting
	 * @param setting
	 * @return
	 */
	public final String getSetting(String setting) {
		if(!mSettingsMap.containsKey(setting)) {
			// Missing keys give an empty string, never null, so callers cannot tell missing from
			// empty.
			return "";
		}
		return mSettingsMap.get(setting);
	}


	/**
	 * Store a setting value
	 * @param setting
	 * @param value
	 */
	public final void setSetting(String setting, String value) {
		// A later duplicate key replaces the earlier value.
		mSettingsMap.put(setting, value);		
	}
	
			
}
