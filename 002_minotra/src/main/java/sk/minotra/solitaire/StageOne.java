/*
 * Runs one touch-driven solitaire board with seven tableau columns and four foundation piles. init
 * deals the columns through a Cursor and records the first Deck state. restart calls init and then
 * clears the timer, score and end flags, and start turns on drawing and input. A press picks cards
 * from a column or pile into the shared Cursor, a drag moves them, and a release drops them onto a
 * column or pile, saving a Deck state and adding score when they land somewhere new. update drives
 * the clock, and checkSolved sets solved once every foundation is topped by rank 12.
 */
package sk.minotra.solitaire;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Resources;
import sk.minotra.gui.Point;
import sk.minotra.board.Scene;
import sk.minotra.gui.Metrics;

public final class StageOne implements Scene
{
	/**
	 * Set only at the end of init; update, draw and the pointer handlers do nothing until then, so
	 * init or restart must run first.
	 */
	private boolean ready = false;
	private boolean paused = false;
	private boolean shown = false;
	private boolean finished = false;
	private boolean solved = false;//dohral
	private boolean dragging = false;
	
	private Sprite cardBack;
	private Cursor cursor;
	private Column columns[] = new Column[7];
	private Pile slots[] = new Pile[4];
	private Deck deck;
	
	private int moves=0;
	private long sec=0;
	private long min=0;
	private long ms=0;
	private String timeText="0:0";
	
	
	private int score = 0;
	private int margin;
	private int offset = 15;
	/**
	 * Set by start; while it is false, draw and update return at once and the pointer handlers
	 * ignore input.
	 */
	private boolean active;
	
	/**
	 * Reference point for snapCursor; it starts at the first foundation's position and is replaced
	 * by column snap results.
	 */
	private Point lastPoint;
	
	public StageOne()
	{
		ready = false;
		active = false;
	}
	
	public void start()
	{
		active = true;
		shown = true;
	}
	
	public void restart()
	{
		init();
		ms = 0;
		sec = 0;
		min = 0;
		timeText="0:0";
		
		score = 0;
		
		paused = false;
		finished = false;
		solved = false;
	}
	
	public void setPaused(boolean state)
	{
		paused = state;
	}
	
	public void undo()
	{
		// Undo is refused while dragging is set, which is from a successful pick until the release
		// that clears it.
		if(dragging) return;
		
		deck.restore(columns,slots);
		// The score is reduced by the last recorded delta before the step counter moves back, so
		// both refer to the same saved move.
		score-=deck.lastDelta();
		deck.stateCount--;
	}
	
	public void finish()
	{
		finished = true;
		solved = false;
	}
	
	public boolean isInputEnabled()
	{
		return shown;
	}
	
	public boolean isAnimating()
	{
		return dragging;
	}
	
	public boolean isFinished(){return solved;}//dohral
	public int getScore(){return score;}
	public int getMoves(){return moves;}
	public int getUndoCount(){return deck.stateCount;}
	public String getTimeText(){return timeText;}
	
