package sk.minotra.screens;

import javax.microedition.lcdui.Graphics;

/**
 * What the canvas drives: one update per frame, painting, and the keys, with handleHold run while
 * a key is held and handleKey when it is released.
 */
public interface Screen
{
	public void update(long delta);

	public void paint(Graphics g);

	public void handleKey(int keyCode);

	public void handleHold();

	public void onPause();

	public void onResume();

	public void resetToStart();
}
