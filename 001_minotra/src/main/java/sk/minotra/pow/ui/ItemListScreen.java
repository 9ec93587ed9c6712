/*
 * Shows highscore tables one page at a time. setItems builds a ListView for the first table, and
 * nextPage and prevPage build a new list that slides in while the old one slides out; the old list
 * is removed when it reports state 4. Title and status labels sit on the bottom row. The status
 * key opens a login dialog for a locked entry, or starts a sync, under a loading dialog whose
 * Runnable runs on its own thread. Dialogs are pushed on the item stack and found again by numeric
 * ids shared by the build, layout and event methods. The workers report back through the static
 * package helpers at the end.
 */
package sk.minotra.pow.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import sk.minotra.gui.AnimatedItem;
import sk.minotra.gui.BorderItem;
import sk.minotra.gui.Canvas;
import sk.minotra.gui.CompositeItem;
import sk.minotra.gui.Item;
import sk.minotra.gui.ListView;
import sk.minotra.gui.ItemListener;
import sk.minotra.gui.KeyHandlerItem;
import sk.minotra.gui.LayoutListener;
import sk.minotra.gui.NumberField;
import sk.minotra.gui.Rect;
import sk.minotra.gui.StringItem;
import sk.minotra.gui.Widget;
import sk.minotra.state.ItemInfo;
import sk.minotra.state.ItemInfoListener;
import sk.minotra.b.input.VirtualKeyboard;
import sk.minotra.resource.ResourceProvider;
import sk.minotra.resource.StringTable;
import sk.minotra.resource.TextLayout;
import sk.minotra.highscore.HighscoreClient;
import sk.minotra.highscore.HighscoreTable;
import sk.minotra.highscore.ScoreEntry;
import sk.minotra.ui.style.ItemRenderer;

/*
 * scrolling list of items with pager
 */
public final class ItemListScreen extends BorderItem implements ResourceProvider, LayoutListener, ItemInfoListener, ItemListener {
    /**
     * String table loaded from the screen's resource; the code reads indices 1 to 14 for labels,
     * dialog texts and error messages.
     */
    private StringTable     strings;
    private ItemRenderer    settings;
    /**
     * Receives dispatchEvent calls for the title key and for ids that onItemInfo has no case for;
     * it is this screen until setListener replaces it.
     */
    private ItemInfoListener listener;

    private HighscoreClient  client;
    
    /**
     * The constructor sets this to false, so the status label is always built; layoutTitle still
     * checks it before touching statusLabel.
     */
    private boolean         readOnly = false;
    
    private KeyHandlerItem  titleLabel;
    private KeyHandlerItem  statusLabel;

    private ListView        itemList;

    /**
     * Tables, one per page; null until setItems, and getSelectedItem returns null in that state.
     */
    private HighscoreTable[] items = null;
    /**
     * Index into items of the page on screen, changed by setSelectedIndex, setItems, nextPage and
     * prevPage.
     */
    private int             selectedIndex = 0;
    
    public ItemListScreen(MIDlet dlet, ItemRenderer styleSet, Graphics buffer) {
        this(dlet, styleSet, buffer, false);
    }
    
    private ItemListScreen(MIDlet dlet, ItemRenderer styleSet, Graphics buffer, boolean demo) {
        super(styleSet.getNormalStyle(), buffer);

        settings    = styleSet;
        listener    = this;
        readOnly    = false;

        client      = new HighscoreClient();
        strings     = new StringTable(dlet, "/sk/minotra/pow/gui/pow.csr");

        setLayoutListener(this);

        titleLabel = new KeyHandlerItem(styleSet.getOverlayStyle());
        // Id 3 routes this label's events to onItemInfo case 3, which forwards state 0 to the
        // listener.
        titleLabel.setId(3);
        titleLabel.setSelectable(true);
        titleLabel.setText("" + this.strings.getString(1));
        titleLabel.setListener(this);

        add(titleLabel);
        setLeftItem(titleLabel);

        if (!readOnly) {
            statusLabel = new KeyHandlerItem(styleSet.getOverlayStyle());
            // Id 4 routes this label's events to onItemInfo case 4, which opens the login dialog
            // or starts a server sync.
            statusLabel.setId(4);
            statusLabel.setSelectable(true);
            statusLabel.setText(this.strings.getString(2) + "");
            statusLabel.setListener(this);

            add(statusLabel);
            setRightItem(statusLabel);
        }

        // The optional header from the style set sits above the list; layoutItemList starts the
        // list at its bottom edge.
        if (settings.getHeaderItem() != null) {
            add(settings.getHeaderItem());
        }

        // Places the bottom labels at once; the header is placed only when the screen already has
        // bounds.
        layoutTitle();
    }
    
