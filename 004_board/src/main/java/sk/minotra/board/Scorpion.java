package sk.minotra.board;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Resources;
import sk.minotra.gui.Metrics;
import sk.minotra.gui.Point;
import sk.minotra.input.KeyState;

/**
 * Scorpion: seven columns of seven cards, the first three face down in the first four columns; the
 * last three cards wait in the stock, and one tap deals them onto the first three columns. Columns
 * build down by suit, any face-up card moves with the cards on top of it, and an empty column takes
 * only a king. The game is won with four king-to-ace runs of one suit each.
 */
public final class Scorpion implements Scene {
	private boolean ready = false;
	private boolean started = false;
	private boolean paused = false;
	private boolean finished = false;
	private boolean won = false;
	private boolean dragging = false;
	private Column[] columns = new Column[7];
	private Rail[] stock = new Rail[1];
	private Scorer history;
	private int score = 0;
	private Sprite cursorSprite;
	private Point cursor;
	// mode 1: cursor on the stock, mode 2: cursor on a column's top card
	private int cursorFrame = 0, mode = 1, column = 0;

	public Scorpion() {
	}

	public void init() {
		Sprite card = Resources.sprites[5];
		Selection deck = new Selection(10, 10, (byte) 0);
		Column.rules(true, false, false);
		int gap = (Metrics.width - card.getWidth() * 7) / 8;
		int top = (Resources.images[3].getHeight() >> 1) * 5 / 3;
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new Column(i + 1, gap + i * (card.getWidth() + gap), top, card.getHeight() * 3 / 10);
			for (int j = 0; j < 7; j++)
				columns[i].add(deck.deal(i > 3 || j > 2));
		}
		stock[0] = new Rail(1, gap, card.getHeight() / 5);
		while (deck.dealt < 52)
			stock[0].add(deck.deal(false));
		history = new Scorer(5, columns, stock);
		history.save(columns, stock);
		cursorSprite = Resources.sprites[9];
		cursor = new Point(stock[0].position.x, stock[0].position.y);
		cursorFrame = 0;
		mode = 1;
		column = 0;
		ready = true;
	}

	public void start() {
		started = true;
	}

	/** Scorpion keeps no clock and moves nothing by itself. */
	public void update(long elapsed) {
	}

	public void draw(Graphics g) {
		if (!ready || !started)
			return;
		for (int i = 0; i < columns.length; i++)
			columns[i].paint(g);
		stock[0].paint(g, 0);
		Selection.paint(g);
		if (paused || finished)
			return;
		cursorSprite.setFrame(cursorFrame);
		cursorSprite.setPosition(cursor.x, cursor.y);
		cursorSprite.paint(g);
	}

	public boolean isFinished() {
		return won;
	}

	public void finish() {
		finished = true;
		won = false;
	}

	public int getScore() {
		return score;
	}

	public int getMoves() {
		return history.moves;
	}

	public int getUndoCount() {
		return history.stateCount;
	}

	public boolean isAnimating() {
		return dragging;
	}

	public boolean isInputEnabled() {
		return started;
	}

	public void pointerPressed(int x, int y) {
		if (!ready || !started || paused || finished || dragging)
			return;
		for (int i = 0; i < columns.length && !dragging; i++)
			dragging = Selection.fromColumn = columns[i].pick(x, y, 0);
	}

	public void pointerDragged(int x, int y) {
		if (dragging)
			Selection.moveTo(x, y, 0);
	}

	/**
	 * Up and down move the cursor between the stock and the columns, left and right along the
	 * columns; fire picks up under the cursor, drops there what it carries, or deals the stock.
	 */
	public void handleKeys() {
		if (!ready || !started || finished)
			return;
		if (KeyState.isActionPressed(5) || KeyState.isKeyPressed(Canvas.KEY_NUM5)) {
			if (cursorFrame == 0) {
				pointerPressed(cursor.x, cursor.y);
				if (dragging)
					cursorFrame = 1;
				else
					pointerReleased(cursor.x, cursor.y);
			} else {
				cursorFrame = 0;
				pointerReleased(cursor.x, cursor.y);
			}
			return;
		}
		if (KeyState.isActionPressed(1) || KeyState.isKeyPressed(Canvas.KEY_NUM2) || KeyState.isActionPressed(2)
				|| KeyState.isKeyPressed(Canvas.KEY_NUM8))
			mode = 3 - mode;
		else if (mode == 2 && (KeyState.isActionPressed(4) || KeyState.isKeyPressed(Canvas.KEY_NUM6)))
			column = (column + 1) % columns.length;
		else if (mode == 2 && (KeyState.isActionPressed(3) || KeyState.isKeyPressed(Canvas.KEY_NUM4)))
			column = (column + columns.length - 1) % columns.length;
		else
			return;
		if (mode == 1)
			cursor = new Point(stock[0].position.x, stock[0].position.y);
		else
			cursor = columns[column].snap(columns[column].position.x, columns[column].position.y);
		pointerDragged(cursor.x, cursor.y);
	}

	/** Drops the carried cards, or deals the stock when it is tapped. */
	public void pointerReleased(int x, int y) {
		if (!ready || !started || paused || finished)
			return;
		if (!dragging) {
			dealStock(x, y);
			return;
		}
		Selection.drop(x, y);
		dragging = false;
		int from = Selection.held.number - 1;
		for (int i = 0; i < columns.length; i++) {
			if (i != from && columns[i].contains(x, y)) {
				columns[i].accept();
				columns[from].remove();
				score += 5;
				history.addPoints(5);
				history.save(columns, stock);
				checkWon();
				return;
			}
		}
		columns[from].restore();
	}

	private void dealStock(int x, int y) {
		if (stock[0].count == 0 || !stock[0].contains(x, y))
			return;
		for (int i = 0; stock[0].count > 0; i++) {
			Piece card = stock[0].top();
			stock[0].removeTop();
			card.faceUp = 1;
			columns[i].add(card);
		}
		history.save(columns, stock);
	}

	private void checkWon() {
		int runs = 0;
		for (int i = 0; i < columns.length; i++)
			if (columns[i].count == 13 && columns[i].findRun() == 0)
				runs++;
		won = runs == 4;
	}

	public void restart() {
		init();
		score = 0;
		paused = finished = won = dragging = false;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/** Takes back the last move; at the deal the history keeps the deal. */
	public void undo() {
		if (dragging)
			return;
		history.restore(columns, stock);
		score -= history.lastPoints();
		history.stateCount--;
	}
}
