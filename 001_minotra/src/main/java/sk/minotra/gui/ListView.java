package sk.minotra.gui;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

import sk.minotra.state.ItemInfo;
import sk.minotra.state.ItemInfoListener;

/* List allows users to choose from a number of predefined items. */

public final class ListView extends CompositeItem implements ItemInfoListener
{
	/**
	 * These arrays are indexed by stepLevel, delayLevel and repeatLevel. accelerate raises each
	 * level until its last index, so a held key scrolls 5, then 10, then 30 px per poll.
	 */
	private static final int[] scrollSteps = {5,10,30};
	private static final int[] holdDelays = {1000,2500};
	private static final int[] repeatDelays = {400,400,400,200,200,200,200,50};
	
	private int stepLevel = 0;
	private int delayLevel = 0;
	private int repeatLevel = 0;
	private boolean upHeld = false;
	private boolean downHeld = false;
	private boolean wrapEnabled = true;
	private long holdStart = 0;
	private long repeatStart = 0;
	private boolean locked = false;
	
	private ItemInfoListener listener;
	private Rect lastBounds;
	
	/* Creates new List with the specified layout and renderer. */

	public ListView(ItemListener layout, Graphics renderer)
	{
		super(layout, renderer);
		super.setListener(this);
	}
	
	/* All signals emitted are dispatched to this ItemInfoListener. */

	public final void setListener(ItemInfoListener l)
	{
		this.listener = l;
		super.setListener(this);
	}
	
	/* Returns the listener previously set. */

	public final ItemInfoListener getListener()
	{
		return this.listener;
	}
	
	/* Locks the list on the current item. */

	public final void lock(boolean lock)
	{
		this.locked = lock;
	}	
	/* Creates a new list item with the specified attributes and
	adds it to the content of this list. The method returns the newly created item as ListItem. */

	public final ListItem addItem(Object content, Rect bounds, int height, boolean selectable, boolean enabled)
	{
		// The caller's bounds Rect is modified: its x is shifted by the list's layout x.
		synchronized(this.children)
		{
			boolean focusable = true;
			this.lastBounds = this.getRenderer().getBounds(this);

			if(this.lastBounds == null)
				this.lastBounds = this.getArea();

			bounds.x += this.lastBounds.x;
			
			ListItem item = new ListItem(this.getRenderer(), content, selectable, focusable);
			item.setArea(bounds);
			item.setId(height);
			
			this.addChild(item);
			
			// Restacks every item from the top, so any earlier scroll offset is lost.
			this.layoutItems(0);
		
			return item;		
		}
	}
	
	/* Sets the wrap flag; while it is set, the keys 2, 4, 5, 6 and 8 act as navigation keys.
	By default, this option is enabled. */
	
	public final void setWrap(boolean wrap)
	{
		this.wrapEnabled = wrap;
	}
	
	/* Determines whether the wrap flag is set. By default, this option is enabled. */
	public final boolean isWrap()
	{
		return this.wrapEnabled;
	}
	
	/* Alters the height of the specified item. */
	
	public final void setItemHeight(int index, int height)
	{
		synchronized(this.children)
		{
			if(index >= this.children.size())
				return;
		
			((ListItem)this.children.elementAt(index)).getArea().height = height;
		}
		
		Rect bounds = this.getRenderer().getBounds(this);
		if(bounds == null)
			bounds = this.getArea();
		// Passes the current gap between the content top and the layout top, so the scroll
		// position survives the relayout.
		this.layoutItems(this.getFirstItem().getArea().y - bounds.y);
		this.invalidate();
	}
	
	/* Shifts all items so that the given item is aligned to the top of the viewbox. */

	public final void ensureVisible(ListItem item)
	{
		this.lastBounds = this.getRenderer().getBounds(this);
		if(this.lastBounds == null)
			this.lastBounds = this.getArea();
			
		// Both branches shift by lastBounds.y - item.y, which puts the item's top on the view's
		// top.
		if(item.getArea().getY() > this.lastBounds.getY())
			shiftItems(this.lastBounds.getY() - item.getArea().getY());
		else if(item.getArea().y < this.lastBounds.y)
			shiftItems(this.lastBounds.y - item.getArea().y);
	}
	
	/* Re-calculates the position and shifts all items in the viewbox by y. */

