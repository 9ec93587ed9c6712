package sk.minotra.board;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Resources;
import sk.minotra.input.KeyState;
import sk.minotra.gui.Metrics;
import sk.minotra.gui.Point;

public final class GameBoard implements Scene {
	private boolean ready = false;
	private boolean active;	
	private boolean paused = false;
	private boolean started = false;
	private boolean stopped = false;
	private boolean solved = false;
	private boolean dragging = false;
	private Sprite cardSprite;
	private Sprite cursorSprite;
	private Selection selection;
	private Column[] columns = new Column[7];
	private Rail[] rails = new Rail[4];
	private Scorer scorer;
	private int moveCount = 0;
	private long seconds = 0, minutes = 0, tickMillis = 0;	
	private String timeText = "0:0";
	private int score = 0;
	private int spaceBetweenColumns;
	private int cursorOffset = 15, cursorSpeed = 15;
	private Point cursor;
	// mode 1: cursor on the rails, mode 2: cursor on the columns
	private int frame = 0, mode = 1, railIndex = 0, columnIndex = 0, railCount = 4, columnCount = 7;

	public final void start() {
		active = true;
		started = true;
	}
	
	public GameBoard() {
		ready = false;
		active = false;
	}

	public final void restart() {		
		init();
		
		tickMillis = 0;
		seconds = 0;
		minutes = 0;
		timeText = "" + minutes + ":" + seconds;
		score = 0;
		paused = false;
		stopped = false;
		solved = false;
		dragging = false;
		frame = 0;
	}
	
	public final void setPaused(boolean yes) {
		paused = yes;
	}

	/**
	 * Reverting is refused during a drag so the held cards are not lost under a restored layout.
	 * Each call removes the last history entry and takes back the points it added.
	 */
	public final void undo() {		
		if (dragging) return;
		
		scorer.restoreState(columns, rails);
		score -= scorer.lastPoints();
		scorer.stateCount--;
	}
	
	public final void finish() {
		stopped = true;
		solved = false;		
	}

	public final boolean isInputEnabled() {
		return started;
	}
	public final boolean isAnimating() {
		return dragging;
	}

	public final boolean isFinished() {
		return solved;
	}

	public final int getScore() {
		return this.score;
	}

	public final int getMoves() {
		return this.moveCount;
	}

	public final int getUndoCount() {
		return scorer.stateCount;
	}

	public final String getTimeText() {
		return timeText;
	}

