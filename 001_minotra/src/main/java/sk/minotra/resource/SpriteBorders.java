package sk.minotra.resource;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.gui.Rect;

/** Paints frame borders from sprites.
 *  Frame border is considered to be Sprite containing rectangular frame,
 *  with frames drawn in triple sequence - top, middle, bottom, left, center, right, top, center, bottom
 */
public final class SpriteBorders {

	/** Paints horizontal border using given sprite into specified Graphics with
	 *  given rectangle and maximal client area.
	 *  Client area is used to prevent painting beyond actual client space.
	 *  @param g	  		Graphics context used for rendering.
	 *  @param maxClip		Maximal clipping rectangle.
	 *  @param sprite		Used frame border sprite.
	 *  @param bounds		Bounds of client area (rectangle). 
	 *  @see Graphics
	 */
	public final static void paintHorizontalBorder(Graphics g, Rect maxClip, Sprite sprite, Rect bounds) {
		int xaxis, xaxisEnd;
		Rect clip = null;

		// setup horizontal border
		sprite.setFrame(1);
		// The middle span leaves one sprite width at each end for the corners.
		xaxis = bounds.x + sprite.getWidth();
		xaxisEnd = bounds.getRight() - sprite.getWidth();
		// If the span lies outside maxClip, nothing is painted, the corners included.
		if ((clip = maxClip.intersection(new Rect(xaxis, bounds.y, xaxisEnd - xaxis, 
						sprite.getHeight()))) == null)
			return;
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		for (;xaxis < xaxisEnd; xaxis += sprite.getWidth()) {
			sprite.setPosition(xaxis, bounds.y);
			sprite.paint(g);
		}
		// setup left corner
		g.setClip(maxClip.x, maxClip.y, maxClip.width, maxClip.height);
		sprite.setFrame(0);
		sprite.setPosition(bounds.x, bounds.y);
		sprite.paint(g);
		// setup right corner
		sprite.setFrame(2);
		sprite.setPosition(bounds.getRight() - sprite.getWidth(), bounds.y);
		sprite.paint(g);
		g.setClip(maxClip.x, maxClip.y, maxClip.width, maxClip.height);
	}
	
	/** Paints frame border using given sprite into specified Graphics with
	 *  given rectangle and maximal client area.
	 *  Client area is used to prevent painting beyond actual client space.
	 *  Nothing more is painted once a border part lies outside maxClip.
	 *  @param g	  		Graphics context used for rendering.
	 *  @param maxClip		Maximal clipping rectangle.
	 *  @param sprite		Used frame border sprite.
	 *  @param bounds		Bounds of client area (rectangle).
	 *  @see Graphics
	 */
	public final static void paintFrameBorder(Graphics g, Rect maxClip, Sprite sprite, Rect bounds) {
		Rect clip = null;
		int xaxis = 0;
		int xaxisEnd = 0;
		int yaxis = 0;
		int yaxisEnd = 0;
		
		xaxis = bounds.x + sprite.getWidth();
		yaxis = bounds.y + sprite.getHeight();
		// The inner edges of the right and bottom borders; tiles start here on those sides.
		xaxisEnd = bounds.getRight() - sprite.getWidth();
		yaxisEnd = bounds.getBottom() - sprite.getHeight();
		
		// paint border horizontals
		clip = new Rect(xaxis, bounds.y, bounds.width - (sprite.getWidth() << 1), bounds.height); 
		// If the horizontal strip misses maxClip, the verticals and corners are skipped as well.
		if ((clip = maxClip.intersection(clip)) == null)
			return;
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		// The last tile may run past xaxisEnd; the clip set above cuts it off.
		for (;xaxis < xaxisEnd; xaxis += sprite.getWidth()) {
			sprite.setFrame(1);
			sprite.setPosition(xaxis, bounds.y);
			sprite.paint(g);
			sprite.setFrame(7);
			sprite.setPosition(xaxis, yaxisEnd);
			sprite.paint(g);
		}
		
		// paint border verticals
		clip = new Rect(bounds.x, yaxis, 
				bounds.width, bounds.height - (sprite.getHeight() << 1));
		if ((clip = maxClip.intersection(clip)) == null)
			return;
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		for (;yaxis < yaxisEnd; yaxis += sprite.getHeight()) {
			sprite.setFrame(3);
			sprite.setPosition(bounds.x, yaxis);
			sprite.paint(g);
			sprite.setFrame(5);
			sprite.setPosition(xaxisEnd, yaxis);
			sprite.paint(g);
		}
		
		// paint frame corners
		g.setClip(maxClip.x, maxClip.y, maxClip.width, maxClip.height);
		sprite.setFrame(0);
		sprite.setPosition(bounds.x, bounds.y);
		sprite.paint(g);
		sprite.setFrame(2);
		sprite.setPosition(bounds.getRight() - sprite.getWidth(), bounds.y);
		sprite.paint(g);
		sprite.setFrame(6);
		sprite.setPosition(bounds.x, bounds.getBottom() - sprite.getHeight());
		sprite.paint(g);
		sprite.setFrame(8);
		sprite.setPosition(bounds.getRight() - sprite.getWidth(), 
				bounds.getBottom() - sprite.getHeight());
		sprite.paint(g);

		g.setClip(maxClip.x, maxClip.y, maxClip.width, maxClip.height);
	}
}
