package sk.minotra.b.input;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import sk.minotra.gui.BorderItem;
import sk.minotra.gui.Canvas;
import sk.minotra.gui.CompositeItem;
import sk.minotra.gui.KeyHandlerItem;
import sk.minotra.gui.LayoutListener;
import sk.minotra.gui.Rect;
import sk.minotra.render2.PanelStyles;
import sk.minotra.resource.StringTable;
import sk.minotra.state.ItemInfo;
import sk.minotra.state.ItemInfoListener;

/**
 * This is a bar with a left, a right and a center button. The left button marks the bar
 * as shown and the right one as hidden, both notifying the listener; all other events
 * are passed on to the listener.
 */
public final class SoftKeyBar extends BorderItem implements ItemInfoListener, LayoutListener {
	
	public SoftKeyBar(MIDlet midlet, PanelStyles scheme, Graphics buf){
		super(scheme.getFallbackRenderer(), buf);
		super.setListener(this);
		this.owner = scheme;
		shown = false;
		// load the extra resource table with the button labels
		
		extraStrings = new StringTable(midlet, "/sk/minotra/gui/extra/extra.csr");
		
		{
			// create the left button
			leftButton = new KeyHandlerItem(owner.getFooterRenderer());
			leftButton.setId(0);
			leftButton.setFocusable(true);
			leftButton.setListener(this);
			// The button labels come from entries 3, 4 and 5 of the extra resource table.
			leftButton.setText(extraStrings.getString(3));
			addChild(leftButton);
			setLeftItem(leftButton);
		}
		{
			// create the right button
			rightButton = new KeyHandlerItem(owner.getFooterRenderer());
			rightButton.setId(1);
			rightButton.setFocusable(true);
			rightButton.setListener(this);
			rightButton.setText(extraStrings.getString(4));
			addChild(rightButton);
			setRightItem(rightButton);
		}
		{
			// create the center button
			centerButton = new KeyHandlerItem(owner.getHeaderRenderer());
			centerButton.setId(2);
			centerButton.setText(extraStrings.getString(5));
			addChild(centerButton);
		}
		setLayoutListener(this);
	}
	
	public final void setBounds(Rect activeRect){
		super.setBounds(activeRect);
		layoutKeys(this);
	}
	
	public final void layoutKeys(CompositeItem panel){
		final Rect active = owner.getFallbackRenderer().getBounds(this);
		Rect imageSize;
		
		imageSize = owner.getHeaderRenderer().getPreferredSize(centerButton);
		// place the center button
		centerButton.setBounds(new Rect(active.getCenterX()-imageSize.width/2, active.getCenterY()-imageSize.height/2, imageSize.width, imageSize.height));
		imageSize = owner.getFooterRenderer().getPreferredSize(leftButton);
		// The left and right buttons sit at the bottom corners of the canvas, each sized to its
		// own image.
		leftButton.setBounds(new Rect(0, Canvas.height-imageSize.height, imageSize.width, imageSize.height));
		imageSize = owner.getFooterRenderer().getPreferredSize(rightButton);
		rightButton.setBounds(new Rect(active.getRight()-imageSize.width, Canvas.height-imageSize.height, imageSize.width, imageSize.height));
	}
	
	public final void setListener(ItemInfoListener listener){
		this.listener = listener;
	}
	
	public final boolean isShown(){
		return shown;
	}
	
	public final void onItemInfo(ItemInfo info){
		switch (info.getItem().getId()){
			// on the 0 item (the left key), mark the bar as shown
			case 0:
				// Only state 0 changes the shown flag; other states of the left and right buttons
				// are dropped and not passed on.
				if (info.getState() == 0){
					shown = true; 
					dispatchEvent(listener,(short) 0);
				}
				break;
			// the right key pressed, so mark the bar as hidden
			case 1:
				if (info.getState() == 0){
					shown = false; 
					dispatchEvent(listener,(short) 0);
				}
				break;
			default:
				// pass the info to the higher handlers if it doesn't concern us
				dispatchEvent(listener,info.getState());
				break;
		}
	}

	private KeyHandlerItem rightButton;
	private KeyHandlerItem leftButton;
	
	private KeyHandlerItem centerButton;
	
	// whether the bar is shown or not
	private boolean shown;
	
	// the owner of the renderers of the buttons
	private PanelStyles owner;
	private ItemInfoListener listener;
	private StringTable extraStrings;
}