	/**
	 * Column 0 gets one face-up card and column k (1 to 6) gets k face-down cards then five
	 * face-up ones, so there are 1+6+7+8+9+10+11 = 52 newCard calls in all. Each column sits one
	 * card width plus margin to the right of the one before.
	 */
	public void init()
	{cardBack = Resources.sprites[5];
	cursor = new Cursor(10,10,(byte)0);
	
	// The leftover width is split into eight gaps around seven cards; with width 240 and card
	// width 30 this gives (240-210)/8 = 3.
	margin = (Metrics.width - (cardBack.getWidth()*7))/8;
	// The tableau top is five sixths of the images[3] height: 60 gives 30, then 150, then 50, with
	// integer division truncating.
	int y = Resources.images[3].getHeight()>>1;
	y*=5; y/=3;
	// Vertical step between stacked cards, 30% of the card height, so a card 40 high gives 12.
	int columnOffsetY = cardBack.getHeight()*3/10;
  
	columns[0] = new Column(1, margin, y, columnOffsetY);
	columns[0].addCard(cursor.newCard(true));
	
	columns[1] = new Column(2, columns[0].position.x + cardBack.getWidth() + margin, y, columnOffsetY);
	columns[1].addCard(cursor.newCard(false));
	columns[1].addCard(cursor.newCard(true));
	columns[1].addCard(cursor.newCard(true));
	columns[1].addCard(cursor.newCard(true));
	columns[1].addCard(cursor.newCard(true));
	columns[1].addCard(cursor.newCard(true));
	
	columns[2] = new Column(3, columns[1].position.x + cardBack.getWidth() + margin, y, columnOffsetY);
	columns[2].addCard(cursor.newCard(false));
	columns[2].addCard(cursor.newCard(false));
	columns[2].addCard(cursor.newCard(true));
	columns[2].addCard(cursor.newCard(true));
	columns[2].addCard(cursor.newCard(true));
	columns[2].addCard(cursor.newCard(true));
	columns[2].addCard(cursor.newCard(true));
	
	columns[3] = new Column(4, columns[2].position.x + cardBack.getWidth() + margin, y, columnOffsetY);
	columns[3].addCard(cursor.newCard(false));
	columns[3].addCard(cursor.newCard(false));
	columns[3].addCard(cursor.newCard(false));
	columns[3].addCard(cursor.newCard(true));
	columns[3].addCard(cursor.newCard(true));
	columns[3].addCard(cursor.newCard(true));
	columns[3].addCard(cursor.newCard(true));
	columns[3].addCard(cursor.newCard(true));
	
	columns[4] = new Column(5, columns[3].position.x + cardBack.getWidth() + margin, y, columnOffsetY);
	columns[4].addCard(cursor.newCard(false));
	columns[4].addCard(cursor.newCard(false));
	columns[4].addCard(cursor.newCard(false));
	columns[4].addCard(cursor.newCard(false));
	columns[4].addCard(cursor.newCard(true));
	columns[4].addCard(cursor.newCard(true));
	columns[4].addCard(cursor.newCard(true));
	columns[4].addCard(cursor.newCard(true));
	columns[4].addCard(cursor.newCard(true));
	
	columns[5] = new Column(6, columns[4].position.x + cardBack.getWidth() + margin, y, columnOffsetY);
	columns[5].addCard(cursor.newCard(false));
	columns[5].addCard(cursor.newCard(false));
	columns[5].addCard(cursor.newCard(false));
	columns[5].addCard(cursor.newCard(false));
	columns[5].addCard(cursor.newCard(false));
	columns[5].addCard(cursor.newCard(true));
	columns[5].addCard(cursor.newCard(true));
	columns[5].addCard(cursor.newCard(true));
	columns[5].addCard(cursor.newCard(true));
	columns[5].addCard(cursor.newCard(true));
	
	columns[6] = new Column(7, columns[5].position.x + cardBack.getWidth() + margin, y, columnOffsetY);
	columns[6].addCard(cursor.newCard(false));
	columns[6].addCard(cursor.newCard(false));
	columns[6].addCard(cursor.newCard(false));
	columns[6].addCard(cursor.newCard(false));
	columns[6].addCard(cursor.newCard(false));
	columns[6].addCard(cursor.newCard(false));
	columns[6].addCard(cursor.newCard(true));
	columns[6].addCard(cursor.newCard(true));
	columns[6].addCard(cursor.newCard(true));
	columns[6].addCard(cursor.newCard(true));
	columns[6].addCard(cursor.newCard(true));
	
	y = cardBack.getHeight() / 5;
	// Foundations reuse margin with four card widths and five gaps, overwriting the column gap
	// computed above.
	margin = (Metrics.width - (cardBack.getWidth()<<2))/5;
	
	// With width 240 and card width 30 the margin is (240-120)/5 = 24, so the piles sit at x = 24,
	// 78, 132 and 186, and the last one ends 24 from the edge.
	slots[0] = new Pile(1,margin, y);
	slots[1] = new Pile(2,slots[0].position.x + cardBack.getWidth() + margin, y);
	slots[2] = new Pile(3,slots[1].position.x + cardBack.getWidth() + margin, y);
	slots[3] = new Pile(4,slots[2].position.x + cardBack.getWidth() + margin, y);
	
	deck = new Deck(5,columns,slots);
	deck.addScore(0);//ziskanie score pri vybrati hry
	// The first saved state is the fresh deal, taken before any move.
	deck.save(columns,slots);
	
	offset = columnOffsetY/10;
	
	// offset ends as 0, so the x+=offset and y+=offset steps in the pointer handlers leave
	// coordinates unchanged.
	offset = 0;
	
	lastPoint = new Point(slots[0].position.x,slots[0].position.y);
		
	ready = true;
	}
	
	public void update(long delta)
	{
		//check ready & active
		if(!ready) return;
		if(!active) return;
		if(paused) return;
		if(solved) return;//dohral
		if(finished) return;
		
		// At most one second is added per call and ms keeps the remainder: delta 2500 from 0
		// leaves ms 1500 and sec 1, and the rest is counted on later calls.
		ms+=delta;
		
		//po sekunde
		if(ms>=1000)
		{
			ms -= 1000;
			sec++;
			
			//po minute
			if(sec == 60)
			{
			sec = 0;
			min++;
			}
			
			// Fields are not zero-padded, so 1 minute 5 seconds reads "1:5".
			timeText = "" + min + ":" + sec;
		}
		
		moves = deck.moves;
	}

	public void draw(Graphics g)
	{
		//check ready & active
		if(!ready) return;
		if(!active) return;
		
		// Columns are painted first, then foundations, then Cursor last so that dragged cards
		// appear over the board.
		for(int i=0;i<columns.length;i++)
		{
			columns[i].paint(g);
		}
		
		for(int i=0;i<slots.length;i++)
		{
			slots[i].paint(g, 1);
		}
		
		Cursor.paint(g);
	}
	
	/**
	 * Each column is asked to snap lastPoint; the last column that returns a non-null point sets
	 * the result, and null answers leave it unchanged.
	 */
	private void snapCursor()
	{
		Point p;
		for(int i=0;i<columns.length;i++)
		{
			 p = columns[i].snap(lastPoint.x,lastPoint.y);
			
			if(p!=null) lastPoint = p;
		}
	}
	
