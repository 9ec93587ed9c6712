/*
 * Keeps a queue of up to 12 distinct key indices, 0 to 11, and the waits that decide when keys may
 * be added or removed. insertRandom appends a random unused index and sets the next wait,
 * removeSlot closes the gap left by one, and canInsert and canRemove compare the clock with those
 * waits. Mode 0 ends when the queue fills or the charges run out, mode 1 sixty seconds after init.
 * init must run first, since a new slots array holds zeros, not the -1 that marks a free slot.
 */
package sk.minotra;

import java.util.Random;

public final class ClickSequence {
	/**
	 * Occupied slots are packed from index 0; the first -1 ends the queue.
	 */
	private int[] slots = new int[12];
	private int baseDelay = 2000;
	private int mode;
	private int progress;
	private int charges;
	private long startTime;
	private long lastClickTime;
	private long lastChangeTime;
	private long waitDelay;
	private long removeDelay;
	private int streak;
	private int hits;
	private static Random random = new Random(System.currentTimeMillis());

	public final int getMode() {
		return mode;
	}

	public final void init(int mode) {
		this.mode = mode;

		for (int i = 0; i < 12; i++)
			this.slots[i] = -1;

		this.progress = 0;
		this.charges = 0;
		this.streak = 0;
		this.hits = 0;
		this.startTime = System.currentTimeMillis();
		this.lastClickTime = System.currentTimeMillis();
		this.lastChangeTime = System.currentTimeMillis();

		switch (this.mode) {
		case 0:
			this.waitDelay = this.baseDelay;
			this.removeDelay = this.baseDelay;
			this.charges = 3;
			break;
		case 1:
			this.waitDelay = 0;
			this.removeDelay = 0;
		}
	}

	/**
	 * Because of the packing, the first free index is also the number of queued keys; 12 means
	 * full.
	 */
	private int firstFreeSlot() {
		int i = 0;

		for (; i < 12; ++i)
			if (this.slots[i] == -1)
				break;

		return i;
	}

	public final int insertRandom() {
		// The remainder lies in -11..11, so abs gives a start index of 0..11.
		int i = Math.abs(random.nextInt() % 12);
		int n = this.firstFreeSlot();
		int x;

		if (n == 12)
			return -1;

		// Probes forward, wrapping at 12, to the first index not already queued; with 5 and 6
		// queued and a start of 5 it stops at 7. The full check above ensures a free index exists.
		do {
			final int j = i;
			final ClickSequence seq = this;
			boolean missed = false;

			for (int k = 0; k < 12; ++k)
				if (seq.slots[k] == j) {
					missed = true;
					break;
				}

			if (!missed)
				break;

			++i;
			if (i >= 12)
				i = 0;
		} while (true);

		this.slots[n] = (x = i);

		switch (mode) {
		case 0:
			lastClickTime = System.currentTimeMillis();
			// When hits catches up with streak, a baseDelay pause follows and streak grows, up to
			// 11, so each burst between long pauses is one key longer. Otherwise the wait is (12 -
			// streak) * 50 plus 0..499 ms, e.g. 400..899 ms at streak 4.
			if (this.hits == this.streak) {
				this.hits = 0;
				this.waitDelay = this.baseDelay;
				if (this.streak < 11)
					++this.streak;
			} else
				this.waitDelay = (12 - this.streak) * 50
						+ Util.randomIndex(500);
			break;
		case 1:
			lastClickTime = System.currentTimeMillis();
			this.waitDelay = Util.randomIndex(300);
			break;
		}
		++this.hits;

		return x;
	}

	public final void removeSlot(int what) {
		final int n = this.firstFreeSlot();
		int j = 0;

		for (int i = 0; i < n; ++i)
			if (this.slots[i] == what)
				j = i;
		// Shifts later entries left over index j; when the queue is full, slot 11 has no successor
		// and is cleared directly.
		for (int i = j; i < n; ++i)
			if (i == 11)
				this.slots[i] = -1;
			else
				this.slots[i] = this.slots[i + 1];

		this.lastChangeTime = System.currentTimeMillis();
		this.removeDelay = Util.randomIndex(300);
	}

	public final boolean isFirstSlot(int value) {
		return (this.slots[0] == value);
	}

	public final boolean contains(int value) {
		boolean contains = false;

		for (int i = 0; i < 12; ++i)
			if (this.slots[i] == value) {
				contains = true;
				break;
			}

		return contains;
	}

	public final void addProgress() {
		this.progress += 3;
	}

	public final int getProgress() {
		return this.progress;
	}

	public final int getCharges() {
		return this.charges;
	}

	public final void useCharge() {
		if (this.charges > 0)
			--this.charges;
	}

	public final int pickRandomSlot() {
		// An empty queue makes the modulo range 0, which throws ArithmeticException.
		return this.slots[Math.abs(Util.randomModulo(this.firstFreeSlot()))];
	}

	public final boolean canInsert() {
		// In mode 1 inserting stops once more than six keys are queued, which is exactly when
		// canRemove may begin removing.
		if ((this.mode == 1) && (this.firstFreeSlot() > 6))
			return false;
		if (((System.currentTimeMillis() - this.lastClickTime) >= this.waitDelay)
				&& this.firstFreeSlot() < 12)
			return true;
		return false;
	}

	public final boolean canRemove() {
		if ((this.mode == 1) && (this.firstFreeSlot() > 6)) {
			if (((System.currentTimeMillis() - this.lastChangeTime) >= this.removeDelay)
					&& this.firstFreeSlot() > 0)
				return true;
			return false;
		}
		return false;
	}

	public final boolean isFinished() {
		switch (this.mode) {
		case 0:
			if ((this.firstFreeSlot() == 12) || (this.charges <= 0))
				return true;
			return false;
		case 1:
			if (this.getSecondsLeft() <= 0)
				return true;
			return false;
		}

		return false;
	}

	public final int getSecondsLeft() {
		// The cast applies before the division; after 61500 ms this gives 60 - 61 = -1, clamped to
		// 0.
		int t = 60 - (int) (System.currentTimeMillis() - this.startTime) / 1000;

		if (t < 0)
			t = 0;

		return t;
	}
}
