package sk.minotra.board;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import sk.minotra.Resources;
import sk.minotra.gui.Metrics;
import sk.minotra.gui.Point;
import sk.minotra.input.KeyState;

/** The table the variants' tests play on, their base class: MicroEmulator's 240x320 device without a
 *  MIDlet, blank art of 30x40 cards, the pointer and the keys. */
abstract class Table {
	@BeforeClass
	public static void setUp() throws Exception {
		Field emulator = Headless.class.getDeclaredField("emulator");
		emulator.setAccessible(true);
		ArrayList args = new ArrayList();
		args.add("--rms");
		args.add("memory");
		((Common) emulator.get(new Headless())).initParams(args,
				new DeviceEntry("large", null, "org/microemu/device/large/device.xml", true, false), J2SEDevice.class);
		Metrics.width = 240;
		Metrics.height = 320;
		Metrics.centerX = 120;
		Metrics.centerY = 160;
		Resources.images[3] = Image.createImage(240, 60);
		Resources.sprites[1] = new Sprite(Image.createImage(480, 30), 30, 30);
		Resources.sprites[4] = new Sprite(Image.createImage(390, 160), 30, 40);
		Resources.sprites[5] = new Sprite(Image.createImage(30, 40));
		Resources.sprites[9] = new Sprite(Image.createImage(60, 40), 30, 40);
	}

	/** Deals the board as the game screen does. */
	static <T extends Scene> T deal(T game) {
		game.init();
		game.start();
		return game;
	}

	/** A card of rank 0 (ace) to 12 (king) and suit 0 to 3 (odd suits are red). */
	static Piece card(int rank, int suit) {
		return new Piece(suit * 13 + rank, rank, suit % 2, suit, suit * 13 + rank, 1, 0, 0);
	}

	/** The cards of one suit from rank from to rank to, face up. */
	static Piece[] run(int suit, int from, int to) {
		Piece[] cards = new Piece[Math.abs(to - from) + 1];
		for (int i = 0; i < cards.length; i++)
			cards[i] = card(from < to ? from + i : from - i, suit);
		return cards;
	}

	static Piece top(Column column) {
		return column.cards[column.count - 1];
	}

	/** Empties the column and lays the cards on it, face up. */
	static void lay(Column column, Piece[] cards) {
		column.clear();
		for (int i = 0; i < cards.length; i++)
			column.add(cards[i]);
	}

	static void lay(Rail rail, Piece[] cards) {
		while (rail.count > 0)
			rail.removeTop();
		for (int i = 0; i < cards.length; i++)
			rail.add(cards[i]);
	}

	/** The board's first field of the given type. */
	static Object get(Object board, Class type) throws Exception {
		Field[] fields = board.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++)
			if (fields[i].getType() == type) {
				fields[i].setAccessible(true);
				return fields[i].get(board);
			}
		throw new NoSuchFieldException(type.getName());
	}

	static Column[] columns(Object board) throws Exception {
		return (Column[]) get(board, Column[].class);
	}

	static Rail[] rails(Object board) throws Exception {
		return (Rail[]) get(board, Rail[].class);
	}

	/** Makes the laid-out table the board's starting point: its history begins again there. */
	static void rebase(Object board) throws Exception {
		Field[] fields = board.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++)
			if (fields[i].getType() == Scorer.class) {
				fields[i].setAccessible(true);
				Scorer scorer;
				if (board instanceof Solitaire) {
					PileLink[] links = (PileLink[]) get(board, PileLink[].class);
					scorer = new Scorer(5, columns(board), rails(board), links);
					scorer.save(columns(board), rails(board), links);
				} else {
					scorer = new Scorer(5, columns(board), rails(board));
					scorer.save(columns(board), rails(board));
				}
				fields[i].set(board, scorer);
			}
	}

	/** The win is reported once, as the game screen asks; play again deals anew. */
	static void playAgain(Scene game) {
		assertTrue(game.isFinished());
		game.finish();
		assertFalse(game.isFinished());
		game.restart();
		assertFalse(game.isFinished());
		assertEquals(0, game.getScore());
		assertEquals(1, game.getUndoCount());
	}

	/** Presses keys one at a time, as the game screen does: 2 up, 8 down, 4 left, 6 right, 5 fire. */
	static void keys(Scene board, String keys) {
		for (int i = 0; i < keys.length(); i++) {
			KeyState.keyPressed(keys.charAt(i));
			board.handleKeys();
			KeyState.keyReleased(keys.charAt(i));
		}
	}

	/** Presses 5 pixels inside one place and lets go 5 pixels inside another: a tap, or a quick move. */
	static void move(Scene board, Point from, Point to) {
		board.pointerPressed(from.x + 5, from.y + 5);
		board.pointerReleased(to.x + 5, to.y + 5);
	}

	static void tap(Scene board, Point at) {
		move(board, at, at);
	}

	/** Drags the card at index of a column, with the cards on top of it, to 5 pixels inside the point. */
	static void drag(Scene board, Column from, int index, Point to) {
		int x = from.cards[index].position.x + 5, y = from.cards[index].position.y + 5;
		board.pointerPressed(x, y);
		board.pointerDragged((x + to.x) / 2, (y + to.y) / 2);
		board.pointerDragged(to.x + 5, to.y + 5);
		board.pointerReleased(to.x + 5, to.y + 5);
	}

	/** Drags the top card of a column onto the last card of another. */
	static void drag(Scene board, Column from, Column to) {
		drag(board, from, from.count - 1, new Point(to.position.x, to.position.y + to.height - 10));
	}

	static void drag(Scene board, Column from, Rail to) {
		drag(board, from, from.count - 1, to.position);
	}

	static void drag(Scene board, Rail from, Column to) {
		board.pointerPressed(from.position.x + 5, from.position.y + 5);
		board.pointerDragged(to.position.x + 5, to.position.y + to.height - 5);
		board.pointerReleased(to.position.x + 5, to.position.y + to.height - 5);
	}
}
