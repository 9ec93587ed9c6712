/*
 * Runs a pyramid solitaire scene. init deals 28 single-card slots in seven rows and puts the rest
 * of a 52-card deck on a stock rail. A key-driven cursor or the pointer picks cards up into the
 * shared static Selection and drops them on another slot, which sends both cards to the foundation
 * rail. PileLink entries record which slots cover which, and updateSlotStates turns them into each
 * slot's active flag. Each pairing, single-card clear, deal or recycle is recorded in the Scorer
 * through addMove and save so that undo can roll it back. init (or restart) must run before start,
 * because update, draw and input do nothing until both ready and started are set.
 */
package sk.minotra.board;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Resources;
import sk.minotra.gui.Metrics;
import sk.minotra.gui.Point;
import sk.minotra.input.KeyState;

/**
 * Every entry point checks ready (set at the end of init) and started (set by start) before it
 * touches any pile.
 */
public final class Solitaire implements Scene {

	// ************************************************************************
	// Constants
	// ************************************************************************

	/** Selected cursor mode */
	private static final byte MODE_STACKS = 1;
	/**
	 * In MODE_STACKS the cursor walks the rails by stackIndex, and in MODE_SLOTS it walks the
	 * pyramid by slotIndex. The up and down keys switch between the two modes.
	 */
	private static final byte MODE_SLOTS = 2;

	/** Counters */
	private static final byte COLUMNS = 28;
	/**
	 * COLUMNS is 1+2+…+7, the slots of a seven-row pyramid. STACKS covers the stock, the deal
	 * marker, the rail that dealt cards land on, and the foundation.
	 */
	private static final byte STACKS = 4;

	// ************************************************************************
	// State
	// ************************************************************************

	/** Game states */
	private boolean ready = false;
	private boolean started;
	private boolean paused = false;
	private boolean active = false;
	private boolean stopped = false;
	private boolean solved = false;
	private boolean dragging = false;
	private boolean dropped = false;

	// ************************************************************************
	// Resources
	// ************************************************************************

	/** Card sprite */
	private Sprite cardSprite;

	/** Cursor sprite */
	private Sprite cursorSprite;

	/** Card deck class */
	private Selection deck;

	// ************************************************************************
	// Game data
	// ************************************************************************

	/** Card slots */
	private Column[] slots = new Column[COLUMNS];

	/** Card stacks */
	private Rail[] stacks = new Rail[STACKS];

	/** Move history */
	private Scorer dealer;

	/** Move counter, timer and score */
	private int moves = 0;
	/**
	 * millis holds only the part of the current second, and elapsed is rebuilt only when a whole
	 * second is carried.
	 */
	private long seconds = 0, minutes = 0, millis = 0;
	private String elapsed = "0:0";
	private int score = 0;

	// ************************************************************************
	// UI
	// ************************************************************************

	/** Cursor location */
	private Point cursor;
	private int dragState = 0; // cursor frame: 0 while idle, 1 while carrying a selection

	/** Cursor offsets */
	private int gap;
	/**
	 * Both values are overwritten by init before any input is handled.
	 */
	private int offset = 15;
	private int dragStep = 15;
	private Point markerPos;

	// ************************************************************************
	// Cursor input data
	// ************************************************************************

	/** Cursor properties */
	private int mode = MODE_STACKS;
	private int stackIndex = 0;
	/**
	 * The cursor starts on slot 27, the rightmost slot of the bottom row, which is open from the
	 * first deal.
	 */
	private int slotIndex = COLUMNS - 1;
	/**
	 * This is an exclusive bound for stackIndex, so the cursor cycles over stacks 0 to 2 and never
	 * reaches the foundation at index 3.
	 */
	private int stackCount = STACKS - 1;
	private int slotCount = COLUMNS;

	// ************************************************************************
	// Internals
	// ************************************************************************

	private PileLink[] links = new PileLink[COLUMNS];

	/**
	 * Loads no resources: init must run before the scene can be drawn or played.
	 */
	public Solitaire() {
		ready = false;
		started = false;
	}

