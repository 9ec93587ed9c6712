package sk.minotra.board;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Resources;
import sk.minotra.gui.Metrics;
import sk.minotra.gui.Point;
import sk.minotra.input.KeyState;

/**
 * Card stacking puzzle with drag-and-drop cards. Player moves cards between columns to stack them in descending order.
 */
public final class StackGame implements Scene {

	/** Card-back sprite texture. */
	private Sprite blockSprite;
	/** Cursor sprite texture. */
	private Sprite cursorSprite;
	/** Card deck used to deal the initial layout. */
	private Selection deck;
	/** Seven bottom stack columns. */
	private Column[] stacks = new Column[7];
	/** Four upper waste rail columns above the game area. */
	private Rail[] rails = new Rail[4];
	/** Scoring and undo system. */
	private Scorer scorer;
	/** Ready flag: true after init() completes. */
	private boolean ready = false;
	/** Paused flag: true while the game is paused for menus. */
	private boolean paused = false;
	/** Active flag: true once the game has been started at least once. */
	private boolean active = false;
	/** Ended flag: true once stop() has been called. */
	private boolean ended = false;
	/** Frozen flag: set by checkEnd() when the columns hold fewer than 2 cards or are all empty. */
	private boolean frozen = false;
	/** Placing flag: true while a card selection is being dragged and placed. */
	private boolean placing = false;
	/** Handled flag: tells pointerReleased() that a drop was processed, so no rail deal follows. */
	private boolean handled = false;
	/** Score display value polled from scorer. */
	private int score = 0;
	/** Elapsed seconds component of timer. */
	private long seconds = 0L;
	/** Elapsed minutes component of timer. */
	private long minutes = 0L;
	/** Accumulated milliseconds not yet converted to seconds. */
	private long elapsedMillis = 0L;
	/** Current elapsed time formatted as "m:s". */
	private String timeText = "0:0";
	/** Number of stacking moves made. */
	private int moves = 0;
	/** Horizontal spacing between stack columns. */
	private int spacing;
	/** Offset added to input coordinates for hit testing. */
	private int offset = 15;
	/** Vertical step of the keyboard cursor. */
	private int step = 15;
	/** Keyboard/drag cursor position. */
	private Point cursorPos;
	/** Sprite highlight state: 0 = normal, 1 = dragging. */
	private int pressState = 0;
	/** Interaction mode: 1 = navigating rails, 2 = navigating stacks. */
	private int mode = 1;
	/** Currently focused stack column index. */
	private int selectedColumn = 0;
	/** Number of selectable stack columns (always 7). */
	private int columnCount = 7
            ;

	/**
	 * Creates the game in an uninitialized state; call init() before use.
	 */
	public StackGame() {
		ready = false;
		started = false;
	}

	/** Starting flag: set to true by start(). */
	private boolean started;

	/**
	 * Marks the game as started for input processing.
	 *
	 * <p>
	 * Sets the <em>started</em> flag so that all input-handling methods are
	 * allowed to proceed (without this call all input is silently ignored).
	 * </p>
	 *
	 * @see #finish()
	 */
	public final void start() {
		started = true;
		// active stays true after this, even once stop() is called.
		active = true;
	}

	/**
	 * Resets all timer, move, pause and drag state to initial values.
	 */
	public final void restart() {
		// init deals a new layout and rebuilds the scorer before the counters are cleared.
		init();
		elapsedMillis = 0L;
		seconds = 0L;
		minutes = 0L;
		timeText = "0:0";
		moves = 0;
		paused = false;
		ended = false;
		frozen = false;
		placing = false;
		pressState = 0;
	}

	/**
	 * Sets whether the game is paused.
	 *
	 * @param pause true to pause, false to resume
	 */
	public final void setPaused(boolean pause) {
		this.paused = pause;
	}

	/**
	 * Restores the previously recorded state unless a card is being dragged.
	 */
	public final void undo() {
		// Undo is refused while cards are held, because they are not yet in any column.
		if (!placing) {
			scorer.restoreState(stacks, rails);
			// The points saved with the restored state are subtracted, and the stack of saved
			// states shrinks by one.
			moves -= scorer.movePoints();
			scorer.stateCount--;
		}
	}

	/**
	 * Marks the game as ended.
	 */
	public final void finish() {
		ended = true;
		// An ended game is not reported as frozen.
		frozen = false;
	}

