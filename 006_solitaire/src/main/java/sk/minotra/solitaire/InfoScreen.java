/*
 * Bare state of the rules screen with no methods: flags, fonts, panels, title, back and scroll
 * buttons and scrolling text, package-private for this package's code.
 */
package sk.minotra.solitaire;

import sk.minotra.gui.Button;
import sk.minotra.gui.Color;
import sk.minotra.gui.Panel;
import sk.minotra.gui.Point;
import sk.minotra.gui.ScrollText;
import sk.minotra.resource.BitmapFont;
import sk.minotra.widget.Label;

/**
 * The rules of the chosen variant.
 */
final class InfoScreen
{
	boolean ready=false;
	boolean active=false;
	BitmapFont titleFont,textFont;
	Point logoPosition;
	Panel titlePanel,textPanel;
	Label titleLabel;
	Button backButton,scrollButton;
	ScrollText text;
	Color textColor;
}
