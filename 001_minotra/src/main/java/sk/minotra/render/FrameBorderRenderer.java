package sk.minotra.render;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.gui.BorderItem;
import sk.minotra.gui.Item;
import sk.minotra.gui.ItemListener;
import sk.minotra.gui.Rect;
import sk.minotra.resource.SpriteBorders;

/**
 * This object renderer must be used when only border
 * of <code>BorderItem</code> must be rendered. Sprite
 * which must contains 9 frames with empty center, top frames,
 * right frames, bottom frames and left frames for drawing of
 * border, frames of other parts must be empty.
 */

public final class FrameBorderRenderer implements ItemListener
{
	private Sprite sprite = null;
	
	private int color = 0x333333;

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
		// Usable bounds exclude one sprite frame on each side. Example: item 100x50 and frame 8x6
		// give 84x38.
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
	 * Render item by given attributes. It will paint filled
	 * backgound, if sprite is set, sprite is painted on the border and
	 * center is filled by color. Item must also
	 * <code>BorderItem</code> recomended, it will return if not.
	 *
	 * @param g		Graphics object where we must render item.
	 * @param r		Recomended <code>Rect</code> object containing bounds specifing
	 * 				how much we shall paint, but much are bound specifid in
	 * 				item itself for special cases. In most cases area specified by
	 * 				bounds is only what we must paint.
	 * @param item	Item that must be rendered with atributes stored in some item.
	 *
	 * @see sk.minotra.gui.BorderItem
	 */
	public final void paint( final Graphics g, final Rect r, final Item item )
	{
		if( !( item instanceof BorderItem ))
			return;
		
		// Only BorderItem instances reach this point; other items return before the clip is
		// changed.
		g.setClip( r.x, r.y, r.width, r.height );
		
		// -1 keeps whatever colour the Graphics object already has.
		if ( color != -1 )
			g.setColor( color );
		
		if( sprite == null ){
			if ( color != -1 ){
				g.fillRect( item.getRect().x, item.getRect().y, item.getRect().width, item.getRect().height );
			}
		} 
		else{
			// The frame border goes on first, then the centre is filled inside it.
			SpriteBorders.paintFrameBorder( g, r, sprite, item.getRect() );
			g.fillRect( item.getRect().x + sprite.getWidth(),
					item.getRect().y + sprite.getHeight(),
					item.getRect().width - ( sprite.getWidth()<<1 ),
					item.getRect().height - ( sprite.getHeight()<<1 ) );
		}		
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
	
	/**
	 * Return <code>Sprite</code> used as border of <code>BorderItem</code> item, 
	 * Sprite must contain nine frames with empty center, it must contain frames
	 * with rectangles used to draw border but top, left, bottom
	 * and right. If sprite is not set whole background is filled by color.
	 * 
	 * @return	
	 * 			Sprite - background of current item or null if not set.
	 */	
	public final Sprite getSprite()
	{
		return sprite;
	}

	/**
	 * Set <code>Sprite</code> used as border of <code>BorderItem</code> item, 
	 * Sprite must contain nine frames with empty center, it must contain frames
	 * with rectangles used to draw border but top, left, bottom
	 * and right. If sprite is not set whole background is filled by color.
	 * 
	 * @param sprite 	Sprite used as background of item.
	 */	
	
	public final void setSprite( Sprite sprite )
	{
		this.sprite = sprite;
	}

	public final Rect getPreferredSize( Item item )
	{
		// Minimum size is one frame on each side, both horizontally and vertically.
		return new Rect( 0, 0, sprite != null ? sprite.getWidth() << 1 : 0, 
				sprite != null ? sprite.getHeight() << 1: 0 );
	}
}
