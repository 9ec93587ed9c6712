package sk.minotra.gui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.state.ItemInfo;
import sk.minotra.state.ItemInfoListener;

/**
 * Represents a basic slider with a "thumb" item that can be moved up and down.
 */

public final class Slider extends CompositeItem implements ItemInfoListener
{
	private int minPos; // Slider bottom in units
	private int maxPos; // Slider top in units
	private int value; // Current value
	private int thumbLength; // Length of the thumb in pixels
	private int trackLength; // Length in pixels
	private int thumbOffset; // Position of thumb
	private int dragStartX;
	private int dragStartY;

	public Slider(ItemListener layout, Graphics renderer)
	{
		super(layout, renderer);
	}
	
	/**
	 * Arranges the components of the slider.
	 * Items are automatically positioned on the sides of the slider.
	 * @param bounds requested boundaries.
	 */
	
	public final void setArea(Rect bounds)
	{
		super.setArea(bounds);

		if(this.getArea() == null)
			return;

		this.getRenderer().getPreferredSize(this);

		// The top, bottom and thumb items are null references here
		// Top
		Rect inset = ((Item)null).getRenderer().getPreferredSize(null);
		inset.height = 0;
		((Item)null).setArea(new Rect(this.getArea().x, this.getArea().y, this.getArea().width, inset.height));
		// Bottom
		inset = ((Item)null).getRenderer().getPreferredSize(null);
		inset.height = 0;
		((Item)null).setArea(new Rect(this.getArea().x, this.getArea().getY() - inset.height, this.getArea().width, inset.height));
		// Body				
		inset = ((Item)null).getRenderer().getPreferredSize(null);
		
		this.trackLength = (this.getArea().height - ((Item)null).getArea().height) - ((Item)null).getArea().height;
		this.thumbLength = inset.height;

		// If the track has more pixels than the value range, the thumb takes the surplus, capped
		// at half the track. A track of 100 with a range of 30 gives 70, capped to 50.
		if(trackLength - thumbLength > maxPos - minPos)
		{
			this.thumbLength = trackLength - (maxPos - minPos);
			if(this.thumbLength > trackLength/2)
				this.thumbLength = trackLength/2;
		}
		
		this.updateThumb();
	}

	/**
	 * Updates the position of the thumb.
	 */

	private void updateThumb()
	{
		if(this.getArea() == null)
			return;

		// A zero range pins the thumb to 0, and maxPos pins it to the track end so rounding cannot
		// leave it short.
		if(maxPos - minPos == 0)
			this.thumbOffset = 0;
		else if(value == maxPos)
			this.thumbOffset = trackLength - thumbLength;
		else
			this.thumbOffset = (1000 * (trackLength - thumbLength)/(maxPos - minPos)) * value / 1000;

		((Item)null).setArea(new Rect(this.getArea().x, ((Item)null).getArea().getY() + this.thumbOffset, this.getArea().width, this.thumbLength));

	}
	/**
	 * Used internally.
	 */	
	
	public final void onItemInfo(ItemInfo info)
	{
		if(info.getItem() == null)
		{ // lower button
			if(info.getState() == 0)
			{
				int delta = 0;
				// The value is clamped to minPos. State 22 is sent only when the value was above
				// the limit.
				if(this.value > this.minPos)
				{
					if((this.value - delta) > this.minPos)
						this.value -= delta;
					else
						this.value = this.minPos;

					this.updateThumb();
					this.invalidate();
					this.dispatchEvent(this.self(), (short)22);
				}
			}
		}
		else if(info.getItem() == null)
		{ // upper button
			if(info.getState() == 0)
			{
				int delta = 0;
				// The value is clamped to maxPos. State 22 is sent only when the value was below
				// the limit.
				if(this.value < this.maxPos)
				{
				
					if((this.value + delta) < this.maxPos)
						this.value += delta;
					else
						this.value = this.maxPos;

					this.updateThumb();
					this.invalidate();
					this.dispatchEvent(this.self(), (short)22);
				}
			}			
		}
		else if(info.getItem() == null)
		{ // slider
			if(info.getState() == 24)
			{
				dragStartX = info.getX() - ((Item)null).getArea().x;
				dragStartY = info.getY() - ((Item)null).getArea().y;	
			}
			else if(info.getState() == 23)
			{
				if(info.getY() - dragStartY < ((Item)null).getArea().getY() - this.thumbOffset)
				{ // bind drag to (top)
					if(info.getY() - dragStartY > ((Item)null).getArea().getY())
						this.thumbOffset = (info.getY() - dragStartY) - ((Item)null).getArea().getY();	
					else	
						this.thumbOffset = 0;
							
					((Item)null).setArea(new Rect(this.getArea().x, ((Item)null).getArea().getY() + this.thumbOffset, this.getArea().width, this.thumbLength));
				}
				else if(info.getY() - dragStartY < ((Item)null).getArea().getY() + this.trackLength - ((Item)null).getArea().height)
				{ //move						
					this.thumbOffset = (info.getY() - dragStartY) - ((Item)null).getArea().getY();	
					((Item)null).setArea(new Rect(this.getArea().x, ((Item)null).getArea().getY() + this.thumbOffset, this.getArea().width, this.thumbLength));						
				}
				else
				{ //bind drag to (bottom)
					this.thumbOffset = this.trackLength - ((Item)null).getArea().height;
					((Item)null).setArea(new Rect(this.getArea().x, ((Item)null).getArea().getY() + this.thumbOffset, this.getArea().width, this.thumbLength));
				}
				
				this.invalidate();
				// This inverts the offset mapping in ×100000 fixed point. An offset of 20 with a
				// track of 100, thumbLength 20 and range 40 gives 20*100000/200000 = 10. updateThumb
				// then snaps the thumb to that value.
				this.value = maxPos - minPos == 0 ? 0 :	(this.thumbOffset * 100000 / ((this.trackLength - this.thumbLength) * 100000 / (this.maxPos - this.minPos)));
				this.updateThumb();
				this.dispatchEvent(this.self(), (short)22);
			}
		}
	}
	
	/**
	 * Returns the value to which this slider is set.
	 * @return int
	 */
	
	public final int getValue()
	{
		return this.value;
	}
}
