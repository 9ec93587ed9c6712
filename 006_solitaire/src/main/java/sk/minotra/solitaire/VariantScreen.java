package sk.minotra.solitaire;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.gui.Button;
import sk.minotra.gui.Carousel;
import sk.minotra.widget.Label;
import sk.minotra.gui.Panel;
import sk.minotra.gui.Point;
import sk.minotra.resource.BitmapFont;

/**
 * The variant hub; variant is the index shown, kept while the screen is away.
 */
final class VariantScreen
{
	boolean ready=false;
	boolean active=false;
	int variant=0;
	Image logo;
	Point logoPosition;
	Sprite playSprite,variantSprite;
	BitmapFont buttonFont,titleFont;
	Panel namePanel,previewPanel;
	Label nameLabel;
	Button infoButton,soundButton,quitButton,playButton,previousButton,nextButton;
	Carousel focus;
}