	public final void start() {
		started = true;
		active = true;
	}

	/**
	 * init deals a new layout and builds a new Scorer history, and the timer, score and play flags
	 * are then cleared to match.
	 */
	public final void restart() {
		init();

		// timer
		millis = 0;
		seconds = 0;
		minutes = 0;
		elapsed = "0:0";

		// score
		score = 0;

		// state
		paused = false;
		stopped = false;
		solved = false;
		dragging = false;
		dragState = 0;
	}

	public final void setPaused(boolean isPause) {
		paused = isPause;
	}

	public final void undo() {
		// At least two saved states are needed, because the newest is popped and the one below it
		// becomes current; the state saved by init alone is never undone. Undo during a drag is
		// refused so the held cards are not lost.
		if (dragging == true || dealer.stateCount < 2) {
			return;
		}

		// restore the last saved state
		// restore the columns
		for (int i = 0; i < dealer.slotHistory.length; i++) {
			// When a history is empty after the pop, the current slot is left as it was.
			dealer.slotHistory[i].pop();
			if (dealer.slotHistory[i].size > 0) {
				slots[i] = dealer.slotHistory[i].top();
			}
		}

		// restore the stacks
		for (int i = 0; i < dealer.stackHistory.length; i++) {
			dealer.stackHistory[i].pop();
			if (dealer.stackHistory[i].size > 0) {
				stacks[i] = dealer.stackHistory[i].top();
			}
		}

		// restore the column links
		for (int i = 0; i < dealer.linkHistory.length; i++) {
			// Link history is trimmed by lowering size directly, and the entry now on top is
			// copied into links.
			dealer.linkHistory[i].size--;
			if (dealer.linkHistory[i].size > 0) {
				links[i] = dealer.linkHistory[i].entries[dealer.linkHistory[i].size - 1].copy();
			}
		}

		// one move less
		if (dealer.moves != 0) {
			// The guard keeps the move count from going below zero.
			dealer.moves--;
		}

		// take back the move's points
		score -= dealer.lastPoints();
		dealer.stateCount--;

		// update all pile states
		updateSlotStates();
	}

	/**
	 * Stops the timer, input and cursor drawing without counting the game as solved.
	 */
	public final void finish() {
		stopped = true;
		solved = false;
	}

	public final boolean isInputEnabled() {
		return active;
	}

	public final boolean isAnimating() {
		return dragging;
	}

	public final boolean isFinished() {
		return solved;
	}

	public final int getScore() {
		return score;
	}

	public final int getMoves() {
		return moves;
	}

	public final int getUndoCount() {
		return dealer.stateCount;
	}

	public final String getElapsed() {
		return elapsed;
	}

	// ************************************************************************
	// Layout
	// ************************************************************************

