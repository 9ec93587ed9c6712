package sk.minotra;

import sk.minotra.storage.RecordStore;
import sk.minotra.storage.SaveCallback;

/**
 * Holds the single save store, which is created lazily and dropped after each use.
 */
public final class StoreManager
{
	public static RecordStore[] 	stores 					= new RecordStore[2];
	public static SaveCallback		saveCallback			= new SaveCallback();
	
	/**
	 * Reuses the existing store object, so calling this twice creates only one.
	 */
	public static void openStore()
	{
		if (stores[0] == null)
		{
			stores[0] = new RecordStore("dataArcadeMode.conf", saveCallback);
		}
	}
	
	public static void closeStore()
	{
		// The reference is dropped so the next openStore builds a fresh store.
		if (stores[0] != null)
		{
			stores[0] = null;
		}

		System.gc();
	}
}
