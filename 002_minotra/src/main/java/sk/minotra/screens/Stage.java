/*
 * Declares what a screen must provide: a timed update in milliseconds, painting, pointer press,
 * release and drag handling, and show, hide and dispose.
 */
package sk.minotra.screens;

import javax.microedition.lcdui.Graphics;

/**
 *  Zakladna stage: update, paint, obsluha pointra a zivotny cyklus
 */
public interface Stage {

    public void update(long millis);

    public void paint(Graphics g);

    public void pointerPressed(final int x, final int y);

    public void pointerReleased(final int x, final int y);

    public void pointerDragged(final int x, final int y);


    public void show();

    public void hide();

    public void dispose();

}
