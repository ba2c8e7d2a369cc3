/*
 * Scans a string with one cursor, mPosition, which every read method moves forward after skipping
 * the configured whitespace characters. A read consumes a token, number, identifier or quoted
 * string, or throws ScanException carrying a message and getSurroundings text. Each check method
 * calls its matching read and restores the cursor in a finally block, so it acts as lookahead.
 * pushPosition and popPosition save and restore the cursor for backtracking over longer stretches.
 * The setters change the character sets that later reads use.
 */
package com.belnonia.bauzoid.parser;

import com.badlogic.gdx.Gdx;

public class Tokenizer
{
	public static final String UNEXPECTED_TOKEN = "Unexpected Token!";
	public static final String UNEXPECTED_END_OF_STRING = "Unexpected End of String!";
    /**
     * Caps the depth of saved positions; a push beyond this depth is logged and nothing is saved.
     */
    public static final int POSITION_STACK_SIZE = 16;

    private String mString;
	/**
	 * Index of the next unread character; any value at or past the string length counts as end of
	 * string.
	 */
	private int mPosition = -1;

	/**
	 * Only readNumber consults these delimiters, as characters that stop a number.
	 */
	private char[] mDelimiters;
	private char[] mWhitespaces;
	/**
	 * readString reads index 0 of this array, so it must hold at least one character.
	 */
	private char[] mStringDelimiters;

    private int[] mPositionStack;
    /**
     * Index of the next free slot in mPositionStack, which is also the number of saved positions.
     */
    private int mPositionStackPosition;

	public Tokenizer(String str)
	{
		setDelimiters(new char[] { ';' });
		setWhitespaces(new char[] {' ', '\n', '\r', '\t' });
		setStringDelimiter(new char[] {'\"', '\''});

        mPositionStack = new int[POSITION_STACK_SIZE];
        mPositionStackPosition = 0;

		mString = str;
		mPosition = 0;
	}

	// Position Stack.

    public void pushPosition()
    {
        if (mPositionStackPosition >= POSITION_STACK_SIZE)
        {
            Gdx.app.log("Bauzoid", "Position Stack size exceeded limit!");
            return;
        }

        mPositionStack[mPositionStackPosition] = mPosition;
        mPositionStackPosition++;
    }

    public void popPosition()
    {
        // With nothing saved, the underflow is logged and the cursor stays where it is.
        if (mPositionStackPosition <= 0) {
            Gdx.app.log("Bauzoid", "Underflown Position Stack Position - did you forget a Push()?");
            return;
        }

        mPositionStackPosition--;
        mPosition = mPositionStack[mPositionStackPosition];
    }

	// Basic Reading.
	public String readToken (String token) throws ScanException
	{
		// Whitespace is skipped even if the match then fails, so a failed readToken still moves
		// the cursor unless a check method restores it.
		skipWhitespaces();

		if (isEndOfString())
		{                        
            throw new ScanException (
                new String (UNEXPECTED_END_OF_STRING),
                getSurroundings ());
		}
		else if (!isNextString (token))
		{            
            throw new ScanException (
                new String (UNEXPECTED_TOKEN + " Expected: " + token),
                                getSurroundings ());
		}

		// For "  ,1" and token ",", the cursor ends on the '1'.
		mPosition += token.length();
		return token;
	}

	/**
	 * Returns the text after leading whitespace up to, but not including, the token, which stays
	 * unread; if the token never appears, the rest of the string is returned. Trailing whitespace
	 * before the token is kept.
	 */
	public String readUntilToken(String token)
	{
		skipWhitespaces();
		int startPos = mPosition;
		String result = "";

		if (isEndOfString())
		{
			return result;
		}

		while (!isNextString(token) && !isEndOfString())
		{
			skipChar();
		}

		result = mString.substring(startPos, mPosition);

		return result;
	}

	public void skipUntilToken(String token) throws ScanException
	{
		skipWhitespaces();

		if (isEndOfString()) {
			return;
		}

		// Stops on the token without consuming it, or at end of string without throwing.
		while (!isNextString(token) && !isEndOfString()) {
			skipChar();
		}
	}

	/**
	 * Returns silently if only whitespace remains, but throws from readToken if text remains and
	 * the token is never found.
	 */
	public void skipUntilAfterToken(String token) throws ScanException
	{
		skipWhitespaces();

		if (isEndOfString()) {
			return;
		}

		while (!isNextString(token) && !isEndOfString())
		{
			skipChar();
		}

		readToken(token);
	}

	/**
	 * Reads from the current position until the end of the String.
	 * @return The String from the current position until the end of the String.
	 */
	public String readUntilEndOfString()
	{
		skipWhitespaces();

		if (isEndOfString())
		{
			return "";
		}

		String result = mString.substring(mPosition, mString.length());
		// Moves past the last character, so isEndOfString is true afterwards.
		mPosition = mString.length();

		// The trim uses the same whitespace set as skipWhitespaces.
		return Preprocessor.trim(result, mWhitespaces);
	}

