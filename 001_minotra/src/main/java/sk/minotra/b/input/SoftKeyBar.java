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
		super.b(this);
		this.owner = scheme;
		shown = false;
		// load the extra resource table with the button labels
		
		extraImages = new StringTable(midlet, "/sk/minotra/gui/extra/extra.csr");
		
		{
			// create the left button
			leftButton = new KeyHandlerItem(owner.getBodyRenderer());
			leftButton.b(0);
			leftButton.b(true);
			leftButton.b(this);
			// The button labels come from entries 3, 4 and 5 of the extra resource table.
			leftButton.a(extraImages.getString(3));
			d(leftButton);
			g(leftButton);
		}
		{
			// create the right button
			rightButton = new KeyHandlerItem(owner.getFooterRenderer());
			rightButton.b(1);
			rightButton.b(true);
			rightButton.b(this);
			rightButton.a(extraImages.getString(4));
			d(rightButton);
			h(rightButton);
		}
		{
			// create the center button
			centerButton = new KeyHandlerItem(owner.getHeaderRenderer());
			centerButton.b(2);
			centerButton.a(extraImages.getString(5));
			d(centerButton);
		}
		a((LayoutListener)this);
	}
	
	public final void a(Rect activeRect){
		super.a(activeRect);
		layoutKeys(this);
	}
	
	public final void layoutKeys(CompositeItem panel){
		final Rect active = owner.getFallbackRenderer().b(this);
		Rect imageSize;
		
		imageSize = owner.getHeaderRenderer().c(centerButton);
		// place the center button
		centerButton.a(new Rect(active.c()-imageSize.c/2, active.d()-imageSize.d/2, imageSize.c, imageSize.d));
		imageSize = owner.getFooterRenderer().c(leftButton);
		// The left and right buttons sit at the bottom corners of the canvas, each sized to its
		// own image.
		leftButton.a(new Rect(0, Canvas.f-imageSize.d, imageSize.c, imageSize.d));
		imageSize = owner.getFooterRenderer().c(rightButton);
		rightButton.a(new Rect(active.a()-imageSize.c, Canvas.f-imageSize.d, imageSize.c, imageSize.d));
	}
	
	public final void setListener(ItemInfoListener listener){
		this.listener = listener;
	}
	
	public final boolean isShown(){
		return shown;
	}
	
	public final void onItemInfo(ItemInfo info){
		switch (info.getItem().q()){
			// on the 0 item (the left key), mark the bar as shown
			case 0:
				// Only state 0 changes the shown flag; other states of the left and right buttons
				// are dropped and not passed on.
				if (info.getState() == 0){
					shown = true; 
					a(listener,(short) 0);
				}
				break;
			// the right key pressed, so mark the bar as hidden
			case 1:
				if (info.getState() == 0){
					shown = false; 
					a(listener,(short) 0);
				}
				break;
			default:
				// pass the info to the higher handlers if it doesn't concern us
				a(listener,info.getState());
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
	private StringTable extraImages;
}
