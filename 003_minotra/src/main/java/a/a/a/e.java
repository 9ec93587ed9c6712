package a.a.a;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.resource.BitmapFont;

/**
 * The game's own images, sprites and font, filled by the splash screen once they are loaded and
 * read by the game screen (not part of the physics library in this package).
 */
public final class e
{
	public static BitmapFont	x;
	/** pointer, about title, menu logo, lock, shade tile, slot, menu disc, button panel, ring */
	public static Image			a, b, c, d, e, f, g, h, i;
	/** ball, second ball frame, ball shadow, board, stand, spark, back rim, front rim, digits,
	 *  language flags, menu icons, frame tiles, arrows, button icons */
	public static Sprite		j, k, l, m, n, o, p, q, r, s, t, u, v, w;
}