	public void pointerPressed(int x, int y)
	{
		if(!ready) return;
		if(!active) return;
		if(finished) return;
		
		x+=offset;
		y+=offset;
		
		//pozriem na bunky
		if(!Cursor.fromColumn)
		for(int i=0;i<columns.length;i++)
		{
			// The assignment stores pick's result in Cursor.fromColumn, so the first column whose
			// pick succeeds takes the press and sets dragging.
			if(Cursor.fromColumn = columns[i].pick(x,y,0))
			{dragging = true;return;}
		}
		if(!Cursor.fromPile)//pozriem ci dame hodit kartu z piles
		for(int i=0;i<slots.length;i++)
		{
			// Piles are tried only if no column took the press, and the same assignment records a
			// pile pick in Cursor.fromPile.
			if(Cursor.fromPile = slots[i].pick(x,y,0))
			{dragging = true;return;}
		}
	}
	
	public void pointerDragged(int x, int y)
	{
		if(!ready) return;
		if(!active) return;
		if(finished) return;
		
		x+=offset;
		y+=offset;
		
		if(Cursor.fromColumn || Cursor.fromPile)
			Cursor.move(x,y,0);
	}
	
	/** This board is played by touch alone. */
	public void handleKeys()
	{
	}

	public void pointerReleased(int x, int y)
	{
		if(!ready) return;
		if(!active) return;
		if(finished) return;
		
		x+=offset;
		y+=offset;
		
		boolean moved = false;
		boolean _dropped;
		
		//presunutie karty
		if(Cursor.fromColumn)
		{
			_dropped = false;
			
			Cursor.drop(x,y);
			
			for(int i=0;i<columns.length;i++)
			{
				if(columns[i].hit(x,y))
				{
					// Column numbers are 1-based (Column(1..7) in init), so number-1 is the source
					// index; releasing over the source puts the cards back without counting a
					// move.
					if(Cursor.dragged.number-1 == i) 
					{
						columns[i].drop();
						snapCursor();
						_dropped = true;
					}
					else
					{
						// A different column takes the dragged cards through lift, and the source
						// gives them up through freeCard.
						columns[i].lift();
						columns[Cursor.dragged.number-1].freeCard();
						moved = true;
						_dropped = true;
					}
				}//dame do pile
				// Only a single dragged card can go to a foundation; i<slots.length limits this
				// test to the first four passes, and the pile takes the card at cards[count-1].
				if(Cursor.dragged.count<2 && i<slots.length)
				if(slots[i].hit(x,y))
				{
					_dropped = true;
					slots[i].addCard(Cursor.dragged.cards[Cursor.dragged.count-1]);
					columns[Cursor.dragged.number-1].freeCard();
					moved = true;
				}
			}
			// When nothing was hit, the cards go back to their source column.
			if(!_dropped)
			{
			columns[Cursor.dragged.number-1].drop();
			snapCursor();
			}
			
			// Every scoring move adds 5 to the score and saves a new undo state.
			if(moved)
			{
				deck.addScore(5);//ziskanie score pri presunuti
				deck.save(columns,slots);
				score+=5;
			}
			
			dragging = false;
			
			checkSolved();
		}
		//posielanie kariet z pile
		else if(Cursor.fromPile)
		{
			Cursor.drop(x,y);
			
			boolean dropped = false;
			// The loop runs over all seven columns, so the slot test is guarded by i<slots.length
			// because there are only four piles.
			for(int i=0;i<columns.length;i++)
			{
				if(i<slots.length && slots[i].hit(x,y)) 
				{
					// number-1 is the source pile index here; releasing over it returns the card
					// without a move.
					if(Cursor.dragged.number-1 == i) 
					{
						slots[i].release();
						dropped = true;
					}
					else
					{
						slots[i].addCard(Cursor.dragged.cards[Cursor.dragged.count-1]);
						moved = true;
						dropped = true;
					}
				}
				
				if(columns[i].hit(x,y))
				{
					// A column receives only the last dragged card.
					columns[i].addCard(Cursor.dragged.cards[Cursor.dragged.count-1]);
					moved = true;
					dropped = true;
				}
			}
			if(!dropped)
			{
				// When no target was hit, the source pile takes its card back.
				slots[Cursor.dragged.number-1].release();
			}
			
			if(moved)
			{
				deck.addScore(5);//ziskanie score pri posunuti
				deck.save(columns,slots);
				score+=5;
			}
			
			dragging = false;
			
			checkSolved();
		}
	}
	
	//all four slots must end with a king (rank 12)
	private void checkSolved()
	{
		// update stops at a win, so the winning move is counted here.
		moves = deck.moves;
		// The null checks come first so that rank is read only when all four piles hold a card.
		if(slots[0].top()!=null && slots[1].top()!=null && slots[2].top()!=null && slots[3].top()!=null)
			if(slots[0].top().rank==12 && slots[1].top().rank==12 && slots[2].top().rank==12 && slots[3].top().rank==12)
			{
				solved = true;
			}
	}
}