    public final void setListener(ItemInfoListener listener) {
        this.listener = listener;
    }
    
    public final HighscoreTable getSelectedItem() {
        if (items != null) {
            return items[selectedIndex];
        }

        return null;
    }
    
    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * An index below the array length rebuilds the list with direction 0, which removes the
     * previous list at once rather than sliding it out.
     */
    public final void setSelectedIndex(int index) {
        if (items != null && index < items.length) {
            selectedIndex = index;
            showItem(items[selectedIndex], 0);
        }
    }
    
    /**
     * Always goes back to the first table and builds its list straight away, so the array must
     * hold at least one table.
     */
    public final void setItems(HighscoreTable[] items) {
        this.items = items;
        this.selectedIndex = 0;
        showItem(items[selectedIndex], 0);
    }
    
    // layout
    
    public final void setBounds(Rect bounds) {
        super.setBounds(bounds);
        // After the bounds change, this re-places the bottom labels, the header and the list.
        layoutKeys(this);
    }
    
    /**
     * Chooses the relayout by identity and id: this screen, login dialog 5, loading dialog 13, or
     * error dialogs 16 and 19; other ids are left alone.
     */
    public final void layoutKeys(CompositeItem component) {
        if (component == this) {
            layoutTitle();
            layoutItemList();
        } else if (component.getId() == 5) {
            layoutLoginDialog(component);
        } else if (component.getId() == 13) {
            layoutLoadingDialog(component);
        } else if (component.getId() == 16 || component.getId() == 19) {
            layoutError(component);
        }
    }
    
    private void layoutTitle() {
        // title label bottom left, status label bottom right

        Rect bounds = titleLabel.getRenderer().getPreferredSize(titleLabel);
        
        // Anchors the title at the bottom left: x keeps its preferred value and y is the screen
        // height minus the label height.
        bounds.y = Canvas.height - bounds.height;
        
        titleLabel.setBounds(bounds);
        
        // A title wider than half the screen is clipped to half and swapped for the shorter string
        // 12; on a 176-pixel-wide screen the cap is 88.
        if (titleLabel.getBounds().width > Canvas.width / 2) {
            titleLabel.getBounds().width = Canvas.width / 2;
            
            titleLabel.setText(this.strings.getString(12));
        }

        if (!readOnly) {
            bounds = statusLabel.getRenderer().getPreferredSize(statusLabel);

            if (bounds.width > Canvas.width / 2) {      // shorter text if both can't fit
                bounds.width = Canvas.width / 2;

                // The short status text is 14 for a focused locked entry and 13 otherwise; the
                // null checks let this run before any list or focus exists.
                statusLabel.setText((itemList != null &&
                                itemList.getFocusedItem() != null &&
                                itemList.getFocusedItem().getData() != null &&
                                isLocked((ScoreEntry)itemList.getFocusedItem().getData())) ? this.strings.getString(14) : this.strings.getString(13));
            }

            // With a 70-pixel title and a 60-pixel status, the status is widened to 70; with 50
            // and 60, the title becomes 60.
            if (bounds.width > titleLabel.getBounds().width) {    // both labels get the same width
                titleLabel.getBounds().width = bounds.width;
            } else {
                bounds.width = titleLabel.getBounds().width;
            }

            // Right-aligns the status label on the same bottom row as the title.
            bounds.x = Canvas.width - bounds.width;
            bounds.y = Canvas.height - bounds.height;

            statusLabel.setBounds(bounds);
        }

        // The header is placed only once the screen has bounds, at the top of the style's content
        // area with its preferred height.
        if (getBounds() != null) {
            Rect margin = settings.getNormalStyle().getBounds(this);

            if (settings.getHeaderItem() != null) {         // header spans the content width
                settings.getHeaderItem().setBounds(new Rect(margin.x,
                                        margin.y,
                                        margin.width,
                                        settings.getHeaderItem().getRenderer().getPreferredSize(settings.getHeaderItem()).height));
            }
        }
    }

