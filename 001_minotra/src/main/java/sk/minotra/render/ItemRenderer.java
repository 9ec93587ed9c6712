package sk.minotra.render;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.gui.CompositeItem;
import sk.minotra.gui.Item;
import sk.minotra.gui.ItemListener;
import sk.minotra.gui.KeyHandlerItem;
import sk.minotra.gui.Rect;
import sk.minotra.gui.StringItem;

/**
 * Objects of this class can be used to draw <code>CompositeItem</code>
 * background or content of <code>StringItem</code> and
 * <code>KeyHandlerItem</code> types.
 * Drawing is fast but simple and limited for static <code>Item</code>
 * objects with string or image.
 * 
 * @see sk.minotra.gui.StringItem
 * @see sk.minotra.gui.CompositeItem 
 */
public final class ItemRenderer implements ItemListener
{
	/** Color that will be used for background. */
	private int color = 0x000000;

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
	 * @param item		Item for which we must bounds.
	 * @return			<code>Rect</code> object with bounds.
	 */
	public final Rect getBounds( final Item item )
	{
		return new Rect( item.getRect() );
	}

	/**
	 * Render item by given attributes. It will paint background
	 * when item is <code>CompositeItem</code>, or paint content
	 * when content of item is <code>StringItem</code> or
	 * <code>KeyHandlerItem</code> with image.
	 *
	 * @param g		Graphics object where we must render item.
	 * @param r		Recomended <code>Rect</code> object containing bounds specifing
	 * 				how much we shall paint, but much are bound specifid in
	 * 				item itself for special cases. In most cases area specified by
	 * 				bounds is only what we must paint.
	 * @param i		Item that must be rendered with atributes stored in some item.
	 * 
	 * @see sk.minotra.gui.StringItem
	 * @see sk.minotra.gui.CompositeItem 		
	 */
	public final void paint( final Graphics g, final Rect r, final Item i )
	{
		// The clip is set before the type checks, so it stays changed even when nothing is drawn.
		g.setClip( r.x, r.y, r.width, r.height );

		// Composite items get only a solid fill in the background colour; their content is not
		// drawn.
		if( i instanceof CompositeItem )
		{
			g.setColor( color );
			g.fillRect( i.getRect().x, i.getRect().y, i.getRect().width, i.getRect().height );
		}
		else
		if( i.getData() instanceof StringItem )
		{
			StringItem item = (StringItem)i.getData();

			g.setColor( item.getColor() );
			g.setFont( item.getFont() );

			// Text is anchored at the item's top-left corner, with no centring or padding.
			g.drawString( item.getText(), i.getRect().x, i.getRect().y, Graphics.TOP|Graphics.LEFT );
		}
		else
		if( i.getData()instanceof KeyHandlerItem )
		{
			// Assumes the content value is an Image; any other value type fails the cast.
			g.drawImage( (Image)( (KeyHandlerItem)i.getData() ).getValue(), i.getRect().x, i.getRect().y, Graphics.TOP|Graphics.LEFT );
		}
	}

	/**
	 * Method sets background color. 
	 * 
	 * @param color 	
	 * 					Color to be set.
	 * 					<code>0x000000</code> is default in black.
	 */

	public final void setColor( final int color )
	{
		this.color = color;
	}

	public Rect getPreferredSize( Item item )
	{
		// Always reports a zero size, so layout has to size these items another way.
		return new Rect( 0, 0, 0, 0 );
	} 
}
