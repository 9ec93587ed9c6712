/*
 * State of the quit question: logo, fonts, wrapped text, yes and no buttons and key focus; per
 * QuitTest, no returns to the hub and yes ends the MIDlet.
 */
package sk.minotra.solitaire;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.gui.Button;
import sk.minotra.gui.Carousel;
import sk.minotra.gui.Panel;
import sk.minotra.gui.Point;
import sk.minotra.resource.BitmapFont;
import sk.minotra.widget.TextBlock;

/**
 * The quit question.
 */
final class QuitScreen
{
	boolean ready=false;
	boolean active=false;
	Image logo;
	Point logoPosition;
	Sprite buttonSprite;
	BitmapFont buttonFont,textFont;
	Panel textPanel;
	TextBlock text;
	Button yesButton,noButton;
	Carousel focus;
}
