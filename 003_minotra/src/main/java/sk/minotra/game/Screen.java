package sk.minotra.game;

import javax.microedition.lcdui.Graphics;

/**
 * A screen on the canvas's stack. load and unload run when the screen is put on or taken off the
 * stack; onHide and onShow when the host hides and shows the canvas. keyPressed() comes after the
 * key state has the new key; keyReleased comes while the key is still held in the key state.
 */
public interface Screen
{
	public void load();
	
	public void unload();
	
	public void update(long delta);
	
	public void paint(Graphics g);
	
	public void onHide();
	
	public void onShow();
	
	public void keyPressed();
	
	public void keyReleased(int keyCode);
	
	public void pointerPressed(int x, int y);
	
	public void pointerDragged(int x, int y);
	
	public void pointerReleased(int x, int y);
}