	public final void init() {
		cardSprite = Resources.sprites[5];
		cursorSprite = Resources.sprites[9];
		selection = new Selection(10, 10, (byte) 0);
		/*
		 * rozlozenie hracieho stola Pre kazdu kartu je rezervovany obdlznik
		 * 
		 * medzi 2 takymi obdlznikmi je medzera
		 * 
		 * medzi hornou hranou a vrchnou hranou obdznikov je medzera
		 */
		final int CELL_WIDTH = cardSprite.getWidth();
		final int columnTop = (Resources.images[3].getHeight() >> 1) * 5 / 3;		
		final int CELL_HEIGHT = cardSprite.getHeight() * 3 / 10;
		
		// This splits the width left over after 7 card widths into 8 equal gaps, one on each side
		// and one between each pair of columns.
		spaceBetweenColumns = (Metrics.width - (cardSprite.getWidth() * 7))/8;
		
		// Column 0 is dealt one card face up, column k (1 to 6) k cards face down and five face up, so all
		// 52 cards go out.
		columns[0] = new Column(1, spaceBetweenColumns, columnTop, CELL_HEIGHT);		
		columns[0].addCard(selection.nextCard(true));
		
		columns[1] = new Column(2, columns[0].position.x + CELL_WIDTH + spaceBetweenColumns, columnTop, CELL_HEIGHT);
		columns[1].addCard(selection.nextCard(false));
		columns[1].addCard(selection.nextCard(true));
		columns[1].addCard(selection.nextCard(true));
		columns[1].addCard(selection.nextCard(true));
		columns[1].addCard(selection.nextCard(true));
		columns[1].addCard(selection.nextCard(true));
		
		columns[2] = new Column(3, columns[1].position.x + CELL_WIDTH + spaceBetweenColumns, columnTop, CELL_HEIGHT);
		columns[2].addCard(selection.nextCard(false));
		columns[2].addCard(selection.nextCard(false));
		columns[2].addCard(selection.nextCard(true));
		columns[2].addCard(selection.nextCard(true));
		columns[2].addCard(selection.nextCard(true));
		columns[2].addCard(selection.nextCard(true));
		columns[2].addCard(selection.nextCard(true));
		
		columns[3] = new Column(4, columns[2].position.x + CELL_WIDTH + spaceBetweenColumns, columnTop, CELL_HEIGHT);
		columns[3].addCard(selection.nextCard(false));
		columns[3].addCard(selection.nextCard(false));
		columns[3].addCard(selection.nextCard(false));
		columns[3].addCard(selection.nextCard(true));
		columns[3].addCard(selection.nextCard(true));
		columns[3].addCard(selection.nextCard(true));
		columns[3].addCard(selection.nextCard(true));
		columns[3].addCard(selection.nextCard(true));
		
		columns[4] = new Column(5, columns[3].position.x + CELL_WIDTH + spaceBetweenColumns, columnTop, CELL_HEIGHT);
		columns[4].addCard(selection.nextCard(false));
		columns[4].addCard(selection.nextCard(false));
		columns[4].addCard(selection.nextCard(false));
		columns[4].addCard(selection.nextCard(false));
		columns[4].addCard(selection.nextCard(true));
		columns[4].addCard(selection.nextCard(true));
		columns[4].addCard(selection.nextCard(true));
		columns[4].addCard(selection.nextCard(true));
		columns[4].addCard(selection.nextCard(true));

		
		columns[5] = new Column(6, columns[4].position.x + CELL_WIDTH + spaceBetweenColumns, columnTop, CELL_HEIGHT);
		columns[5].addCard(selection.nextCard(false));
		columns[5].addCard(selection.nextCard(false));
		columns[5].addCard(selection.nextCard(false));
		columns[5].addCard(selection.nextCard(false));
		columns[5].addCard(selection.nextCard(false));
		columns[5].addCard(selection.nextCard(true));
		columns[5].addCard(selection.nextCard(true));
		columns[5].addCard(selection.nextCard(true));
		columns[5].addCard(selection.nextCard(true));
		columns[5].addCard(selection.nextCard(true));
		
		columns[6] = new Column(7, columns[5].position.x + CELL_WIDTH + spaceBetweenColumns, columnTop, CELL_HEIGHT);
		columns[6].addCard(selection.nextCard(false));
		columns[6].addCard(selection.nextCard(false));
		columns[6].addCard(selection.nextCard(false));
		columns[6].addCard(selection.nextCard(false));
		columns[6].addCard(selection.nextCard(false));
		columns[6].addCard(selection.nextCard(false));
		columns[6].addCard(selection.nextCard(true));
		columns[6].addCard(selection.nextCard(true));
		columns[6].addCard(selection.nextCard(true));
		columns[6].addCard(selection.nextCard(true));
		columns[6].addCard(selection.nextCard(true));
		
		final int CARD_WIDTH = cardSprite.getWidth();
		final int RAIL_Y = (cardSprite.getHeight()) / 5;
		
		// This reuses spaceBetweenColumns for the four rails, which overwrites the seven-column gap
		// computed above; it splits the leftover width into 5 gaps around 4 cards.
		spaceBetweenColumns = (Metrics.width - ((cardSprite.getWidth()) << 2)) / 5;
		rails[0] = new Rail(1, spaceBetweenColumns, RAIL_Y);		
		rails[1] = new Rail(2, rails[0].position.x + CARD_WIDTH + spaceBetweenColumns, RAIL_Y);
		rails[2] = new Rail(3, rails[1].position.x + CARD_WIDTH + spaceBetweenColumns, RAIL_Y);
		rails[3] = new Rail(4, rails[2].position.x + CARD_WIDTH + spaceBetweenColumns, RAIL_Y);

		// The initial deal is saved right away, so the history starts with a state that undo can
		// restore.
		scorer = new Scorer(5, columns, rails);	
		scorer.setPoints(0);
		scorer.saveState(columns, rails);

		cursorOffset = CELL_HEIGHT / 10;
		cursorSpeed = CELL_HEIGHT;
		
		// This overrides the offset computed just above, so the cursor and the drag source
		// rectangle use no offset; the cursor steps by the cards' spacing.
		cursorOffset = 0;
		
		cursor = new Point(rails[0].position.x, rails[0].position.y);
		
		mode = 1;
		railIndex = 0;
		columnIndex = 0;
		railCount = 4;
		columnCount = 7;

		ready = true;
	}
		
	public final void update(long delta) {
		if (!ready || !active || paused || solved || stopped) return;
		
		tickMillis += delta;
		
		// The counter is reduced by 1000, so time past the whole second carries over. Minutes are
		// not padded; 65 seconds show as "1:5".
		if (tickMillis >= 1000) { // add 1 second
			tickMillis -= 1000;
			seconds++;
			if (seconds == 60) { // add 1 minute
				seconds = 0;
				minutes++;
			}		
			timeText = "" + minutes + ":" + seconds;
		}
		// The move count is copied from the Scorer only while the clock runs, so it does not
		// change while the game is paused, solved or stopped.
		moveCount = scorer.moves;
	}

