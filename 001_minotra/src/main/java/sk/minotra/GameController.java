/*
 * Builds the canvas, fonts, settings and highscore tables, then routes screen events between a
 * splash sequence, the menus and the game screen. The root item (id 90000) reports state 21 to
 * start the splash: a SoftKeyBar prompt (90001) when a sound player exists, else the image
 * slideshow (90002), with a rotate notice (90003) above it while screen and design orientation
 * differ. Once the slideshow reports state 0 the main menu goes over it, and from then on setLayer
 * swaps menus and game screens while the slideshow stays underneath. The paused flag keeps pause
 * and resume from acting twice.
 */
package sk.minotra;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import sk.minotra.highscore.HighscoreTable;
import sk.minotra.store.RecordStorage;
import sk.minotra.gui.BorderItem;
import sk.minotra.gui.Canvas;
import sk.minotra.gui.KeyHandlerItem;
import sk.minotra.gui.Rect;
import sk.minotra.b.input.ImageSlideshow;
import sk.minotra.b.input.SoftKeyBar;
import sk.minotra.render2.PanelStyles;
import sk.minotra.render2.ViewRenderer;
import sk.minotra.render.FrameBorderRenderer;
import sk.minotra.render.SpriteTextRenderer;
import sk.minotra.resource.BitmapFont;
import sk.minotra.resource.ImageLoader;
import sk.minotra.state.ItemInfo;
import sk.minotra.state.ItemInfoListener;

public final class GameController implements ItemInfoListener {
	private MIDlet midlet = null;
	private Canvas screen = null;
	private MenuController menus = null;
	private GameScreen mainLayer = null;
	private VibrationSettings vibrator = null;
	/**
	 * Indexed by game mode: 0 and 1 each have their own table and record.
	 */
	private HighscoreTable[] tables = new HighscoreTable[2];
	private RecordStorage[] tableStorages = new RecordStorage[2];
	private static String MENU_FONT_PATH = "/menuFont.png";

	private static Image menuFontImage;
	private static String FONT_PATH = "/font.png";
	private static Image fontImage;
	private static String ROTATE_IMAGE_PATH = "/rot.png";
	private static Image rotateImage;

	private boolean paused = false;
	private SoundSettings soundSettings;
	private static char[] FONT_CHARS;
	private static short[] FONT_WIDTHS;
	/**
	 * Five glyphs, each 17 pixels wide, for the small font.
	 */
	private static char[] SPECIAL_CHARS = { '<', '>', 'x', 'o', 'b' };
	private static short[] SPECIAL_WIDTHS = { 17, 17, 17, 17, 17 };
	public static BitmapFont menuFont;
	public static BitmapFont smallFont;

	static {
		new Random(System.currentTimeMillis());

		// Passed together with FONT_WIDTHS to the menu BitmapFont as its glyph list and widths.
		GameController.FONT_CHARS = new char[] { 'A', 'Æ', 'B', 'C', 'D', 'E',
				'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q',
				'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'Á', 'À', 'Ä',
				'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 'Ê', 'Í', 'Ì',
				'Ï', 'Î', 'Ľ', 'Ñ', 'Ň', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ù', 'Ú',
				'Ü', 'Û', 'Ý', 'Ů', 'Ŕ', 'Ř', 'Š', 'Ś', 'Ť', 'Ž', '$', '£',
				'¥', '#', '&', '*', '@', '\\', '€', '®', '©', '™', '[', '(',
				'{', '}', ')', ']', '|', '%', '°', '<', '>', '+', '=', '#',
				'.', ',', ':', ';', '\'', '`', '“', '!', '?', '-', '_', '÷',
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '¡', '¿',
				'ß', 'Ð', ' ' };

		GameController.FONT_WIDTHS = new short[] { 7, 10, 7, 7, 7, 7, 7, 7, 7,
				6, 7, 7, 6, 10, 7, 7, 7, 7, 7, 7, 6, 7, 7, 10, 7, 7, 7, 7, 7,
				7, 7,
				7, 7, 7, 7, 7, 7, 7, 7, 7, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 7, 7,
				7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 6, 7, 6, 8,
				8, 9, 10, 9, 8, 9, 8, 10, 10, 14, 5, 5, 6, 6, 5, 5, 4, 15, 7,
				6, 6, 8, 7, 9, 4, 4, 4, 4, 4, 5, 7, 4, 7,
				6, 6, 8, 7, 5, 7, 7, 7, 7, 7, 7, 7, 7, 4, 7, 7, 8, 5, 9 };
	}

