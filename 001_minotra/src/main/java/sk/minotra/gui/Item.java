package sk.minotra.gui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.state.ItemInfo;
import sk.minotra.state.ItemInfoListener;

/**
 * Base of every widget: an id, live bounds, a renderer that paints it, a parent container and two
 * listeners. The first listener (setListener) gets the item's own events, such as 0 on fire or on a
 * pointer release. The second one (addListener) gets the ticks (7) while the item is on the top
 * screen, the slide animation (1 shown, 5 step, 2 up; 3 hidden, 6 step, 4 gone) and the drags
 * (24 start, 23 move). An item that listens to itself gets the ticks too.
 */
public class Item {
	private ItemListener renderer;
	private int id;
	private Rect bounds;
	private CompositeItem parent;
	private Object data;
	private Object tag;
	private ItemInfoListener listener;
	private ItemInfoListener actionListener;
	private boolean dirty = true;
	private boolean focused;
	private boolean selectable = true;
	private int animationStep = 5;
	private int animationDirection;
	/** The canvas, set only on the root item. */
	Canvas canvas;
	/** Area painted in the last update, or null; reset by finishUpdate. */
	protected Rect dirtyRect;

	public Item(ItemListener renderer) {
		this.renderer = renderer;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/** The type is the id: rows are told apart by it. */
	public int getItemType() {
		return id;
	}

	/** The stored bounds object; callers change it in place. */
	public Rect getBounds() {
		return bounds;
	}

	/** Keeps the given object, it is not copied. */
	public void setBounds(Rect bounds) {
		this.bounds = bounds;
		invalidate();
	}

	public final Rect getRect() {
		return getBounds();
	}

	public final void setRect(Rect bounds) {
		setBounds(bounds);
	}

	public Rect getArea() {
		return getBounds();
	}

	public void setArea(Rect bounds) {
		setBounds(bounds);
	}

	public CompositeItem getParent() {
		return parent;
	}

	/** Attaching an item starts its slide-in animation. */
	public void setParent(CompositeItem parent) {
		this.parent = parent;
		if (parent != null)
			startAnimation(1);
	}

	/** The canvas of the root this item hangs on, or null while it is not attached. */
	public Canvas getCanvas() {
		if (canvas != null)
			return canvas;
		return parent == null ? null : parent.getCanvas();
	}

	/** The canvas, whose stack of screens dialogs are pushed on. */
	public Canvas getStack() {
		return getCanvas();
	}

	public ItemListener getRenderer() {
		return renderer;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/** A second value slot, free when the data holds the item's content. */
	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public boolean isSelected() {
		return parent != null && parent.getSelected() == this;
	}

	public boolean isFocused() {
		return focused;
	}

	/** Focus from the pointer; a focused selectable item becomes the selected child. */
	public void setFocused(boolean focused) {
		this.focused = focused;
		if (focused && isSelectable() && parent != null)
			parent.select(this);
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean isVisible() {
		return true;
	}

	/** Deactivating slides the item out, activating slides it in. */
	public void setActive(boolean active) {
		startAnimation(active ? 1 : 2);
	}

	public int getAnimationStep() {
		return animationStep;
	}

	/** 1 while sliding in, 2 while sliding out. */
	public int getAnimationDirection() {
		return animationDirection;
	}

	private void startAnimation(int direction) {
		animationDirection = direction;
		animationStep = 0;
		dispatchEvent(actionListener, direction == 1 ? (short) 1 : (short) 3);
	}

	/** One tick of the top screen: the animation moves on, then the tick listener gets 7. */
	void tick() {
		if (animationStep < 5) {
			animationStep++;
			if (animationStep < 5)
				dispatchEvent(actionListener, animationDirection == 1 ? (short) 5 : (short) 6);
			else
				dispatchEvent(actionListener, animationDirection == 1 ? (short) 2 : (short) 4);
		}
		dispatchEvent(actionListener, (short) 7);
		if (listener == this && actionListener != this)
			dispatchEvent(listener, (short) 7);
	}

	public boolean isDirty() {
		return dirty;
	}

	public void invalidate() {
		dirty = true;
	}

	/** An item that a screen places outside its frame, such as a soft key, is painted in its own bounds. */
	public boolean hasFixedBounds() {
		if (this instanceof CompositeItem || !(parent instanceof BorderItem) || bounds == null || parent.getBounds() == null)
			return false;
		Rect frame = parent.getBounds();
		return bounds.x < frame.x || bounds.y < frame.y || bounds.getRight() > frame.getRight() || bounds.getBottom() > frame.getBottom();
	}

	/** Paints the item within clip when it is dirty; returns the painted area or null. */
	protected Rect update(Graphics g, Rect clip) {
		dirtyRect = null;
		if (dirty && renderer != null && bounds != null && clip != null) {
			dirtyRect = clip.intersection(bounds);
			if (dirtyRect != null)
				renderer.paint(g, dirtyRect, this);
		}
		dirty = false;
		return dirtyRect;
	}

	public Rect getUpdatedRect() {
		return dirtyRect;
	}

	public void finishUpdate() {
		dirtyRect = null;
	}

	protected void onHide() {
	}

	/** @param action 0 press, 1 release; returns whether the key was used */
	public boolean handleKey(short action, int keyCode, int gameAction) {
		return false;
	}

	/** An item that is selectable or has a listener takes the press; its tick listener gets 24. */
	public boolean pointerPressed(int x, int y) {
		if (!isSelectable() && listener == null)
			return false;
		dispatchPointer((short) 24, x, y);
		return true;
	}

	public boolean pointerDragged(int x, int y) {
		dispatchPointer((short) 23, x, y);
		return true;
	}

	/** A release on an item that takes the pointer is its action: 0 to its listener. Containers
	 *  have no action of their own. */
	public boolean pointerReleased(int x, int y) {
		if (this instanceof CompositeItem || (!isSelectable() && listener == null))
			return false;
		dispatch(getCanvas(), (short) 0);
		return true;
	}

	private void dispatchPointer(short state, int x, int y) {
		if (actionListener == null)
			return;
		ItemInfo info = new ItemInfo(this, state);
		info.setState(state);
		info.setX(x);
		info.setY(y);
		actionListener.onItemInfo(info);
	}

	/** Sends the state to the item's own listener, once the item is attached to a canvas. */
	public void dispatch(Canvas canvas, short state) {
		if (canvas != null)
			dispatchEvent(listener, state);
	}

	/** Sends the state about this item to l, if there is one. */
	public void dispatchEvent(ItemInfoListener l, short state) {
		if (l == null)
			return;
		ItemInfo info = new ItemInfo(this, state);
		info.setState(state);
		l.onItemInfo(info);
	}

	/** The same with the key: index = key code, row = game action. */
	public void dispatchEvent(ItemInfoListener l, short state, int keyCode, int gameAction) {
		if (l == null)
			return;
		ItemInfo info = new ItemInfo(this, state);
		info.setState(state);
		info.setIndex(keyCode);
		info.setRow(gameAction);
		l.onItemInfo(info);
	}

	public ItemInfoListener self() {
		return listener;
	}

	public void setListener(ItemInfoListener listener) {
		this.listener = listener;
	}

	/** The second listener: ticks, animation and drags. */
	public void addListener(ItemInfoListener listener) {
		this.actionListener = listener;
	}
}
