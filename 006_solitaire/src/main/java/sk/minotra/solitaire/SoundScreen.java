/*
 * State of the sound settings screen: fonts, title and text panels and labels, and back and sound
 * buttons, with no behaviour of its own.
 */
package sk.minotra.solitaire;

import sk.minotra.gui.Button;
import sk.minotra.gui.Panel;
import sk.minotra.gui.Point;
import sk.minotra.resource.BitmapFont;
import sk.minotra.widget.Label;

/**
 * The sound settings: one toggle.
 */
final class SoundScreen
{
	boolean ready=false;
	boolean active=false;
	BitmapFont buttonFont,titleFont,textFont;
	Point logoPosition;
	Panel titlePanel,textPanel;
	Label titleLabel,textLabel;
	Button backButton,soundButton;
}