    /**
     * Builds a fresh ListView for the table and adds it as a child. With direction 0, or with a
     * single table, any previous list is removed first; otherwise the old list stays so it can
     * slide out, and it is removed when it reports state 4.
     */
    private void showItem(HighscoreTable item, int direction) {
        if ((items.length == 1 || direction == 0) && itemList != null) {
            removeChild(itemList);
        }

        itemList = new ListView(this, getGraphics());
        itemList.setBounds(new Rect(0, 0, 0, 0));
        itemList.setId(0);
        itemList.setListener(this);
        itemList.addListener(this);
        itemList.setWrap(true);
        itemList.setSelectable(true);

        for (int i = 0; i < items.length; i++) {
            if (items[i] == item) {
                itemList.setData(new Integer(i));
                break;
            }
        }

        // Ensures that at most one separator row goes into a page.
        boolean entered = false;
        
        for (int i = 0; i < item.getCount(); i++) {
            // separator before the first entry whose rank doesn't follow on
            if (item.getEntry(i).rank > i + 1 && !entered) {
                // With ranks 1, 2, 3, 17 the check fires at index 3 (17 > 4), adding one null-data
                // row of type 2 before entry 17; later gaps add nothing.
                itemList.addItem((Object)null, new Rect(0, 0, 0, 0), 2, false, true);
                
                entered = true;
            }
            
            // Entry rows are type 1 and carry the ScoreEntry as data, which the focus and status
            // handlers cast back.
            itemList.addItem(item.getEntry(i), new Rect(0, 0, 0, 0), 1, true, true);
        }

        add(itemList);

        // The data is the slide direction that alignChild reads: 0 keeps the list in place, -1
        // moves it left and +1 moves it right.
        itemList.setData(new Integer(direction)); // slide direction
        
        // Sizes and places the new list at once, applying the slide offset for its current
        // animation step.
        layoutItemList();
    }
    
    /**
     * Fills the space below the header with the list and stretches the rows to fill its height;
     * returns quietly when no list exists yet.
     */
    private void layoutItemList() {
        Rect margin = settings.getNormalStyle().getBounds(this);
        
        if (itemList == null)
            return;
        
        // Without a laid-out header the list takes the whole content area; with one, it starts at
        // the header's bottom and is shorter by the header's height.
        if (settings.getHeaderItem() != null && settings.getHeaderItem().getBounds() != null) {
            itemList.setBounds(new Rect(margin.x,
                                settings.getHeaderItem().getBounds().getBottom(),
                                margin.width,
                                margin.height - settings.getHeaderItem().getBounds().height));
        } else {
            itemList.setBounds(new Rect(margin));
        }
        
        // A first layout pass gives the rows their natural sizes before the spare height is shared
        // out.
        itemList.layoutItems(0);
        
        int childCount = itemList.getItems().size();
        
        // if more space is available divide it equally

        int childOffset = 0;
        
        for (int i = 0; i < childCount; i++) {
            childOffset += settings.getItemHeight((Widget)itemList.getItems().elementAt(i));
        }
        
        int bonusHeight = 0;
        // Spare height is split evenly by integer division: a 200-pixel list with four rows
        // totalling 160 gives each row 10 more; any remainder goes unused.
        if (itemList.getBounds().height > childOffset && childCount > 0) {
            bonusHeight = (itemList.getBounds().height - childOffset) / itemList.getItems().size();
        }

        for (int i = 0; i < childCount; i++) {
            Widget child = (Widget)itemList.getItems().elementAt(i);
            
            // Rows are aligned to the list's left edge before their heights change.
            child.getBounds().x = itemList.getBounds().x;
            
            itemList.setItemHeight(i, settings.getItemHeight(child) + bonusHeight);
        }
        
        // The second pass applies the new row heights.
        itemList.layoutItems(0);

        // Reapplies the slide offset, which the fresh bounds set above would otherwise have reset.
        alignChild(itemList);
    }
    
    /**
     * Builds the login dialog (id 5) for a locked entry and pushes it on the stack. Child ids 8
     * and 9 are the name and password inputs, and 10 and 11 are done and cancel;
     * layoutLoginDialog and onItemInfo look them up by these ids.
     */
    private void buildDetail(ScoreEntry item) {
        BorderItem   itemDialog;
        StringItem   itemTitle;
        StringItem   itemPrompt;

        NumberField   nameInput;
        NumberField   passwordInput;

        KeyHandlerItem cancelButton;
        KeyHandlerItem doneButton;
        
        (itemDialog = new BorderItem(settings.getFallbackStyle(), getGraphics())).setId(5);
        itemDialog.setListener(this);
        // The entry stored as data is what the done button hands to LoginTask.
        itemDialog.setData(item);

        (itemTitle = new StringItem(settings.getLayoutStyle())).setId(6);
        itemTitle.setFont(settings.getLabelFont());
        itemTitle.setText(this.strings.getString(4));
        itemTitle.setColor(settings.getBorderColor());
        itemDialog.add(itemTitle);
        
        (itemPrompt = new StringItem(settings.getLayoutStyle())).setId(7);
        itemPrompt.setFont(settings.getLabelFont());
        itemPrompt.setText(this.strings.getString(5));
        itemPrompt.setColor(settings.getBorderColor());
        itemDialog.add(itemPrompt);
        
        (nameInput = new NumberField(settings.getFontStyle(), (short) 0, 24)).setId(8);
        nameInput.setListener(this);
        itemDialog.add(nameInput);
        
        (passwordInput = new NumberField(settings.getFontStyle(), (short) 2, 24)).setId(9);
        passwordInput.setListener(this);
        itemDialog.add(passwordInput);
        
        (cancelButton = new KeyHandlerItem(settings.getPopupStyle(), true)).setId(11);
        cancelButton.setListener(this);
        cancelButton.setText(this.strings.getString(7));
        itemDialog.add(cancelButton);
        
        (doneButton = new KeyHandlerItem(settings.getPopupStyle(), true)).setId(10);
        doneButton.setListener(this);
        doneButton.setText(this.strings.getString(6));
        itemDialog.add(doneButton);
        
        // Laid out before the texts are filled in, so the sizes come from the empty fields.
        layoutLoginDialog(itemDialog);

        // Prefills the name from the entry and the password from its info field, or an empty
        // string when info is null.
        nameInput.setText(item.name);
        passwordInput.setText(item.info != null ? item.info : "");

        // Pushing the dialog shows it above the list; cancel (id 11) pops it again.
        getStack().push(itemDialog);
    }
    