	/**
	 * Returns whether the player has started playing.
	 *
	 * @return true if active
	 */
	public final boolean isInputEnabled() {
		return active;
	}

	/**
	 * Returns whether a card is currently being dragged.
	 *
	 * @return true if placing a card
	 */
	public final boolean isAnimating() {
		return placing;
	}

	/**
	 * Returns whether the game has become frozen (stuck).
	 *
	 * @return true if frozen
	 */
	public final boolean isFinished() {
		return frozen;
	}

	/**
	 * Returns the number of moves made so far.
	 *
	 * @return move count
	 */
	public final int getScore() {
		return moves;
	}

	/**
	 * Returns the current score value.
	 *
	 * @return score
	 */
	public final int getMoves() {
		return score;
	}

	public final int getUndoCount() {
		return scorer.stateCount;
	}

	/**
	 * Returns the elapsed time as a "minutes:seconds" string.
	 *
	 * @return time string
	 */
	public final String getTime() {
		return timeText;
	}


	/**
	 * Builds the initial card layout from {@link Selection}, positions all
	 * stack columns and waste rails, and deals the remaining cards onto the rails.
	 */
	public final void init() {
		blockSprite = Resources.sprites[5];
		cursorSprite = Resources.sprites[9];

		deck = new Selection(10, 10);

		int gap      = Metrics.width - blockSprite.getWidth() * 7; // Leftover horizontal space
		// Seven columns leave eight gaps, counting both screen edges; for example, width 240 with
		// 30-pixel cards leaves gap 30 and spacing 3.
		spacing = gap / 8;

		int halfMarble  = (Resources.images[3].getHeight()) >> 1;
		int columnTop   = halfMarble * 5 / 3;    // Top Y position for all columns
		int columnHeight = blockSprite.getHeight() * 3 / 10;
		stacks[0]       = new Column(1, spacing, columnTop, columnHeight);
		stacks[0].add(deck.deal(true));
		stacks[1]       = new Column(2, stacks[0].position.x + blockSprite.getWidth() + spacing, columnTop, columnHeight);
		stacks[1].add(deck.deal(false));
		stacks[1].add(deck.deal(true));
		stacks[2]       = new Column(3, stacks[1].position.x + blockSprite.getWidth() + spacing, columnTop, columnHeight);
		stacks[2].add(deck.deal(false));
		stacks[2].add(deck.deal(false));
		stacks[2].add(deck.deal(true));
		stacks[3]       = new Column(4, stacks[2].position.x + blockSprite.getWidth() + spacing, columnTop, columnHeight);
		stacks[3].add(deck.deal(false));
		stacks[3].add(deck.deal(false));
		stacks[3].add(deck.deal(false));
		stacks[3].add(deck.deal(true));
		stacks[4]       = new Column(5, stacks[3].position.x + blockSprite.getWidth() + spacing, columnTop, columnHeight);
		stacks[4].add(deck.deal(false));
		stacks[4].add(deck.deal(false));
		stacks[4].add(deck.deal(false));
		stacks[4].add(deck.deal(false));
		stacks[4].add(deck.deal(true));
		stacks[5]       = new Column(6, stacks[4].position.x + blockSprite.getWidth() + spacing, columnTop, columnHeight);
		stacks[5].add(deck.deal(false));
		stacks[5].add(deck.deal(false));
		stacks[5].add(deck.deal(false));
		stacks[5].add(deck.deal(false));
		stacks[5].add(deck.deal(false));
		stacks[5].add(deck.deal(true));
		stacks[6]       = new Column(7, stacks[5].position.x + blockSprite.getWidth() + spacing, columnTop, columnHeight);
		stacks[6].add(deck.deal(false));
		stacks[6].add(deck.deal(false));
		stacks[6].add(deck.deal(false));
		stacks[6].add(deck.deal(false));
		stacks[6].add(deck.deal(false));
		stacks[6].add(deck.deal(false));
		stacks[6].add(deck.deal(true));

		int railY        = blockSprite.getHeight() / 5;
		// Spacing is reused for the rails only after every column position has been computed from
		// the earlier value, so the columns keep the wider layout.
		spacing        = blockSprite.getWidth() / 4;
		// Rails overlap by a quarter card each, so four rails span one card width plus three
		// spacings; for example, a 40-pixel card gives spacing 10 and a total width of 70.
		int railTotalW   = blockSprite.getWidth() + spacing * 3;
		// Rails are centred by subtracting half their total span from the screen centre.
		int railStartX   = Metrics.centerX - (railTotalW >> 1);
		rails[0]         = new Rail(1, railStartX,  railY);
		rails[1]         = new Rail(2, rails[0].position.x + spacing, railY);
		rails[2]         = new Rail(3, rails[1].position.x + spacing, railY);
		rails[3]         = new Rail(4, rails[2].position.x + spacing,  railY);

		for (int k = 0; k < 7; k++) {
			rails[0].add(deck.deal(false));
			rails[1].add(deck.deal(false));
			rails[2].add(deck.deal(false));
		}
		// The columns take 1+2+…+7 = 28 cards and the first three rails take 7 each (21), so if
		// dealt counts every deal so far, rail 3 receives the last 52 - 49 = 3 cards.
		int remaining = 52 - deck.dealt;
		for (int k = 0; k < remaining; k++) {
			rails[3].add(deck.deal(false));
		}

		scorer = new Scorer(5, stacks, rails);
		scorer.setMovePoints(0);
		scorer.saveState(stacks, rails);

		offset = columnHeight / 10;
		step = columnHeight;
		offset = 0;

		// On the rails the cursor stands at the last rail's corner, which every rail covers, so
		// fire deals from the first rail that still holds cards.
		cursorPos = new Point(rails[3].position.x, rails[0].position.y);
		mode = 1;
		selectedColumn = 0;
		columnCount = 7;
		ready = true;
	}

