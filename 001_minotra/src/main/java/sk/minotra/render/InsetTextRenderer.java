package sk.minotra.render;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;

import sk.minotra.gui.Item;
import sk.minotra.gui.Rect;

/**
 * Renderer that extends <code>LabelRenderer</code>. When no
 * background <code>Sprite</code> is set it draws own background
 * filled by color, and paints the text with given inset from
 * the painted bounds.
 */
public final class InsetTextRenderer extends LabelRenderer
{
	/** Inset from edges of painted bounds. */
	private int inset = 1;
	
	/** Color that will be used for drawing background
	 * only if background <code>Sprite</code> is not set. */
	private int color;
	
	/**
	 * As <code>LabelRenderer</code> constructor will initialize font that will
	 * be used for drawing text.
	 * 
	 * @param font	Font object for drawing text.
	 */	
	public InsetTextRenderer( Font font )
	{
		super( font );
	}
	
	/**
	 * Paints own background if background <code>Sprite</code> is not set
	 * and then renders the item as <code>LabelRenderer</code> does
	 * inside bounds reduced by inset.
	 *
	 * @param g			Graphics object where we must render item.
	 * @param bounds	Recomended <code>Rect</code> object containing bounds specifing
	 * 					how much we shall paint, but much are bound specifid in
	 * 					item itself for special cases. In most cases area specified by
	 * 					bounds is only what we must paint.
	 * @param item		Item that must be rendered.		
	 */ 
	public final void paint( final Graphics g, final Rect bounds, final Item item )
	{
		g.setClip( bounds.x, bounds.y, bounds.width, bounds.height );
		
		// This fill is painted before the LabelRenderer paint. That paint fills the item again
		// unless a background sprite is set.
		if( getBackgroundSprite() == null ){
			g.setColor( color );
			g.fillRect( item.getRect().x, item.getRect().y, item.getRect().width, item.getRect().height );
		} 
		
		// Shrinks the clip bounds by the inset on every side. Example: inset 1 turns 100x20 into
		// 98x18, offset by (1, 1).
		super.paint( g, new Rect( bounds.x + inset, bounds.y + inset, bounds.width - ( inset << 1 ), bounds.height - ( inset << 1 ) ), item );		
	}

	/** Reset inset to default value. */
	public final void resetInset( int inset )
	{
		// The argument is not used; the inset always returns to 1.
		this.inset = 1;
	}

	/** Set color which will be used for drawing of background. */
	public final void setColor( int color )
	{
		this.color = color;
	}

	public final Rect getPreferredSize( Item item )
	{
		Layer background = getBackgroundSprite();
		// Without a sprite, the width is just the two insets and the height is two font heights.
		return new Rect( 0, 0, background != null ? background.getWidth() << 1 : inset << 1, 
				background != null ? background.getHeight() : getFont().getHeight() << 1 );
	}
}
