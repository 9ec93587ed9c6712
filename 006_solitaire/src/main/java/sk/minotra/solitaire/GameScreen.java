package sk.minotra.solitaire;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.Resources;
import sk.minotra.Settings;
import sk.minotra.board.Scene;
import sk.minotra.game.Lang;
import sk.minotra.gui.Button;
import sk.minotra.gui.Color;
import sk.minotra.gui.Metrics;
import sk.minotra.gui.Panel;
import sk.minotra.gui.ScrollText;
import sk.minotra.resource.BitmapFont;
import sk.minotra.widget.Label;

/**
 * The table of one variant, with its in-game menu, help and result dialog. The manager builds
 * the rest; the menu buttons are built here.
 */
final class GameScreen
{
	boolean ready=false;
	boolean active=false;
	boolean menuOpen=false;
	boolean helpOpen=false;
	boolean resultShown=false;
	Image background;
	BitmapFont titleFont,statusFont,helpFont;
	Button undoButton,menuButton;
	Button variantsButton,soundButton,helpButton,newGameButton,resumeButton;
	String rules;
	Scene game;
	ResultDialog result;
	Panel helpTitlePanel,helpPanel;
	Label helpTitleLabel;
	ScrollText helpText;
	Color helpColor;
	
	/**
	 * Pauses the game under the menu. The first opening builds the menu: variants, sound, help,
	 * new game and resume, one under another around the screen centre, each labelled with the
	 * text of the same action elsewhere (the result dialog's menu and play-again, the sound
	 * screen's on/off).
	 */
	void openMenu()
	{
		menuOpen=true;
		helpOpen=false;
		game.setPaused(true);
		
		if(variantsButton==null)
		{
			String texts[]={Lang.menu,Lang.soundOnText,Lang.help,Lang.playAgain,Lang.play};
			Button buttons[]=new Button[texts.length];
			BitmapFont font=Resources.fonts[2];
			int width=Resources.images[3].getWidth();
			int height=Resources.sprites[7].getHeight();
			int step=height+height/3;
			int top=Metrics.centerY-(texts.length*step-height/3)/2;
			for(int i=0;i<texts.length;i++)
			{
				buttons[i]=new Button(Metrics.centerX,0,width,height);
				buttons[i].setText(texts[i],font,font.getHeight()>>1);
				buttons[i].setTop(top+i*step);
			}
			variantsButton=buttons[0];
			soundButton=buttons[1];
			helpButton=buttons[2];
			newGameButton=buttons[3];
			resumeButton=buttons[4];
		}
	}
	
	void closeMenu()
	{
		menuOpen=false;
	}
	
	void hideResult()
	{
		resultShown=false;
	}
	
	/**
	 * The menu covers the table; the sound button shows whether sound is on.
	 */
	void drawMenu(Graphics g)
	{
		BitmapFont font=Resources.fonts[2];
		g.drawImage(Resources.images[4],0,0,Graphics.LEFT | Graphics.TOP);
		soundButton.setText(Settings.soundOn ? Lang.soundOnText : Lang.soundOffText,font,font.getHeight()>>1);
		variantsButton.drawLabeled(g,Resources.sprites[7],font);
		soundButton.drawLabeled(g,Resources.sprites[7],font);
		helpButton.drawLabeled(g,Resources.sprites[7],font);
		newGameButton.drawLabeled(g,Resources.sprites[7],font);
		resumeButton.drawLabeled(g,Resources.sprites[7],font);
	}
	
	/**
	 * The rules over the table, with the undo button drawn as back.
	 */
	void drawHelp(Graphics g)
	{
		g.drawImage(Resources.images[4],0,0,Graphics.LEFT | Graphics.TOP);
		helpTitlePanel.draw(g,Resources.sprites[11]);
		helpTitleLabel.draw(g,titleFont);
		helpPanel.draw(g,Resources.sprites[11]);
		helpText.draw(g,helpFont,helpColor);
		undoButton.draw(g,Resources.sprites[1],3);
	}
}