    /**
     * Sizes and centers the login dialog. It starts at full screen size so the style insets can be
     * measured, then takes a width from the buttons and stacks the title, name field, prompt,
     * password field and button row.
     */
    private void layoutLoginDialog(CompositeItem containerItem) {
        containerItem.setBounds(new Rect(0, 0, Canvas.width, Canvas.height));

        Rect margin = settings.getBounds(this);

        settings.getFallbackStyle().getBounds(containerItem);

        KeyHandlerItem widget;
        
        // The preferred size of the dialog itself serves as its padding: the width for horizontal
        // spacing and the height for the bottom.
        Rect labelMargin = settings.getFallbackStyle().getPreferredSize(containerItem);
        
        // both buttons get the width of the wider one
        Rect   acceptButton = settings.getPopupStyle().getPreferredSize(containerItem.getChild(10));
        int     cancelWidth = settings.getPopupStyle().getPreferredSize(containerItem.getChild(11)).width;

        // Both buttons share the wider button's width.
        int     buttonWidth = Math.max(acceptButton.width, cancelWidth);

        int     containerWidth = buttonWidth << 1;

        // A gap of one button height is added only if it still fits. With buttons 50 and 60 wide
        // and 20 high, content 176 wide and padding 10, the width goes from 120 to 140; the next
        // check widens it to 166 and each button to (166 - 10 - 20) / 2 = 68.
        if (containerWidth + acceptButton.height < margin.width - labelMargin.width) {
            containerWidth += acceptButton.height;
        }
        
        if (containerWidth < margin.width - labelMargin.width) {
            containerWidth = margin.width - labelMargin.width;
            buttonWidth = (containerWidth - labelMargin.width - acceptButton.height) / 2;
        }
        
        containerItem.getBounds().width = containerWidth;
        
        // Content area inside the dialog's border, measured again after the width change.
        Rect     centerRect = settings.getFallbackStyle().getBounds(containerItem);
        // Running total of the stacked heights, which becomes the dialog height.
        int     baseline = 0;
        
        StringItem component = (StringItem)containerItem.getChild(6);
        Item    itemView = component;

        component.setFont(settings.getLabelFont());
        Rect buttonRect = settings.getLayoutStyle().getPreferredSize(itemView);

        // Each row spans the content width and starts at the bottom of the row above.
        itemView.setBounds(new Rect(centerRect.x, centerRect.y, centerRect.width, buttonRect.height));
        
        baseline += buttonRect.height;
        
        NumberField numberView = (NumberField)containerItem.getChild(8);
        buttonRect = settings.getFontStyle().getPreferredSize(numberView);
        numberView.setBounds(new Rect(centerRect.x, itemView.getBounds().getBottom(), centerRect.width, buttonRect.height));
        
        baseline += buttonRect.height;

        component = (StringItem)containerItem.getChild(7);
        itemView = component;
        component.setFont(settings.getLabelFont());
        buttonRect = settings.getLayoutStyle().getPreferredSize(itemView);

        itemView.setBounds(new Rect(centerRect.x, numberView.getBounds().getBottom(), centerRect.width, buttonRect.height));
        
        baseline += buttonRect.height;

        numberView = (NumberField)containerItem.getChild(9);
        buttonRect = settings.getFontStyle().getPreferredSize(numberView);
        numberView.setBounds(new Rect(centerRect.x, itemView.getBounds().getBottom(), centerRect.width, buttonRect.height));
        
        baseline += buttonRect.height;
        
        // Cancel goes at the left of the last row.
        widget = (KeyHandlerItem)containerItem.getChild(11);
        widget.setBounds(new Rect(centerRect.x,
                          numberView.getBounds().getBottom(),
                          buttonWidth,
                          acceptButton.height));

        widget = (KeyHandlerItem)containerItem.getChild(10);
        // Done is right-aligned: its x is the dialog width minus the button width, half the
        // padding and one pixel, measured from 0 since the dialog is still at the origin.
        widget.setBounds(new Rect(containerWidth - buttonWidth - labelMargin.width / 2 - 1,
                numberView.getBounds().getBottom(),
                buttonWidth,
                acceptButton.height));
        
        baseline += acceptButton.height;
        
        baseline += labelMargin.height; // bottom padding

        // The height is the stacked rows plus the padding; the centering step uses it next.
        containerItem.getBounds().height = baseline;
        
        // center the dialog
        containerItem.translate(margin.getCenterX() - containerItem.getBounds().getCenterX(), margin.getCenterY() - containerItem.getBounds().getCenterY());
    }
    
