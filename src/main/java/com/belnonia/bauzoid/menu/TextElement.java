package com.belnonia.bauzoid.menu;

import com.belnonia.bauzoid.graphics.Font;
import com.belnonia.bauzoid.math.Vector2;
import com.belnonia.bauzoid.math.Vector4;
import com.belnonia.bauzoid.parser.Preprocessor;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;

/**
 * Holds the caption settings a menu item parses from the menu file, resolves a font for them, and
 * draws the text aligned inside a rectangle with an optional drop shadow. parseLine fills the
 * fields, then init must run to pick the font and measure the caption, and render uses those
 * cached measurements. setCaption, setScale and setLineBreak remeasure through the font, so they
 * need init to have run first. The alpha of both the shadow and the text is scaled by the owning
 * menu's fade.
 */
public class TextElement
{
	private String					mCaption			= "";
	private float					mScale				= 1.0f;
	private MenuItem.HorizontalAlign	mTextAlignH			= MenuItem.HorizontalAlign.CENTER;
	private MenuItem.VerticalAlign	mTextAlignV			= MenuItem.VerticalAlign.CENTER;
	
	/**
	 * Null means no font line was parsed, in which case init uses the game's default font.
	 */
	private String					mFontName			= null;
	
	private boolean					mShadow				= true;
	/**
	 * The default shadow is half-transparent black, drawn 2 units right of and below the text,
	 * since y grows from top to bottom here.
	 */
	private Vector4					mShadowColor		= new Vector4( 0.0f, 0.0f, 0.0f, 0.5f );
	private Vector2					mShadowOffset		= new Vector2( 2.0f, 2.0f );
	
	private MenuItem				mOwner				= null;
	
	/**
	 * Holds the caption size at the current scale, computed by init and the setters and used by
	 * render for alignment.
	 */
	private float					mTextWidth			= 0.0f;
	private float					mTextHeight			= 0.0f;
	
	private Font					mFont				= null;
	private float					mLineBreak			= 1.0f;
	
	public TextElement( MenuItem owner )
	{
		mOwner = owner;
	}
	
	public void init()
	{
		if ( mFontName != null )
		{
			mFont = mOwner.getGame().getFont( mFontName );
		}
		
		// Covers both a missing font line and a name the game could not resolve.
		if ( mFont == null )
		{
			// Did not find the font or no font defined. Default taken.
			mFont = mOwner.getGame().getFonts().getDefaultFont();
		}
		
		// The line break is set on the font before measuring so that the cached height reflects
		// it.
		mFont.setLineBreak( mLineBreak );
		
		mTextWidth = mFont.getTextWidth( mCaption, mScale );
		mTextHeight = mFont.getTextHeight( mCaption, mScale );
	}
	
	public void exit()
	{
		mFont = null;
	}
	
	public void update( float deltaTime )
	{
		
	}
	
	public void render( float left, float top, float right, float bottom )
	{
		render( left, top, right, bottom, mOwner.getColor() );
	}
	
	public void render( float left, float top, float right, float bottom, Vector4 color )
	{
		float x = left;
		float y = top;
		float w = right - left;
		float h = bottom - top;
		
		// For example, with left 100, right 300 and text width 50, RIGHT gives x = 250 and CENTER
		// gives x = 175, while LEFT keeps x = 100. The vertical case works the same way, with TOP
		// keeping y.
		if ( mTextAlignH == MenuItem.HorizontalAlign.RIGHT )
			x = left + w - mTextWidth;
		else if ( mTextAlignH == MenuItem.HorizontalAlign.CENTER )
			x = left + w / 2.0f - mTextWidth / 2.0f;
		
		if ( mTextAlignV == MenuItem.VerticalAlign.BOTTOM )
			y = top + h - mTextHeight;
		else if ( mTextAlignV == MenuItem.VerticalAlign.CENTER )
			y = top + h / 2.0f - mTextHeight / 2.0f;
		
		if ( mShadow )
		{
			// The alpha is multiplied by the menu fade in place and restored after drawing, so
			// repeated renders do not compound the fade on the stored vector.
			float oldAlpha = mShadowColor.w;
			mShadowColor.w *= mOwner.getParent().getFadeAlpha();
			mFont.drawText( mCaption, x + mShadowOffset.x, y + mShadowOffset.y, mShadowColor, mScale );
			mShadowColor.w = oldAlpha;
		}
		
		// The same applies to the text color, which in the four-argument form is the owner's
		// color.
		float oldAlpha = color.w;
		color.w *= mOwner.getParent().getFadeAlpha();
		mFont.drawText( mCaption, x, y, color, mScale );
		color.w = oldAlpha;
	}
	
