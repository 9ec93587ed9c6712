/*
 * Renderer for list rows whose values are score entries. It paints fill items, score rows,
 * separator lines and held string items, and sizes the rows from one font. It also keeps a set of
 * replaceable styles and colours, the current item and an optional page navigator. A score row
 * goes on one line when its full text plus margins fits the row width, and on two lines otherwise.
 * paint and getItemHeight share that test through isTooWide, so they agree as long as the bounds
 * width does not change between them.
 */
package sk.minotra.ui.style;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.DataItem;
import sk.minotra.gui.FillItem;
import sk.minotra.gui.Item;
import sk.minotra.gui.ItemListener;
import sk.minotra.gui.Rect;
import sk.minotra.gui.StringItem;
import sk.minotra.render2.LayerRenderer;
import sk.minotra.render.FrameBorderRenderer;
import sk.minotra.render.LabelRenderer;
import sk.minotra.render.RepeatRenderer;
import sk.minotra.render.SpriteTextRenderer;
import sk.minotra.render.StringRenderer;
import sk.minotra.highscore.ScoreEntry;
import sk.minotra.pow.ui.PageNavigator;
import sk.minotra.pow.ui.ScreenHandler;

public final class ItemRenderer implements ScreenHandler {

    /**
     * A FrameBorderRenderer by default; getPreferredSize delegates to it.
     */
    private ItemListener normalStyle = null;

    /**
     * This renderer itself.
     */
    private ItemListener focusStyle = null;

    private SpriteTextRenderer popupStyle = null;

    private SpriteTextRenderer overlayStyle = null;

    /**
     * Starts as the same object as normalStyle; a later setNormalStyle does not change it.
     */
    private ItemListener fallbackStyle = null;

    private RepeatRenderer textStyle = null;

    private StringRenderer layoutStyle = null;

    private LabelRenderer fontStyle = null;

    private LayerRenderer iconStyle = null;

    /**
     * Fill colour for fill items and for unselected score rows.
     */
    private int backgroundColor = 0x333333;

    /**
     * Fill colour of the score row that is its parent's selected child.
     */
    private int focusColor = 0x666666;

    /**
     * Text colour of unselected score rows and colour of the separator lines.
     */
    private int textColor = 0xffffff;

    /**
     * Text colour of the selected score row.
     */
    private int highlightColor = 0xff1111;

    private int borderColor = 0xffffff;

    private Font labelFont;

    private Item currentItem = null;

    /**
     * Font for score rows; every height from getItemHeight is one, two or half of its height.
     */
    private Font font;

    /**
     * When true, the origin tag is left out both when drawing and when testing the width.
     */
    private boolean hideOrigin;

    /**
     * Null until setNavigator is called.
     */
    private PageNavigator navigator = null;

    public ItemRenderer(Font font) {
        this(font, false);
    }

    private ItemRenderer(Font font, boolean hideOrigin) {
        this.font = font;
        this.hideOrigin = false;

        normalStyle = new FrameBorderRenderer();

        focusStyle = this;

        popupStyle = new SpriteTextRenderer();

        fallbackStyle = normalStyle;

        layoutStyle = new StringRenderer();

        // The label, popup and overlay styles use the platform default font, not the font passed
        // in.
        fontStyle = new LabelRenderer(Font.getDefaultFont());
        popupStyle.setFont(Font.getDefaultFont());

          overlayStyle = new SpriteTextRenderer();
          overlayStyle.setFont(Font.getDefaultFont());

        textStyle = new RepeatRenderer();

        Font.getDefaultFont();
        labelFont = Font.getDefaultFont();

        iconStyle = new LayerRenderer();
    }

    /** The page navigator shown above the rows, or null. */
    public final PageNavigator getHeaderItem() {
        return navigator;
    }

    public final void setNavigator(PageNavigator navigator) {
        this.navigator = navigator;
    }

    public final Item getCurrentItem() {
  
        return currentItem;
    }

    public final void setCurrentItem(Item item) {

        currentItem = item;
    }

    /**
     * Reports type 0 for every item.
     */
    public final short getType(Item item) {
        
        return 0;
    }