	/**
	 * Updates the elapsed game timer.
	 *
	 * @param delta elapsed milliseconds since last update
	 */
	public final void update(long delta) {

		if (!ready) {
			return;
		}

		if (!started) {
			return;
		}

		if (paused) {
			return;
		}

		if (frozen) {
			return;
		}

		if (ended) {
			return;
		}

		elapsedMillis += delta;
		// Whole seconds are counted once at least 1000 ms has accumulated; 60 seconds roll over
		// into one minute.
		if (elapsedMillis >= 1000L) {
			elapsedMillis -= 1000L;
			seconds++;
			if (seconds == 60L) {
				seconds = 0L;
				minutes++;
			}
			timeText = "" + minutes + ":" + seconds;
		}
		// The score is copied from the scorer only while the timer runs, so it does not change
		// while paused, frozen or ended.
		score = scorer.moves;
	}

	/**
	 * Renders all stack columns, visible rail cards, the held cards, and the
	 * keyboard cursor.
	 *
	 * @param g graphics context
	 */
	public final void draw(Graphics g) {
		if (!ready) {
			return;
		}

		if (!started) {
			return;
		}

		for (int i = 0; i < stacks.length; i++) {
			stacks[i].paint(g);
		}

		// Rails are painted from last to first so that rail 0 is drawn on top where they overlap.
		for (int i = rails.length - 1; i >= 0; i--) {
			if (rails[i].count > 0) {
				// Only the top card of each rail is drawn; faceUp 0 means the card-back sprite is
				// used instead of a face frame.
				if (rails[i].cards[rails[i].count - 1].faceUp == 0) {
					Resources.sprites[5].setPosition(rails[i].cards[rails[i].count - 1].position.x,
							rails[i].cards[rails[i].count - 1].position.y);
					Resources.sprites[5].paint(g);
				} else {
					Resources.sprites[4].setFrame(rails[i].cards[rails[i].count - 1].frame);
					Resources.sprites[4].setPosition(rails[i].cards[rails[i].count - 1].position.x,
							rails[i].cards[rails[i].count - 1].position.y);
					Resources.sprites[4].paint(g);
				}
			}
		}

		Selection.paint(g);

		if (!paused && !ended) {
			cursorSprite.setFrame(pressState);
			cursorSprite.setPosition(cursorPos.x, cursorPos.y);
			cursorSprite.paint(g);
		}
	}

