/*
 * Draws KeypadButton items from sprite strips and, while painting, advances each button's frame
 * counter, so every paint call is also one animation step. The button's value picks one of five
 * digit strips and its state picks the sequence; states 2 and 3 end by resetting the button to
 * state 0, which this renderer does not draw.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.gui.Canvas;
import sk.minotra.gui.Item;
import sk.minotra.gui.ItemListener;
import sk.minotra.gui.Rect;

public final class KeyRenderer implements ItemListener {

	private KeypadButton currentKey;
	private Sprite[] digitSprites;
	private Sprite flashSprite;
	private Sprite offSprite;

	public final short getType(final Item item) {
		return 0;
	}

	public final Rect getBounds(final Item item) {
		return new Rect(item.getBounds());
	}

	public KeyRenderer() {
		this.currentKey = null;
		this.digitSprites = null;
		this.flashSprite = null;
		this.offSprite = null;
		// Each strip is cut into equal frames across the image width: 8 per digit strip, 4 for the
		// off strip, 3 for the flash.
		this.digitSprites = new Sprite[5];
		for (int i = 0; i < 5; ++i)
			this.digitSprites[i] = Util.createSprite(
					Util.loadImage("/on" + i + ".png"), 8, 1);

		this.offSprite = Util.createSprite(Util.loadImage("/off.png"), 4, 1);
		this.flashSprite = Util.createSprite(Util.loadImage("/flash.png"), 3, 1);
	}

	public final void paint(final Graphics graphics, final Rect rect,
			final Item item) {
		// The value must be 0..4 to index digitSprites.
		this.currentKey = ((KeypadButton) item);
		graphics.setClip(rect.x, rect.y, rect.width, rect.height);

		switch (this.currentKey.getState()) {
		case 1: {
			// Frames 0 and 1 show once, then the counter jumps to 50; counts 50..100 hold frame 2,
			// 101 to 103 show 3, 4 and 3, and 104 returns to 50, giving a 54-paint loop.
			switch (this.currentKey.frame) {
			case 0:
			case 1: {
				this.digitSprites[this.currentKey.value]
						.setFrame(this.currentKey.frame);
				break;
			}
			case 101:
			case 103: {
				this.digitSprites[this.currentKey.value].setFrame(3);
				break;
			}
			case 102: {
				this.digitSprites[this.currentKey.value].setFrame(4);
				break;
			}
			default: {
				this.digitSprites[this.currentKey.value].setFrame(2);
				break;
			}
			}

			this.digitSprites[this.currentKey.value].setPosition(
					this.currentKey.getBounds().x, this.currentKey.getBounds().y);
			this.digitSprites[this.currentKey.value].paint(graphics);

			++this.currentKey.frame;
			if (this.currentKey.frame == 2)
				this.currentKey.frame = 50;
			else if (this.currentKey.frame == 104)
				this.currentKey.frame = 50;
			break;
		}
		case 2: {
			// Plays strip frames 3 to 7 over five paints, then resets the button.
			this.digitSprites[this.currentKey.value]
					.setFrame(3 + this.currentKey.frame);
			this.digitSprites[this.currentKey.value].setPosition(
					this.currentKey.getBounds().x, this.currentKey.getBounds().y);
			this.digitSprites[this.currentKey.value].paint(graphics);

			++this.currentKey.frame;
			if (this.currentKey.frame == 5)
				this.currentKey.reset();
			break;
		}
		case 3: {
			// The clip covers the whole canvas because the off sprite is drawn at the key position
			// minus offset and the flash above the key, both outside its bounds; offset must be
			// set before this state.
			graphics.setClip(0, 0, Canvas.width, Canvas.height);

			// Counts 0..3 show the off strip; counts 4..6 show digit frames 5..7.
			if (this.currentKey.frame < 4) {
				this.offSprite.setFrame(this.currentKey.frame);
				this.offSprite.setPosition(
						this.currentKey.getBounds().x
								- this.currentKey.offset[0],
						this.currentKey.getBounds().y
								- this.currentKey.offset[1]);
				this.offSprite.paint(graphics);
			} else {
				this.digitSprites[this.currentKey.value]
						.setFrame(this.currentKey.frame - 4 + 5);
				this.digitSprites[this.currentKey.value]
						.setPosition(this.currentKey.getBounds().x,
								this.currentKey.getBounds().y);
				this.digitSprites[this.currentKey.value].paint(graphics);
			}

			// The flash runs over the first three counts, at the key's horizontal centre with its
			// bottom on the key's top edge.
			if (this.currentKey.frame < 3) {
				this.flashSprite.setFrame(this.currentKey.frame % 3);
				this.flashSprite.setPosition(
						this.currentKey.getBounds().x
								+ (this.currentKey.getBounds().width / 2),
						this.currentKey.getBounds().y
								- this.flashSprite.getHeight());
				this.flashSprite.paint(graphics);
			}

			++this.currentKey.frame;
			// Seven paints in all, then reset.
			if (this.currentKey.frame == 7)
				this.currentKey.reset();
			break;
		}
		}
	}

	public final Rect getPreferredSize(final Item item) {
		// One frame of the first digit strip sets the size for every key.
		return new Rect(0, 0, this.digitSprites[0].getWidth(),
				this.digitSprites[0].getHeight());
	}
}
