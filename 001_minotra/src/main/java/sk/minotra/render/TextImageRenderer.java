package sk.minotra.render;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.gui.ItemListener;
import sk.minotra.gui.Item;
import sk.minotra.gui.KeyHandlerItem;
import sk.minotra.gui.Rect;
import sk.minotra.resource.BitmapFont;
import sk.minotra.resource.SpriteBorders;

/**
 * Objects of this class can be used to draw <code>Item</code>
 * objects using <code>KeyHandlerItem</code>.
 * Drawing has limited behavior, text must be stored in string,
 * image will be drawed as is, to background which can be 
 * <code>Sprite</code> or just colored rectangle.
 * 
 * @see sk.minotra.gui.KeyHandlerItem
 */
public class TextImageRenderer implements ItemListener
{
	/** Color that will be used for drawing background
	 * only if background <code>Sprite</code> is not set. */
	private int normalColor = 0x333333;

	/** Color that will be used for drawing background
	 * of selected <code>Item</code>. */
	private int selectedColor = 0xff0000;

	/** Background <code>Sprite</code> used instead of
	 * drawing background <code>Layer</code>. */
	private Sprite backgroundSprite = null;

	/**
	 * Second sprite; paint never draws it.
	 */
	private Sprite overlaySprite = null;

	/** Font used to draw text. */
	private BitmapFont font = null;

	/**
	 * Used for the text only while the item is selected; when null, the normal font is used.
	 */
	private BitmapFont selectedFont = null;

	/**
	 * Recomended field implementing interface
	 * <code>KeyHandlerItem</code>.
	 */
	private KeyHandlerItem item = null;

	/**
	 * Will return type for given <code>Item</code> object.
	 *
	 * @param item	Recomended <code>Item</code> for which we returns type
	 * 				for look up tables.
	 * @return  	<code>short</code> value of display type specifing
	 * 				position of tables.
	 */
	public final short getType( Item item )
	{
		return 0;
	}
	
	/**
	 * Returns <code>Rect</code> object containing bounds specifing
	 * how much <code>Item</code> can be painted.
	 *
	 * @param item	Item for which we must bounds.
	 * @return		<code>Rect</code> object with bounds.
	 */
	public final Rect getBounds( final Item item )
	{
		// Returns a new Rect built from the item's rectangle, so callers can change it without
		// moving the item.
		return new Rect( item.getRect() );
	}

	/**
	 * Render item by given attributes. It will paint background
	 * and the text or image of the item.
	 * <code>Item</code> must be <code>KeyHandlerItem</code> recomended,
	 * it will return if not.
	 * 
	 * @param g 	Graphics object where we must render item.
	 * @param r 	Recomended <code>Rect</code> object containing bounds specifing
	 * 				how much we shall paint, but much are bound specifid in
	 * 				item itself for special cases. In most cases area specified by bounds is 
	 * 			 	only what we must paint.
	 * @param i		Item that must be rendered with atributes stored in some item. 
	 */
	public void paint( final Graphics g, final Rect r, final Item i )
	{
		// Items that are not KeyHandlerItem are skipped before the clip is set.
		if( !( i instanceof KeyHandlerItem ))
			return;
	
		g.setClip( r.x, r.y, r.width, r.height );

		// The item is kept in a field after paint returns.
		item = ( KeyHandlerItem )i;
		
		if( item.isSelected() ){
			// -1 means "no selected fill": nothing is painted under a selected item, and the
			// background sprite is not drawn either.
			if ( selectedColor != -1 )
			{
				g.setColor( selectedColor );
				g.fillRect( item.getRect().x, item.getRect().y, item.getRect().width, item.getRect().height );
			}
		}
		else if( backgroundSprite == null ){
			// -1 here means the unselected item has no fill when there is no sprite.
			if ( normalColor != -1 )
			{
				g.setColor( normalColor );
				g.fillRect( item.getRect().x, item.getRect().y, item.getRect().width, item.getRect().height );
			}
		}
		else{
			SpriteBorders.paintHorizontalBorder( g, r, backgroundSprite, item.getRect() );
		}
		
		if( item.getValue() instanceof String )
		{
			String text = (String)item.getValue();
			// The normal font is used when the item is not selected or no selected font is set. If
			// the normal font is also null, the text is skipped.
			if ( !item.isSelected() || selectedFont == null ){
				if ( font != null )
					font.drawChars( g, text.toCharArray(), item.getRect().getCenterX()-font.charsWidth(text.toCharArray())/2, item.getRect().getCenterY() - font.getHeight() / 2, Graphics.TOP|Graphics.LEFT );
				// Returns early so the selected-font draw below runs only for selected items.
				return;
			}
			selectedFont.drawChars( g, text.toCharArray(), item.getRect().getCenterX()-selectedFont.charsWidth(text.toCharArray())/2, item.getRect().getCenterY() - selectedFont.getHeight() / 2, Graphics.TOP|Graphics.LEFT );
		}
		else
		if( item.getValue() instanceof Image )
		{
			// Images are centred on the item through the HCENTER and VCENTER anchor.
			g.drawImage( (Image)item.getValue(), item.getRect().getCenterX(), item.getRect().getCenterY(), Graphics.HCENTER|Graphics.VCENTER ); 
		}
	}
	
