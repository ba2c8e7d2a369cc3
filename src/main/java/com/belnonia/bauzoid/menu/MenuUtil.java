package com.belnonia.bauzoid.menu;

import com.badlogic.gdx.files.FileHandle;
import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.Vector3;
import com.belnonia.bauzoid.math.Vector4;
import com.belnonia.bauzoid.parser.Preprocessor;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;

/**
 * Static helpers that read menu definition files and the small value statements inside them. Each
 * parse method consumes its value plus the trailing ';', so callers continue at the next
 * statement.
 */
public class MenuUtil
{
	public final static String LOG_TAG = "Bauzoid:MenuUtil";
	
	public static boolean verbose = true;
	
	public static Menu createMenuFromFile( Game game, FileHandle file )
	{
		Menu menu = null;
		
		// Read the file as string.
		String src = file.readString();
		
		// Throw out all the comments.
		src = Preprocessor.stripComments( src );
		
		// Let's parse the file!
		try
		{
			Tokenizer tokenizer = new Tokenizer( src );
			tokenizer.setStringDelimiter( new char[] { '\'', '"' } );
			
			// Every top-level entry must be "Menu <name> { ... }". Anything else aborts parsing.
			// If a file holds several menus, only the last one is returned, and earlier ones are
			// not exited here.
			while ( ! tokenizer.checkNoMoreTokens() )
			{
				// Check if a menu definition.
				String identifier = tokenizer.readIdentifier();
				
				if ( identifier.equalsIgnoreCase( "Menu" ) )
				{
					String menuName = tokenizer.readString();
					
					menu = new Menu( game, menuName );
					
					// Continue parsing menu.
					tokenizer.readToken( "{" );
					
					// Each parseLine call must consume at least one token, or this loop never
					// reaches the closing brace.
					while ( ! tokenizer.checkToken( "}" ) )
					{
						menu.parseLine( tokenizer );
					}
					
					tokenizer.readToken( "}" );
				}
				else
				{
					// Throw exception.
					throw new ScanException( LOG_TAG, "Syntax error at: " + tokenizer.getSurroundings() );
				}
			}
		}
		catch ( ScanException e )
		{
			// A scan error logs and returns null rather than propagating. A partly built menu is
			// exited first so its resources are released.
			e.log( LOG_TAG );
			
			if ( menu != null )
			{
				menu.exit();
				menu = null;
			}
		}
		
		return menu;
	}
	
	public static MenuItem.HorizontalAlign stringToHorizontalAlignment( String align )
	{
		// Matching is case-insensitive, and any unknown word falls back to LEFT, so a typo never
		// fails parsing.
		if ( align.equalsIgnoreCase( "right" ) )
			return MenuItem.HorizontalAlign.RIGHT;
		else if ( align.equalsIgnoreCase( "center" ) )
			return MenuItem.HorizontalAlign.CENTER;
		else
			return MenuItem.HorizontalAlign.LEFT;
	}
	
	public static MenuItem.VerticalAlign stringToVerticalAlignment( String align )
	{
		// Unknown words fall back to TOP.
		if ( align.equalsIgnoreCase( "bottom" ) )
			return MenuItem.VerticalAlign.BOTTOM;
		else if ( align.equalsIgnoreCase( "center" ) )
			return MenuItem.VerticalAlign.CENTER;
		else
			return MenuItem.VerticalAlign.TOP;
	}
	
	/**
	 * This method parses a floating point number.
	 * <p>
	 * <code>NUMBER := NUM ';'</code>
	 * </p>
	 */
	public static float parseNumber( Tokenizer t ) throws ScanException
	{
		float result;
		
		result  = t.readNumber();
		t.readToken( ";" );
		
		return result;
	}
	
	/**
	 * This method parses a Vector2.
	 * <p>
	 * <code>VEC2 := NUM ',' NUM ';'</code>
	 * </p>
	 */
	public static Vector2 parseVector2( Tokenizer t ) throws ScanException
	{
		Vector2 result = new Vector2();
		
		result.x = t.readNumber();
		t.readToken( "," );
		result.y = t.readNumber();
		t.readToken( ";" );
		
		return result;
	}
	
	/**
	 * This method parses a Vector3.
	 * <p>
	 * <code>VEC3 := NUM ',' NUM ',' NUM ';'</code>
	 * </p>
	 */
	public static Vector3 parseVector3( Tokenizer t ) throws ScanException
	{
		Vector3 result = new Vector3();
		
		result.x = t.readNumber();
		t.readToken( "," );
		result.y = t.readNumber();
		t.readToken( "," );
		result.z = t.readNumber();
		t.readToken( ";" );
		
		return result;
	}
	
	/**
	 * This method parses a Vector4.
	 * <p>
	 * <code>VEC4 := NUM ',' NUM ',' NUM ',' NUM ';'</code>
	 * </p>
	 */
	public static Vector4 parseVector4( Tokenizer t ) throws ScanException
	{
		Vector4 result = new Vector4();
		
		result.x = t.readNumber();
		t.readToken( "," );
		result.y = t.readNumber();
		t.readToken( "," );
		result.z = t.readNumber();
		t.readToken( "," );
		result.w = t.readNumber();
		t.readToken( ";" );
		
		return result;
	}
	
	/**
	 * This method parses a String.
	 * <p>
	 * <code>STRING := STR ';'</code>
	 * </p>
	 */
	public static String parseString( Tokenizer t, String defaultValue ) throws ScanException
	{
		String result = defaultValue;
		
		// The tokenizer always supplies the string, so defaultValue is overwritten and never
		// returned.
		result = t.readString();
		t.readToken( ";" );
		
		return result;
	}
	
	/**
	 * This method parses a String.
	 * <p>
	 * See also: parseString( Tokenizer, String )
	 * </p>
	 */
	public static String parseString( Tokenizer t ) throws ScanException
	{
		return parseString( t, "" );
	}
	
	/**
	 * This method parses a Boolean value ("true" or "false").
	 * <p>
	 * <code>BOOL := ID ';'</code>
	 * </p>
	 */
	public static boolean parseBool( Tokenizer t ) throws ScanException
	{
		boolean result = false;
		
		String boolValue = t.readIdentifier();
		
		// Only "true" or "false", in any case, are accepted. Any other identifier raises a
		// ScanException before the ';' is read.
		if ( boolValue.equalsIgnoreCase( "true" ) )
			result = true;
		else if ( boolValue.equalsIgnoreCase( "false" ) )
			result = false;
		else
			throw new ScanException( "Unexpected Token! Expected boolean value (true/false)", t.getSurroundings() );
	
		t.readToken( ";" );
		
		return result;
	}
}
