package sk.minotra.solitaire;

import javax.microedition.lcdui.Graphics;

/**
 * What the canvas drives: a tick, painting, the pointer, and the canvas being hidden, shown
 * again and left.
 */
public interface Screen
{
	/** @param elapsed milliseconds since the last tick */
	public void update(long elapsed);
	
	public void draw(Graphics g);
	
	public void pressPointer(int x,int y);
	
	/** The pointer moved while pressed. */
	public void dragPointer(int x,int y);
	
	/** The pointer was lifted: a completed tap. */
	public void clickPointer(int x,int y);
	
	/** A key was pressed; KeyState holds the keys down. */
	public void pressKey();
	
	/** The canvas was hidden. */
	public void stop();
	
	/** The canvas is shown again after being hidden. */
	public void initLayout();
	
	/** The application is left. */
	public void release();
}