	public final void draw(final Graphics g) {
		if (!ready) return;
		
		if (!active) return;
		
		for (int i = 0; i < columns.length; i++) {
			columns[i].paint(g);
		}
		for (int i = 0; i < rails.length; i++) {
			rails[i].paint(g, 1);
		}
	
		Selection.paint(g);

		// The board is still drawn while paused or stopped; only the cursor is hidden.
		if (paused || stopped) return;
		
		cursorSprite.setFrame(frame);
		cursorSprite.setPosition(cursor.x, cursor.y);
		cursorSprite.paint(g);
	}
	
	private void snapCursor() {
		for (int i = 0; i < columns.length; i++) {	
			Point p = null;
			
			// Later columns override earlier ones, so the last column with a snap point decides the
			// cursor position.
			if ((p = columns[i].snapPoint(cursor.x, cursor.y)) != null)
				cursor = p;
		}
	}
	
	public final void handleKeys() {
		if (!ready || !active || stopped) return;
		
		// fire or key 5
		if (KeyState.isActionPressed(5) 
				|| KeyState.isKeyPressed(Canvas.KEY_NUM5)) {			
			// Frame 0 means nothing is held, so fire picks up. Frame 1 means a card is held, so
			// fire drops it and resets the frame.
			if (frame == 0) {
				selectAt(cursor.x, cursor.y, cursorSpeed);
			} else {
				frame = 0;
				dropAt(cursor.x, cursor.y);				
			}
			return;
		}
		// up or key 2
		if (KeyState.isActionPressed(1)
				|| KeyState.isKeyPressed(Canvas.KEY_NUM2)) {
			if (mode == 1) {
				mode = 2;
				cursor.x = columns[columnIndex].position.x;
				cursor.y = columns[columnIndex].position.y;	
				snapCursor();
			} else {
				// Moving up past the first card of the column sends the cursor back to the rails
				// (mode 1).
				cursor.y -= cursorSpeed;
				if ((columns[columnIndex].cardAt(cursor.x, cursor.y)) == null){
					mode = 1;
					cursor.x = rails[railIndex].position.x;
					cursor.y = rails[railIndex].position.y;
				}
			}
			moveSelection(cursor.x, cursor.y, cursorSpeed);
			return;
		}
		
		// down or key 8
		if (KeyState.isActionPressed(2) 
				|| KeyState.isKeyPressed(Canvas.KEY_NUM8)) {
			if (mode == 1) {
				mode = 2;
				cursor.x = columns[columnIndex].position.x;
				cursor.y = columns[columnIndex].position.y;	
				snapCursor();
			} else {
				cursor.y += cursorSpeed;				
				// The card height is added so that the test looks below the card now under the
				// cursor; past the last card the cursor goes back to the rails.
				if ((columns[columnIndex].cardAt(cursor.x, cursor.y + Resources.sprites[5].getHeight())) == null){
					mode = 1;
					cursor.x = rails[railIndex].position.x;
					cursor.y = rails[railIndex].position.y;
				}
			}
			moveSelection(cursor.x, cursor.y, cursorSpeed);
			return;
		}
		
		// right or key 6
		if (KeyState.isActionPressed(4) 
				|| KeyState.isKeyPressed(Canvas.KEY_NUM6)) {			
			if (mode == 1) {
				railIndex++;
				// Rails and columns wrap around at both ends, so moving right from the last one
				// goes to index 0.
				if (railIndex == railCount) railIndex = 0;
				cursor.x = rails[railIndex].position.x;
				cursor.y = rails[railIndex].position.y;				
			} else {
				columnIndex++;
				if (columnIndex == columnCount) columnIndex = 0;
				cursor.x = columns[columnIndex].position.x;
				cursor.y = columns[columnIndex].position.y;	
				snapCursor();
			}
			moveSelection(cursor.x, cursor.y, cursorSpeed);
			return;
		}
		
		// left or key 4
		if (KeyState.isActionPressed(3)
				|| KeyState.isKeyPressed(Canvas.KEY_NUM4)) {	
			if (mode == 1) {
				railIndex--;
				if (railIndex == -1) railIndex = railCount - 1;
				cursor.x = rails[railIndex].position.x;
				cursor.y = rails[railIndex].position.y;				
			} else {
				columnIndex--;
				if (columnIndex == -1) columnIndex = columnCount - 1;
				cursor.x = columns[columnIndex].position.x;
				cursor.y = columns[columnIndex].position.y;	
				snapCursor();
			}
			moveSelection(cursor.x, cursor.y, cursorSpeed);
			return;
		}
	}
	
