/*
 * A menu button drawn as a scalable frame texture, with an optional second frame shown while
 * pressed and an optional sprite image placed inside it. parseLine collects texture names, image
 * scale and alignment from the menu file, so init, which reads those names, must run after parsing
 * to build the frames and the sprite. update lays out the image each frame, render draws the
 * frame, then the image, then the inherited caption, and exit releases what init created.
 */
package com.belnonia.bauzoid.menu;

import com.belnonia.bauzoid.game.Game;
import com.belnonia.bauzoid.graphics.sprite.Sprite;
import com.belnonia.bauzoid.graphics.sprite.SpriteInstance;
import com.belnonia.bauzoid.math.Rect;
import com.belnonia.bauzoid.math.Vector4;
import com.belnonia.bauzoid.parser.ScanException;
import com.belnonia.bauzoid.parser.Tokenizer;

public class SegmentButton extends Button
{
	/**
	 * Texture names are filled by parseLine. The push texture and the button image are optional,
	 * and init skips them when they are left empty.
	 */
	private String						mTextureName			= "";
	private String						mPushTextureName		= "";
	private String						mButtonImageName		= "";
	
	private FrameElement				mImage					= null;
	private FrameElement				mPushImage				= null;
	
	private Sprite						mButtonImageSprite		= null;
	private SpriteInstance				mButtonImage			= null;
	
	/**
	 * Multiplies the sprite texture's pixel size; for example, a 64-pixel texture with scale 0.5
	 * is laid out 32 pixels wide.
	 */
	private float						mButtonImageScale		= 1.0f;
	
	/**
	 * Sets where the image sits inside the button, as given by the buttonImageAlign line.
	 */
	private HorizontalAlign				mButtonImageAlignH		= HorizontalAlign.CENTER;
	private VerticalAlign				mButtonImageAlignV		= VerticalAlign.CENTER;
	
	public SegmentButton( Game game, Menu parent, String name )
	{
		super( game, parent, name );
	}
	
	@Override
	public void init()
	{
		super.init();
		
		mImage = new FrameElement( getParent().getGame() );
		mImage.setInnerOffset( new Rect( 32.0f, 32.0f, 32.0f, 32.0f ) );
		mImage.init( mTextureName, true );
		
		// Set some properties of the frame.
		Frame.setFrameProperties( mImage, this );
		
		// Without a push texture no pressed frame is built, and render falls back to the normal
		// frame while the button is down.
		if ( ! mPushTextureName.isEmpty() )
		{
			mPushImage = new FrameElement( getParent().getGame() );
			
			if ( mPushImage != null )
			{
				mPushImage.setInnerOffset( new Rect( 32.0f, 32.0f, 32.0f, 32.0f ) );
				mPushImage.init( mPushTextureName, true );
				
				// Set some properties of the frame.
				Frame.setFrameProperties( mPushImage, this );
			}
		}
		
		if ( ! mButtonImageName.isEmpty() )
		{
			mButtonImageSprite = new Sprite( getGame().getGraphics(), mButtonImageName );
			
			mButtonImageSprite.init();
			
			mButtonImage = mButtonImageSprite.createSpriteInstance( 0 );
		}
	}
	
	@Override
	public void exit()
	{
		if ( mImage != null )
		{
			mImage.exit();
			mImage = null;
		}
		
		if ( mPushImage != null )
		{
			mPushImage.exit();
			mPushImage = null;
		}
		
		if ( mButtonImageSprite != null )
		{
			// The sprite was created by init, so it is disposed here; the instance taken from it
			// is only dropped.
			mButtonImageSprite.dispose();
			mButtonImageSprite = null;
		}
		
		mButtonImage = null;
		
		super.exit();
	}
	
