package sk.minotra.render;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.gui.CompositeItem;
import sk.minotra.gui.Item;
import sk.minotra.gui.ItemListener;
import sk.minotra.gui.Rect;
import sk.minotra.resource.SpriteBorders;

/**
 * This object renderer must be used when only background
 * of <code>CompositeItem</code> must be rendered, but 
 * background using only normal fill might be substituated
 * by framed colored background of <code>Sprite</code>.
 * Sprite as background or additional backgound must contain
 * 9 frames with empty center, top frames, right frames, 
 * bottom frames and left frames for drawing of border, 
 * frames of other parts must be empty. Empty center will
 * be filled by normal fill color.
 */
public final class FillBorderRenderer implements ItemListener
{
	/** Sprite used for drawing border. */
	private Sprite sprite = null;
	
	/** Color used for filling. */
	private int color = 0x333333;

	/**
	 * Will return type for given <code>Item</code> object.
	 *  
	 * @param item		Recomended <code>Item</code> for which we returns type
	 * 					for look up tables.
	 * @return  		<code>short</code> value of display type specifing
	 * 					position of tables.
	 */	 
	public final short getType( Item item )
	{
		return 0;
	}

	/**
	 * Returns <code>Rect</code> object containing bounds specifing
	 * how much <code>Item</code> can be painted.
	 * 
	 * @param item		Item for which we must bounds.
	 * @return			<code>Rect</code> object with bounds.
	 */
	public final Rect getBounds( final Item item )
	{
		// Usable bounds are the item rectangle minus one sprite frame on every side. Example: item
		// 100x50 and frame 8x6 give 84x38, offset by (8, 6).
		if( sprite != null )
		{		
			return new Rect( 
					item.getRect().x + sprite.getWidth(),
					item.getRect().y + sprite.getHeight(),
					item.getRect().width - ( sprite.getWidth()<<1 ),
					item.getRect().height - ( sprite.getHeight()<<1 ) );
		}
		else
			return new Rect( item.getRect() );
	}

	/**
	 * Render item background by given attributes. It will paint filled
	 * backgound, if sprite is set, sprite is painted on the border and
	 * center is filled by color. Item must 
	 * <code>CompositeItem</code> recomended, it will return if not.
	 *
	 * @param g			Graphics object where we must render item.
	 * @param r			Recomended <code>Rect</code> object containing bounds specifing
	 * 					how much we shall paint, but much are bound specifid in
	 * 					item itself for special cases. In most cases area specified by
	 * 					bounds is only what we must paint.
	 * @param item		Item that must be rendered with atributes stored in some item.
	 *
	 * @see sk.minotra.gui.CompositeItem
	 */ 
	public final void paint( final Graphics g, final Rect r, final Item item )
	{
		if( !( item instanceof CompositeItem ))
			return;
		
		g.setClip( r.x, r.y, r.width, r.height );
		
		// -1 means "no fill colour"; the previous Graphics colour is then left in place.
		if ( color != -1 )
			g.setColor( color );
		
		if( sprite == null ){
			if ( color != -1 ){
				g.fillRect( item.getRect().x, item.getRect().y, item.getRect().width, item.getRect().height );
			}
		} 
		else{
			// Border frames are drawn first, then the centre is filled in the fill colour, unless
			// the colour is -1.
			SpriteBorders.paintFrameBorder( g, r, sprite, item.getRect() );
			if ( color != -1 )
				g.fillRect( item.getRect().x + sprite.getWidth(),
						item.getRect().y + sprite.getHeight(),
						item.getRect().width - ( sprite.getWidth()<<1 ),
						item.getRect().height - ( sprite.getHeight()<<1 ) );
		}
	}
	
	/**
	 * Method returns color used for fill of background. 
	 * 
	 * @return 	Color used for fill of background.
	 */	
	
	public final int getColor( )
	{
		return color;
	}

	/**
	 * Get <code>Sprite</code> used as backgound of <code>CompositeItem</code> item, 
	 * Sprite must contain nine frames with empty center, it must contain frames
	 * with rectangles used to draw border but top, left, bottom
	 * and right. If sprite is not set whole backgound is
	 * drawn by fill color.
	 * 
	 * @return 			Sprite background of current item or null if not set.
	 */	
	public final Sprite getSprite()
	{
		return sprite;
	}

	/**
	 * Set <code>Sprite</code> used as backgound of <code>CompositeItem</code> item, 
	 * Sprite must contain nine frames with empty center, it must contain frames
	 * with rectangles used to draw border but top, left, bottom
	 * and right. If sprite is not set whole backgound is
	 * drawn by fill color.
	 * 
	 * @param sprite 	Sprite used as background of item.
	 */	
	public final void setSprite( Sprite sprite )
	{
		this.sprite = sprite;
	}

	/**
	 * Method sets color that used for filling background of items.
	 * 
	 * @param color 	Color used for filling.
	 */	
	public final void setColor( final int color )
	{
		this.color = color;
	}

	public final Rect getPreferredSize( Item item )
	{
		// Minimum size is one frame on each side, both horizontally and vertically.
		return new Rect( 0, 0, sprite != null ? sprite.getWidth() << 1 : 0, 
				sprite != null ? sprite.getHeight() << 1: 0 );
	}
}