	/** 
	 * Fires selection from board
	 * @param x
	 * @param y
	 * @param offset offset for source rect
	 */
	private void selectAt(final int x, final int y, final int offset){		
		if (!Selection.fromColumn) {
			for (int i = 0; i < columns.length; i++) {			
				// The assignment inside the condition sets Selection.fromColumn to each column's pick
				// result, so a miss leaves it false and the rail loop below still runs; columns are
				// tried before rails.
				if (Selection.fromColumn = columns[i].pick(x + cursorOffset, y + cursorOffset, offset)){				
					frame = 1;
					dragging = true;	
					return;
				}
			}	
		}
		if (!Selection.fromRail) {
			for (int i = 0; i < rails.length; i++) {
				if (Selection.fromRail = rails[i].pick(x + cursorOffset, y + cursorOffset, offset)){				
					frame = 1;
					dragging = true;
					return;
				}
			}
		}
	}
		
	private void moveSelection(final int x, final int y, final int offset){
		if (Selection.fromColumn || Selection.fromRail) {
			Selection.moveTo(x + cursorOffset, y + cursorOffset, offset);
		}
	}
	
	private void dropAt(final int x, final int y) {
		boolean change = false;
		if (Selection.fromColumn) {
			boolean drop = false;
			Selection.release(x + cursorOffset, y + cursorOffset);
			for (int i = 0; i < columns.length; i++) {
				if (columns[i].isDropTarget(x + cursorOffset, y + cursorOffset)) {
					// Dropping back on the source column puts the held cards back and takes no move,
					// so no points are added or state saved.
					if ((Selection.held.number - 1) == i) { // revert
						columns[i].restoreHeld();
						snapCursor();
					} else {
						columns[i].takeHeld();
						// The source id is 1-based, matching the ids passed to the Column
						// constructors, so 1 is subtracted to index columns.
						columns[Selection.held.number - 1].removeHeld();
						change = true;
					}
					drop = true;
				}
				
				// only a single card can be dropped on a rail
				if (Selection.held.count < 2 && i < rails.length	&& rails[i].isDropTarget(x + cursorOffset, y + cursorOffset)) {
					rails[i].addCard(Selection.held.cards[Selection.held.count - 1]);
					columns[Selection.held.number - 1].removeHeld();
					change = true;
					drop = true;
				}
			}
			
			if (!drop) { // revert
				columns[Selection.held.number - 1].restoreHeld();
				snapCursor();
			}
			
			if (change) {
				scorer.setPoints(5);
				scorer.saveState(columns, rails);
				score += 5;
			}
						
			dragging = false;
			checkSolved();
			return;
		} 

		if (Selection.fromRail) {				
			Selection.release(x + cursorOffset, y + cursorOffset);
			boolean drop = false;
			// This loop runs up to columns.length so that every column is tested as a target; rail
			// indexes are guarded by k < rails.length.
			for (int k = 0; k < columns.length; k++) {
				if (k < rails.length && rails[k].isDropTarget(x + cursorOffset, y + cursorOffset)) {
					if((Selection.held.number - 1) == k) { // revert
						rails[k].restoreHeld();
					} else {
						rails[k].addCard(Selection.held.cards[Selection.held.count - 1]);
						change = true;
					}
					drop = true;
				}
						
				if (columns[k].isDropTarget(x + cursorOffset, y + cursorOffset)) {
					columns[k].addCard(Selection.held.cards[Selection.held.count - 1]);
					change = true;
					drop = true;
				}				
			}
			
			if (!drop) { // revert			
				rails[Selection.held.number - 1].restoreHeld();
			}
			
			if (change) {				
				scorer.setPoints(5);
				scorer.saveState(columns, rails);
			
				score += 5;
			}			
			
			dragging = false;
			checkSolved();
			return;
		} 	
	}
	
	public final void pointerPressed(final int x, final int y){
		if (!ready || !active || stopped) return;
		
		selectAt(x, y, 0);
	}
	
	public final void pointerDragged(final int x, final int y) {		
		if (!ready || !active || stopped) return;
		
		moveSelection(x, y, 0);		
	}
	
	public final void pointerReleased(final int x, final int y) {
		if (!ready || !active || stopped) return;
		
		frame = 0;
		dropAt(x, y);
	}
	
	/**
	 * Marks the game solved when the top card of every rail has value 12.
	 */
	private void checkSolved() {
		// Each top card is tested for null first, because an empty rail has no top card and
		// reading its value would fail.
		if (rails[0].topCard() != null
				&& rails[1].topCard() != null 
				&& rails[2].topCard() != null
				&& rails[3].topCard() != null 
				&& rails[0].topCard().value == 12 
				&& rails[1].topCard().value == 12
				&& rails[2].topCard().value == 12
				&& rails[3].topCard().value == 12) {		
			solved = true;
		}		
	}
}
