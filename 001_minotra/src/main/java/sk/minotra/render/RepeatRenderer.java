/*
 * Paints an animated bar item: a one-pixel outline in the configured colour, then a bar shifted
 * right by the item's frame index and drawn as repeated image copies only where it overlaps the
 * area inside the outline, which acts as a clip.
 */
package sk.minotra.render;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.gui.AnimatedItem;
import sk.minotra.gui.Item;
import sk.minotra.gui.LineRenderer;
import sk.minotra.gui.Rect;

public final class RepeatRenderer implements LineRenderer
{
	private Image image = null;
	private Sprite sprite = null;
	private int color = 0xffffff;
	
	public final short getType( Item item )
	{
		return 0;
	}
	
	public final Rect getBounds( final Item item )
	{
		return new Rect( item.getRect() );
	}

	public final Rect getPreferredSize( Item item )
	{
		// Width 2 matches the horizontal inset of the border rectangle built in paint.
		return new Rect( 0, 0, 2, 0 );
	}
	
	public final void paint( final Graphics g, final Rect r, final Item item )
	{
		g.setClip( r.x, r.y, r.width, r.height );
		
		/* paint border */
		g.setColor( color );		
		// drawRect covers width + 1 pixels, so subtracting 1 keeps the outline inside the item
		// rectangle.
		g.drawRect( item.getRect().x, item.getRect().y, item.getRect().width - 1, item.getRect().height - 1 );
		
		Rect border = new Rect( item.getRect().x + 1, item.getRect().y, item.getRect().width - 2, item.getRect().height );
		// The item must be an AnimatedItem or the cast throws; e.g. x 10 and frame index 5 give a
		// bar starting at 14.
		Rect bar = new Rect( item.getRect().x + ((AnimatedItem)item).getFrameIndex() - 1, item.getRect().y, item.getRect().width + 2, item.getRect().height );
		Image image = null;
		Image targetImage = image;
		Rect outerRect = border;
		Rect middleRect = bar;
		Graphics target = g;
		Rect intersection = outerRect.intersection( middleRect );
		
		if( intersection != null )
		{
            target.setClip( intersection.x, intersection.y, intersection.width, intersection.height );             
            
			// tile the image across the visible part of the bar
			for( int i = middleRect.x; i < intersection.getRight(); i += targetImage.getWidth())
            {                    
                // Copies that end before the intersection's left edge are skipped.
                if(( i + targetImage.getWidth() ) >= intersection.x )
                             target.drawImage( targetImage, i, intersection.y, Graphics.TOP|Graphics.LEFT );
            }
            
            // Leaves the clip at the inner border area rather than the caller's rectangle.
            target.setClip( outerRect.x, outerRect.y, outerRect.width, outerRect.height );
		}
	}
}