	public final void layoutItems(int y)
	{
		Rect bounds = this.getRenderer().getBounds(this);
		if(bounds == null)
			bounds = this.getArea();

		// Stacks items in vector order by their heights, starting at bounds.y + y. With y -20,
		// bounds.y 40 and heights 30 and 30, the items land at 20 and 50.
		y += bounds.y;
		Item item;
		Enumeration list = this.children.elements();
		
		while (list.hasMoreElements()) 
		{
			item = (ListItem)list.nextElement();
			item.getArea().y = y;
			y += item.getArea().height;
		}
		
		Rect viewport = bounds;

		for (Enumeration e = this.children.elements() ; e.hasMoreElements() ;) 
		{
			item = (ListItem)e.nextElement();
			// Only selectable items are stretched to the viewport width.
			if((((ListItem)item).isSelectable()))
				item.getArea().width = viewport.width;
		}
		
		this.invalidate();
	}
	
	/* Moves all items in the viewbox by y - positive values are shifted down, negative up. */

	public final void shiftItems(int y)
	{
		Item item;
		Enumeration list = this.children.elements();
		
		while (list.hasMoreElements()) 
		{
			item = (Item)list.nextElement();
			item.getArea().y += y;
		}
	}
	
	/* Internal method - do not use! */

	public final void onItemInfo(ItemInfo info)
	{
		// Input polling
		switch(info.getState())
		{
			case 7:

				// While a key is held, each poll either moves focus (locked) at repeatDelays
				// intervals or scrolls by the current step (unlocked).
				if(Canvas.isActive())
				{
					if(this.upHeld)
					{
						if(this.locked)
						{
							if(this.holdStart + repeatDelays[this.repeatLevel] < System.currentTimeMillis())
							{
								this.show();
								this.ensureVisible((ListItem)this.getFocused());
								this.accelerate();
								this.holdStart = System.currentTimeMillis();
							}
							break;
						}
						
						// After the hold delay, each poll raises the acceleration levels until
						// they reach their last index.
						if(this.holdStart + holdDelays[this.delayLevel] < System.currentTimeMillis())
							this.accelerate();

						int shiftBy = scrollSteps[this.stepLevel];

						// Scrolls only while the first item stays below the top after the shift.
						// Otherwise the first item is snapped to the top.
						if(this.getFirstItem().getArea().getY() - shiftBy > this.getArea().getY())
						{
							// Scroll
							this.shiftItems(-shiftBy);
							this.invalidate();
						}
						else if(this.getArea().y > this.getFirstItem().getArea().y && this.getArea().getY() - this.getFirstItem().getArea().getY() != 0)
						{
							// Realign
							shiftItems(this.getArea().getY() - this.getFirstItem().getArea().getY());
							this.invalidate();
						}
					}
					else if(this.downHeld)
					{
						if(this.locked)
						{
							if(this.repeatStart + repeatDelays[this.repeatLevel] < System.currentTimeMillis())
							{
								this.hide();
								this.ensureVisible((ListItem)this.getFocused());
								this.accelerate();
								this.repeatStart = System.currentTimeMillis();
							}
							break;
						}	
						if(this.repeatStart + holdDelays[this.delayLevel] < System.currentTimeMillis())
							this.accelerate();

						int shiftBy = scrollSteps[this.stepLevel];

						// Scrolls down only while the content top stays above the view top after
						// the shift. Otherwise the two are aligned.
						if(this.getFirstItem().getArea().y + shiftBy < this.getArea().y)
						{
							// Scroll
							this.shiftItems(shiftBy);
							this.invalidate();
						}
						else if(this.getArea().getY() - this.getFirstItem().getArea().getY() != 0)
						{
							// Realign
							this.shiftItems(this.getArea().getY() - this.getFirstItem().getArea().getY());
							this.invalidate();
						}
					}
				}
				break;
		}
		
		// Every state, including polling, is forwarded to the external listener.
		dispatchEvent(listener, info.getState(), info.getIndex(), info.getRow());
	}	
	
    	private void accelerate()
    	{
		if(this.delayLevel < holdDelays.length-1)
			this.delayLevel++;
		if(this.stepLevel < scrollSteps.length-1)
			this.stepLevel++;
		if(this.repeatLevel < repeatDelays.length-1)
			this.repeatLevel++;
    	}
	
    	private void resetAcceleration()
    	{
		this.delayLevel = 0;
		this.stepLevel = 0;	
		this.repeatLevel = 0;
    	}
	
	/* Handles key presses (action 0) and releases (action 1): scrolling, selection and navigation. */