	@Override
	public void update( float deltaTime )
	{
		super.update( deltaTime );
		
		// Frame properties are taken from this button again on every update, so each frame follows
		// changes to the button's state.
		mImage.update( deltaTime );
		
		// Set some properties of the frame.
		Frame.setFrameProperties( mImage, this );
		
		if ( mPushImage != null )
		{
			// Set some properties of the frame.
			Frame.setFrameProperties( mPushImage, this );
			
			mPushImage.update( deltaTime );
		}
		
		if ( mButtonImage != null )
		{
			// Layout starts at left/top with a zero pivot, then each alignment moves the anchor
			// and sets the pivot to the matching point of the image. For example, CENTER on a
			// button spanning 100 to 300 with a 32-wide image gives x = 200 and pivotX = 16, while
			// RIGHT gives x = 300 and pivotX = 32.
			float w = getRight() - getLeft();
			float h = getBottom() - getTop();
			
			mButtonImage.transform.x = getLeft();
			mButtonImage.transform.y = getTop();
			mButtonImage.transform.w = mButtonImageSprite.getTextureWidth() * mButtonImageScale;
			mButtonImage.transform.h = mButtonImageSprite.getTextureHeight() * mButtonImageScale;
			mButtonImage.transform.pivotX = 0.0f;
			mButtonImage.transform.pivotY = 0.0f;
			
			if ( mButtonImageAlignH == HorizontalAlign.RIGHT )
			{
				mButtonImage.transform.x = getRight();
				mButtonImage.transform.pivotX = mButtonImage.transform.w;
			}
			else if ( mButtonImageAlignH == HorizontalAlign.CENTER )
			{
				mButtonImage.transform.x = getLeft() + w / 2.0f;
				mButtonImage.transform.pivotX = mButtonImage.transform.w / 2.0f;
			}
			
			if ( mButtonImageAlignV == VerticalAlign.BOTTOM )
			{
				mButtonImage.transform.y = getBottom();
				mButtonImage.transform.pivotY = mButtonImage.transform.h;
			}
			else if ( mButtonImageAlignV == VerticalAlign.CENTER )
			{
				mButtonImage.transform.y = getTop() + h / 2.0f;
				mButtonImage.transform.pivotY = mButtonImage.transform.h / 2.0f;
			}
			
			// While the button is pressed, the image shifts by the push offset along with the rest
			// of the button.
			if ( isButtonDown() )
			{
				mButtonImage.transform.x += getPushOffset().x;
				mButtonImage.transform.y += getPushOffset().y;
			}
		}
	}
	
	@Override
	public void render()
	{
		if ( isButtonDown() && mPushImage != null )
			mPushImage.render();
		else
			mImage.render();
		
		if ( mButtonImage != null )
		{
			// Alpha is scaled by the menu's fade and restored after drawing, so the fade does not
			// compound from one frame to the next.
			float oldAlpha = mButtonImage.alpha;
			
			mButtonImage.alpha *= getParent().getFadeAlpha();
			
			// The image reuses the caption's shadow settings, so image and text cast matching
			// shadows. The shadow copy is drawn first, moved by the offset and in the shadow
			// color, and the offset is then undone so the main draw uses the laid-out position.
			if ( getTextElement().isShadow() )
			{
				Vector4 oldColor = mButtonImage.color;
				
				// Draw shadow.
				mButtonImage.color = getTextElement().getShadowColor();
				
				// Add shadow offset.
				mButtonImage.transform.x += getTextElement().getShadowOffset().x;
				mButtonImage.transform.y += getTextElement().getShadowOffset().y;
				
				mButtonImage.render();
				
				// Subtract shadow offset.
				mButtonImage.transform.x -= getTextElement().getShadowOffset().x;
				mButtonImage.transform.y -= getTextElement().getShadowOffset().y;
				
				mButtonImage.color = oldColor;
			}
			
			mButtonImage.render();
			
			mButtonImage.alpha = oldAlpha;
		}
		
		// The inherited render runs last, so the caption is drawn over the frame and the image.
		super.render();
	}
	
	/**
	 * Handles texture, pushTexture, buttonImage, buttonImageScale and buttonImageAlign, and passes
	 * any other key to Button's parser, returning its result.
	 */
	@Override
	public boolean parseLine( String identifier, Tokenizer tokenizer ) throws ScanException
	{
		if ( identifier.equalsIgnoreCase( "texture" ) )
		{
			mTextureName = MenuUtil.parseString( tokenizer );
		}
		else if ( identifier.equalsIgnoreCase( "pushTexture" ) )
		{
			mPushTextureName = MenuUtil.parseString( tokenizer );
		}
		else if ( identifier.equalsIgnoreCase( "buttonImage" ) )
		{
			mButtonImageName = MenuUtil.parseString( tokenizer );
		}
		else if ( identifier.equalsIgnoreCase( "buttonImageScale" ) )
		{
			mButtonImageScale = MenuUtil.parseNumber( tokenizer );
		}
		else if ( identifier.equalsIgnoreCase( "buttonImageAlign" ) )
		{
			// The syntax is 'buttonImageAlign h, v;'. Unrecognised names fall back to LEFT and
			// TOP.
			mButtonImageAlignH = MenuUtil.stringToHorizontalAlignment( tokenizer.readIdentifier() );
			tokenizer.readToken( "," );
			mButtonImageAlignV = MenuUtil.stringToVerticalAlignment( tokenizer.readIdentifier() );
			tokenizer.readToken( ";" );
		}
		else
		{
			return super.parseLine( identifier, tokenizer );
		}
		
		return true;
	}
}
