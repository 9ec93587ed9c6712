package sk.minotra.render;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.gui.Item;
import sk.minotra.gui.ItemListener;
import sk.minotra.gui.KeyHandlerItem;
import sk.minotra.gui.Rect;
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
public class SpriteTextRenderer implements ItemListener
{
	/** Color that will be used for drawing background
	 * only if background <code>Sprite</code> is not set. */
	private int normalColor = 0x333333;

	/** Color that will be used for drawing background of selected
	 * item only if selected <code>Sprite</code> is not set. */
	private int selectedColor = 0xff0000;

	/** Color used to draw text. */
	private int textColor = 0xffffff;

	/**
	 * Text colour used while the item is selected; it defaults to the same white as the normal
	 * text colour.
	 */
	private int selectedTextColor = 0xffffff;

	/** Background <code>Sprite</code> used instead of
	 * drawing background <code>Layer</code>. */
	private Sprite sprite = null;
	
	/**
	 * Three-frame sprite for selected items. When set, it replaces the selected colour fill.
	 */
	private Sprite selectedSprite = null;

	/** Font used to draw text. */
	private Font font = null;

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

		item = ( KeyHandlerItem )i;
		
		if( item.isSelected() ){
			if( selectedSprite == null ){
				// -1 turns off the selected fill when there is no selected sprite.
				if ( selectedColor != -1 ){
					g.setColor( selectedColor );
					g.fillRect( item.getRect().x, item.getRect().y, item.getRect().width, item.getRect().height );
				}
			}else{
				SpriteBorders.paintHorizontalBorder( g, r, selectedSprite, item.getRect() );
			}
		}
		else if( sprite == null ){
			// -1 turns off the normal fill when there is no sprite.
			if ( normalColor != -1 ){
				g.setColor( normalColor );
				g.fillRect( item.getRect().x, item.getRect().y, item.getRect().width, item.getRect().height );
			}
		}
		else{
			SpriteBorders.paintHorizontalBorder( g, r, sprite, item.getRect() );
		}
		
		if( item.getValue()instanceof String ){
			// Text is skipped entirely while no font is set.
			if( font != null ){
				g.setFont( font );

				if( item.isSelected() ){
					g.setColor( selectedTextColor );
				}
				else{
					g.setColor( textColor );
				}
				
				// The top edge of the text is placed so the font height is centred on the item,
				// horizontally centred by the anchor.
				g.drawString( (String)item.getValue(), item.getRect().getCenterX(), item.getRect().getCenterY() - font.getHeight() / 2, Graphics.TOP|Graphics.HCENTER );
			}
		}else if( item.getValue() instanceof Image ){
			g.drawImage( (Image)item.getValue(), item.getRect().getCenterX(), item.getRect().getCenterY(), Graphics.HCENTER|Graphics.VCENTER ); 
		}
	}
	
	/**
	 * Set font that will be used for drawing text.
	 * 
	 * @param font 	Font for text drawing. 
	 */	
	public final void setFont( Font font )
	{
		this.font = font;
	}

	/**
	 * Set <code>Sprite</code> used for drawing background of <code>Item</code>, 
	 * Sprite must contain three horizontal frames, first is used for left
	 * border, second is background, third is right border. If sprite is
	 * null background will be drawed by color set with setNormalColor. 
	 * 
	 * @param sprite	Sprite to be set.
	 */	
	public final void setSprite( final Sprite sprite )
	{
		this.sprite = sprite;
	}	
	
	public final void setSelectedSprite( final Sprite sprite )
	{
		this.selectedSprite = sprite;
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
		// The argument is not used; the selected fill is switched off permanently.
		this.selectedColor = -1;		
	}
	
	/** Set color used for drawing of text.
	 * 
	 * @param color 	Color of text drawing.
	 */	
	public final void setTextColor( final int color )
	{
		this.textColor = color;
	}

	/** Set color used for drawing of text when item is selected.
	 * 
	 * @param selectedTextColor 	Color of text drawing.
	 */	
	
	public final void setSelectedTextColor( final int selectedTextColor )
	{
		this.selectedTextColor = selectedTextColor;
	}
	
	public final Rect getPreferredSize( Item item )
	{
		int width = 0;
		if(((KeyHandlerItem)item).getValue() instanceof String){
			width = font == null ? 0 : font.stringWidth( ((String)((KeyHandlerItem)item).getValue()) );
		}else if(((KeyHandlerItem)item).getValue() instanceof Image ){
			width 	= ((Image)((KeyHandlerItem)item).getValue()).getWidth();			 
		}
		// Rounds an odd width up to even. Example: 37 becomes 38.
		width += ( width % 2 == 1 ) ? 1 : 0;
		// With a sprite, two border frame widths are added to the content width. The height falls
		// back to 0 when both the sprite and the font are null.
		return new Rect( 0, 0, sprite != null ?  ( sprite.getWidth()<<1 ) + width : width, 
								sprite != null ? ( sprite.getHeight() ) : font == null ? 0 : font.getHeight() ); 
	} 
}
