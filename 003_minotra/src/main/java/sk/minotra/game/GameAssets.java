package sk.minotra.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.resource.BitmapFont;

/**
 * The game's own images, sprites and font, filled by the splash screen once they are loaded and
 * read by the game screen.
 */
public final class GameAssets
{
	public static BitmapFont	font;
	/** pointer, about title, menu logo, lock, shade tile, slot, menu disc, button panel, ring */
	public static Image			pointerImage, titleImage, logoImage, lockedImage, shadeImage, slotImage, menuImage,
								panelImage, ringImage;
	/** ball, second ball frame, ball shadow, board, board shadow, spark, back rim, front rim, digits,
	 *  language flags, menu icons, frame tiles, arrows, button icons */
	public static Sprite		ballSprite, ballSpriteAlt, ballShadowSprite, boardSprite, boardShadowSprite,
								particleSprite, rimBackSprite, rimFrontSprite, digitSprite, languageSprite,
								menuIconSprite, frameSprite, arrowSprite, buttonIconSprite;
}
