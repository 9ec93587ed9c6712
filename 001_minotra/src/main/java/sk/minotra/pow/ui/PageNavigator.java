/*
 * Paging bar with "<" at the left edge, ">" at the right edge and a label filling the space
 * between them. Activating either button (state 0) calls prevPage or nextPage on the
 * ItemListScreen given to setListener, which must be set before a button fires. Layout happens in
 * setBounds; the constructor's layoutButtons call returns at once while the bounds are still null.
 */
package sk.minotra.pow.ui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.CompositeItem;
import sk.minotra.gui.KeyHandlerItem;
import sk.minotra.gui.Rect;
import sk.minotra.state.ItemInfo;
import sk.minotra.state.ItemInfoListener;
import sk.minotra.ui.style.StyleSet;

/*
 * paging
 */
public final class PageNavigator extends CompositeItem implements ItemInfoListener {
    /**
     * Target of the page changes; null until setListener is called.
     */
    private ItemListScreen listener;
    
    private KeyHandlerItem leftButton;
    private KeyHandlerItem rightButton;
    private KeyHandlerItem titleLabel;

    public PageNavigator(StyleSet styleSet, Graphics buffer) {
        super(styleSet, buffer, false);

        this.leftButton = new KeyHandlerItem(styleSet.getPrimaryStyle());
        this.leftButton.setText("<");
        this.leftButton.setListener(this);

        this.rightButton = new KeyHandlerItem(styleSet.getSecondaryStyle());
        this.rightButton.setText(">");
        this.rightButton.setListener(this);

        // The label gets no text or listener here.
        this.titleLabel = new KeyHandlerItem(styleSet.getTertiaryStyle());

        add(this.leftButton);
        add(this.rightButton);
        add(this.titleLabel);

        layoutButtons();
    }

    public final void setListener(ItemListScreen listener) {
        this.listener = listener;
    }

    public final void setBounds(Rect bounds) {
        super.setBounds(bounds);
        layoutButtons();
    }
    
    /**
     * Places both buttons at their preferred widths and the full content height, and gives the
     * label whatever width is left.
     */
    private void layoutButtons() {
        Rect bounds = getBounds();
        
        if (bounds == null) {
            return;
        }
        
        Rect margin = getRenderer().getBounds(this);

        // left button at the left edge, right button at the right edge, title in between
        Rect buttonRect = this.leftButton.getRenderer().getPreferredSize(this.leftButton);
        this.leftButton.setBounds(new Rect(margin.x,
                                           margin.y,
                                           buttonRect.width,
                                           margin.height));

        buttonRect = this.rightButton.getRenderer().getPreferredSize(this.rightButton);
        this.rightButton.setBounds(new Rect(margin.getRight() - buttonRect.width,
                                            margin.y,
                                            buttonRect.width,
                                            margin.height));

        this.titleLabel.getRenderer().getPreferredSize(this.titleLabel);
        // With content 176 wide and buttons 12 and 14 wide, the label starts 12 past the left edge
        // and is 150 wide.
        this.titleLabel.setBounds(new Rect(this.leftButton.getBounds().getRight(),
                                           margin.y,
                                           margin.width - this.leftButton.getBounds().width - this.rightButton.getBounds().width,
                                           margin.height));
    }
    
    public final void onItemInfo(ItemInfo itemInfo) {
        // Events from the label, or with any state other than 0, are ignored.
        if (itemInfo.getItem() == leftButton) {
            if (itemInfo.getState() == 0) {
                listener.prevPage();
            }
        } else if (itemInfo.getItem() == rightButton) {
            if (itemInfo.getState() == 0) {
                listener.nextPage();
            }
        }
    }
}
