package sk.minotra.b.input;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.gui.BorderItem;
import sk.minotra.gui.CompositeItem;
import sk.minotra.gui.ItemListener;
import sk.minotra.gui.KeyHandlerItem;
import sk.minotra.gui.LayoutListener;
import sk.minotra.gui.Rect;
import sk.minotra.state.ItemInfo;
import sk.minotra.state.ItemInfoListener;

/**
 * This is a slideshow for images. It uses a {@link KeyHandlerItem} that holds the index of
 * the current image, and loads the next image into it when the item reports the state 0.
 * The state 7 counts down the repeats and reports the state 0 once they run out.
 */
public final class ImageSlideshow extends BorderItem implements ItemInfoListener, LayoutListener{
	
	public ImageSlideshow(ItemListener context, Graphics buffer, String[] imagePaths){
		super(context, buffer);
		// store the data for further loading of images
		this.context = context;
		this.imagePaths = imagePaths;
		this.repeatCount = 0;
		remaining = 0;
		
		{
			// create the image item
			imageItem = new KeyHandlerItem(this.context, true);
			imageItem.setId(0);
			// The index of the current image is kept on the item, starting with the first path.
			imageItem.setTag(new Integer(0));
			imageItem.setListener(this);
			
			loadImage();
			addChild(imageItem);
		}
		setLayoutListener(this);
	}
	
	public final void setBounds(Rect activeRect){
		super.setBounds(activeRect);
		layoutKeys(this);
	}
	
	public final void layoutKeys(CompositeItem panel){
		final Rect activeRect = context.getBounds(this); 

		// set the dimensions of the image item
		imageItem.setBounds(new Rect(activeRect.x, activeRect.y, activeRect.width, activeRect.height));
	}
	
	public final void setRepeatCount(int repeat){
		this.repeatCount = repeat;
		// The countdown starts again from the new count; a count of 0 or less never registers the
		// item.
		this.remaining = repeatCount;
		if (repeatCount > 0)
			imageItem.addListener(this);
	}
	
	
	public final void setListener(ItemInfoListener listener){
		this.listener = listener;
	}

	public final void onItemInfo(ItemInfo info){
		final int i;
		switch (info.getItem().getId()){
			case 0:
				// State 7 counts down the repeats; only when they run out does it act as a state 0
				// on the image item, advancing to the next image.
				if (info.getState() == 7){
					remaining--;
					if (remaining > 0)
						return;
					remaining = repeatCount;
					onItemInfo(new ItemInfo(imageItem, (short) 0));
					return;
				}
				if (info.getState() == 0){
					// load the next image unless the last one is shown, in which case the
					// state is passed on to the listener
					if (((Integer)imageItem.getTag()).intValue()+1 < imagePaths.length){
						// The old image is released and collected before the next one is loaded,
						// so both are never held in memory at once.
						imageItem.setData(null);
						System.gc();
						int imageIndex = ((Integer)imageItem.getTag()).intValue();
						i = ++imageIndex;
						// we must check also the array index out of bounds
						if (i >= imagePaths.length)
							imageIndex = 0;
						imageItem.setTag(new Integer(imageIndex));
						loadImage();
						invalidate();					
						return;
					}
					break;
				}
				return;
		}
		dispatchEvent(listener,info.getState());
	}
	
	/**
	 * loads the image at the index stored in the image item
	 */
	private void loadImage(){
		try{
			// A failure to load is swallowed and leaves the item with no image.
			imageItem.setData(Image.createImage(imagePaths[((Integer)imageItem.getTag()).intValue()]));
		}catch (Throwable t){}
	}
	
	// the paths of the images on the slideshow
	private String[] imagePaths;

	// the button displaying the image
	private KeyHandlerItem imageItem;
	
	// the context object
	private ItemListener context;
	
	private int repeatCount, remaining;
	private ItemInfoListener listener;
}