	/**
	 * Handles keyboard navigation and confirmation. Direction keys move between
	 * rails and stacks; FIRE or 5 triggers drag/drop.
	 */
	public final void handleKeys() {

		if (!ready) {
			return;
		}

		if (!started) {
			return;
		}

		if (ended) {
			return;
		}

		if (!KeyState.isActionPressed(5) && !KeyState.isKeyPressed(Canvas.KEY_NUM5)) {
			if (!KeyState.isActionPressed(1) && !KeyState.isKeyPressed(Canvas.KEY_NUM2)) {
				if (!KeyState.isActionPressed(2) && !KeyState.isKeyPressed(Canvas.KEY_NUM8)) {
					if (!KeyState.isActionPressed(4) && !KeyState.isKeyPressed(Canvas.KEY_NUM6)) {
						if (!KeyState.isActionPressed(3) && !KeyState.isKeyPressed(Canvas.KEY_NUM4)) {
							return;
						}
						if (mode == 1) {
							cursorPos.x = rails[3].position.x;
							cursorPos.y = rails[0].position.y;
						} else {
							selectedColumn--;
							// Moving left from the first column wraps around to the last.
							if (selectedColumn == -1) {
								selectedColumn = columnCount - 1;
							}
							cursorPos.x = stacks[selectedColumn].position.x;
							cursorPos.y = stacks[selectedColumn].position.y;
							snapCursor();
						}
						dragTo(cursorPos.x, cursorPos.y, step);
						return;
					}
					if (mode == 1) {
						cursorPos.x = rails[3].position.x;
						cursorPos.y = rails[0].position.y;
					} else {
						selectedColumn++;
						// Moving right from the last column wraps around to the first.
						if (selectedColumn == columnCount) {
							selectedColumn = 0;
						}
						cursorPos.x = stacks[selectedColumn].position.x;
						cursorPos.y = stacks[selectedColumn].position.y;
						snapCursor();
					}
					dragTo(cursorPos.x, cursorPos.y, step);
					return;
				}
				if (mode == 1) {
					mode = 2;
					cursorPos.x = stacks[selectedColumn].position.x;
					cursorPos.y = stacks[selectedColumn].position.y;
					snapCursor();
				} else {
					cursorPos.y += step;
					// Stepping down past the last card of the column returns the cursor to the
					// rails.
					if (stacks[selectedColumn].cardAt(cursorPos.x, cursorPos.y + Resources.sprites[5].getHeight()) == null) {
						mode = 1;
						cursorPos.x = rails[3].position.x;
						cursorPos.y = rails[0].position.y;
					}
				}
				dragTo(cursorPos.x, cursorPos.y, step);
				return;
			}
			if (mode == 1) {
				mode = 2;
				cursorPos.x = stacks[selectedColumn].position.x;
				cursorPos.y = stacks[selectedColumn].position.y;
				snapCursor();
			} else {
				cursorPos.y -= step;
				// Stepping up above the column's first card returns the cursor to the rails.
				if (stacks[selectedColumn].cardAt(cursorPos.x, cursorPos.y) == null) {
					mode = 1;
					cursorPos.x = rails[3].position.x;
					cursorPos.y = rails[0].position.y;
				}
			}
			dragTo(cursorPos.x, cursorPos.y, step);
			return;
		}
		// The same key picks up when nothing is held and drops when a drag is active.
		if (pressState == 0) {
			dragPiece(cursorPos.x, cursorPos.y, step);
		} else {
			pressState = 0;
			finishDrag(cursorPos.x, cursorPos.y);
		}
	}

	/**
	 * Snaps the keyboard cursor to the nearest stack column at its current
	 * position.
	 */
	private void snapCursor() {
		for (int i = 0; i < stacks.length; i++) {
			Point p;
			// Every column is tested, so when more than one returns a point, the last one wins.
			if ((p = stacks[i].snapPoint(cursorPos.x, cursorPos.y)) != null) {
				cursorPos = p;
			}
		}
	}