	public final void init() {
		// get resources
		cardSprite = Resources.sprites[5];
		cursorSprite = Resources.sprites[9];

		// CARD CREATION
		deck = new Selection(10, 10, (byte) 0);
		// Pyramid: a card pairs with a slot's card worth 13 together.
		Column.pairs = true;

		// set positions
		gap = (Metrics.width - cardSprite.getWidth() * 7) / 8;

		// The pyramid starts below the area taken by image 3, at five-sixths of that image's
		// height.
		int columntop = (Resources.images[3].getHeight() >> 1) * 5 / 3;
		int spacey = (cardSprite.getHeight() * 3) / 10; // spacing
		// Rows overlap vertically: card height 60 gives 30 + 10 = 40 pixels between row tops.
		int layerTop = cardSprite.getHeight() / 2;
		layerTop += (cardSprite.getHeight() / 6);
		int slotGap = (Metrics.width - cardSprite.getWidth() * 7) / 8;
		// Wide gaps are cut to a third. For example, width 240 and card width 18 give a gap of 14,
		// which is at least 13, so it becomes 4.
		if (slotGap >= cardSprite.getWidth() - 5) {
			slotGap = slotGap / 3;
		}

		int columnleft = Metrics.centerX - ((cardSprite.getWidth()) >> 1);
		Point slotCords = new Point(columnleft, columntop);
		int xPos = 0;
		int column = 0;
		boolean expanded = false;

		for (int i = 0; i < COLUMNS; i++) {
			// do pyramid positioning
			if (i == 0) {
				column = 0;
				xPos = Metrics.centerX - ((cardSprite.getWidth()) >> 1);
				slotCords.y = columntop;
			} else if (i == 1) {
				column = 0;
				xPos = Metrics.centerX - (cardSprite.getWidth() * 2 + slotGap) / 2;
				slotCords.y = columntop + layerTop;
			} else if (i == 3) {
				xPos = Metrics.centerX - (cardSprite.getWidth() * 3 + slotGap * 2) / 2;
				column = 0;
				slotCords.y = columntop + layerTop * 2;
			} else if (i == 6) {
				column = 0;
				xPos = Metrics.centerX - (cardSprite.getWidth() * 4 + slotGap * 3) / 2;
				slotCords.y = columntop + layerTop * 3;
			} else if (i == 10) {
				column = 0;
				xPos = Metrics.centerX - (cardSprite.getWidth() * 5 + slotGap * 4) / 2;
				slotCords.y = columntop + layerTop * 4;
			} else if (i == 15) {
				column = 0;
				xPos = Metrics.centerX - (cardSprite.getWidth() * 6 + slotGap * 5) / 2;
				slotCords.y = columntop + layerTop * 5;
			} else if (i == 21) {
				column = 0;
				xPos = Metrics.centerX - (cardSprite.getWidth() * 7 + slotGap * 6) / 2;
				slotCords.y = columntop + layerTop * 6;
				// expanded is never cleared, so slots 21 to 27 (the bottom row) start active and
				// all others start inactive.
				expanded = true;
			}

			// For example, with xPos 50, card width 30 and slotGap 3, the third card of a row
			// (column 2) sits at x = 50 + 33 * 2 = 116.
			slotCords.x = xPos + (cardSprite.getWidth() + slotGap) * column;
			column++;

			slots[i] = new Column(i + 1, slotCords.x, slotCords.y, 0);
			// Each pyramid slot holds exactly one card, so a slot that is picked from or paired
			// becomes empty.
			slots[i].add(deck.deal(true));
			slots[i].active = expanded;

			links[i] = new PileLink(i);

		}

		// BINDINGS GENERATIONS
		links[0].link(-1, -1, 1, 2);
		links[1].link(-1, 0, 3, 4);
		links[2].link(0, -1, 4, 5);

		links[3].link(-1, 1, 6, 7);
		links[4].link(1, 2, 7, 8);
		links[5].link(2, -1, 8, 9);

		links[6].link(-1, 3, 10, 11);
		links[7].link(3, 4, 11, 12);
		links[8].link(4, 5, 12, 13);
		links[9].link(5, -1, 13, 14);

		links[10].link(-1, 6, 15, 16);
		links[11].link(6, 7, 16, 17);
		links[12].link(7, 8, 17, 18);
		links[13].link(8, 9, 18, 19);
		links[14].link(9, -1, 19, 20);

		links[15].link(-1, 10, 21, 22);
		links[16].link(10, 11, 22, 23);
		links[17].link(11, 12, 23, 24);
		links[18].link(12, 13, 24, 25);
		links[19].link(13, 14, 25, 26);
		links[20].link(14, -1, 26, 27);

		// The bottom row has nothing below it, so updateSlotStates keeps these slots active.
		links[21].link(-1, 15, -1, -1);
		links[22].link(15, 16, -1, -1);
		links[23].link(16, 17, -1, -1);
		links[24].link(17, 18, -1, -1);
		links[25].link(18, 19, -1, -1);
		links[26].link(19, 20, -1, -1);
		links[27].link(20, -1, -1, -1);

		// 4 PILES - stacks
		int foundationX = Metrics.width - (cardSprite.getWidth() + gap);

		int stackTop = cardSprite.getHeight() / 5;

		// stock (0)
		stacks[0] = new Rail(1, gap, stackTop, 40);
		// After the 28 pyramid cards the rest of the deck, normally 24 cards, goes face up onto
		// the stock.
		int stockCards = 52 - deck.dealt;
		for (int i = 0; i < stockCards; i++) {
			stacks[0].add(deck.deal(true));
		}

		// deal marker (1)
		stacks[1] = new Rail(2, stacks[0].position.x + cardSprite.getWidth() + gap, stackTop, 1);

		// This rail receives each card dealt from the stock that is not sent straight to the
		// foundation.
		stacks[2] = new Rail(3, stacks[1].position.x + cardSprite.getWidth() + gap, stackTop, 40);

		// foundation (3)
		stacks[3] = new Rail(4, foundationX, stackTop, 52);

		// The marker sprite is centred vertically on rail 1, which is drawn as this sprite instead
		// of as a pile.
		markerPos = new Point(
				stacks[1].position.x,
				stacks[1].position.y + (stacks[1].height >> 1) - (Resources.sprites[1].getHeight() >> 1));

		// DEALER
		dealer = new Scorer(5, slots, stacks, links);
		// A zero-point move and a saved state form the baseline that undo always keeps.
		dealer.addMove(0);
		dealer.save(slots, stacks, links);

		// CURSOR
		// ======

		// Variables
		offset = layerTop / 10;
		// Each up or down key press moves the cursor by 3/10 of a card height, which is 18 pixels
		// for a 60-pixel card.
		dragStep = spacey;

		// The cursor offset ends up as 0, so drag and drop work on the raw cursor position; the
		// keys lift by dragStep.
		offset = 0;
		// Location
		cursor = new Point(stacks[0].position.x, stacks[0].position.y);

		// Mode
		mode = MODE_STACKS;
		// Stack index
		stackIndex = 0;
		// slot index
		slotIndex = COLUMNS - 1;
		// constants for wrapping selection of cards or stacks
		stackCount = STACKS - 1;

		// Set last, so update, draw and input stay idle until every pile, link and the dealer
		// exist.
		ready = true;

	}

