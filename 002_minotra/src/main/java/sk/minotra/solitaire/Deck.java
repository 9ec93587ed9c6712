package sk.minotra.solitaire;

/**
 * The undo history of a board: a copy of every column and pile for each stored state, the deal
 * being the first, with the points each move earned. A board saves after each move; to undo it
 * restores, takes lastPoints() off its score and steps stateCount back.
 */
public class Deck
{
    /** States stored; the deal counts as one. */
    public int stateCount;
    /** Moves made: the states saved after the deal, less those taken back. */
    public int moves;
    protected final History[] columnStates, pileStates;
    private int[] points;
    private int pending;

    /** @param size how many states the history holds before it grows */
    public Deck(int size, Column[] columns, Pile[] piles)
    {
        points = new int[size];
        columnStates = new History[columns.length];
        for (int i = 0; i < columns.length; i++)
        {
            columnStates[i] = history(true);
        }
        pileStates = new History[piles.length];
        for (int i = 0; i < piles.length; i++)
        {
            pileStates[i] = history(false);
        }
    }

    protected History history(boolean column)
    {
        return new History();
    }

    /** Points the next saved state is worth. */
    public void recordMove(int points)
    {
        pending = points;
    }

    public void addScore(int points)
    {
        recordMove(points);
    }

    public void saveState(Column[] columns, Pile[] piles)
    {
        if (stateCount == points.length)
        {
            int[] grown = new int[stateCount * 2];
            System.arraycopy(points, 0, grown, 0, stateCount);
            points = grown;
        }
        points[stateCount] = pending;
        pending = 0;
        if (stateCount > 0)
        {
            moves++;
        }
        stateCount++;
        for (int i = 0; i < columns.length; i++)
        {
            columnStates[i].push(columns[i].copy());
        }
        for (int i = 0; i < piles.length; i++)
        {
            pileStates[i].push(piles[i].copy());
        }
    }

    public void save(Column[] columns, Pile[] piles)
    {
        saveState(columns, piles);
    }

    /**
     * Puts the state before the last move back into the board's arrays. At the deal nothing is
     * taken back: stateCount is raised by one, worth no points, so the board's step back leaves
     * the deal in place.
     */
    public void restoreState(Column[] columns, Pile[] piles)
    {
        if (stateCount < 2)
        {
            points[stateCount++] = 0;
            return;
        }
        moves--;
        for (int i = 0; i < columns.length; i++)
        {
            columnStates[i].pop();
            columns[i] = ((Column) columnStates[i].peek()).copy();
        }
        for (int i = 0; i < piles.length; i++)
        {
            pileStates[i].pop();
            piles[i] = ((Pile) pileStates[i].peek()).copy();
        }
    }

    public void restore(Column[] columns, Pile[] piles)
    {
        restoreState(columns, piles);
    }

    /** Points of the move being taken back. */
    public int lastPoints()
    {
        return stateCount > 1 ? points[stateCount - 1] : 0;
    }

    public int lastDelta()
    {
        return lastPoints();
    }

    /** The copies of one column or pile, one for each stored state. */
    public static class History
    {
        public int size;
        private Object[] entries = new Object[8];

        void push(Object entry)
        {
            if (size == entries.length)
            {
                Object[] grown = new Object[size * 2];
                System.arraycopy(entries, 0, grown, 0, size);
                entries = grown;
            }
            entries[size++] = entry;
        }

        public void pop()
        {
            entries[--size] = null;
        }

        protected Object peek()
        {
            return entries[size - 1];
        }
    }
}