	public String readUntilNewLine()
	{
		skipWhitespaces();

		if (isEndOfString())
		{
			return "";
		}

		int prevPos = mPosition;
		// The newline itself stays unread; the next read skips it because '\n' is whitespace by
		// default. The trim removes a trailing '\r'.
		while (!isNextString("\n") && !isEndOfString())
		{
			skipChar();
		}

		String result = mString.substring(prevPos, mPosition);
		return Preprocessor.trim(result, mWhitespaces);
	}

	public boolean checkToken(String token)
	{
		int prevPosition = mPosition;

		try
		{
			readToken(token);
		}
		catch (ScanException ex)
		{
			return false;
		}
		finally
		{
			// This finally clause runs on both the true and the false path, so checkToken never
			// moves the cursor.
			mPosition = prevPosition;
		}
		return true;
	}

	/**
	 * Accepts an optional leading '-', digits and at most one '.' after a digit; there is no '+'
	 * sign and no exponent. For "-12.5": the sign becomes -1, the digits give 1 then 12, '.' sets
	 * the factor to 10, '5' adds 5/10, and the result is -12.5.
	 */
	public float readNumber() throws ScanException
	{
		skipWhitespaces();

		if (isEndOfString())
		{			
			throw new ScanException (
                    new String (UNEXPECTED_END_OF_STRING),
                    getSurroundings ());
		}

		float result = 0;
		float postCommaFactor = 1;
		boolean numberFound = false;
		boolean commaFound = false;
		float sign = 1.0f;
		if (getCurrentChar() == '-')
		{
			sign = -1.0f;
			skipChar();
		}

		// Only a digit or '.' lets the loop continue, so it ends at the first other character.
		while (!isEndOfString() && 
				(isNumeric(getCurrentChar()) || getCurrentChar() == '.') && 
				!isEndOfString() && 
				!isWhitespace(getCurrentChar()) && 
				!isDelimiter(getCurrentChar()))
		{ 
			if (isNumeric (getCurrentChar()))
			{
				numberFound = true;

				if (!commaFound)
				{
					// Before comma: multiply existing result by 10, add new digit.
					result = result * 10 + Character.digit (getCurrentChar(), 10);
				}
				else
				{
					// After comma: divide new digit and add to existing result.
					result = result + (Character.digit (getCurrentChar(), 10) / postCommaFactor);
					postCommaFactor *= 10;
				}
			}
			else if (getCurrentChar() == '.' && numberFound && !commaFound)
			{
				commaFound = true;
				postCommaFactor = 10;
			}
			else
			{
				// A '.' before any digit, or a second '.', ends the number: ".5" fails with no
				// number found, and "1.2.3" returns 1.2 with the cursor on the second '.'.
				break;
			}

			skipChar();
		}

		// A lone "-" has already consumed the sign when this throws.
		if (!numberFound)
		{
			if (isEndOfString())
			{
				throw new ScanException(
                    new String (UNEXPECTED_END_OF_STRING),
                    getSurroundings ());
			}

			throw new ScanException(
                UNEXPECTED_TOKEN + " Expected: Number",
                getSurroundings ());
		}

		return sign * result;
	}

	public boolean checkNumber()
	{
		int prevPosition = mPosition;

		try
		{
			readNumber();
		}
		catch (ScanException ex)
		{
			return false;
		}
		finally
		{
			mPosition = prevPosition;
		}

		return true;
	}

	/**
	 * Accepts ASCII letters, digits and '_' in any position, so "9a_b x" yields "9a_b" and leaves
	 * the cursor on the space.
	 */
	public String readIdentifier() throws ScanException
	{
		skipWhitespaces();

		if (isEndOfString())
		{
			throw new ScanException(
                new String(UNEXPECTED_END_OF_STRING),
                getSurroundings ());
		}

		boolean idFound = false;
		int startChar = mPosition;
		int numChars = 0;

		while (!isEndOfString() && isAlphaNumericOrUnderscore(getCurrentChar()))
		{
			idFound = true;
			numChars++;
			skipChar();
		}

		if (!idFound)
		{
			throw new ScanException(
                UNEXPECTED_TOKEN + " Expected: Identifier",
                getSurroundings());
		}

		return mString.substring(startChar, startChar + numChars);
	}    

	public boolean checkIdentifier()
	{
		int prevPosition = mPosition;

		try
		{
			readIdentifier();
		}
		catch (ScanException ex)
		{
			return false;
		}
		finally
		{
			mPosition = prevPosition;
		}

		return true;
	}