	/**
	 * The timer runs only while the game is ready, started, not paused, not solved and not
	 * stopped.
	 */
	public final void update(long delta) {
		if (ready == false) {
			return;
		}

		if (started == false) {
			return;
		}

		if (paused == true) {
			return;
		}

		if (solved == true) {
			return;
		}

		if (stopped == true) {
			return;
		}

		// elapsed time
		millis += delta;
		// Milliseconds past 1000 are carried into the next second.
		if (millis >= 1000L) {
			// For example, millis 950 plus a delta of 80 gives 1030, which leaves 30 and adds one
			// second. At most one second is carried per call.
			millis -= 1000;
			seconds++;
			if (seconds == 60) {
				seconds = 0;
				minutes++;
			}
			// Numbers are not padded, so one minute and five seconds reads "1:5".
			elapsed = "" + minutes + ":" + seconds;
		}

		// Mirrors the Scorer's count, which also reflects undo.
		moves = dealer.moves;

	}

	/**
	 * Slots are drawn first, then the rails, then the held selection, then the cursor, so dragged
	 * cards and the cursor appear over the piles.
	 */
	public final void draw(Graphics g) {
		if (ready == false) {
			return;
		}

		if (started == false) {
			return;
		}

		// draw columns
		for (int i = 0; i < slots.length; i++) {
			slots[i].paint(g);
		}

		// draw stacks
		for (int i = 0; i < stacks.length; i++) {
			// Rail 1 is never painted as a pile: frame 14 of sprite 1 marks the spot that deals
			// from the stock.
			if (i == 1) {
				Resources.sprites[1].setFrame(14);
				Resources.sprites[1].setPosition(markerPos.x, markerPos.y);
				Resources.sprites[1].paint(g);
			} else {
				stacks[i].paint(g);
			}
		}

		// draw selection (the dragged card/s)
		Selection.paint(g);

		// draw cursor
		if ((paused == false) && (stopped == false)) {
			// Frame 0 is the idle cursor and frame 1 the carrying cursor, as set by drag and reset
			// on drop.
			cursorSprite.setFrame(dragState);
			cursorSprite.setPosition(cursor.x, cursor.y);
			cursorSprite.paint(g);
		}
	}

