/*
 * Draws an item through TextImageRenderer, then adds two cap frames beside a selected item and a
 * tiled strip under any item that is not its parent's focused item. getPreferredSize sizes an item
 * to its text plus both caps. capSprite must be set before painting or sizing, and tileImage
 * before painting an unfocused item.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.gui.Item;
import sk.minotra.gui.KeyHandlerItem;
import sk.minotra.gui.Rect;
import sk.minotra.render.TextImageRenderer;

public final class SpriteFrame extends TextImageRenderer {

    private Sprite capSprite;
    private Image tileImage;    

    public SpriteFrame() {
    }

    public final void setCapSprite(Sprite capSprite) {
        this.capSprite = capSprite;
    }

    public final void setTileImage(Image tileImage) {
        this.tileImage = tileImage;
    }

    public final void paint(Graphics g, Rect r, Item item) {
        super.paint(g, r, item);
        
        if(item.isSelected()){
            capSprite.setFrame(0);
            // Frame 0 goes at the left edge and frame 1 at the right edge, each centred
            // vertically. For a 30-pixel item with a 10-pixel cap, y is the item's y + 10.
            capSprite.setPosition(item.getRect().x, item.getRect().y + (item.getRect().height - capSprite.getHeight()) / 2);
            capSprite.paint(g);
            capSprite.setFrame(1);
            capSprite.setPosition(item.getRect().x + item.getRect().width - capSprite.getWidth(), item.getRect().y + (item.getRect().height - capSprite.getHeight()) / 2);
            capSprite.paint(g);
        }

        // tile the image along the bottom edge unless this is the parent's focused item
        if (item.getParent().getFocusedItem() != item) {
            // The loop steps by the tile width from the left edge, so the last tile may run past
            // the right edge.
            for(int x = item.getRect().x; x < item.getRect().x + item.getRect().width; x += tileImage.getWidth()){
                // Anchoring BOTTOM|LEFT at y + height makes each tile end on the item's bottom
                // edge.
                g.drawImage(tileImage, x, item.getRect().y + item.getRect().height, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
    }
    
    public final Rect getPreferredSize(Item item){
        int txtWidth = super.getFont() == null ? 0 : super.getFont().charsWidth( ((String)((KeyHandlerItem)item).getValue()).toCharArray() );
        // odd text widths are padded to an even width
        int width = txtWidth + ((txtWidth % 2 == 1 ? 1 : 0) + 2 * capSprite.getWidth());
        return new Rect(0,0, super.getBackgroundSprite() != null ? (super.getBackgroundSprite().getWidth() * 2) + width : width,
                 super.getBackgroundSprite() != null ? super.getBackgroundSprite().getHeight() : 2 * capSprite.getHeight());
    }
}