	/**
	 * Opens one table per game mode, 0 and 1, and fills each with default "Player" entries on
	 * every call; a table stored before is then read over them, else the defaults are stored.
	 */
	private void openRecordStores() {
		for (int i = 0; i < 2; ++i) {
			if (this.tables[i] == null) {
				this.tables[i] = new HighscoreTable("fastclick"
						+ Integer.toString(i), 0, 10, true, 0);
				this.tableStorages[i] = new RecordStorage(
						this.tables[i].getRecordName(),
						this.tables[i]);
			}

			this.tables[i].fillEntries("Player", 70, 5);
			if (!this.tableStorages[i].load())
				this.tableStorages[i].ensureRecord();
		}
	}

	public GameController(final MIDlet midlet) {
		this.midlet = midlet;
		this.screen = new Canvas(new FrameBorderRenderer());
		this.screen.getRoot().setId(90000);
		this.screen.getRoot().setListener(this);

		this.openRecordStores();
		// Images are cached in static fields, so a second controller reuses them; the fonts are
		// rebuilt every time.
		if (menuFontImage == null)
			menuFontImage = ImageLoader.loadImage(MENU_FONT_PATH);
		menuFont = new BitmapFont(menuFontImage,
				GameController.FONT_CHARS, GameController.FONT_WIDTHS, 1, 5);

		if (fontImage == null) {
			fontImage = ImageLoader.loadImage(FONT_PATH);
		}

		smallFont = new BitmapFont(fontImage, SPECIAL_CHARS,
				SPECIAL_WIDTHS, 1, 5);
		// SoundSettings sets the static sound player, which onItemInfo checks to choose the splash
		// screen.
		this.soundSettings = new SoundSettings();

		this.vibrator = new VibrationSettings();
		this.menus = new MenuController(midlet, this.screen, this);
		this.menus.setSoundSettings(this.soundSettings);
		this.menus.setVibrationSettings(this.vibrator);
		// The menus get the same table array that onMessage checks and onAction saves.
		this.menus.setItems(this.tables);

		this.mainLayer = new GameScreen(midlet, this.screen, this);

		Display.getDisplay(midlet).setCurrent(this.screen);
	}

	public final void showDisplay() {
		Display.getDisplay(this.midlet).setCurrent(this.screen);
	}

	private BorderItem buildSlideshow() {
		FrameBorderRenderer frameBorderRenderer = new FrameBorderRenderer();
		frameBorderRenderer.setColor(0);
		ViewRenderer viewRenderer = new ViewRenderer();
		viewRenderer.setDelegate(frameBorderRenderer);
		// Its listener is this controller, so its events arrive under id 90002.
		final ImageSlideshow slideshow = new ImageSlideshow(
				viewRenderer,
				this.screen.getRoot().getGraphics(),
				new String[] { "/l.png", "/p.png", "/s.png" });
		slideshow.setBounds(new Rect(0, 0, Canvas.width, Canvas.height));
		slideshow.setId(90002);
		slideshow.setRepeatCount(this.screen.repeatCount);
		slideshow.setListener(this);

		return slideshow;
	}