	public String readString() throws ScanException
	{
		skipWhitespaces();

		if (isEndOfString())
		{
			throw new ScanException(
                UNEXPECTED_END_OF_STRING,
                getSurroundings());
		}

		// The closing quote must equal the opening one, so in 'say "hi"' the double quotes are
		// content. There is no escape handling, and the text is returned as written.
		char usedStringDelimiter = mStringDelimiters[0];
		boolean foundStringDelimiter = false;
		for (char stringDelimiter : mStringDelimiters)
		{
			if (getCurrentChar() == stringDelimiter)
			{
				foundStringDelimiter = true;
				usedStringDelimiter = stringDelimiter;
				break;
			}
		} 

		if (!foundStringDelimiter)
		{
			throw new ScanException(
                UNEXPECTED_TOKEN + " Expected: String",
                getSurroundings());
		}

		// Skip the starting quote.
		skipChar();
		int startChar = mPosition;
		int numChars = 0;

		// isEndOfString is tested first so that getCurrentChar is never called past the end; an
		// unterminated string throws from inside the loop.
		while (isEndOfString() || getCurrentChar() != usedStringDelimiter)
		{
			if (isEndOfString())
			{
				throw new ScanException(
                    UNEXPECTED_END_OF_STRING, 
                    getSurroundings());
			}

			numChars++;
			skipChar();
		}

		// Skip the ending quote.
		skipChar();
		return mString.substring(startChar, startChar + numChars);
	}    

	public boolean checkString()
	{
		int prevPosition = mPosition;

		try
		{
			readString();
		}
		catch (ScanException ex)
		{
			return false;
		}
		finally
		{
			mPosition = prevPosition;
		}

		return true;
	}

	// Basic Traversal and Reading Helper Methods.    
	private boolean isWhitespace(char c)
	{
		for (char whitespace : mWhitespaces)
		{
			if (c == whitespace)
			{
				return true;
			}
		}

		return false;
	}

	private void skipWhitespaces()
	{
		if (isEndOfString())
		{
			return;
		}

		// The end check after each skip keeps getCurrentChar within bounds.
		while (isWhitespace(getCurrentChar()))
		{
			skipChar();

			if (isEndOfString())
			{
				break;
			}
		}
	}

	private boolean isDelimiter(char c)
	{
		for (char delimiter : mDelimiters)
		{
			if (c == delimiter)
			{
				return true;
			}
		}

		return false;
	}

	private void skipChar()
	{
		if (isEndOfString()) {
			return;
		}

		// Check if there is a character at all, move past it.
		mPosition++;
	}    

	public boolean isNextString(String str)
	{
		return Preprocessor.isNextString(mString, mPosition, str);
	}    

	public final boolean isEndOfString()
	{
		if (mPosition >= mString.length())
		{
			return true;
		}

		return false;
	}

	/**
	 * Checks if there are no more Tokens in the String after the current
	 * position.
	 *
	 * @return True if there are no more Tokens.
	 */
	public final boolean checkNoMoreTokens()
	{
		// This moves the cursor past trailing whitespace as a side effect.
		skipWhitespaces();
		return isEndOfString();
	}

	// Char Helpers.
	public static boolean isNumeric(char c)
	{
		if (c >= '0' && c <= '9')
		{
			return true;
		}

		return false;
	}

	/**
	 * Only ASCII ranges count; accented letters are neither upper nor lower case here.
	 */
	public static boolean isUpperCaseAlpha(char c)
	{
		if (c >= 'A' && c <= 'Z')
		{
			return true;
		}

		return false;
	}

	public static boolean isLowerCaseAlpha(char c)
	{
		if (c >= 'a' && c <= 'z')
		{
			return true;
		}

		return false;
	}

	public static boolean isAlpha(char c)
	{
		if (!isUpperCaseAlpha(c) && !isLowerCaseAlpha(c))
		{
			return false;
		}

		return true;
	}

	public static boolean isAlphaNumeric(char c)
	{
		if (!isAlpha(c) && !isNumeric(c))
		{
			return false;
		}

		return true;
	}

	public static boolean isAlphaNumericOrUnderscore(char c)
	{
		if (c != '_' && !isAlphaNumeric(c))
		{
			return false;
		}

		return true;
	}

	// Getters and Setters.
	public final char getCurrentChar()
	{
		// Throws StringIndexOutOfBoundsException at end of string, which is why callers test
		// isEndOfString first.
		return mString.charAt(mPosition);
	}

	public final void setWhitespaces(char[] whitespaces)
	{
		mWhitespaces = whitespaces;
	}

	public final void setDelimiters(char[] delimiters)
	{
		mDelimiters = delimiters;
	}

	public final void setStringDelimiter(char[] stringDelimiters)
	{
		mStringDelimiters = stringDelimiters;
	}

	public final void setPosition(int position)
	{
		// No bounds check is made; any value at or past the length reads as end of string.
		mPosition = position;
	}

	public final int getPosition()
	{
		return mPosition;
	}

	/**
	 * Reads a string of 10 chars prior and after the current position and
	 * the line number to get the surroundings of the current position.
	 *
	 * @return The line number and the text around the current position.
	 */
	public final String getSurroundings()
	{
		// The line number is one plus the count of '\n' characters before the cursor.
		int numLines = 1;

		// Determine Line Number at current position.
		for (int i = 0; i < mPosition; i++)
		{
			if (mString.charAt(i) == '\n')
			{
				numLines++;
			}
		}
		// The window of up to 10 characters on each side is clipped to the string, so a cursor at
		// 3 in a 50-character string shows substring(0, 13).
		int startIndex = Math.max(mPosition - 10, 0);
		int endIndex = Math.min(mPosition + 10, mString.length());
		return "Line " + numLines + " <<<" + mString.substring(startIndex, endIndex) + ">>>";
	}
}