	/**
	 * Picks up a card selection from a stack column at the given position,
	 * removing it from the stack and beginning a drag.
	 *
	 * @param x pickup position X in world coordinates
	 * @param y pickup position Y in world coordinates
	 * @param lift vertical offset added to the held cards; a positive value also
	 *          lets a rail hit deal new cards
	 */
	private void dragPiece(int x, int y, int lift) {
		if (!Selection.holding) {
			for (int i = 0; i < stacks.length; i++) {
				Column column = stacks[i];
				int px = x + offset;
				int py = y + offset;
				boolean picked;
				if (column.count >= 1) {
					// Find the topmost card under the pointer
					int start = -1;
					for (int j = column.count - 1; j >= 0; j--) {
						if (column.cards[j].contains(px, py)) {
							start = j;
							break;
						}
					}
					pick: {
						if (start == -1) {
							picked = false;
						} else {
							if (start < column.count - 1) {
								// Only a descending run can be picked up
								for (int j = start; j < column.count - 1; j++) {
									// A multi-card pickup is allowed only if each card is exactly
									// one rank above the next one down the column.
									if (column.cards[j].rank - 1 != column.cards[j + 1].rank) {
										picked = false;
										break pick;
									}
								}
							}
							// The grab offset keeps the held cards at the same position relative
							// to the pointer while dragging.
							Selection.grabOffset.x = px - column.cards[start].position.x;
							Selection.grabOffset.y = py - column.cards[start].position.y;
							Selection.held = new Column(column.number, px - Selection.grabOffset.x,
									py - Selection.grabOffset.y + lift, column.stepY);
							int moved = 0;
							for (int j = start; j < column.count; j++) {
								Piece card = column.cards[j];
								Selection.held.add(new Piece(card.id, card.rank, card.color, card.suit, card.frame,
										card.faceUp, card.position.x, card.position.y));
								moved++;
								column.cards[j] = null;
							}
							// The count is reduced only after the picked cards have been cleared
							// from the array.
							column.count -= moved;
							if (column.count < 1) {
								// An emptied column takes one card height so that its drop area
								// stays hittable.
								column.height = Resources.sprites[5].getHeight();
							}
							picked = true;
						}
					}
				} else {
					picked = false;
				}
				// This is written for every scanned column, so it stays false until some column
				// yields a pickup.
				Selection.holding = picked;
				if (picked) {
					pressState = 1;
					placing = true;
					return;
				}
			}
		}

		// Only callers passing a positive lift reach the rail deal from here; pointerPressed passes
		// 0, so touch deals go through pointerReleased instead.
		if (lift > 0) {
			dealFromRails(x, y);
		}
	}

	/**
	 * Moves the held card selection to follow the given position with an offset.
	 *
	 * @param x target X in world coordinates
	 * @param y target Y in world coordinates
	 * @param lift step passed on to the held selection
	 */
	private void dragTo(int x, int y, int lift) {
		if (!Selection.holding && !Selection.moving) {
			return;
		}
		Selection.moveTo(x + offset, y + offset, lift);
	}

	/**
	 * Drops the held card selection onto a stack column (if it is a valid move) or
	 * returns it to its origin column. Updates move count and records the undo
	 * checkpoint.
	 *
	 * @param x drop position X in world coordinates
	 * @param y drop position Y in world coordinates
	 */
	private void finishDrag(int x, int y) {
		int realMove = 0;
		if (Selection.holding) {
			boolean dropped = false;
			int targetIdx = -1;
			Selection.release(x + offset, y + offset);
			for (int i = 0; i < stacks.length; i++) {
				// The drop target must contain the drop point and be either empty or topped by a
				// card of the same suit exactly one rank above the held base card.
				if (stacks[i].position.x <= x + offset && stacks[i].position.x + stacks[i].width >= x + offset
						&& stacks[i].position.y <= y + offset && stacks[i].position.y + stacks[i].height >= y + offset
						&& (stacks[i].count < 1 || Selection.held.cards[0].suit == stacks[i].cards[stacks[i].count - 1].suit
								&& Selection.held.cards[0].rank + 1 == stacks[i].cards[stacks[i].count - 1].rank)) {

					// Dropping back on the origin column (number is 1-based) restores the cards
					// and does not count as a move.
					if (Selection.held.number - 1 == i) {
						stacks[i].restoreHeld();
						snapCursor();
						dropped = true;
					} else {
						targetIdx = i;
						stacks[i].acceptHeld();
						// The origin column is refreshed after the held cards move elsewhere.
						stacks[Selection.held.number - 1].refresh();
						realMove = 1;
						dropped = true;
					}
				}
			}
			if (!dropped) {
				stacks[Selection.held.number - 1].restoreHeld();
				snapCursor();
			}
			// targetIdx holds the destination column here; when it now contains a run, it is
			// refreshed.
			if (targetIdx >= 0 && stacks[targetIdx].findRun() >= 0) {
				stacks[targetIdx].refresh();
			}
			// Only a move to a different column saves an undo state and increments the move count.
			if (realMove != 0) {
				scorer.setMovePoints(1);
				scorer.saveState(stacks, rails);
				moves++;
			}
			placing = false;
			// This tells pointerReleased that the release was consumed, so the same touch does not also
			// deal from a rail.
			handled = true;
			checkEnd();
			return;
		}
	}

