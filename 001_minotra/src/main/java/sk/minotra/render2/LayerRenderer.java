/*
 * Picks a renderer for each item by its runtime type and paints with it: the frame border renderer
 * for a VirtualKeyboard, the label renderer for a NumberField, and the sprite-text renderer for
 * any other KeyHandlerItem. Items of any other type get only the clip set. getBounds insets
 * virtual keyboards by the frame sprite size, while getPreferredSize always asks the frame border
 * renderer.
 */
package sk.minotra.render2;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.Item;
import sk.minotra.gui.ItemListener;
import sk.minotra.gui.KeyHandlerItem;
import sk.minotra.gui.NumberField;
import sk.minotra.gui.Rect;
import sk.minotra.b.input.TextInputListener;
import sk.minotra.b.input.VirtualKeyboard;
import sk.minotra.render.FrameBorderRenderer;
import sk.minotra.render.LabelRenderer;
import sk.minotra.render.SpriteTextRenderer;

/** Item label & sprite label renderer */
public final class LayerRenderer 
implements TextInputListener {

	private LabelRenderer	textRenderer	= null;
	private SpriteTextRenderer imageRenderer	= null;
	private FrameBorderRenderer layerRenderer = null;

	public LayerRenderer() {
		this(Font.getDefaultFont(), Font.getDefaultFont());
	}

	/**
	 * The label renderer gets layerFont and the sprite-text renderer gets itemFont.
	 */
	private LayerRenderer(Font layerFont, Font itemFont) {
		imageRenderer	= new 	SpriteTextRenderer();
		imageRenderer.setFont(itemFont);
		layerRenderer	= new FrameBorderRenderer();
		textRenderer	= new LabelRenderer(layerFont);
	}
	
	/**
	 * Returns the frame border renderer, which paint uses for virtual keyboards and
	 * getPreferredSize uses for every item.
	 */
	public final ItemListener getImageRenderer() {
		return layerRenderer;
	}
	
	/**
	 * Returns the sprite-text renderer that paint uses for KeyHandlerItems not matched earlier.
	 */
	public final ItemListener getTextRenderer() {
		return imageRenderer;
	}
	
	public final LabelRenderer getLayerFont() {
		return textRenderer;
	}

	public final void setTextRenderer(SpriteTextRenderer textRenderer) {
		this.imageRenderer = textRenderer;
	}

	/**
	 * Replaces the label renderer that paint uses for NumberFields.
	 */
	public final void setLayerFont(LabelRenderer layerFont) {
		this.textRenderer = layerFont;
	}
	
	/**
	 * Always 0, whatever the item.
	 */
	public final short getType(Item item) {
		return 0;
	}

	/** For a virtual keyboard, shrinks the bounds by the frame sprite size on each side. */
	public final Rect getBounds(Item item) {
		// The frame renderer's sprite gives the width and height. With a 4x4
		// sprite, bounds (0,0,40,30) become (4,4,32,22).
		if (item instanceof VirtualKeyboard) {
			// Without a frame sprite the keyboard keeps bounds equal to its own.
			if (layerRenderer.getSprite() != null) 
				return new Rect(
						item.getBounds().x + layerRenderer.getSprite().getWidth(), 
						item.getBounds().y + layerRenderer.getSprite().getHeight(), 
						item.getBounds().width - (layerRenderer.getSprite().getWidth() << 1),
						item.getBounds().height - (layerRenderer.getSprite().getHeight() << 1)
						);
			else 
				return new Rect(item.getBounds());
		} else {
			return new Rect(item.getBounds());
		}
	}
	
	public final void paint(Graphics g, Rect area, Item item) {
		// The clip limits the chosen renderer to area and stays set after painting.
		g.setClip(area.x, area.y, area.width, area.height);
		// The checks run in this order, so the first type that matches decides the renderer.
		if (item instanceof VirtualKeyboard) {
			layerRenderer.paint(g, area, item);
		} else if (item instanceof NumberField) {
			textRenderer.paint(g, area, item);
		} else if (item instanceof KeyHandlerItem) {
			imageRenderer.paint(g, area, item);
		}
	}
	
	/**
	 * The size comes from the frame border renderer, even for items that paint hands to another
	 * renderer.
	 */
	public final Rect getPreferredSize(Item item) {
		return layerRenderer.getPreferredSize(item);
	}
}