    /**
     * Pushes a loading dialog (id 13) holding the message and an animation. The Runnable passed as
     * oid is stored as data and started on its own thread when the dialog reports state 2.
     */
    private void showMessage(String message, Object oid) {
        BorderItem dialogView;
        StringItem messageView;
        AnimatedItem loadingView;

        (dialogView = new BorderItem(settings.getFallbackStyle(), getGraphics())).setId(13);
        // addListener lets the dialog's state changes reach onItemInfo case 13.
        dialogView.addListener(this);
        dialogView.setData(oid);

        (messageView = new StringItem(settings.getLayoutStyle())).setId(14);
        messageView.setFont(settings.getLabelFont());
        messageView.setText(message);
        messageView.setColor(settings.getBorderColor());
        dialogView.add(messageView);
        
        (loadingView = new AnimatedItem(settings.getTextStyle())).setId(15);

        // Advances the animation once before it is measured and shown.
        loadingView.tick();
        dialogView.add(loadingView);

        layoutLoadingDialog(dialogView);

        getStack().push(dialogView);
    }
    
    /**
     * Sizes the loading dialog to fit the message, stacks the message over the animation and
     * centers the dialog on the screen.
     */
    private void layoutLoadingDialog(CompositeItem containerItem) {
        Rect margin = settings.getNormalStyle().getBounds(this);

        containerItem.setBounds(new Rect(0, 0, Canvas.width, Canvas.height));

        settings.getFallbackStyle().getBounds(containerItem);

        Rect labelMargin = settings.getFallbackStyle().getPreferredSize(containerItem);
        int height = labelMargin.height;

        StringItem messageView = (StringItem)containerItem.getChild(14);
        Rect centerRect = settings.getLayoutStyle().getPreferredSize(messageView);

        // The dialog is the content width minus the padding, unless the message needs more; then
        // it is the message width plus the padding.
        if (centerRect.width > margin.width - labelMargin.width) {
            containerItem.getBounds().width = centerRect.width + labelMargin.width;
        } else {
            containerItem.getBounds().width = margin.width - labelMargin.width;
        }

        // Content area once the width is fixed; both children span it.
        Rect buttonRect = settings.getFallbackStyle().getBounds(containerItem);
        messageView.setBounds(new Rect(buttonRect.x, buttonRect.y, buttonRect.width, centerRect.height));

        height += centerRect.height;
        
        AnimatedItem loadingView = (AnimatedItem)containerItem.getChild(15);
        centerRect = settings.getTextStyle().getPreferredSize(loadingView);
        loadingView.setBounds(new Rect(buttonRect.x, messageView.getBounds().getBottom(), buttonRect.width, centerRect.height));

        height += centerRect.height;
        
        // The height is the padding height plus the message and animation heights.
        containerItem.getBounds().height = height;

        loadingView.tick();
        
        // Centers the dialog on the screen's bounds.
        containerItem.translate(getBounds().getCenterX() - containerItem.getBounds().getCenterX(), getBounds().getCenterY() - containerItem.getBounds().getCenterY());
    }
    
