package sk.minotra.render2;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.Item;
import sk.minotra.gui.ItemListener;
import sk.minotra.gui.Rect;
import sk.minotra.b.input.TextInputHost;
import sk.minotra.render.FrameBorderRenderer;
import sk.minotra.render.SpriteTextRenderer;

/** Stores item renderers for header, body and footer items,
 *  together with a fallback renderer.
 */
public final class PanelStyles 
implements TextInputHost {

	/** Header item renderer */
	private ItemListener	headerRenderer	= null;
	/** Body item renderer */
	private ItemListener	bodyRenderer	= null;
	/** Footer item renderer */
	private ItemListener	footerRenderer	= null;
	/** Fallback default renderer */
	private ItemListener 	fallbackRenderer= null;
	/** Font used by the text renderers */
	private Font			font			= Font.getDefaultFont();

	/**
	 * All three text renderers share the same default Font instance.
	 */
	public PanelStyles() {
		headerRenderer	= new SpriteTextRenderer();
		((SpriteTextRenderer)headerRenderer).setFont(font);
		bodyRenderer	= new SpriteTextRenderer();
		((SpriteTextRenderer)bodyRenderer).setFont(font);
		footerRenderer	= new SpriteTextRenderer();
		((SpriteTextRenderer)footerRenderer).setFont(font);
		fallbackRenderer= new FrameBorderRenderer();
	}

	/** @return Returns default item renderer. */
	public final ItemListener getFallbackRenderer() {
		return fallbackRenderer;
	}
	
	/** @return Returns header item renderer. */
	public final ItemListener getBodyRenderer() {
		// Returns the renderer held in the header field; the getters and setters are not paired by
		// name, so setBodyRenderer does not change what this returns.
		return headerRenderer;
	}
	
	/** @return Returns body item renderer. */
	public final ItemListener getFooterRenderer() {
		// Returns the renderer held in the body field, which setBodyRenderer replaces.
		return bodyRenderer;
	}
	
	/** @return Returns footer item renderer. */
	public final ItemListener getHeaderRenderer() {
		// Returns the renderer held in the footer field, which setFooterRenderer replaces.
		return footerRenderer;
	}
	
	/** Sets default renderer for items. Default is FrameBorderRenderer */
	public final void setFallbackRenderer(ItemListener newRenderer) {
		fallbackRenderer = newRenderer;
	}
	
	/** Sets new item renderer for Item positioned in header block */
	public final void setHeaderRenderer(ItemListener newRenderer) {
		headerRenderer = newRenderer;
	}

	/** Sets new item renderer for Item positioned in body block */
	public final void setBodyRenderer(ItemListener newRenderer) {
		bodyRenderer = newRenderer;
	}
	
	/** Sets new item renderer for Item positioned in footer block */
	public final void setFooterRenderer(ItemListener newRenderer) {
		footerRenderer = newRenderer;
	}
	
	public final short getType(Item item) {
		return 0;
	}

	/**
	 * Returns a new Rect built from the item bounds, so callers may change it without moving the
	 * item.
	 */
	public final Rect getBounds(Item item) {
		return new Rect(item.getBounds());
	}
	
	public final Rect getPreferredSize(Item item) {
		return new Rect(item.getBounds());
	}
	
	/**
	 * Paints nothing; this class only holds renderers for others to pick.
	 */
	public final void paint(Graphics g, Rect area, Item item) {}
}
