/*
 * Runnable that, when run, makes the wrapped item dispatch event 0 to its own canvas.
 */
package sk.minotra.gui;

final class ActionRunnable implements Runnable {
 
    private final Item item;

  
    ActionRunnable(Item item) {
  
        this.item = item;
    }

    public final void run() {
        item.dispatch(item.getCanvas(), (short) 0);
    }
}
