/*
 * Runs a touch-driven solitaire board with seven tableau columns and six piles: a face-down stock,
 * a waste pile and four right-aligned foundations. init deals the columns, adds 52 minus
 * cursor.dealt face-down cards to the stock and saves the first Deck state; restart repeats this
 * and clears the timer, score and end flags. A press lifts a valid run from a column, or a card
 * from any pile but the stock, into the shared Cursor, and a release drops it on a column or
 * foundation, saving state and scoring 5. A stock tap that ends no drag deals to the waste or
 * recycles it.
 */
package sk.minotra.solitaire;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.Resources;
import sk.minotra.gui.Point;
import sk.minotra.board.Scene;
import sk.minotra.gui.Metrics;

public final class StageTwo implements Scene
{
	private boolean ready = false;
	private boolean paused = false;
	private boolean shown = false;
	private boolean finished = false;
	private boolean solved = false;//dohral
	private boolean dragging = false;
	
	private Sprite cardBack;
	private Cursor cursor;
	private Column columns[] = new Column[7];
	/**
	 * Index 0 is the stock, 1 the waste and 2 to 5 the foundations; only 2 to 5 accept pile drops
	 * and count toward a win.
	 */
	private Pile slots[] = new Pile[6];
	private Deck deck;
	
	private int moves=0;
	private long sec=0;
	private long min=0;
	private long ms=0;
	private String timeText="0:0";
	
	
	private int score = 0;
	private int margin;
	private int offset = 15;
	private boolean active;
	/**
	 * Set when a release ended a drag so that the same release is not also read as a stock tap; it
	 * is cleared at the end of every pointerReleased.
	 */
	private boolean handled = false;
	
	
	public StageTwo()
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
		if(dragging) return;
		
		deck.restore(columns,slots);
		// lastDelta is read before stateCount drops, so the score change and the restored state
		// belong to the same saved move.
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
	 * Column k (0 to 6) gets k face-down cards and then one face-up card, 28 cards in all, dealt
	 * before the stock is filled.
	 */
	public void init()
	{cardBack = Resources.sprites[5];
	cursor = new Cursor(10,10,(byte)0);
	
	margin = (Metrics.width - (cardBack.getWidth()*7))/8;
	
	int y = Resources.images[3].getHeight()>>1;
	y*=5; y/=3;
	
	int columnOffsetY = cardBack.getHeight()*3/10;
  
	columns[0] = new Column(1, margin, y, columnOffsetY);
	columns[0].addCard(cursor.newCard(true));
	
	columns[1] = new Column(2, columns[0].position.x + cardBack.getWidth() + margin, y, columnOffsetY);
	columns[1].addCard(cursor.newCard(false));
	columns[1].addCard(cursor.newCard(true));
	
	columns[2] = new Column(3, columns[1].position.x + cardBack.getWidth() + margin, y, columnOffsetY);
	columns[2].addCard(cursor.newCard(false));
	columns[2].addCard(cursor.newCard(false));
	columns[2].addCard(cursor.newCard(true));
	
	columns[3] = new Column(4, columns[2].position.x + cardBack.getWidth() + margin, y, columnOffsetY);
	columns[3].addCard(cursor.newCard(false));
	columns[3].addCard(cursor.newCard(false));
	columns[3].addCard(cursor.newCard(false));
	columns[3].addCard(cursor.newCard(true));
	
	columns[4] = new Column(5, columns[3].position.x + cardBack.getWidth() + margin, y, columnOffsetY);
	columns[4].addCard(cursor.newCard(false));
	columns[4].addCard(cursor.newCard(false));
	columns[4].addCard(cursor.newCard(false));
	columns[4].addCard(cursor.newCard(false));
	columns[4].addCard(cursor.newCard(true));
	
	columns[5] = new Column(6, columns[4].position.x + cardBack.getWidth() + margin, y, columnOffsetY);
	columns[5].addCard(cursor.newCard(false));
	columns[5].addCard(cursor.newCard(false));
	columns[5].addCard(cursor.newCard(false));
	columns[5].addCard(cursor.newCard(false));
	columns[5].addCard(cursor.newCard(false));
	columns[5].addCard(cursor.newCard(true));
	
	columns[6] = new Column(7, columns[5].position.x + cardBack.getWidth() + margin, y, columnOffsetY);
	columns[6].addCard(cursor.newCard(false));
	columns[6].addCard(cursor.newCard(false));
	columns[6].addCard(cursor.newCard(false));
	columns[6].addCard(cursor.newCard(false));
	columns[6].addCard(cursor.newCard(false));
	columns[6].addCard(cursor.newCard(false));
	columns[6].addCard(cursor.newCard(true));
	
	y = cardBack.getHeight() / 5;
	
	slots[0] = new Pile(1,margin, y,40);
	//the rest of the deck goes to the stock
	int rest = 52 - cursor.dealt;
	for(int i = 0;i < rest;i++)
	{
		slots[0].addCard(cursor.newCard(false));
	}
	
	slots[1] = new Pile(2,slots[0].position.x + cardBack.getWidth() + margin, y,40);
	
	//foundations are aligned to the right edge
	int x = Metrics.width - ((cardBack.getWidth()+margin)<<2);
	
	slots[2] = new Pile(3,x, y);
	slots[3] = new Pile(4,slots[2].position.x + cardBack.getWidth() + margin, y);
	slots[4] = new Pile(5,slots[3].position.x + cardBack.getWidth() + margin, y);
	slots[5] = new Pile(6,slots[4].position.x + cardBack.getWidth() + margin, y);
	
	// Stock and waste are part of slots, so every save records them together with the tableau.
	deck = new Deck(5,columns,slots);
	
	deck.addScore(0);//ziskanie score pri vybrati hry
	deck.save(columns,slots);
	
	offset = columnOffsetY/10;
	
	// offset ends as 0, so the pointer handlers pass coordinates through unchanged.
	offset = 0;
	
	new Point(slots[0].position.x,slots[0].position.y);
		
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
		
		// The clock advances at most one second per call, keeps the remainder in ms and stops
		// while paused, solved or finished.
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
			
			timeText = "" + min + ":" + sec;
		}
		
