package sk.minotra.render;

import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.Item;
import sk.minotra.gui.ItemListener;
import sk.minotra.gui.Rect;
import sk.minotra.gui.StringItem;

/**
 * This renderer draws string value of <code>StringItem</code>
 * only in one color and with one font.
 */	
public final class StringRenderer implements ItemListener
{
	/**
	 * <code>StringItem</code> object containing
	 * string value which should be rendered and
	 * drawing font and color. 
	 */
	private StringItem item = null;
	/**
	 * X position of anchor point of drawn text.
	 */
	private int drawX;
	/**
	 * Y position of anchor point of drawn text.
	 */	
	private int drawY;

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
	 * Render item by given attributes. It will paint some
	 * string attributes. Item must be <code>StringItem</code>
	 * recomended for no odd behavior.
	 *
	 * @param g		Graphics object where we must render item.
	 * @param r		Recomended <code>Rect</code> object containing bounds specifing
	 * 				how much we shall paint, but much are bound specifid in
	 * 				item itself for special cases. In most cases area specified by
	 * 				bounds is only what we must paint.
	 * @param i		Item that must be rendered with atributes stored in some item.
	 * 
	 * @see sk.minotra.gui.StringItem
	 */ 
	public final void paint( final Graphics g, final Rect r, final Item i )
	{
		// Any item passed here is cast to StringItem; other types throw ClassCastException.
		g.setClip( r.x, r.y, r.width, r.height );
		
		item = ( StringItem )i;

		// -1 means "no background fill", so the text is drawn over whatever is already there.
		if( item.getBackgroundColor() != -1 )
		{
			g.setColor( item.getBackgroundColor() );
			g.fillRect( i.getRect().x, i.getRect().y, i.getRect().width, i.getRect().height );
		}

		g.setColor( item.getColor() );
		g.setFont( item.getFont() );

		// The x anchor point follows the item's anchor flags: right edge, centre, or left edge by
		// default.
		if ( ( item.getAnchor() & Graphics.RIGHT ) == Graphics.RIGHT )
			drawX = i.getRect().getRight();
		else
if ( ( item.getAnchor() & Graphics.HCENTER ) == Graphics.HCENTER )
			drawX = i.getRect().getCenterX();
		else
			drawX = i.getRect().x;

		// The y anchor point is either the bottom edge or the top edge; there is no
		// vertical-centre branch, so VCENTER uses the top edge.
		if ( ( item.getAnchor() & Graphics.BOTTOM ) == Graphics.BOTTOM )
			drawY = i.getRect().getBottom();
		else
			drawY = i.getRect().y;
			
		// An invalid anchor combination makes drawString throw IllegalArgumentException; the text
		// is then silently not drawn.
		try
		{
			g.drawString( item.getText(), drawX, drawY, item.getAnchor() );
		}
		catch( IllegalArgumentException ex ){}
		
		item = null; 	// for memory management
	}

	public final Rect getPreferredSize( Item item )
	{
		// A null text gives width 0. The height is always one font height.
		return new Rect( 0, 0, ((StringItem)item).getText() == null ? 0 : ((StringItem)item).getFont().stringWidth( ((StringItem)item).getText() ), ((StringItem)item).getFont().getHeight() );
	} 
}
