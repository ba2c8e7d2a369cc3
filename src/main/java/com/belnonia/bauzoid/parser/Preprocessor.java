package com.belnonia.bauzoid.parser;

public class Preprocessor
{
	/**
	 * Strips comments from the string, Uses // and starting /* and finishing
	 * at the next * / as Delimiters for Comments.
	 *
	 * @param str
	 *
	 * @return The stripped String.
	 */
	public static String stripComments(String str)
	{
		return stripComments(str, "//", "/*", "*/"); 
	}

	/**
	 * Strips comments from the string, the three parameters determine what
	 * markers determine a comment.
	 *
	 * @param str
	 * @param lineCommentBegin Single line comments begin.
	 * @param blockCommentBegin Block comment's begin.
	 * @param blockCommentEnd Block comment's end.
	 */
	public static String stripComments(String str, 
			String lineCommentBegin, String blockCommentBegin, String blockCommentEnd)
	{
		// Characters are copied one at a time. After a line comment the index sits on its newline
		// before the copy below; after a block comment the loop looks at the next character anew,
		// since it may begin another comment.
		String result = "";

		for (int i = 0; i < str.length(); i++)
		{
			// Remove line comments.
			if (!lineCommentBegin.isEmpty() && isNextString(str, i, lineCommentBegin))
			{
				for (; i < str.length(); i++)
				{
					// The newline itself is kept: the loop stops on it and it is appended below.
					if (isNextString(str, i, "\n"))
					{
						break;
					}
				}
			}
			// Remove block comments.
			else if (!blockCommentBegin.isEmpty() && 
					!blockCommentEnd.isEmpty() && 
					isNextString(str, i, blockCommentBegin))
			{
				for (; i < str.length(); i++)
				{
					if (isNextString(str, i, blockCommentEnd))
					{
						// Moves onto the last character of the end marker; an unterminated block
						// comment runs to the end of the string and drops everything after its start.
						i += blockCommentEnd.length() - 1;
						break;
					}
				}
				continue;
			}

			// A comment reaching the end of the string leaves i at or past the length, so nothing
			// more is appended.
			if (i < str.length())
			{
				result += str.charAt(i);
			}
			else
			{
				break;
			}
		}

		return result;
	}

	/**
	 * Returns true only if substr matches at index without running past the end of str; an empty
	 * substr always matches.
	 */
	public static boolean isNextString(String str, int index, String substr)
	{
		for (int i = 0; i < substr.length(); i++)
		{
			if (index + i >= str.length())
			{
				return false;
			}
			else if (substr.charAt(i) != str.charAt(index + i))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Trims whitespaces at the beginning and at the end of the String.
	 *
	 * @param str String to trim.
	 * @param whitespaces Whitespace characters.
	 * @return Trimmed String.
	 */
	public static String trim(String str, char[] whitespaces)
	{
		// Trim from beginning.
		int startPosition = 0;
		int endPosition = str.length() - 1;

		boolean trimmed = true;
		while (trimmed && startPosition < str.length())
		{
			trimmed = false;
			for (char whitespace : whitespaces)
			{
				if (str.charAt(startPosition) == whitespace)
				{
					startPosition++;
					trimmed = true;
					break;
				}
			}
		}

		// Trim from end.
		if (endPosition >= 0)
		{
			trimmed = true;
			while (trimmed && endPosition >= 0)
			{
				trimmed = false;
				for (char whitespace : whitespaces)
				{
					if (str.charAt(endPosition) == whitespace)
					{
						endPosition--;
						trimmed = true;
						break;
					}
				}
			}

			// Makes endPosition exclusive for substring; an all-whitespace string ends with start
			// past end and yields "".
			endPosition++;
		}

		if (startPosition >= endPosition)
		{
			return "";
		}
		else
		{
			return str.substring(startPosition, endPosition);
		}
	}

	/**
	 * Resolves escape sequences (backslash, newline and backslash-u followed
	 * by four hex digits) in a string; unknown sequences are dropped.
	 *
	 * @param src The original string.
	 * @return The string with escape sequences replaced.
	 */
	public static String escapeString(String src)
	{
		StringBuilder result = new StringBuilder();

		int i = 0;
		while (i < src.length())
		{
			char c = src.charAt( i++ );

			if (c == '\\')
			{
				// A trailing lone backslash reads past the end here and throws
				// StringIndexOutOfBoundsException.
				char next = src.charAt(i++);

				switch (next)
				{
					case 'n':
						result.append('\n');
						break;

					case '\\':
						result.append('\\');
						break;

					case 'u' :
						String codeStr = src.substring(i, i + 4);
						i += 4;
						Integer code = Integer.decode("0x" + codeStr);
						result.append(Character.toChars(code));
						break;

					default:
						break;
				}
			}
			else
			{
				result.append(c);
			}
		}

		return result.toString();
	}
}
