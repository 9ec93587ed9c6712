package sk.minotra.board;

import sk.minotra.solitaire.Deck;

/**
 * A board's undo history, with the names the boards give its members; the card model's deck
 * history does the work. slotHistory and stackHistory are its copies of each column and rail;
 * the pyramid also keeps its slot links (linkHistory) and takes moves back on its own.
 */
public final class Scorer extends Deck {
	public final Slots[] slotHistory;
	public final Stacks[] stackHistory;
	public final Links[] linkHistory;

	public Scorer(int size, Column[] columns, Rail[] rails) {
		this(size, columns, rails, new PileLink[0]);
	}

	public Scorer(int size, Column[] columns, Rail[] rails, PileLink[] links) {
		super(size, columns, rails);
		slotHistory = new Slots[columns.length];
		for (int i = 0; i < columns.length; i++)
			slotHistory[i] = (Slots) columnStates[i];
		stackHistory = new Stacks[rails.length];
		for (int i = 0; i < rails.length; i++)
			stackHistory[i] = (Stacks) pileStates[i];
		linkHistory = new Links[links.length];
		for (int i = 0; i < links.length; i++)
			linkHistory[i] = new Links();
	}

	protected History history(boolean column) {
		return column ? (History) new Slots() : new Stacks();
	}

	public void addPoints(int points) {
		recordMove(points);
	}

	public void setPoints(int points) {
		recordMove(points);
	}

	public void record(int points) {
		recordMove(points);
	}

	public void recordPoints(int points) {
		recordMove(points);
	}

	public void addMove(int points) {
		recordMove(points);
	}

	public void setMovePoints(int points) {
		recordMove(points);
	}

	public void setState(Column[] columns, Rail[] rails) {
		saveState(columns, rails);
	}

	public void snapshot(Column[] columns, Rail[] rails) {
		saveState(columns, rails);
	}

	public void save(Column[] columns, Rail[] rails, PileLink[] links) {
		saveState(columns, rails);
		for (int i = 0; i < links.length; i++)
			linkHistory[i].push(links[i].copy());
	}

	public int getPoints() {
		return lastPoints();
	}

	public int cost() {
		return lastPoints();
	}

	public int lastMovePoints() {
		return lastPoints();
	}

	public int movePoints() {
		return lastPoints();
	}

	/** A column's saved copies; top() gives a fresh copy of the latest. */
	public static final class Slots extends History {
		public Column top() {
			return (Column) ((Column) peek()).copy();
		}
	}

	/** A rail's saved copies; top() gives a fresh copy of the latest. */
	public static final class Stacks extends History {
		public Rail top() {
			return (Rail) ((Rail) peek()).copy();
		}
	}

	/** A pyramid slot's saved links; the board copies the latest it restores. */
	public static final class Links {
		public int size;
		public PileLink[] entries = new PileLink[8];

		void push(PileLink link) {
			if (size == entries.length) {
				PileLink[] grown = new PileLink[size * 2];
				System.arraycopy(entries, 0, grown, 0, size);
				entries = grown;
			}
			entries[size++] = link;
		}
	}
}
