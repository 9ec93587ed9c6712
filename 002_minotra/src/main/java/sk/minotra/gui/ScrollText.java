/*
 * Shows word-wrapped text in a clipped box that scrolls when dragged, with a rounded bar at the
 * right edge. setSpacing must run before setText, which wraps the text and derives the scroll
 * ratio, bar height and scroll limit. draw and the pointer methods read the wrapper, so they need
 * setText first. A press inside the box starts a drag, dragging sets scrollPos from the value
 * saved at the last release, and releasing saves it.
 */
package sk.minotra.gui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.resource.BitmapFont;
import sk.minotra.text.TextWrapper;

public final class ScrollText {

    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;
    private Rect bar;
    private TextWrapper wrapper;
    private boolean dragging = false;
    private int barOffset = 0;
    private int cornerRadius;
    private float scrollRatio = 0;
    private int lineCount;
    private int scrollPos = 0;
    private int maxScroll = 0;
    private int pressY = 0;
    private int scrollStart = 0;

    /** Creates a new instance of ScrollText */
    public ScrollText() {
    }

    public ScrollText(int x, int y, int width, int height) {
        // The arguments give the centre, but x and y are stored as the top-left corner, so a
        // 100-wide box centred at 120 starts at 70.
        this.x = x - (width >> 1);
        this.y = y - (height >> 1);
        this.width = width;
        this.height = height;

    }

    private int getRight() {
        return this.x + this.width;
    }

    /**
     * setSpacing must run first because bar is created there.
     */
    public final void setText(String text, BitmapFont font, int padding) {
        // The text is wrapped narrower than the box by the bar width plus 10 pixels, so lines stay
        // clear of the bar.
        int wrapWidth = width - bar.width - 10;
        wrapper = new TextWrapper(font);
        wrapper.wrap(text, wrapWidth);
        lineCount = wrapper.getHeight() / font.getHeight();
        this.scrollPos = 0;
        bar.x = getRight() - bar.width;
        bar.y = y;
        float textHeight = lineCount * font.getHeight();
        // Example: 25 lines of a 10-pixel font in a 100-pixel box give textHeight 250, scrollRatio
        // 2.5, a 40-pixel bar and maxScroll 150.
        scrollRatio = textHeight / this.height;
        bar.height = (int) (this.height / scrollRatio);
        maxScroll = (int) textHeight - this.height;
    }

    public final void setSpacing(int barWidth, int cornerRadius) {
        bar = new Rect(0, 0, barWidth, 10);
        this.cornerRadius = cornerRadius;
    }

    public final void draw(Graphics g, BitmapFont font, Color color) {
        int top = y;
        g.setClip(x, top, width, height);
        for (int i = 0; i < lineCount; i++) {
            int offset = top + i * font.getHeight() - this.scrollPos;
            font.drawChars(g, wrapper.getLine(i).toCharArray(), x + (width / 2),
                    offset, Graphics.HCENTER | Graphics.TOP);
        }
        g.setClip(0, 0, Metrics.width, Metrics.height);
        // The bar is drawn only when the wrapped text is at least as tall as the box; the same
        // test gates the press and release handling.
        if (height <= wrapper.getHeight()) {
            g.setColor(color.red, color.green, color.blue);
            g.fillRoundRect(bar.x,
                    bar.y + barOffset,
                    bar.width,
                    bar.height,
                    cornerRadius,
                    cornerRadius);
        }
    }

    public final void pointerPressed(int pointerX, int pointerY) {
        if (height <= wrapper.getHeight()) {
            if ((pointerX >= x && pointerX <= getRight()) &&
                    (pointerY >= y && pointerY <= y + height)) {
                this.dragging = true;
                this.pressY = pointerY;
            }
        }
    }

    public final void pointerReleased() {
        if (height <= wrapper.getHeight()) {
            this.dragging = false;
            // Saving scrollStart lets the next drag continue from where this one ended instead of
            // jumping back.
            scrollStart = this.scrollPos;

        }
    }

    public final void pointerDragged(int pointerY) {
        if (this.dragging) {
            // Moving the pointer up scrolls the text down: a press at 200 and a drag to 150 from
            // scrollStart 0 give scrollPos 50, and with ratio 2.5 a barOffset of 20.
            this.scrollPos = (this.pressY - pointerY) + scrollStart;

            if (this.scrollPos < 0) {
                this.scrollPos = 0;
            }
            if (this.scrollPos > this.maxScroll) {
                this.scrollPos = this.maxScroll;
            }
            if (this.scrollRatio > 0) {
                this.barOffset = (int) (this.scrollPos / this.scrollRatio);
            }
        }
    }
}