	/**
	 * Deals one card from the first non-empty rail onto each stack column when
	 * that rail is hit and no column is empty.
	 *
	 * @param x drop position X in world coordinates
	 * @param y drop position Y in world coordinates
	 */
	private void dealFromRails(int x, int y) {
		int hit = 0;
		boolean emptyColumn = false;
		for (int q = 0; q < stacks.length; q++) {
			// Any empty column blocks dealing from the rails altogether.
			if (stacks[q].count == 0) {
				emptyColumn = true;
				break;
			}
		}
		if (!emptyColumn && !placing) {
			boolean onRail = false;
			int railIdx = -1;
			for (int i = 0; i < rails.length; i++) {
				if (rails[i].count > 0) {
					railIdx = i;
					break;
				}
			}
			if (railIdx == -1) {
				return;
			}
			onRail = rails[railIdx].contains(x + offset, y + offset);
			if (onRail) {
				hit = 1;
			}
			if (hit != 0) {

				for (int i = 0; i < stacks.length; i++) {

					Piece card;
					// A rail can run out partway through the loop; the remaining columns then get
					// no card in this deal.
					if ((card = rails[railIdx].top()) != null) {
						stacks[i].add(card);
						rails[railIdx].removeTop();
					}
				}

				// Each column that gained a card is checked for a completed run after the deal.
				for (int i = 0; i < stacks.length; i++) {

					if (stacks[i].findRun() >= 0) {
						stacks[i].refresh();
					}
				}
				scorer.setMovePoints(1);
				scorer.saveState(stacks, rails);
				moves++;
				checkEnd();

				pressState = 0;
			}
			return;
		}
	}


	/**
	 * Initiates dragging of a card selection from the stack at the given position.
	 *
	 * @see #dragPiece(int, int, int)
	 * @param x touch position X in world coordinates
	 * @param y touch position Y in world coordinates
	 */
	@Override
	public final void pointerPressed(int x, int y) {
		if (!ready) {
			return;
		}

		if (!started) {
			return;
		}

		if (ended) {
			return;
		}
		dragPiece(x, y, 0);
	}

	/**
	 * Moves the held card selection to follow the given position.
	 *
	 * @see #dragTo(int, int, int)
	 * @param x drag position X in world coordinates
	 * @param y drag position Y in world coordinates
	 */
	@Override
	public final void pointerDragged(int x, int y) {
		if (!ready) {
			return;
		}

		if (!started) {
			return;
		}

		if (ended) {
			return;
		}
		dragTo(x, y, 0);
	}

	/**
	 * Releases a dragged card selection onto the target stack column, or deals
	 * from the rails when no drop was processed.
	 *
	 * @see #finishDrag(int, int)
	 * @param x release position X in world coordinates
	 * @param y release position Y in world coordinates
	 */
	@Override
	public final void pointerReleased(int x, int y) {
		if (!ready) {
			return;
		}

		if (!started) {
			return;
		}

		if (ended) {
			return;
		}
		pressState = 0;
		finishDrag(x, y);
		if (!handled) {
			dealFromRails(x, y);
		}
		// The flag is cleared on every release so that it never carries over to the next touch.
		handled = false;
	}

	/**
	 * Checks for end-of-round conditions: fewer than 2 cards in the stack
	 * columns, or all stack columns empty.
	 */
	private void checkEnd() {
		int total = 0;
		boolean allEmpty = true;
		for (int i = 0; i < stacks.length; i++) {
			if (stacks[i].count > 0) {
				allEmpty = false;
			}
			total += stacks[i].count;
		}
		// Fewer than two cards left in the columns means no further stacking is possible, so the
		// game freezes.
		if (total < 2) {
			frozen = true;
		}
		if (allEmpty) {
			frozen = true;
		}
	}
}
