package sk.minotra.gui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sk.minotra.state.ItemInfo;
import sk.minotra.state.ItemInfoListener;

/**
 * CompositeItem that allows scrolling when its content exceeds the boundaries.
 */

public class ScrollView extends CompositeItem implements ItemInfoListener
{
	protected CompositeItem content;
	private int scrollLimitX;
	private int scrollLimitY;
	private int offsetX;
	private int offsetY;
	private int pointerX;
	private int pointerY;
	
	/**
	 * The outer CompositeItem has no layout and holds one inner CompositeItem. All item calls
	 * below go to that inner item, and this view listens to it for drag events.
	 */
	public ScrollView(ItemListener layout, Graphics renderer)
	{
		super(null, renderer);
		content = new CompositeItem(layout, renderer);
		content.addListener(this);		
		super.addChild(content);
		
		offsetX = 0;
		offsetY = 0;
		scrollLimitX = 0;
		scrollLimitY = 0;
		pointerX = 0;
		pointerY = 0;
	}

	/**
	 * Sets the boundaries on the current screen.
	 * @param bounds requested boundaries.
	 */	
	public final void setArea(Rect bounds)
	{
		super.setArea(bounds);
		syncContentBounds();
	}
	
	/**
	 * Sets the scroll limit for X axis.
	 * @param scrollLimit maximum offset.
	 */	
	public final void setScrollX(int scrollLimit)
	{
		// The limit is how far the content extends past the visible width, never below 0. For
		// example, 300 with a width of 240 gives 60, and 200 gives 0.
		this.scrollLimitX = scrollLimit - this.content.getRenderer().getBounds(this.content).width;
		if(scrollLimitX < 0)
			scrollLimitX = 0;
		// Resets the content area to this view's area, so the scroll shift applied to it so far is
		// dropped.
		syncContentBounds();
	}
	
	/**
	 * Sets the scroll limit for Y axis.
	 * @param scrollLimit maximum offset.
	 */	
	public final void setScrollY(int scrollLimit)
	{
		this.scrollLimitY = scrollLimit - this.content.getRenderer().getBounds(this.content).height;
		if(scrollLimitY < 0)
			scrollLimitY = 0;
		syncContentBounds();
	}
	
	/**
	 * Makes bounds of the content to be the same as the bounds of this component.
	 */		
	private void syncContentBounds()
	{
		this.content.setArea(new Rect(this.getArea().x, this.getArea().y, this.getArea().width, this.getArea().height));
	}
	/**
	 * Used internally.
	 * @return bounds of the internal content. 
	 */	
	public final Rect getContentBounds()
	{
		return this.content.getArea();
	}
	/**
	 * Used internally.
	 */		
	public final Item getCursor()
	{
		return this.content.getFocused();
	}

	/**
	 * Used internally.
	 */			
	public void showContent()
	{
		this.content.show();
	}
	
	/**
	 * Used internally.
	 */			
	public void hideContent()
	{
		this.content.hide();
	}
	
	/**
	 * Used internally.
	 */				
	public void focusItem(Item item) 
	{
		this.content.select(item);
	}
	
	/**
	 * Used internally.
	 */					
	public final ItemListener getContentRenderer()
	{
		return this.content.getRenderer();
	}
	
	/**
	 * Used internally.
	 */					
	public final void addItem(Item item)
	{
		this.content.addChild(item);
	}
	
	/**
	 * Used internally.
	 */					
	public final void removeItem(Item item)
	{
		this.content.removeChild(item);
	}
	
	/**
	 * Used internally.
	 */					
	public final Vector getItems()
	{
		return this.content.getItems();
	}
	
	/**
	 * Used internally.
	 */					
	public final Item getItem(int index)
	{
		return (Item) this.content.getItems().elementAt(index);
	}
	
	/**
	 * Performs scrolling with respect to the boundaries of its parent container.
	 * @param x scroll offset in X axis.
	 * @param y scroll offset in Y axis.
	 */				
	public final void scrollBy(int x, int y)
	{
		// Clamps the step so the offset stays within 0..scrollLimit. A positive step lowers the
		// offset. With offsetX 10 and x 25, x becomes 10 and the offset 0. With offsetX 50, limit
		// 60 and x -20, x becomes -10 and the offset 60.
		if(this.offsetX - x < 0)
			x = this.offsetX;
		if(this.offsetY - y < 0)
			y = this.offsetY;
		if(this.offsetX - x > scrollLimitX)
			x = -(this.scrollLimitX - this.offsetX);
		if(this.offsetY - y > scrollLimitY)
			y = -(this.scrollLimitY - this.offsetY);
		
		this.offsetX -= x;
		this.offsetY -= y;
		
		this.content.translate(x, y);
			
		// The content's area is changed in place through getArea(), in addition to moveBy.
		this.content.getArea().x -= x;
		this.content.getArea().y -= y;

		// Repaints the parent when there is one, otherwise only this view.
		if(this.getParent() != null)
			this.getParent().invalidate();
		else
			this.invalidate();
	}
	
	/**
	 * Used internally.
	 */					
	public void onItemInfo(ItemInfo info)
	{
		// The scroller items are null references here
		if(info.getItem() == null)
		{
			if(info.getState() == 22)
			{
				int delta = ((Slider)null).getValue() - this.offsetX;
				this.scrollBy(-delta, 0);
				this.content.invalidate();
			}
		}
		else if(info.getItem() == null)
		{
			if(info.getState() == 22)
			{
				int delta = ((Slider)null).getValue() - this.offsetY;
				this.scrollBy(0, -delta);
				this.content.invalidate();
			}
		}
		else if(info.getItem() == this.content)
		{ 
			// Drag start only records the pointer. Scrolling begins with the first move.
			if(info.getState() == 24)
			{
				// Drag start
				this.pointerX = info.getX();
				this.pointerY = info.getY();
			}
			else if(info.getState() == 23)
			{
				// Drag move
				int deltaY = info.getY() - this.pointerY;
				// Scrolls by the pointer delta since the previous event, then stores the new
				// pointer so the next move is relative to it.
				this.scrollBy(info.getX() - this.pointerX, deltaY);
				this.pointerY = info.getY();
				this.pointerX = info.getX();
				this.invalidate();
			}
			else if(info.getState() == 13)
				this.dispatchEvent(this.self(), (short)13);
			else if(info.getState() == 0)
				this.dispatchEvent(this.self(), (short)0);
		}		
	}
}
