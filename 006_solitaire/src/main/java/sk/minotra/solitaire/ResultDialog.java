package sk.minotra.solitaire;

import sk.minotra.gui.Button;
import sk.minotra.gui.Carousel;
import sk.minotra.resource.BitmapFont;
import sk.minotra.widget.Label;

/**
 * Shown over the table when a game is won.
 */
final class ResultDialog
{
	boolean ready=false;
	boolean active=false;
	BitmapFont font;
	Button playAgainButton,menuButton;
	Label titleLabel;
	Carousel focus;
}
