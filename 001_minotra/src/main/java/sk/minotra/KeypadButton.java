/*
 * A keypad key item that claims one phone key and holds the state and frame counter that
 * KeyRenderer animates: reset gives 0, press gives 1 with a digit value, setMissed 2 and
 * setPressed 3, each restarting the frame at 0.
 */
package sk.minotra;

import sk.minotra.gui.ItemListener;
import sk.minotra.gui.KeyHandlerItem;

public final class KeypadButton extends KeyHandlerItem {
	/**
	 * Indexed by keyIndex, 0..11; compared with MIDP key codes, which equal these characters'
	 * codes.
	 */
	private static final int[] KEY_CODES = { '1', '2', '3', '4', '5', '6', '7',
			'8', '9', '*', '0', '#' };
	private int keyIndex;
	private int state;
	public int value;
	public int frame;
	public int[] offset;

	public KeypadButton(final ItemListener renderer, final int keyIndex) {

		super(renderer, true);
		this.keyIndex = keyIndex;
		this.reset();
	}

	public final void reset() {
		this.value = 0;
		this.state = 0;
		this.frame = 0;
	}

	public final void press(final int value) {
		this.state = 1;
		this.frame = 0;
		this.value = value;
	}

	public final void setPressed() {
		this.state = 3;
		this.frame = 0;
	}

	public final void setMissed() {
		this.state = 2;
		this.frame = 0;
	}

	public final int getState() {
		return this.state;
	}

	public final boolean handleKey(final short modifiers, final int keyCode,
			final int gameAction) {
		// A modifier value of 1 is never claimed; a matching key sends event 0 from this button.
		if (modifiers == 1)
			return false;

		if (keyCode == KeypadButton.KEY_CODES[this.keyIndex]) {
			this.dispatchEvent(this.self(), (short) 0);
			return true;
		}

		return false;
	}
}