	// ************************************************************************
	// Control
	// ************************************************************************

	public final void handleKeys() {
		if (ready == false) {
			return;
		}

		if (started == false) {
			return;
		}

		if (stopped == true) {
			return;
		}

		// fire (key 5): pick up or put down
		if (KeyState.isActionPressed(5) || KeyState.isKeyPressed(Canvas.KEY_NUM5)) {
			// Fire toggles on dragState: with nothing carried it tries a pick-up (or a deal at the
			// marker), otherwise it drops at the cursor.
			if (dragState == 0) {
				drag(cursor.x, cursor.y, dragStep);
			} else {
				dragState = 0;
				drop(cursor.x, cursor.y);
			}
			return;
		}

		// react to input
		if (KeyState.isActionPressed(1) || KeyState.isKeyPressed(Canvas.KEY_NUM2)) {
			// up (key 2)
			if (mode == MODE_STACKS) {
				// Entering slot mode puts the cursor on the slot last visited.
				mode = MODE_SLOTS;
				cursor.x = slots[slotIndex].position.x;
				cursor.y = slots[slotIndex].position.y;
			} else {
				// Moves up by one step. If no card of the current slot is under the new point, the
				// cursor jumps back to the rail row.
				cursor.y -= dragStep;

				Piece test = slots[slotIndex].cardAt(cursor.x, cursor.y);
				if (test == null) {
					mode = MODE_STACKS;
					cursor.x = stacks[stackIndex].position.x;
					cursor.y = stacks[stackIndex].position.y;
				}
			}

			dragTo(cursor.x, cursor.y, dragStep);
			return;
		} else if (KeyState.isActionPressed(2) || KeyState.isKeyPressed(Canvas.KEY_NUM8)) {
			// down (key 8)
			if (mode == MODE_STACKS) {
				mode = MODE_SLOTS;
				cursor.x = slots[slotIndex].position.x;
				cursor.y = slots[slotIndex].position.y;
			} else {
				cursor.y += dragStep;

				// The test point is one card height below the moved cursor, so moving past the
				// bottom edge of the slot's card switches back to the rails.
				Piece test = slots[slotIndex].cardAt(cursor.x, cursor.y
						+ Resources.sprites[5].getHeight());
				if (test == null) {
					mode = MODE_STACKS;
					cursor.x = stacks[stackIndex].position.x;
					cursor.y = stacks[stackIndex].position.y;
				}
			}

			dragTo(cursor.x, cursor.y, dragStep);
			return;
		} else if (KeyState.isActionPressed(4) || KeyState.isKeyPressed(Canvas.KEY_NUM6)) {
			// right (key 6): check if cards or stacks are selected
			if (mode == MODE_STACKS) {
				// Wraps from 2 back to 0, because stackCount is 3.
				stackIndex++;
				if (stackIndex == stackCount) {
					stackIndex = 0;
				}

				cursor.x = stacks[stackIndex].position.x;
				cursor.y = stacks[stackIndex].position.y;

			}
			// if on play area
			else {
				slotIndex++;
				if (slotIndex == slotCount) {
					slotIndex = 0;
				}

				// if we are on an empty pile skip it
				if ((slots[slotIndex].active == false) || ((slots[slotIndex].count) <= 0)) {
					boolean found = false;
					int i = slotIndex;
					int times = 0;
					while (found == false) {
						if ((slots[i].active == true) && ((slots[i].count) > 0)) {
							slotIndex = i;
							cursor.x = slots[slotIndex].position.x;
							cursor.y = slots[slotIndex].position.y;
							found = true;
						} else {
							i++;
							if (i == slots.length) {
								i = 0;
								times++;
							}

							// With no such slot the scan stops after wrapping three times;
							// slotIndex keeps the skipped value and the cursor does not move.
							if (times > 2) {
								found = true;
							}
						}
					}
				} else {
					cursor.x = slots[slotIndex].position.x;
					cursor.y = slots[slotIndex].position.y;
				}
			}

			// set cursor to current mode cooridnates
			dragTo(cursor.x, cursor.y, dragStep);
			return;
		} else if (KeyState.isActionPressed(3) || KeyState.isKeyPressed(Canvas.KEY_NUM4)) {
			// left (key 4): check if cards or stacks are selected
			if (mode == MODE_STACKS) {
				stackIndex--;
				if (stackIndex == -1) {
					// Wraps from 0 to 2, the last rail the cursor can reach.
					stackIndex = stackCount - 1;
				}

				cursor.x = stacks[stackIndex].position.x;
				cursor.y = stacks[stackIndex].position.y;

			}
			// if on play area
			else {
				slotIndex--;
				if (slotIndex == -1) {
					slotIndex = slotCount - 1;
				}

				// if we are on an empty pile skip it
				if ((slots[slotIndex].active == false) || ((slots[slotIndex].count) <= 0)) {
					boolean found = false;
					int i = slotIndex;
					int times = 0;
					while (found == false) {
						if ((slots[i].active == true) && ((slots[i].count) > 0)) {
							slotIndex = i;
							cursor.x = slots[slotIndex].position.x;
							cursor.y = slots[slotIndex].position.y;
							found = true;
						} else {
							i--;
							if (i == -1) {
								i = slots.length - 1;
								times++;
							}

							if (times > 2) {
								found = true;
							}
						}
					}
				} else {
					cursor.x = slots[slotIndex].position.x;
					cursor.y = slots[slotIndex].position.y;
				}
			}

			// set cursor to current mode cooridnates
			dragTo(cursor.x, cursor.y, dragStep);
			return;
		}
	}

