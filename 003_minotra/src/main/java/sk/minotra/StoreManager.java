/*
 * Opens a single record store lazily in slot 0, bound to the shared saveCallback. closeStore drops
 * that store and requests garbage collection.
 */
package sk.minotra;

import sk.minotra.storage.SaveCallback;
import sk.minotra.store.RecordStorage;

public final class StoreManager
{
	public static RecordStorage[] 	stores 					= new RecordStorage[2];
	public static SaveCallback		saveCallback			= new SaveCallback();
	
	public static void openStore()
	{
		if (stores[0] == null)
		{
			stores[0] = new RecordStorage("dataArcadeMode.conf", saveCallback);
		}
	}
	
	public static void closeStore()
	{
		if (stores[0] != null)
		{
			stores[0] = null;
		}

		System.gc();
	}
}
