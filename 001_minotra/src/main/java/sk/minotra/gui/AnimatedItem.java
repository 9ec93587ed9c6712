/*
 * Item drawn by a RepeatRenderer whose frame index advances in response to item-info updates.
 * Frames advance only after tick has been called at least once: the first tick invalidates the
 * item and sets started. After that, each update with state 7 advances the frame index, repaints
 * the item and dispatches event 0. Every update, whatever its state, is then passed on with its
 * state to the listener given to setListener.
 */
package sk.minotra.gui;

import javax.microedition.lcdui.Image;

import sk.minotra.render.RepeatRenderer;
import sk.minotra.state.ItemInfo;
import sk.minotra.state.ItemInfoListener;

public final class AnimatedItem extends KeyHandlerItem implements ItemInfoListener {
    
    private RepeatRenderer renderer;

    private boolean started = false;

    private int frameIndex = 0;
    
    private ItemInfoListener listener;

    public AnimatedItem(RepeatRenderer renderer) {
        super(renderer);
        // Stores this item as its own data, so code that reads the data gets this animated item.
        super.setData(this);
        this.renderer = renderer;
    }

    public final void tick() {
        if (!started) {
            invalidate();
        }
        started = true;
    }

    public final int getFrameIndex() {
   

        return frameIndex;
    }

    public final void setListener(ItemInfoListener listener) {
 
        this.listener = listener;
    }

    public final void onItemInfo(ItemInfo itemInfo) {
    
        switch (itemInfo.getState()) {
            case 7:
        	if (started) {
                // advance to the next frame, wrapping to the first
                frameIndex = (frameIndex == ((Image) null).getWidth() -1 ) ? 0 : frameIndex + 1;
        		invalidate();
                dispatch(getCanvas(), (short) 0);
                break;
        	} else {
        
        		break;
        	}
        default:
        	break;
        
        }

        // Runs for every state, including state 7 before tick, so the listener sees every update.
        dispatchEvent(listener, itemInfo.getState());
  
    }
   
}
