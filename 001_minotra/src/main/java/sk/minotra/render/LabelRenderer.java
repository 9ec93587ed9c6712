package sk.minotra.render;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.gui.Item;
import sk.minotra.gui.NumberField;
import sk.minotra.gui.Rect;
import sk.minotra.gui.Renderer;
import sk.minotra.resource.SpriteBorders;

/**
 * Object implements <code>Renderer</code> interface and draws
 * the text of a <code>NumberField</code> over its background,
 * with a cursor line when the field is selected.
 */
public class LabelRenderer implements Renderer
{
	/**
	 * Recomended field implementing interface 
	 * <code>NumberField</code>.
	 */
	private NumberField item;

	/** Font used to draw text. */
	private Font font;
	/** Color that be used for drawing text. */
	private int textColor = 0xffffff;
	
	/** 
	 * Color that will be used for drawing background 
	 * only if background <code>Sprite</code> is not set. 
	 */
	private int backgroundColor = 0x000000;

	/** 
	 * Color that will be used for drawing background 
	 * of selected <code>Item</code>. 
	 */
	private int selectedColor = 0x000000;
	
	/** Padding between background <code>Layer</code> and text. */
	private int padding = 2;
		
	/** Background <code>Sprite</code> used instead of drawing background <code>Layer</code>.  */
	private Sprite backgroundSprite = null;

	/**
	 * Second background sprite; paint never draws it.
	 */
	private Sprite highlightSprite = null;

	/**
	 * Constructor will initialize font that will be used for drawing
	 * text.
	 * 
	 * @param font	Font object for drawing text.
	 */	
	public LabelRenderer( final Font font )
	{
		// Every text measurement in paint and getPreferredSize goes through this font, so it has
		// to be non-null.
		this.font = font;		
	}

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
		// Every item gets display type 0, so lookup tables only ever use their first slot.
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
		// Returns a new Rect built from the item's rectangle, so callers can change it without
		// moving the item.
		return new Rect( item.getRect() );
	}

	/**
	 * Render text of given <code>Item</code>. If this is highlighted
	 * <code>Item</code> it render cursor too. <code>Item</code> must be
	 * <code>NumberField</code>, nothing is painted otherwise.
	 *
	 * @param g			Graphics object where we must render item.
	 * @param bounds	Recomended <code>Rect</code> object containing bounds specifing
	 * 					how much we shall paint, but much are bound specifid in
	 * 					item itself for special cases. In most cases area specified by
	 * 					bounds is only what we must paint.
	 * @param item		Item that must be rendered.		
	 */ 
	public void paint( final Graphics g, final Rect	bounds, final Item item )
	{
		// Any other item type is skipped before the clip is set, so the Graphics state is left as
		// it was.
		if( !( item instanceof NumberField ) )
			return;
		g.setClip( bounds.x, bounds.y, bounds.width, bounds.height );
		
		// The cast item is kept in a field only for this call and cleared at the end of paint.
		this.item = (NumberField)item;
		final Rect textRect = this.item.getCursorBounds();
		// Top of the text, placed so the font height is centred on the item. Example: centre 40
		// and font height 12 give 34.
		final int baseline = item.getRect().getCenterY() - font.getHeight() / 2;

		// The selected colour always wins, even when a background sprite is set.
		if( this.item.isSelected()){
			g.setColor( selectedColor );
			g.fillRect( item.getRect().x, item.getRect().y, item.getRect().width, item.getRect().height );
		} else if( backgroundSprite == null ){
			g.setColor( backgroundColor );
			g.fillRect( item.getRect().x, item.getRect().y, item.getRect().width, item.getRect().height );
		} else{
			// Three-frame sprite: left border, middle fill, right border.
			SpriteBorders.paintHorizontalBorder( g, bounds, backgroundSprite, item.getRect() );
		}
		
		// Narrows the clip by padding on both sides. Example: width 100 and padding 2 leave 96
		// pixels for the text.
		g.setClip( item.getRect().x + padding, item.getRect().y, item.getRect().width - ( padding << 1 ), item.getRect().height );
		g.setColor( textColor );
		g.setFont( font );
		
		// The text starts at the field's own text rectangle, not at the item edge, so the field
		// decides where the text begins.
		g.drawString( this.item.getText(), textRect.x + padding, baseline, Graphics.TOP|Graphics.LEFT );
		
		// The cursor is drawn only while the field is selected and its cursor is visible. It is a
		// vertical line one font height tall, padding pixels to the right of the text rectangle.
		if( this.item.isCursorVisible() && this.item.isSelected()){
			g.drawLine( textRect.getRight() + padding, baseline, textRect.getRight() + padding, baseline + font.getHeight());
		}
		
		// Drops the reference so this renderer does not keep the item alive between paints.
		this.item = null;
	}

	/**
	 * Set color that will be used to drawing background
	 * only if background <code>Sprite</code> is not set.
	 * 
	 * @param color 	Color for drawing background.
	 */
	public final void setBackgroundColor( final int color )
	{
		this.backgroundColor = color;
	}
	
	/**
	 * Returns font that will be used for drawing text.
	 * 
	 * @return 	font Current font used for text.
	 */	
	public final Font getFont()
	{
		return font;
	}

	/**
	 * Set padding between text and background <code>Sprite</code>
	 * to value <code>5</code>.
	 * 
	 * @param padding 	ignored value.
	 */
	public final void resetPadding( int padding )
	{
		// The argument is not used; padding always becomes 5.
		this.padding = 5;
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
	 * null background will be drawed by color set with setBackgroundColor.
	 * 
	 * @param sprite	Sprite to be set.
	 */	
	public final void setBackgroundSprite( final Sprite sprite )
	{
		this.backgroundSprite = sprite;
	}
	
	/**
	 * Set color used for drawing background of selected item.
	 * 
	 * @param color		Color for drawing selected background.
	 * 					<code>0x000000</code> is default.
	 */
	public final void setSelectedColor( final int color )
	{
		this.selectedColor = color;
	}
	
	/**
	 * Set color used for drawing text.
	 * 
	 * @param color		Color for drawing text.
	 * 					<code>0xffffff</code> is default.
	 */
	public final void setTextColor( final int color )
	{
		this.textColor = color;
	}

	public Rect getPreferredSize( Item item )
	{
		// Width is twice the sprite frame width, enough for the left and right borders. Without a
		// sprite, width is 0 and height is two font heights.
		return new Rect( 0, 0, backgroundSprite != null ? backgroundSprite.getWidth() << 1 : 0, 
				backgroundSprite != null ? backgroundSprite.getHeight() : font.getHeight() << 1 );
	}
}