	private void drag(int x, int y, int dragStep) {
		// Picks up a card under (x, y), first from the pyramid and then from the stock or dealt
		// rail. When nothing is picked and dragStep is positive, it deals from the stock instead.
		boolean picked = false;

		// check if any card was dragged
		if (Selection.cardsSelected == false) {
			// Only scanned when no cards are held, so a second fire press never picks up a second
			// set.
			for (int i = 0; i < slots.length; i++) {
				Column column = slots[i];
				int slotx = x + offset;
				int sloty = y + offset;

				// Cleared slots can be marked active again by updateSlotStates, so a zero count is
				// what keeps them from being picked.
				if (column.count < 1) {
					picked = false;
				} else {
					int p = -1;
					// Searches from the top card downwards so that the card drawn on top wins
					// where cards overlap.
					for (int k = column.count - 1; k >= 0; k--) {
						if (column.cards[k].contains(slotx, sloty)) {
							p = k;
							break;
						}
					}

					if (p == -1) {
						picked = false;
					} else if (column.active == false) {
						picked = false;
					} else {
						// remember where the card was grabbed
						Selection.grabOffset.x = slotx
								- column.cards[p].position.x;
						Selection.grabOffset.y = sloty
								- column.cards[p].position.y;

						// create drag set
						Selection.held =
								new Column(column.number, slotx
										- Selection.grabOffset.x, sloty
										- Selection.grabOffset.y
										+ dragStep, column.stepY);
						// Cards from index p to the end are copied into the held set and removed
						// from the slot, so the slot count falls by sCount.
						int sCount = 0;
						// snip accross the cards
						for (int j = p; j < column.count; j++) {
							Selection.held.add(new Piece(
									column.cards[j].kind,
									column.cards[j].rank,
									column.cards[j].color,
									column.cards[j].suit,
									column.cards[j].frame,
									column.cards[j].faceUp,
									column.cards[j].position.x,
									column.cards[j].position.y));
							column.cards[j] = null;
							sCount++;
						}
						column.count -= sCount;

						// check this column as empty
						if (column.count < 1) {
							// An emptied slot keeps one card height.
							column.height = Resources.sprites[5]
							                         .getHeight();
						}

						picked = true;
					}
				}

				// a card was dragged to selection
				Selection.cardsSelected = picked;

				// a card of rank 12 goes straight to the foundation
				if (Selection.cardsSelected) {
					// The card is placed at once: it goes to the foundation, its slot is cleared
					// and unlinked, and a zero-point move is saved. Nothing stays held.
					if (Selection.held.cards[0].rank == 12) {
						Selection.drop(x, y);
						stacks[3].add(Selection.held.cards[0]);
						slots[Selection.held.number - 1].clear();
						slots[Selection.held.number - 1].active = false;

						unlinkSlot(Selection.held.number - 1);
						Selection.cardsSelected = false;
						dragging = false;
						updateSlotStates();

						dealer.addMove(0);
						dealer.save(slots, stacks, links);

						dragState = 0;

						return;
					}

					// show the carrying cursor frame
					dragState = 1;

					// dragging makes isAnimating report true and blocks undo until the drop.
					dragging = true;

					// we found a card
					return;
				}

			}
		}

		// if no sets selected then check stacks
		if (Selection.stackSelected == false) {
			// Only rails 0 and 2 are tried: rail 1 is skipped and the foundation is outside the
			// loop bound.
			for (int i = 0; i < stacks.length - 1; i++) {

				if (i != 1) {
					Selection.stackSelected = stacks[i].select(x + offset, y + offset, dragStep);
					if (Selection.stackSelected) {
						// change cursor state
						dragState = 1;
						dragging = true;
						return;
					}
				}
			}
		}

		// Pointer presses pass 0 here, so they never deal. Pointer deals happen in pointerReleased
		// instead.
		if (dragStep > 0) {
			dealFromStock(x, y);
		}
	}