	/** Set color that will be used to drawing background
	 * only if background <code>Sprite</code> is not set. */
	public final void setNormalColor( final int color )
	{
		this.normalColor = color;
	}

	/** Disable drawing of the selected background color. */
	public final void disableSelectedColor( int color )
	{
		// The argument is not used; the selected fill is always switched off. There is no setter
		// to turn it back on.
		this.selectedColor = -1;		
	}
	
	/**
	 * Returns font that will be used for drawing text.
	 * 
	 * @return 	font Current font used for text.
	 */	
	public final BitmapFont getFont()
	{
		return font;
	}

	/**
	 * Set font that will be used for drawing text.
	 * 
	 * @param font 	Font for text drawing. 
	 */	
	public final void setFont( BitmapFont font )
	{
		this.font = font;
	}


	public final void setSelectedFont( BitmapFont font )
	{
		this.selectedFont = font;
	}

	/**
	 * Return <code>Sprite</code> used for drawing <code>Item</code> background.
	 * 
	 * @return		Sprite if set or null.
	 */	
	public final Sprite getBackgroundSprite()
	{
		return backgroundSprite;
	}
	
	/**
	 * Set <code>Sprite</code> used for drawing background of <code>Item</code>, 
	 * Sprite must contain three horizontal frames, first is used for left
	 * border, second is background, third is right border. If sprite is
	 * null background will be drawed by color set with setNormalColor. 
	 * 
	 * @param sprite	Sprite to be set.
	 */	
	public final void setBackgroundSprite( final Sprite sprite )
	{
		this.backgroundSprite = sprite;
	}

	public Rect getPreferredSize( Item item ){
		int width = 0;
		if(((KeyHandlerItem)item).getValue() instanceof String){
			width = font == null ? 0 : font.charsWidth( ((String)((KeyHandlerItem)item).getValue()).toCharArray());
		}else if(((KeyHandlerItem)item).getValue() instanceof Image ){
			width 	= ((Image)((KeyHandlerItem)item).getValue()).getWidth();			 
		}
		// Rounds an odd width up to even. Example: 37 becomes 38.
		width += ( width % 2 == 1 ) ? 1 : 0;
		// With a sprite, the two border frame widths are added to the content width, and the
		// height is the frame height.
		return new Rect( 0, 0, backgroundSprite != null ?  ( backgroundSprite.getWidth()<<1 ) + width : width, 
								backgroundSprite != null ? ( backgroundSprite.getHeight() ) : font == null ? 0 : font.getCharHeight() ); 
	} 
}
