package sk.minotra.widget;

import javax.microedition.lcdui.Graphics;

import sk.minotra.resource.BitmapFont;

/**
 * One line of text at a point, placed by a Graphics anchor.
 */
public final class Label
{
	private int x;
	private int y;
	private String text="";
	private int anchor;
	
	public Label(int x,int y)
	{
		this.x=x;
		this.y=y;
	}
	
	public final void setText(String text,int anchor)
	{
		this.text=text;
		this.anchor=anchor;
	}
	
	public final void draw(Graphics g,BitmapFont font)
	{
		font.drawChars(g,text.toCharArray(),x,y,anchor);
	}
}