    /**
     * Lays out error dialogs 16 and 19: the screen's width at full height, an OK button centered
     * at the bottom and the wrapped message in a ListView above it, shrunk to fit.
     */
    private void layoutError(CompositeItem containerItem) {
        containerItem.setBounds(new Rect(getBounds().x, 0, getBounds().width, Canvas.height));

        Rect margin = settings.getFallbackStyle().getBounds(containerItem);
        
        Item    itemView;
        
        itemView = (KeyHandlerItem)containerItem.getChild(10);
        Rect    buttonRect = settings.getPopupStyle().getPreferredSize(itemView);

        // The button is centered on the screen and rests on the bottom of the content area.
        itemView.setBounds(new Rect(getBounds().getCenterX() - buttonRect.width / 2,
                margin.getBottom() - buttonRect.height,
                buttonRect.width,
                buttonRect.height));

        // Fixed markup prefix given to the text wrapper ahead of the message.
        String  rawText = "[f1][aCT]";

        // Id 16 shows fixed string 10; id 19 shows string 11 and, in parentheses, the dialog's
        // data, which is the exception message and appears as "null" when absent through string
        // concatenation.
        switch (containerItem.getId()) {
        case 16:
            rawText += strings.getString(10);
            break;
        case 19:
            rawText += strings.getString(11) + "\n(" + containerItem.getData() + ")";
            break;
        }
        
        TextLayout textView = new TextLayout(this);
        // Wraps the text to the content width; each returned element is then used as an Item with
        // its own bounds.
        Vector     lines = textView.wrapText(rawText.toCharArray(), margin.width);

        // Without this, a repeated relayout would add a second text list next to the first.
        if (containerItem.getChild(17) != null) {
            containerItem.removeChild(containerItem.getChild(17)); // remove the previous message
        }
        
        // The text list uses the style set as its renderer and draws on the stack root's graphics.
        ListView textContainer = new ListView(settings, getStack().getRoot().getGraphics());
        
        textContainer.setId(17);
        // The text area stops above the button row.
        margin.height -= buttonRect.height;
        textContainer.setBounds(new Rect(margin));

        textContainer.setListener(this);

        for (int i = 0; i < lines.size(); i++) {
            textContainer.addItem(lines.elementAt(i), ((Item)lines.elementAt(i)).getBounds(), 18, false, true);
        }

        // shrink the dialog when the text ends above the button
        if (textContainer.getLastItem().getBounds().getBottom() < itemView.getBounds().y) {
            // If the last line ends at 120 and the button starts at 180, delta is 60: the text
            // area and the dialog shrink by 60 and the button moves up by 60.
            int delta = itemView.getBounds().y - textContainer.getLastItem().getBounds().getBottom();
            textContainer.getBounds().height -= delta;
            containerItem.getBounds().height -= delta;
            itemView.getBounds().y -= delta;
        }
        
        containerItem.add(textContainer);
        
        // show it in the center of the screen
        containerItem.translate(0, Canvas.height / 2 - containerItem.getBounds().getCenterY());
    }
    
    /**
     * Reports type 5 for the list only when there is more than one table to page through; every
     * other case is 0.
     */
    public final short getType(Item component) {
        switch (component.getId()) {
        case 0:
            return (items == null || items.length == 1) ? (short) 0 : (short) 5;
        }

        return 0;
    }
    
    /**
     * The list's bounds come from the style set; other items get a copy of their own bounds.
     */
    public final Rect getBounds(Item component) {
        switch (component.getId()) {
        case 0:
            return settings.getBounds(component);
        }

        return new Rect(component.getBounds());
    }

    public final Rect getPreferredSize(Item component) { return null; }
    
    /**
     * Ids 0, 1 and 2, the list id and the row values passed to addItem, are painted with the focus
     * style; anything else draws nothing here.
     */
    public final void paint(Graphics graphics, Rect margin, Item component) {
        switch (component.getId()) {
        case 0:
        case 1:
        case 2:
            settings.getFocusStyle().paint(graphics, margin, component);
            break;
        }
    }
    