	private BorderItem buildRotateScreen() {
		final FrameBorderRenderer border = new FrameBorderRenderer();
		border.setColor(0);
		if (rotateImage == null)
			rotateImage = ImageLoader.loadImage(ROTATE_IMAGE_PATH);

		int width = rotateImage.getWidth();
		int height = rotateImage.getHeight();
		final KeyHandlerItem keyHandlerItem = new KeyHandlerItem(
				new SpriteTextRenderer(), false);
		// Centres the image: on a 240x320 canvas a 200x100 image lands at (20, 110).
		keyHandlerItem.setBounds(new Rect(
				(Canvas.width - width) / 2,
				(Canvas.height - height) / 2,
				width, height));
		keyHandlerItem.setData(rotateImage);
		final BorderItem borderItem = new BorderItem(border,
				this.screen.getRoot().getGraphics());
		borderItem.setId(90003);
		borderItem.setBounds(new Rect(0, 0, Canvas.width, Canvas.height));
		borderItem.addChild(keyHandlerItem);

		return borderItem;
	}

	public final void onItemInfo(final ItemInfo itemInfo) {
		// Dispatches on the id of the reporting item, then on its state value.
		switch (itemInfo.getItem().getId()) {
		case 90000: {
			if (itemInfo.getState() == 21) {
				BorderItem splashScreen;

				// The sound prompt is only built when a player exists, which the 90001 branch
				// relies on when it sets the volume.
				if (SoundSettings.soundPlayer == null)
					splashScreen = buildSlideshow();
				else {
					FrameBorderRenderer border = new FrameBorderRenderer();
					border.setColor(0);

					SpriteTextRenderer textRenderer = new SpriteTextRenderer();
					textRenderer.setFont(Font.getFont(Font.FACE_SYSTEM,
							Font.STYLE_BOLD, Font.SIZE_LARGE));
					textRenderer.setNormalColor(0);
					final PanelStyles panelStyles = new PanelStyles();
					panelStyles.setFallbackRenderer(border);
					panelStyles.setHeaderRenderer(textRenderer);
					panelStyles.setBodyRenderer(textRenderer);
					panelStyles.setFooterRenderer(textRenderer);

					SoftKeyBar softKeyBar = new SoftKeyBar(midlet, panelStyles,
							this.screen.getRoot().getGraphics());
					softKeyBar.setBounds(new Rect(0, 0, Canvas.width, Canvas.height));
					softKeyBar.setId(90001);
					softKeyBar.setListener(this);
					splashScreen = softKeyBar;
				}

				// The splash goes first so that the rotate notice sits above it and can be popped
				// alone on a later resize.
				this.screen.push(splashScreen);
				// True when design and screen disagree in orientation, e.g. a 240x320 design on a
				// 320x240 screen; a square shape on either side never matches.
				if ((Canvas.designWidth < Canvas.designHeight && Canvas.width > Canvas.height)
						|| (Canvas.designWidth > Canvas.designHeight && Canvas.width < Canvas.height)) {
					this.screen.push(this.buildRotateScreen());
					break;
				}
				break;
			}

			// State 20 pauses, 19 resumes, and any other state besides 18 is ignored.
			if (itemInfo.getState() != 18) {
				if (itemInfo.getState() == 20) {
					this.pause();
					break;
				}
				if (itemInfo.getState() == 19) {
					this.resume();
				}
				break;
			}

			// State 18 acts only when the canvas reports a resize.
			if (!Canvas.isResized()) {
				break;
			}

			// After a resize the rotate notice is dropped; a sound prompt beneath it is given the
			// new canvas bounds, while other screens keep theirs.
			if (this.screen.getCurrent().getId() == 90003) {
				this.screen.getCurrent().setListener(null);
				this.screen.pop();
				if (this.screen.getCurrent().getId() == 90001) {
					this.screen.getCurrent().setBounds(
							new Rect(0, 0, Canvas.width, Canvas.height));
					break;
				}

				break;
			} else {
				// Otherwise the orientation test is repeated and the notice pushed if the new
				// shape mismatches.
				if ((Canvas.designWidth < Canvas.designHeight && Canvas.width > Canvas.height)
						|| (Canvas.designWidth > Canvas.designHeight && Canvas.width < Canvas.height)) {
					this.screen.push(this.buildRotateScreen());
					break;
				}
				break;
			}
		}
		case 90001:
			// On state 0 the volume becomes the saved level or 0, depending on whether the bar
			// reports isShown, and the prompt is replaced by the slideshow.
			if (itemInfo.getState() == 0) {
				if (((SoftKeyBar) itemInfo.getItem()).isShown())
					SoundSettings.soundPlayer
							.setVolume(this.soundSettings.volume);
				else
					SoundSettings.soundPlayer.setVolume(0);
				this.screen.getCurrent().setListener(null);
				this.screen.pop();
				this.screen.push(this.buildSlideshow());
				break;
			}
			break;
		case 90002:
			// On state 0 the menu music starts and the main menu is pushed above the slideshow,
			// which stays as the base that setLayer pops down to.
			if (itemInfo.getState() == 0) {
				if (SoundSettings.soundPlayer != null) {
					SoundSettings.soundPlayer.play(0, -1);
				}
				this.menus.setPaused(false);
				this.screen.push(this.menus.buildMainMenu());
				break;
			}
			break;
		}
	}

