/*
 * Package-private state of the language choice with no methods: flags, a button sprite, two fonts,
 * a title panel, six language buttons and a key-focus carousel.
 */
package sk.minotra.solitaire;

import javax.microedition.lcdui.game.Sprite;

import sk.minotra.gui.Button;
import sk.minotra.gui.Carousel;
import sk.minotra.gui.Panel;
import sk.minotra.resource.BitmapFont;

final class LanguageScreen
{
	boolean ready=false;
	boolean active=false;
	Sprite buttonSprite;
	BitmapFont buttonFont,titleFont;
	Panel titlePanel;
	Button englishButton,germanButton,frenchButton,spanishButton,brazilButton,italianButton;
	Carousel focus;
}
