package sk.minotra.gui;

/**
    <p>
    Komponenta Carousel reprezentuje specialny pointer ktory vybera konkretnu polohu x, y
    z nejakej intervalovej struktury, napr. pole koordinatov.
    </p>
    <b>count = pocet buttonov</b><br>
    konkretna pozicia sa vypocita pomocou vzorca
    <br>
    <code>column+row*count</code>
 */
public final class Carousel {


    private Point[] items;
    private int index;
    private int count;
    // pracovne premenne
    private int column;
    private int row;
    
    public Carousel(Point[] items) {
   	this.column=1;
	this.row=1;
	this.count=1;
	this.items = items;
	this.index = 0;
    }

    /**
        Vyberie poziciu podla stlpca a riadku.
    */
    
    public final Point select(int col, int row) {
        this.column=col;
	this.row=row;
	// Index is column+row*count, e.g. col 4, row 0 with count 5 gives 4. An out-of-range result
	// throws ArrayIndexOutOfBoundsException.
	this.index=column+row*count;
	return items[index];
    }

    /**
        Moves the selection by step items if there is one there, and returns the selected position;
        step 0 only returns it.
    */
    public final Point move(int step) {
	int next=index+step;
	if(next>=0 && next<items.length)
	    return select(next%count,next/count);
	return items[index];
    }

    public final void setOrientation(int cnt) {
	// Changing the count resets the current column and row, but not index.
	this.column=0;
	this.row=0;
	this.count=cnt;
    }
}
