package sk.minotra.gui;

/** Rectangle given by its top left corner and size; the fields are changed in place by its users.
 */
public class Rect {
	public int x, y, width, height;

	public Rect() {
	}

	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rect(Rect r) {
		this(r.x, r.y, r.width, r.height);
	}

	/** Copy of r moved by dx, dy. */
	public Rect(Rect r, int dx, int dy) {
		this(r.x + dx, r.y + dy, r.width, r.height);
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getRight() {
		return x + width;
	}

	public final int getBottom() {
		return y + height;
	}

	public final int getCenterX() {
		return x + width / 2;
	}

	public final int getCenterY() {
		return y + height / 2;
	}

	/** Common part of both rectangles, or null when they do not overlap. */
	public final Rect intersection(Rect r) {
		int left = Math.max(x, r.x), top = Math.max(y, r.y);
		int right = Math.min(getRight(), r.getRight()), bottom = Math.min(getBottom(), r.getBottom());
		if (right <= left || bottom <= top)
			return null;
		return new Rect(left, top, right - left, bottom - top);
	}

	/** Grows this rectangle to cover r too. */
	public final void union(Rect r) {
		if (r == null)
			return;
		int right = Math.max(getRight(), r.getRight()), bottom = Math.max(getBottom(), r.getBottom());
		x = Math.min(x, r.x);
		y = Math.min(y, r.y);
		width = right - x;
		height = bottom - y;
	}

	public final boolean contains(int px, int py) {
		return px >= x && py >= y && px < x + width && py < y + height;
	}
}