	private void dragTo(int x, int y, int dragStep) {
		// handle the special case of selection dragging
		if ((Selection.cardsSelected) || (Selection.stackSelected)) {
			// With nothing held, cursor and pointer movement change no cards.
			Selection.moveTo(x + offset, y + offset, dragStep);
			return;
		}
	}

	private void drop(int x, int y) {
		// check which pile we are on
		boolean found = false;
		boolean paired = false;

		// check if cards selected and if so see if can be dropped
		if (Selection.cardsSelected) {
			// Drops the held set at the point, then checks each slot whose contains accepts that
			// point.
			Selection.drop(x + offset, y + offset);

			// look through columns
			for (int i = 0; i < slots.length; i++) {
				if (slots[i].contains(x + offset,
						y + offset)) {
					// if the card came from this column then don't play it
					found = true;

					// Dropping back on the slot the card came from puts it back without recording
					// a move.
					if ((Selection.held.number - 1) == i) {
						slots[i].returnCards();
					} else {
						// get rid of the cards
						stacks[3].add(slots[i].cards[0]);
						// Both the target's card and the held card go to the foundation, and both
						// slots are cleared and unlinked.
						stacks[3].add(Selection.held.cards[0]);
						slots[i].active = false;

						slots[Selection.held.number - 1].active = false;

						slots[i].clear();
						slots[Selection.held.number - 1].clear();

						unlinkSlot(i);
						unlinkSlot(Selection.held.number - 1);

						found = true;
						paired = true;
					}
				}
			}

			// if cards were not dropped on anything then return them
			if (found == false) {
				slots[Selection.held.number - 1].returnCards();
			}

			// A cleared slot keeps no cards below it, so it comes back active with a zero count.
			// Only newly uncovered slots really open up.
			updateSlotStates();

			// Only a pairing earns points and saves history; a card returned to its place records
			// nothing.
			if (paired) {
				dealer.addMove(5);
				dealer.save(slots, stacks, links);

				score += 5;
			}

			dragging = false;
			// Tells pointerReleased that this release was a drop, so it must not also deal from
			// the stock.
			dropped = true;

			checkWin();

			return;
		} else if (Selection.stackSelected) {
			// a stack card was selected: look through columns
			Selection.drop(x + offset, y + offset);

			found = false;
			for (int i = 0; i < slots.length; i++) {
				if (slots[i].contains(x + offset,
						y + offset)) {
					// get rid of the cards
					stacks[3]
					                   .add(slots[i].cards[0]);
					stacks[3]
					                   .add(Selection.held.cards[0]);
					slots[i].active = false;

					slots[i].clear();

					unlinkSlot(i);

					found = true;
					paired = true;

				}
			}

			updateSlotStates();

			if (found == false) {
				// Rails are numbered 1 to 4, so number - 1 is the rail the held card was taken
				// from.
				stacks[Selection.held.number - 1].returnCards();
			}

			if (paired) {
				dealer.addMove(5);
				dealer.save(slots, stacks, links);

				score += 5;
			}

			dragging = false;
			dropped = true;

			checkWin();

			return;
		}
	}

