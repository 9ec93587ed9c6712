package sk.minotra.gui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.resource.BitmapFont;
import sk.minotra.resource.SpriteBorders;

/**
    Trieda pre GUI tlacitko obsahuje metody na
    navratenie pozicie buttonu a na vykreslenie s alebo bez textu.
 */
public final class Button {

    // tlacidlo
    public Point position=null;
    public int width=0;
    private int height=0;
    private String text;
	
    /**
        Konstruktor pre prazdny button
    */
    public Button(){

    }

    /**
        Konstruktor.<br>
        Tlacidlo je reprezentovane ako Rectangle.<br>
        x,y je stred tlacidla<br>

	@param x: Pozicia x
	@param y: Pozicia y
	@param: width - sirka
	@param height - vyska
    */
    public Button(int x,int y,int width,int height) {
	// position is the centre, so the edges lie at half the width or height from it.
	this.width=width;
	this.height=height;
	this.position=new Point(x,y);
    }

    /**
	Vypocitaj sirku textu ktory sa bude zobrazovat v buttone
        a podla neho si opravi sirku tlacidla ak je text sirsi.
	@param text: napr "OK"
	@param padding: napr. 10
    */
    public final void setText(String text, BitmapFont font,int padding) {
	this.text=text;
	
	if (font != null) {
		// The width only grows, to fit the text plus padding. A null text throws here.
		int textWidth=font.charsWidth(this.text.toCharArray());

	    if(this.width<=textWidth) {
	   		this.width=textWidth+padding;
	    }

		if (this.height<=font.getHeight()) {
			// Keeps the top edge fixed while the height grows to the font height.
			int top=this.position.y-(this.height>>1);
		    this.height=font.getHeight();
			this.setTop(top);
		}
 
	}

    }

	public final void setTop(int top) {
		// top is the top edge: the centre is placed half a height below it.
		this.position.y=top+(this.height>>1);
	}

	public final void setLeft(int x) {
		// Likewise x is the left edge.
		this.position.x=x+(this.width>>1);
	}

	public final void setRight(int right) {
		// The centre ends up half a width to the left of the right edge.
		this.position.x=right-(this.width>>1);
	}

	public final void setBottom(int bottom) {
		this.position.y=bottom-(this.height>>1);
	}

	public final int getTop() {
		return this.position.y-(this.height>>1);
	}

	public final int getLeft() {
		return this.position.x-(this.width>>1);
	}



    public final int getRight() {
	return this.position.x+(this.width>>1);
    }

    public final int getBottom() {
	return this.position.y+(this.height>>1);
    }

    public final void drawLabeled(Graphics g,Sprite sprite,BitmapFont font) {	
	SpriteBorders.paintHorizontalBorder(g, new Rect(0, 0, Metrics.width, Metrics.height), sprite, new Rect(getLeft(), getTop(), width, sprite.getHeight()));
	if (font != null) {
	    font.drawChars(g, text.toCharArray(),position.x, position.y,Graphics.HCENTER | Graphics.VCENTER);
	}
    }

    public final void draw(Graphics g,Sprite sprite,int frame) {
	sprite.setFrame(frame);
	sprite.setPosition(getLeft(), getTop());
	sprite.paint(g);

     }

    /**
        Na zistenie ci bolo stlacene tlacidlo.
    */
    public final boolean contains(int x,int y) {
	// The bounds are inclusive on every side, so a touch on the edge counts as a hit.
	if( x>=getLeft()&&x<=getRight()&&
		y>=getTop()&&y<=getBottom()    )
		return true;
	else
	    	return false;
	}

}