    public final void onItemInfo(ItemInfo itemInfo) {
        // Events are routed by the reporting item's id, and most cases act only on state 0.
        switch (itemInfo.getItem().getId()) {
        // Animation and scroll states realign the sliding list, and state 4 drops the list that
        // has slid out. 13 is a focus change, and 16 is a key press where left or 4 pages back and
        // right or 6 pages forward.
        case 0:
            if (itemInfo.getState() == 1 || itemInfo.getState() == 2 ||
                    itemInfo.getState() == 5 || itemInfo.getState() == 3 ||
                    itemInfo.getState() == 4 || itemInfo.getState() == 6) {
                alignChild(itemInfo.getItem());

                if (itemInfo.getState() == 4) {
                    removeChild(itemInfo.getItem());
                }
            } else if (itemInfo.getState() == 13) {
                // A focus change on the list refreshes the status label for the newly focused
                // entry.
                updateStatus((ScoreEntry)((CompositeItem)itemInfo.getItem()).getFocusedItem().getData());
            } else if (itemInfo.getState() == 16) {
                if (itemInfo.getRow() == Canvas.LEFT || itemInfo.getIndex() == Canvas.KEY_NUM4) {
                    prevPage();
                } else if (itemInfo.getRow() == Canvas.RIGHT || itemInfo.getIndex() == Canvas.KEY_NUM6) {
                    nextPage();
                }
            }
            break;
        case 3:
            if (itemInfo.getState() == 0) {
                // The title key passes state 0 on to the listener as event 0.
                dispatchEvent(listener, (short) 0);
            }
            break;
        case 4:
            if (itemInfo.getState() == 0) {
                // A locked entry needs a login first; otherwise a loading dialog starts an
                // ArchiveLoader on the current table.
                if (isLocked((ScoreEntry)itemList.getFocusedItem().getData())) {
                    buildDetail((ScoreEntry)itemList.getFocusedItem().getData());
                } else {
                    showMessage(this.strings.getString(9), new ArchiveLoader(this, client, items[selectedIndex]));
                }
            }
            break;
        case 5:
            break;
        case 8:
        case 9:
            if (itemInfo.getState() == 0) {
                // Opening either field pushes a virtual keyboard (id 12) that keeps the field as
                // its data; the password field shows its masked text.
                NumberField    inputView = (NumberField)itemInfo.getItem();
                VirtualKeyboard keyPad;
                
                (keyPad = new VirtualKeyboard(settings.getIconStyle(),
                                              getGraphics(),
                                              20,
                                              (short) 0)).setId(12);
                keyPad.setListener(this);
                keyPad.setData(inputView);
                keyPad.setText(inputView.getId() == 9 ? inputView.getMaskedText() : inputView.getText());
                
                getStack().push(keyPad);
            }
            break;
        case 10:
            if (itemInfo.getState() == 0) {
                if (itemInfo.getItem().getParent().getId() == 5) {
                    // Done in the login dialog starts a LoginTask under a loading dialog, with the
                    // dialog's entry, the name field's text and the password field's masked text.
                    showMessage(this.strings.getString(8),
                            new LoginTask(this,
                                       client,
                                       items[selectedIndex],
                                       (ScoreEntry)itemInfo.getItem().getParent().getData(),
                                       ((NumberField)((BorderItem)itemInfo.getItem().getParent()).getChild(8)).getText(),
                                       ((NumberField)((BorderItem)itemInfo.getItem().getParent()).getChild(9)).getMaskedText()));
                } else if (itemInfo.getItem().getParent().getId() == 16 ||
                        itemInfo.getItem().getParent().getId() == 19) {
                    // a failed login reopens the detail dialog
                    if (!(getStack().getCurrent().getData() instanceof LoginTask) ||
                            getStack().find(5) != null) {
                        getStack().pop();
                    } else {
                        getStack().pop();
                        buildDetail((ScoreEntry)itemList.getFocusedItem().getData());
                    }
                }
            }
            break;
        case 11:
            if (itemInfo.getState() == 0) {
                // Cancel pops the topmost dialog.
                getStack().pop();
            }
            break;
        case 12:
            // Confirming the keyboard copies its text into the field kept as its data, then pops
            // the keyboard.
            if (itemInfo.getState() == 0) {
                ((NumberField)((VirtualKeyboard)itemInfo.getItem()).getData())
                    .setText(((VirtualKeyboard)itemInfo.getItem()).getText());
                
                getStack().pop();
            }
            break;
        case 13:
            if (itemInfo.getState() == 2) {
                // When the loading dialog reports state 2, its stored task runs on a new thread
                // and reports back through the static helpers below.
                new Thread((Runnable)itemInfo.getItem().getData()).start();
            }
            break;
            
        default:
            // Ids without a case pass their state on to the listener.
            dispatchEvent(listener, itemInfo.getState());
        }
    }

    /**
     * Sets the status text for the entry and widens the label when the new text needs more room,
     * capped at half the screen with the short text, then re-anchors it to the right edge. The
     * label is only ever widened here.
     */
    private void updateStatus(ScoreEntry entry) {
        if (isLocked(entry)) {
            statusLabel.setText(this.strings.getString(3));
        } else {
            statusLabel.setText(this.strings.getString(2));
        }

        if (statusLabel.getBounds() != null && settings.getOverlayStyle().getPreferredSize(statusLabel).width > statusLabel.getBounds().width) {
            statusLabel.getBounds().width = settings.getOverlayStyle().getPreferredSize(statusLabel).width;

            if (statusLabel.getBounds().width > Canvas.width / 2) {
                statusLabel.getBounds().width = Canvas.width / 2;
                statusLabel.setText(isLocked(entry) ? this.strings.getString(14) : this.strings.getString(13));
            }

            statusLabel.getBounds().x = Canvas.width - statusLabel.getBounds().width;
        }

        statusLabel.invalidate();
    }

    /**
     * Moves to the next table unless already on the last. The old list is deactivated and tagged
     * -1 so it slides out to the left, the new list built with -1 slides in, and the old one is
     * removed when it reports state 4.
     */
    public final void nextPage() {
        if (selectedIndex < items.length - 1) {
            ++selectedIndex;
            itemList.setActive(false);

            itemList.setData(new Integer(-1));
            showItem(items[selectedIndex], -1);
        }
    }
    