	private void dealFromStock(int x, int y) {
		// draw a card
		if (stacks[1].contains(x + offset, y
				+ offset)) {
			Piece newCard;
			if ((newCard = stacks[0]
			                      .top()) != null) {
				// a card of rank 12 goes straight to the foundation
				if ((newCard.rank == 12)) {
					stacks[3].add(newCard);
					stacks[0].removeTop();
				} else {
					stacks[2].add(newCard);
					stacks[0].removeTop();
				}
			} else {
				// stock is empty: move the dealt cards back
				int dealtCount = stacks[2].count;
				for (int i = 0; i < dealtCount; i++) {
					stacks[0].add(stacks[2].top());
					// Each recycled card is turned face up as it lands at index i of the stock.
					stacks[0].cards[i].faceUp = 1;
					stacks[2].removeTop();
				}
			}
			dealer.addMove(0);
			dealer.save(slots, stacks, links);

			dragState = 0;
		}

	}

	/**
	 * Presses pick up from the pointer position with no drag step, so the held set sits exactly
	 * where it was grabbed.
	 */
	public final void pointerPressed(int x, int y) {
		if (ready == false) {
			return;
		}

		if (started == false) {
			return;
		}

		if (stopped == true) {
			return;
		}

		// try and drag a card set from columns or stacks
		drag(x, y, 0);

	}

	public final void pointerDragged(int x, int y) {
		if (ready == false) {
			return;
		}

		if (started == false) {
			return;
		}

		if (stopped == true) {
			return;
		}

		// move the selection (if any)
		dragTo(x, y, 0);

	}

	public final void pointerReleased(int x, int y) {
		if (ready == false) {
			return;
		}

		if (started == false) {
			return;
		}

		if (stopped == true) {
			return;
		}

		// drop the selection somewhere (if any)
		dragState = 0;
		drop(x, y);

		// A release that dropped nothing counts as a tap, and deals from the stock if it lands on
		// the marker.
		if (!dropped) {
			dealFromStock(x, y);
		}

		// Reset so the next release starts with the flag cleared.
		dropped = false;

	}

	/**
	 * Marks the slot as removed and clears the child reference it filled in the two slots it
	 * covered. Once both references on a slot are gone, updateSlotStates opens that slot.
	 */
	private void unlinkSlot(int i) {
		links[i].index = -1;

		if (links[i].leftParent != -1) {
			links[links[i].leftParent].leftChild = -1;
		}

		if (links[i].rightParent != -1) {
			links[links[i].rightParent].rightChild = -1;
		}
	}

	/**
	 * A slot is active exactly when both of its child references are -1, which every bottom-row
	 * slot has from the start.
	 */
	private void updateSlotStates() {
		for (int i = 0; i < links.length; i++) {
			// if no deps then active
			if ((links[i].leftChild == -1) && (links[i].rightChild == -1)) {
				slots[i].active = true;
			}
			// else inactive
			else {
				slots[i].active = false;
			}
		}
	}

	/**
	 * The game is solved once every pyramid slot holds no card; the stock and dealt rail are not
	 * checked.
	 */
	private void checkWin() {
		boolean win = true;

		for (int i = 0; i < slots.length; i++) {
			if (slots[i].count > 0) {
				win = false;
			}
		}

		if (win == true) {
			solved = true;
		}
	}

}