		moves = deck.moves;
	}
	
	public void draw(Graphics g)
	{
		//check ready & active
		if(!ready) return;
		if(!active) return;
		
		for(int i=0;i<columns.length;i++)
		{
			columns[i].paint(g);
		}
		
		// The stock, the waste and the foundations use different paint calls; Cursor is painted
		// last so that the dragged cards stay on top.
		slots[0].paint(g,0);
		slots[1].paint(g);
		for(int i=2;i<slots.length;i++)
		{
			slots[i].paint(g, 1);
		}
		
		Cursor.paint(g);
		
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
			Column column = columns[i];
			boolean picked = false;
			if(column.count >= 1)
			{
				int index = -1;
				// Searching from the top card downward finds the highest-index card whose area
				// contains the point.
				for(int c=column.count-1;c>=0;c--)
				{
					if(column.cards[c].contains(x,y))
					{
						index = c;
						break;
					}
				}
				if(index != -1)
				{
					picked = true;
					//only a run of descending ranks with alternating colors can be picked up
					for(int c=index;c<column.count-1;c++)
					{
						// A red 7 over a black 6 over a red 5 passes; a black 6 over a black 5, or
						// a 6 over a 4, stops the pick. The check runs from index to count-2, so a
						// lone top card always passes.
						if(column.cards[c].rank-1 != column.cards[c+1].rank || column.cards[c].color == column.cards[c+1].color)
						{
							picked = false;
							break;
						}
					}
					if(picked)
					{
						// grab is the touch point's offset inside the picked card, so x - grab.x
						// puts the dragged column exactly at that card's position and it follows
						// the finger without jumping.
						Cursor.grab.x = x - column.cards[index].position.x;
						Cursor.grab.y = y - column.cards[index].position.y;
						Cursor.dragged = new Column(column.number, x - Cursor.grab.x, y - Cursor.grab.y, column.stepY);
						int taken = 0;
						for(int c=index;c<column.count;c++)
						{
							Card card = column.cards[c];
							// Each card is copied into the dragged column and its slot set to
							// null; count is lowered by the number taken after the loop.
							Cursor.dragged.addCard(new Card(card.id, card.rank, card.color, card.suit, card.frame,
									card.faceUp, card.position.x, card.position.y));
							taken++;
							column.cards[c] = null;
						}
						column.count -= taken;
						if(column.count < 1)
						{
							// An emptied column is given the height of one card sprite.
							column.height = Resources.sprites[5].getHeight();
						}
					}
				}
			}
			// This is assigned on every pass, so it ends false when no column yields a valid run.
			Cursor.fromColumn = picked;
			if(picked)
			{
				dragging = true;
				return;
			}
		}
		
		if(!Cursor.fromPile)//pozriem ci dame hodit kartu z pile
		{ 
			// The loop starts at 1, so the stock cannot be dragged, but the waste and the
			// foundations can.
			for(int i=1;i<slots.length;i++)
			if(Cursor.fromPile = slots[i].pick(x,y,0))
			{
				dragging = true;
				return;
			}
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
				// Drops test contains here; pile drops need i>1, which means foundations 2 to 5
				// only, and a single dragged card.
				if(columns[i].contains(x,y))
				{
					if(Cursor.dragged.number-1 == i)
					{
						columns[i].drop();
						_dropped = true;
					}
					else
					{
						columns[i].lift();
						columns[Cursor.dragged.number-1].freeCard();
						moved = true;
						_dropped = true;
					}
				}//dame do pile
				if(Cursor.dragged.count<2 && i<slots.length && i>1)
				if(slots[i].hit(x,y))
				{
					_dropped = true;
					slots[i].addCard(Cursor.dragged.cards[Cursor.dragged.count-1]);
					columns[Cursor.dragged.number-1].freeCard();
					moved = true;
				}
			}
			if(!_dropped)
			{
			// When there is no target, the cards return to their source column without snapping.
			columns[Cursor.dragged.number-1].drop();
			}
			if(moved)
			{
				deck.addScore(5);//ziskanie score pri presunuti
				deck.save(columns,slots);
				score+=5;
			}
			
			dragging = false;
			
			handled = true;
			
			checkSolved();
		}
		//posielanie kariet z pile
		else if(Cursor.fromPile)
		{
			Cursor.drop(x,y);
			
			boolean dropped = false;
			for(int i=0;i<columns.length;i++)
			{
				// i>1 keeps the stock and waste from taking drops, and a move between piles needs
				// a foundation other than the source.
				if(i<slots.length && i>1 && slots[i].hit(x,y)) 
				{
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
				
				if(columns[i].contains(x,y))
				{
					columns[i].addCard(Cursor.dragged.cards[Cursor.dragged.count-1]);
					moved = true;
					dropped = true;
				}
			}
			if(!dropped)
			{
				slots[Cursor.dragged.number-1].release();
			}
			
			if(moved)
			{
				deck.addScore(5);//ziskanie score pri posunuti
				deck.save(columns,slots);
				score+=5;
			}
			
			dragging = false;
			
			handled = true;
			
			checkSolved();
		}
		
		//posielanie kariet zo slots[0] na slots[1]
		if(handled==false)
		{
		// A release that ended no drag and lands on the stock either deals its top card to the
		// waste or, when the stock is empty, recycles the waste.
		if(slots[0].isPressed(x,y))
		{
			if(slots[0].top()!=null)
			{
			slots[1].addCard(slots[0].top());slots[0].pop();}else{
			
			//stock is empty: turn the waste back over
			int count = slots[1].count;
			// count is read before the loop because pop lowers slots[1].count. The stock is empty
			// here, so each moved card lands at cards[i] and gets faceUp 0; the waste's top card
			// goes in first and ends at the bottom of the stock.
			for(int i=0;i<count;i++)
			{slots[0].addCard(slots[1].top());
			slots[0].cards[i].faceUp = 0;
			slots[1].pop();
			}}
			
			// The stock move is saved for undo but adds no score.
			deck.addScore(0);//ziskanie score z prekopavania
			deck.save(columns,slots);
			
		checkSolved();
		}
		}
		
		handled = false;
	}
	
	//all four foundations must end with a king (rank 12)
	private void checkSolved()
	{
		// update stops at a win, so the winning move is counted here.
		moves = deck.moves;
		// Only foundations 2 to 5 are checked, and the null checks keep rank from being read on an
		// empty pile.
		if(slots[2].top()!=null && slots[3].top()!=null && slots[4].top()!=null && slots[5].top()!=null)
			if(slots[2].top().rank==12 && slots[3].top().rank==12 && slots[4].top().rank==12 && slots[5].top().rank==12)
		{
			solved = true;
		}
	}
}
