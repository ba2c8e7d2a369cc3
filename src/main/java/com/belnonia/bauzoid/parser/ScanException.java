package com.belnonia.bauzoid.parser;

import com.badlogic.gdx.Gdx;

/**
 * Gets thrown whenever the Tokenizer encounters an unexpected match.
 */
public class ScanException extends Exception
{
	private String mMessage;
	private String mCode;

    /**
     * The message is kept in a field rather than passed to Exception, so it only appears through
     * log.
     */
    public ScanException(String message, String code)
    {
        mMessage = message;
		mCode = code;
    }

	public void log(String logTag)
	{
		Gdx.app.log(logTag, mMessage);
		// code is the surrounding text from Tokenizer.getSurroundings.
		Gdx.app.log(logTag, "near: " + mCode);
	}
}