	/**
	 * Returns false for unknown keys so the owning item can try its own parser.
	 */
	public boolean parseLine( String identifier, Tokenizer tokenizer ) throws ScanException
	{
		if ( identifier.equalsIgnoreCase( "caption" ) )
		{
			mCaption = Preprocessor.escapeString( MenuUtil.parseString( tokenizer ) );
		}
		else if ( identifier.equalsIgnoreCase( "scale" ) )
		{
			mScale = MenuUtil.parseNumber( tokenizer );
		}
		else if ( identifier.equalsIgnoreCase( "textAlign" ) )
		{
			mTextAlignH = MenuUtil.stringToHorizontalAlignment( tokenizer.readIdentifier() );
			tokenizer.readToken( "," );
			mTextAlignV = MenuUtil.stringToVerticalAlignment( tokenizer.readIdentifier() );
			tokenizer.readToken( ";" );
		}
		else if ( identifier.equalsIgnoreCase( "font" ) )
		{
			mFontName = MenuUtil.parseString( tokenizer );
		}
		else if ( identifier.equalsIgnoreCase( "lineBreak" ) )
		{
			mLineBreak = MenuUtil.parseNumber( tokenizer );
		}
		else if ( identifier.equalsIgnoreCase( "shadow" ) )
		{
			mShadow = MenuUtil.parseBool( tokenizer );
		}
		else if ( identifier.equalsIgnoreCase( "shadowOffset" ) )
		{
			setShadowOffset( MenuUtil.parseVector2( tokenizer ) );
		}
		else if ( identifier.equalsIgnoreCase( "shadowColor" ) )
		{
			setShadowColor( MenuUtil.parseVector4( tokenizer ) );
		}
		else
		{
			return false; // Couldn't parse line.
		}
		
		return true;
	}
	
	public String getCaption()
	{
		return mCaption;
	}
	
	/**
	 * Remeasures with the current font, which init must already have set.
	 */
	public void setCaption( String caption )
	{
		this.mCaption = caption;
		
		mTextWidth = mFont.getTextWidth( mCaption, mScale );
		mTextHeight = mFont.getTextHeight( mCaption, mScale );
	}
	
	public float getScale()
	{
		return mScale;
	}
	
	public void setScale( float scale )
	{
		this.mScale = scale;
		
		mTextWidth = mFont.getTextWidth( mCaption, mScale );
		mTextHeight = mFont.getTextHeight( mCaption, mScale );
	}
	
	public float getLineBreak()
	{
		return mLineBreak;
	}
	
	public void setLineBreak( float lineBreak )
	{
		this.mLineBreak = lineBreak;
		
		mFont.setLineBreak( mLineBreak );
		
		mTextHeight = mFont.getTextHeight( mCaption, mScale );
	}
	
	public float getTextWidth()
	{
		return mTextWidth;
	}
	
	public float getTextHeight()
	{
		return mTextHeight;
	}
	
	public MenuItem.HorizontalAlign getTextAlignH()
	{
		return mTextAlignH;
	}
	
	public void setTextAlignH( MenuItem.HorizontalAlign textAlignH )
	{
		this.mTextAlignH = textAlignH;
	}
	
	public MenuItem.VerticalAlign getTextAlignV()
	{
		return mTextAlignV;
	}
	
	public void setTextAlignV( MenuItem.VerticalAlign textAlignV )
	{
		this.mTextAlignV = textAlignV;
	}
	
	public boolean isShadow()
	{
		return mShadow;
	}
	
	public void setShadow( boolean shadow )
	{
		this.mShadow = shadow;
	}
	
	public Vector4 getShadowColor()
	{
		return mShadowColor;
	}
	
	/**
	 * Stores the given vector itself, and render temporarily alters its alpha.
	 */
	public void setShadowColor( Vector4 shadowColor )
	{
		this.mShadowColor = shadowColor;
	}
	
	public Vector2 getShadowOffset()
	{
		return mShadowOffset;
	}
	
	public void setShadowOffset( Vector2 shadowOffset )
	{
		this.mShadowOffset = shadowOffset;
	}
}
