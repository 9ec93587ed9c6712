package sk.minotra.state;

/**
 * Receiver of ItemInfo notifications.
 */
public interface ItemInfoListener {
	/** Called with information about an item. */
	void onItemInfo(ItemInfo info);
}