    /**
     * Returns a new Rect built from the item's own bounds.
     */
    public final Rect getBounds(Item item) {
 
        return new Rect(item.getBounds());
    }

    /**
     * Sets the clip to r, then chooses the drawing by item kind. A FillItem is filled with the
     * background colour. For DataItems, type 1 is a score row, type 2 is a line across the row's
     * middle, and type 18 draws a StringItem held as the value. Other items and types draw nothing
     * beyond the clip change.
     */
    public final void paint(Graphics g, Rect r, Item item) {
    

        g.setClip(r.x, r.y, r.width, r.height);

        if (item instanceof FillItem) {

            g.setColor(backgroundColor);

            g.fillRect(item.getBounds().x, item.getBounds().y, item.getBounds().width,
                            item.getBounds().height);
        } else if (item instanceof DataItem) {
          
            DataItem dataItem;
            ScoreEntry entry;
          
            Item childItem;
            
            
            // Type 1: the value is a ScoreEntry, and the row is highlighted when it is its
            // parent's selected child.
            if ((dataItem = (DataItem) item).getItemType() == 1) {
 
                entry = (ScoreEntry) dataItem.getValue();

                if (dataItem.getParent().getSelected() == dataItem) {
                    g.setColor(focusColor);
                } else {
                    g.setColor(backgroundColor);
                }

                g.fillRect(dataItem.getBounds().x, dataItem.getBounds().y,
                                dataItem.getBounds().width, dataItem.getBounds().height);
          
                if (item.getItemType() == 1) {
            
                    g.setFont(font);

                    if (dataItem.getParent().getSelected() == dataItem) {
                        g.setColor(highlightColor);
                    } else {
                        g.setColor(textColor);
                    }

                    // Rows too wide for one line are split. Rank and name go one font height above
                    // the middle of the row; the origin tag and text go below it.
                    if (isTooWide(entry, dataItem.getBounds().width)) {

                        g.drawString(entry.rank + ": " + entry.name, 
                                        dataItem.getBounds().x + 5, 
                                        dataItem.getBounds().getCenterY()
                                        - font.getHeight(), 
                                        Graphics.LEFT | Graphics.TOP);

                        // The tag starts where the name starts, so it sits under the name.
                        // Example: if "3: " is 14 px wide, the tag's x is the row's x plus 19.
                        if (!hideOrigin) {
                            g.drawString(entry.own ? "(loc)" : "(ext)",
                                            dataItem.getBounds().x + 5
                                            + font.stringWidth(entry.rank
                                                            + ": "),
                                            dataItem.getBounds()
                                            .getCenterY(),
                                            Graphics.LEFT
                                                            | Graphics.TOP);
                        }

                        // Right-aligned 5 px from the right edge, on the same lower line as the
                        // tag.
                        g.drawString(entry.text, 
                                        dataItem.getBounds().getRight() - 5,
                                        dataItem.getBounds().getCenterY(),
                                        Graphics.RIGHT | Graphics.TOP);

                    } else {
                        // single line

                        g.drawString(entry.rank + ": " + entry.name
                                        + ((!hideOrigin) ? " " + (entry.own ? "(loc)" : "(ext)") : ""),
                                        dataItem.getBounds().x + 5, dataItem.getBounds().getCenterY() - font.getHeight() / 2,
                                        Graphics.LEFT | Graphics.TOP);

                        // In the one-line layout both strings start half a font height above the
                        // middle of the row.
                        g.drawString(entry.text,
                                        dataItem.getBounds().getRight() - 5,
                                        dataItem.getBounds().getCenterY() - font.getHeight()/2,
                                        Graphics.RIGHT | Graphics.TOP);

                    }
                }

            } else if (dataItem.getItemType() == 2) {
                // Type 2 separator: a line in the text colour through the vertical centre, across
                // the full width.
                g.setColor(textColor);

                g.drawLine(dataItem.getBounds().x,
                                dataItem.getBounds().getCenterY(),
                                dataItem.getBounds().getRight(),
                                dataItem.getBounds().getCenterY());
            } else if (dataItem.getItemType() == 18) {

                // The StringItem is drawn at the origin of its own bounds, with its own colour and
                // anchor, not at this DataItem's bounds. A value of any other kind draws nothing.
                if ((childItem = (Item) dataItem.getValue()) instanceof StringItem) {
                    g.setColor(((StringItem) childItem).getColor());

                    g.drawString(((StringItem) childItem).getText(),
                                    childItem.getBounds().x,
                                    childItem.getBounds().y,
                                    ((StringItem) childItem).getAnchor());
                }
            }
        }
    }

