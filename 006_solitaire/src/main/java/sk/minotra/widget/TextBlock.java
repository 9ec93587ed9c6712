package sk.minotra.widget;

import javax.microedition.lcdui.Graphics;

import sk.minotra.resource.BitmapFont;
import sk.minotra.text.TextWrapper;

/**
 * A wrapped text centred on a point; height is the height of its lines.
 */
public final class TextBlock
{
	public int height=0;
	
	private int x;
	private int y;
	private TextWrapper wrapper;
	private int lineCount=0;
	
	public TextBlock(int x,int y)
	{
		this.x=x;
		this.y=y;
	}
	
	public final void setText(TextWrapper wrapper,String text,BitmapFont font,int maxWidth)
	{
		this.wrapper=wrapper;
		wrapper.wrap(text,maxWidth);
		height=wrapper.getHeight();
		lineCount=height/font.getHeight();
	}
	
	/**
	 * @param anchor horizontal anchor of each line at the centre x (Graphics.HCENTER is 1)
	 */
	public final void draw(Graphics g,BitmapFont font,int anchor)
	{
		int top=y-(height>>1);
		for(int i=0;i<lineCount;i++)
			font.drawChars(g,wrapper.getLine(i).toCharArray(),x,top+i*font.getHeight(),anchor | Graphics.TOP);
	}
}