	public final synchronized boolean handleKey(short action, int externalCode, int internalCode)
	{
		if(Canvas.isActive())
		{
			// Handle key press
			if(action == 0)
			{
				// A press starts the hold for one direction, clears the other and resets
				// acceleration. The held-flag check ignores repeated presses.
				if((internalCode == Canvas.DOWN || (externalCode == Canvas.KEY_NUM8 && this.wrapEnabled)) && !this.upHeld)
				{
					this.holdStart =  System.currentTimeMillis();
					this.upHeld = true;
					this.downHeld = false;
					this.resetAcceleration();
				}
				else if((internalCode == Canvas.UP || (externalCode == Canvas.KEY_NUM2 && this.wrapEnabled)) && !this.downHeld)
				{
					this.repeatStart =  System.currentTimeMillis();
					this.downHeld = true;
					this.upHeld = false;
					this.resetAcceleration();
				}
			}
			
			// Handle key release
			else if(action == 1)
			{
				if(internalCode == Canvas.DOWN || (externalCode == Canvas.KEY_NUM8 && this.wrapEnabled))
					this.upHeld = false;
				else if(internalCode == Canvas.UP || (externalCode == Canvas.KEY_NUM2 && this.wrapEnabled))
					this.downHeld = false;
			}
		}

		// Hold tracking above runs before super.handleKey, whatever super returns.
		boolean handled = super.handleKey(action, externalCode, internalCode);
			
		if(!handled && action == 0)
		{
			// Number keys 0-9
			if(externalCode == Canvas.KEY_NUM0 || externalCode == Canvas.KEY_NUM1 || externalCode == Canvas.KEY_NUM2 ||
			   externalCode == Canvas.KEY_NUM3 || externalCode == Canvas.KEY_NUM4 || externalCode == Canvas.KEY_NUM5 ||
			   externalCode == Canvas.KEY_NUM6 || externalCode == Canvas.KEY_NUM7 || externalCode == Canvas.KEY_NUM8 ||
			   externalCode == Canvas.KEY_NUM9)
			{
				// With wrap off, digit keys are reported as state 16 and are not used for
				// navigation.
				if(!this.wrapEnabled)
				{
					dispatchEvent(self(), (short)16, externalCode, internalCode);
					return true;
				}
			}
			if((internalCode == Canvas.FIRE || (externalCode == Canvas.KEY_NUM5 && this.wrapEnabled)))
			{
			    dispatchEvent(self(), (short)0);
			    return true;
			}
			else if((internalCode == Canvas.DOWN || (externalCode == Canvas.KEY_NUM8 && this.wrapEnabled)) &&
				!this.locked && this.children.isEmpty() == false)
			{
				// Scroll or adjust
				if(this.getFirstItem().getArea().getY() - scrollSteps[0] > this.getArea().getY())
				{
					this.shiftItems(-scrollSteps[0]);
					this.invalidate();
				}
				else if(this.getArea().y > this.getFirstItem().getArea().y && this.getArea().getY() - this.getFirstItem().getArea().getY() != 0)
				{
					this.shiftItems(this.getArea().getY() - this.getFirstItem().getArea().getY());
					this.invalidate();
				}
				else
					this.show();
				
				// Returns false even after scrolling, so the key still counts as unhandled.
				return false;
			}
			else if((internalCode == Canvas.UP || (externalCode == Canvas.KEY_NUM2 && this.wrapEnabled))
				&& !this.locked
				&& this.children.isEmpty() == false)
			{
				// Scroll or adjust
				if(this.getFirstItem().getArea().y + scrollSteps[0] < this.getArea().y)
				{
					this.shiftItems(scrollSteps[0]);
					this.invalidate();
				} 
				else if(this.getArea().y - this.getFirstItem().getArea().y != 0)
				{
					this.shiftItems(this.getArea().y - this.getFirstItem().getArea().y);
					this.invalidate();
				}
				else
					this.hide();
				
				return false;
			}
			else if(internalCode == Canvas.LEFT || (externalCode == Canvas.KEY_NUM4 && this.wrapEnabled) ||
				internalCode == Canvas.RIGHT || (externalCode == Canvas.KEY_NUM6 && this.wrapEnabled))
			{
				// Internal keys
				dispatchEvent(self(), (short)16, externalCode, internalCode);
				return true;
			}
		}
		else if(handled && !this.isFocused())
			this.downHeld = this.upHeld = false;
		return false;
	}

}