    /**
     * Mirror of nextPage: direction 1 slides both lists to the right, and on the first page
     * nothing happens.
     */
    public final void prevPage() {
        if (selectedIndex > 0) {
            --selectedIndex;
            itemList.setActive(false);

            itemList.setData(new Integer(1));
            showItem(items[selectedIndex], 1);
        }
    }
    
    // moves the list horizontally according to its slide direction and animation step
    private void alignChild(Item component) {
        Rect margin = settings.getNormalStyle().getBounds(this);
        
        // Slide direction stored as data by showItem, nextPage or prevPage; 0 leaves x unchanged.
        Integer direction = (Integer)component.getData();
        
        // Five steps cover the content width, so each step is a fifth of it.
        int stepSize = margin.width / 5;

        int originX = component.getBounds().x;
        int alignedX = component.getBounds().x;

        if (direction.intValue() < 0) {
            if (component.getAnimationStep() == 5) {
                // At step 5 the list rests at margin.x, or a full list width to the left of it for
                // animation direction 2.
                alignedX = margin.x - (component.getAnimationDirection() == 2 ? component.getBounds().width : 0);
            } else {
                // Moving left, animation direction 1 starts a full width to the right and steps
                // back toward margin.x, while direction 2 steps away from margin.x. With margin.x
                // 0, width 200 and step 2, direction 1 gives 200 - 80 = 120.
                alignedX = margin.x - stepSize * component.getAnimationStep() + (component.getAnimationDirection() == 1 ? margin.width : 0);
            }
        } else if (direction.intValue() > 0) {
            if (component.getAnimationStep() == 5) {
                alignedX = margin.x + (component.getAnimationDirection() == 2 ? component.getBounds().width : 0);
            } else {
                // Moving right mirrors this: direction 1 starts a full width to the left, and
                // direction 2 moves right away from margin.x.
                alignedX = margin.x + stepSize * component.getAnimationStep() - (component.getAnimationDirection() == 1 ? margin.width : 0);
            }
        }

        ((CompositeItem)component).translate(alignedX - originX, 0);
        
        // The translate just above moves the list by the difference from its current x; the list
        // is then repainted.
        component.invalidate();
    }
    
    /**
     * An entry counts as locked when it is marked own and has no server id yet (-1).
     */
    private static boolean isLocked(ScoreEntry item) {
        return item.own && item.serverId == -1;
    }

    /**
     * Resource lookups ignore the id: every font is the label font and every color is the border
     * color.
     */
    public final Font getFont(String id) {
       return this.settings.getLabelFont();
    }
    
    public final int getColor(String id) {
       return this.settings.getBorderColor();
    }
    
    /**
     * No images, rects or int values are provided.
     */
    public final Image getImage(String id) {
       return null;
    }
    
    public final int getIntValue(String id) {
       return 0;
    }
    
    public final Rect getRect(String id) {
       return null;
    }
    
    /**
     * Every text resource is aligned to the top and centered horizontally.
     */
    public final int getIntResource(String id) {
       return Graphics.TOP | Graphics.HCENTER;
    }

    // helper methods called from the background tasks
    
    /*package*/static void showError(ItemListScreen screen, int errorId, String message) {
        // dismiss current item
        screen.getStack().pop();

        // Called from a worker task: pops the loading dialog, then pushes an error dialog with the
        // given id and the message as data, holding one button with id 10 and string 6 that
        // onItemInfo case 10 handles.
        BorderItem errorView;
        KeyHandlerItem actionView;

        (errorView = new BorderItem(screen.settings.getFallbackStyle(), screen.getStack().getRoot().getGraphics())).setId(errorId);
        errorView.setData(message);
        errorView.setListener(screen);

        (actionView = new KeyHandlerItem(screen.settings.getPopupStyle(), true)).setId(10);
        actionView.setListener(screen);
        actionView.setText(screen.strings.getString(6));
        errorView.add(actionView);

        // Laid out before the push so the wrapped message and the button are in place.
        screen.layoutError(errorView);

        screen.getStack().push(errorView);
    }

    /*package*/static void showDetail(ItemListScreen screen, ScoreEntry entry) {
        // Refreshes the status label after a successful login.
        screen.updateStatus(entry);
    }
    
    /*package*/static void setBusy(ItemListScreen screen, boolean isBusy) {
        // hide loading indicator
        screen.getStack().pop();
        
        // Removes the loading dialog; a login dialog still on the stack is deactivated.
        if (screen.getStack().find(5) != null) {
            screen.getStack().find(5).setActive(false);
        }
    }

    /*package*/static void selectItem(ItemListScreen screen, HighscoreTable item, int direction) {
        // Rebuilds the list for the table with direction 0, so the old list is removed at once
        // without sliding.
        screen.showItem(item, 0);
    }
}