    public final int getBorderColor() {
        return borderColor;
    }

    public final void setBorderColor(int borderColor) {
  
        this.borderColor = borderColor;

    }

    public final Font getLabelFont() {
        return labelFont;
    }

    public final void setLabelFont(Font labelFont) {
        this.labelFont = labelFont;
    }

    public final ItemListener getOverlayStyle() {
        return overlayStyle;
    }

    public final void setOverlayStyle(SpriteTextRenderer overlayStyle) {
        this.overlayStyle = overlayStyle;
    }

    public final LayerRenderer getIconStyle() {
        return iconStyle;
    }

    public final void setIconStyle(LayerRenderer iconStyle) {

        this.iconStyle = iconStyle;
    }

    public final ItemListener getNormalStyle() {
   
        return normalStyle;
    }

    public final void setNormalStyle(ItemListener normalStyle) {

        this.normalStyle = normalStyle;
    }

    public final ItemListener getPopupStyle() {

        return popupStyle;
    }

    public final void setPopupStyle(SpriteTextRenderer popupStyle) {

        this.popupStyle = popupStyle;
    }

    public final ItemListener getFocusStyle() {

        return focusStyle;
    }

    public final ItemListener getFallbackStyle() {

        return fallbackStyle;
    }

    public final void setFallbackStyle(FrameBorderRenderer fallbackStyle) {

        this.fallbackStyle = fallbackStyle;
    }

    public final ItemListener getLayoutStyle() {
        return layoutStyle;
    }

    public final LabelRenderer getFontStyle() {

        return fontStyle;
    }

    public final void setFontStyle(LabelRenderer fontStyle) {

        this.fontStyle = fontStyle;
    }

    public final RepeatRenderer getTextStyle() {

        return textStyle;
    }

    public final void setTextStyle(RepeatRenderer textStyle) {
 
        this.textStyle = textStyle;
    }

    public final void setBackgroundColor(int backgroundColor) {

        this.backgroundColor = backgroundColor;
    }

    public final void setFocusColor(int focusColor) {
  
        this.focusColor = focusColor;
    }

    public final void setTextColor(int textColor) {
    
        this.textColor = textColor;
    }

    public final void setHighlightColor(int highlightColor) {
      
        this.highlightColor = highlightColor;
    }

    /**
     * Measures the whole one-line text (rank, name, optional tag and text) and adds 10 px for the
     * 5 px margin at each end. Example: a 118 px string in a 125 px row needs 128 px, so the row
     * is too wide and is split.
     */
    private boolean isTooWide(ScoreEntry item, int width) {
     
        if ((font.stringWidth(item.rank + ": " + item.name 
                        + ((!hideOrigin) ? " " + (item.own ? "(loc)" : "(ext)") : "") 
                        + item.text) + 10 > width)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Score rows get one font height, or two when split; every other type gets half a font height.
     * Example with a 16 px font: 16, 32 or 8. The split test reads the bounds width, so the bounds
     * must be set first.
     */
    public final int getItemHeight(DataItem item) {

        if (item.getItemType() == 1) {

            if (isTooWide((ScoreEntry) item.getValue(), item.getBounds().width)) {
                return (font.getHeight() << 1);
            } else {
                return font.getHeight();
            }
        } else {
            return font.getHeight() / 2;

        }
    }

    /**
     * The size comes from normalStyle, so replacing normalStyle changes the size reported here.
     */
    public final Rect getPreferredSize(Item item) {
      
        return normalStyle.getPreferredSize(item);
    }
}
