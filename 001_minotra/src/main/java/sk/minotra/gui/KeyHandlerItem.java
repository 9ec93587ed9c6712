package sk.minotra.gui;

public class KeyHandlerItem extends Item {

   
    private Object data;

    private boolean interactive;

    public KeyHandlerItem(ItemListener renderer) {
        this(renderer, false);
    }

    public KeyHandlerItem(ItemListener renderer, boolean interactive) {
        super(renderer);
        this.interactive = interactive;
    }

    /**
     * Key events of type 1 are ignored, and so is every key on a non-interactive item. Keys
     * '8'/'6' act like down/right and keys '2'/'4' like up/left.
     */
    public boolean handleKey(short type, int keyCode, int gameAction) {
        if (type != 1 && interactive) {
            // game actions down (6) and right (5)
            if (gameAction == Canvas.DOWN || gameAction == Canvas.RIGHT || keyCode == '8'
                           || keyCode == '6') {
                // Moving focus needs a parent; if the parent is null this throws.
                getParent().selectNext();

                return true;
            // game actions up (1) and left (2)
            } else if (gameAction == Canvas.UP || gameAction == Canvas.LEFT || keyCode == '2'
                            || keyCode == '4') {
                getParent().selectPrevious();

                return true;
            }

            // game action fire (8)
            else if (interactive && getCanvas() != null
                            && (gameAction == Canvas.FIRE || keyCode == '5' || keyCode == Canvas.KEY_ACTION)) {
                // Fire, or the '5' key, dispatches event 0 but only once the item is attached to a
                // canvas.
                this.dispatch(getCanvas(), (short)0);
    

                return true;
            }
        }

        // Unhandled keys return false so the caller can pass them on.
        return false;
    }

    public final Object getData() {
    
        return data;
    }

    public final void setData(Object data) {
        this.data = data;
    }

    public final boolean isSelectable() {
        return interactive;
    }

    /** Makes the item take keys and focus; setSelectable, on Item, does not. */
    public final void setFocusable(boolean focusable) {
        interactive = focusable;
    }

    /** The content: a String or an Image, kept as the data. */
    public final Object getValue() {
        return data;
    }

    public final void setText(String text) {
        this.data = text;
        invalidate();
    }
}
