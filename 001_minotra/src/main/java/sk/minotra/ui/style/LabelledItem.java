/*
 * Text renderer that, before each paint, sets the painted item's data to a label chosen by the
 * target screen's selected index, so the shown text follows the selection. The painted item must
 * be a KeyHandlerItem. Without a label for that index, the selected item's game id is used.
 */
package sk.minotra.ui.style;

import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.Item;
import sk.minotra.gui.KeyHandlerItem;
import sk.minotra.gui.Rect;
import sk.minotra.render.SpriteTextRenderer;
import sk.minotra.pow.ui.ItemListScreen;

public final class LabelledItem extends SpriteTextRenderer {
   
    /**
     * Indexed by the target's selected index.
     */
    private String[] labels;

    
    private ItemListScreen target;

    
    public final void setLabels(String[] labels) {
   
        this.labels = labels;
    }

    public final void setTarget(ItemListScreen target) {
  
        this.target = target;
    }

    public final void paint(Graphics g, Rect r, Item item) {
       
        int idx;

        // With no target, or no selection (-1), the data is left as it was and the last text
        // stays.
        if (target != null && (idx = target.getSelectedIndex()) != -1) {
            if (labels != null && idx < labels.length) {
 
                ((KeyHandlerItem) item).setData(labels[idx]);

            } else {
                // no label for this index: use the selected item's own value
           
                ((KeyHandlerItem) item).setData(target.getSelectedItem().getGameId());

            }
        }

        super.paint(g, r, item);
    }
}