	public final void onAction(final int action) {
		switch (action) {
		// Actions 2 and 3 start modes 0 and 1; the game screen is swapped in and the mode's intro
		// is pushed above it.
		case 2:
			this.mainLayer.setMode(0);
			this.setLayer(this.mainLayer.createScreen());
			this.screen.push(this.menus.buildModeIntro(0));
			// Music stops while a mode is played; onMessage starts it again.
			if (SoundSettings.soundPlayer != null) {
				SoundSettings.soundPlayer.stop();
				break;
			}
			break;
		case 3:
			this.mainLayer.setMode(1);
			this.setLayer(this.mainLayer.createScreen());
			this.screen.push(this.menus.buildModeIntro(1));
			if (SoundSettings.soundPlayer != null) {
				SoundSettings.soundPlayer.stop();
				break;
			}
			break;
		case 5:
			FastClick.exitApp();
			break;
		case 6:
			// a score was added: keep the tables
			for (int i = 0; i < 2; ++i)
				this.tableStorages[i].save();
			break;
		}
	}

	public final void onMessage(final int message, final Object data) {
		// Message 1 returns to the main menu; message 2 carries an int array whose first element
		// picks the table, so it must be 0 or 1, and whose second is the value tested against that
		// table.
		switch (message) {
		case 1:
			if (SoundSettings.soundPlayer != null) {
				SoundSettings.soundPlayer.play(0, -1);
			}

			this.setLayer(this.menus.buildMainMenu());
			break;
		case 2:
			// A value that qualifies opens the score screen, otherwise the main menu.
			if (this.tables[((int[]) data)[0]]
					.isHighEnough(((int[]) data)[1]))
				this.setLayer(this.menus.buildScoreScreen((int[]) data));
			else
				this.setLayer(this.menus.buildMainMenu());
			if (SoundSettings.soundPlayer != null) {
				SoundSettings.soundPlayer.play(0, -1);
			}

			break;
		}
	}

	/**
	 * Stops the music once per pause; a screen with id 10000 on top is swapped for the main menu.
	 */
	public final void pause() {
		if (this.paused)
			return;

		this.paused = true;

		if (SoundSettings.soundPlayer != null)
			SoundSettings.soundPlayer.stop();

		if (this.screen.getCurrent().getId() == 10000) {
			this.setLayer(this.menus.buildMainMenu());
			return;
		}
	}

	/**
	 * Restarts the music only after a recorded pause, so repeated resume calls do nothing.
	 */
	public final void resume() {
		if (!this.paused)
			return;

		this.paused = false;

		if (SoundSettings.soundPlayer != null)
			SoundSettings.soundPlayer.play(0, -1);
	}

	/**
	 * Pops the top screen, and any screen stacked below it, until the slideshow with id 90002 is
	 * on top, then pushes the given screen over it.
	 */
	public final void setLayer(final BorderItem borderItem) {
		// Only the top screen's listener is cleared; screens removed by the loop below keep
		// theirs.
		this.screen.getCurrent().setListener(null);
		this.screen.pop();
		// pop until the slideshow screen is on top again
		while (this.screen.getCurrent().getId() != 90002)
			this.screen.pop();

		this.screen.push(borderItem);
	}
}
