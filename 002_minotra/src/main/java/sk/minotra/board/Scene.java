package sk.minotra.board;

import javax.microedition.lcdui.Graphics;

/** One solitaire variant as the game screen drives it: init deals, start enables play, then every
 *  tick update and draw, with the pointer and the keys forwarded while input is enabled.
 */
public interface Scene {
	/** Deals and lays out the cards; runs before start. */
	public void init();

	public void start();

	/** @param elapsed milliseconds since the last tick */
	public void update(long elapsed);

	/** Draws the cards over the table background. */
	public void draw(Graphics g);

	/** True once when the game is won; false again after finish. */
	public boolean isFinished();

	public void finish();

	public int getScore();

	public int getMoves();

	/** Stored history states; the deal counts as 1. */
	public int getUndoCount();

	/** True while cards are dragged or moving. */
	public boolean isAnimating();

	public boolean isInputEnabled();

	public void pointerPressed(int x, int y);

	public void pointerDragged(int x, int y);

	public void pointerReleased(int x, int y);

	/** A key was pressed: the cursor moves, fire picks up or drops; the held keys are in KeyState. */
	public void handleKeys();

	/** Deals a new game. */
	public void restart();

	public void setPaused(boolean paused);

	/** Takes back the last move, never past the deal. */
	public void undo();
}
