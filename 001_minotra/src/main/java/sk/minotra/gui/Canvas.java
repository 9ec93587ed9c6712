package sk.minotra.gui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's only Displayable. It holds the root item and the stack of screens on it; a pushed
 * screen is also a child of the root, so the screens are painted in stack order into one
 * off-screen buffer. The host's calls become item events: keys go to the top screen through
 * KeyTask, pointer events to the top screen, and the root's listener gets 21 on the first show,
 * 19 and 20 on later shows and hides, and 18 on a change of size. The tick thread runs the
 * pending keys, sends 7 to the items of the top screen and paints again when something changed.
 */
public class Canvas extends javax.microedition.lcdui.Canvas implements Runnable {
	public static final int LEFT_SOFT_KEY = -6;
	public static final int RIGHT_SOFT_KEY = -7;
	public static final int FIRE_KEY = -5;
	public static final int KEY_ACTION = -5;
	public static final int CLEAR_KEY = -8;

	/** The size the screens are laid out for. */
	public static final int designWidth = 240;
	public static final int designHeight = 320;

	/** The current size of the canvas. */
	public static int width, height, screenWidth, screenHeight;

	private static boolean resized;
	/** The canvas shown last. */
	private static Canvas shown;

	/** Milliseconds between two ticks. */
	private static final int TICK = 50;

	/** Ticks each slideshow image stays. */
	public int repeatCount = 60;

	private final BorderItem root;
	private final Vector stack = new Vector();
	private final Image buffer;
	private final Object lock = new Object();
	private KeyTask pendingPress;
	private KeyTask pendingRelease;
	private boolean started;
	private boolean active;

	/** @param rootRenderer paints the root, under every screen */
	public Canvas(ItemListener rootRenderer) {
		setFullScreenMode(true);
		setSize(getWidth(), getHeight());
		buffer = Image.createImage(Math.max(width, height), Math.max(width, height));
		root = new BorderItem(rootRenderer, buffer.getGraphics());
		root.canvas = this;
		root.setBounds(new Rect(0, 0, width, height));
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
	}

	private static void setSize(int w, int h) {
		resized = w != width || h != height;
		width = screenWidth = w;
		height = screenHeight = h;
	}

	/** True when the last change of size really changed it. */
	public static boolean isResized() {
		return resized;
	}

	/** True while the canvas is shown. */
	public static boolean isActive() {
		return shown != null && shown.active;
	}

	public final BorderItem getRoot() {
		return root;
	}

	/** The screens, bottom first. */
	public final Vector getStack() {
		return stack;
	}

	/** The top screen, or null. */
	public final BorderItem getCurrent() {
		return stack.isEmpty() ? null : (BorderItem) stack.lastElement();
	}

	/** The screen with this id on the stack, or null. */
	public final Item find(int id) {
		for (int i = stack.size() - 1; i >= 0; i--)
			if (((Item) stack.elementAt(i)).getId() == id)
				return (Item) stack.elementAt(i);
		return null;
	}

	public final void push(BorderItem screen) {
		synchronized (lock) {
			stack.addElement(screen);
			root.addChild(screen);
		}
	}

	/** Removes the top screen. */
	public final void pop() {
		synchronized (lock) {
			if (stack.isEmpty())
				return;
			Item top = (Item) stack.lastElement();
			stack.removeElement(top);
			root.removeChild(top);
		}
	}

	final void setPendingPress(KeyTask task) {
		pendingPress = task;
	}

	final void setPendingRelease(KeyTask task) {
		pendingRelease = task;
	}

	/** Runs the keys not handled yet, press before release. */
	private void runKeys() {
		try {
			if (pendingPress != null)
				pendingPress.run();
			if (pendingRelease != null)
				pendingRelease.run();
		} finally {
			pendingPress = pendingRelease = null;
		}
	}

	protected void keyPressed(int keyCode) {
		synchronized (lock) {
			runKeys();
			setPendingPress(new KeyTask(this, (short) 0, keyCode, getGameAction(keyCode)));
		}
	}

	protected void keyReleased(int keyCode) {
		synchronized (lock) {
			if (pendingRelease != null)
				runKeys();
			setPendingRelease(new KeyTask(this, (short) 1, keyCode, getGameAction(keyCode)));
		}
	}

	private Item target() {
		return stack.isEmpty() ? root : (Item) stack.lastElement();
	}

	protected void pointerPressed(int x, int y) {
		synchronized (lock) {
			target().pointerPressed(x, y);
		}
	}

	protected void pointerDragged(int x, int y) {
		synchronized (lock) {
			target().pointerDragged(x, y);
		}
	}

	protected void pointerReleased(int x, int y) {
		synchronized (lock) {
			target().pointerReleased(x, y);
		}
	}

	protected void showNotify() {
		synchronized (lock) {
			active = true;
			shown = this;
			setSize(getWidth(), getHeight());
			root.setBounds(new Rect(0, 0, width, height));
			root.dispatchEvent(root.self(), started ? (short) 19 : (short) 21);
			started = true;
		}
	}

	/** A hide that comes while the canvas is still shown (the host setting it current again) is ignored. */
	protected void hideNotify() {
		if (isShown())
			return;
		synchronized (lock) {
			active = false;
			root.dispatchEvent(root.self(), (short) 20);
		}
	}

	protected void sizeChanged(int w, int h) {
		synchronized (lock) {
			setSize(w, h);
			if (!started)
				return;
			root.setBounds(new Rect(0, 0, width, height));
			for (int i = 0; i < stack.size(); i++) {
				BorderItem screen = (BorderItem) stack.elementAt(i);
				if (screen.getLayoutListener() != null)
					screen.getLayoutListener().layoutKeys(screen);
			}
			root.dispatchEvent(root.self(), (short) 18);
		}
	}

	protected void paint(Graphics g) {
		synchronized (lock) {
			g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** Sends a tick to the item and the items inside it. */
	private void tick(Item item) {
		item.tick();
		if (item instanceof CompositeItem) {
			Vector children = ((CompositeItem) item).getChildren();
			Item[] items = new Item[children.size()];
			children.copyInto(items);
			for (int i = 0; i < items.length; i++)
				tick(items[i]);
		}
	}

	/** The tick thread. A change anywhere paints the whole stack again. */
	public void run() {
		while (true) {
			long start = System.currentTimeMillis();
			boolean painted = false;
			try {
				synchronized (lock) {
					runKeys();
					if (active && !stack.isEmpty()) {
						Item top = (Item) stack.lastElement();
						tick(top);
						// a screen deactivated by setActive(false) leaves the stack once it has slid out
						if (top.getAnimationDirection() == 2 && top.getAnimationStep() == 5)
							pop();
					}
					if (root.isDirty()) {
						root.invalidate();
						root.update(buffer.getGraphics(), new Rect(0, 0, width, height));
						root.finishUpdate();
						painted = true;
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			if (painted)
				repaint();
			try {
				Thread.sleep(Math.max(5, TICK - (System.currentTimeMillis() - start)));
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
