/*
 * Keeps the player's progress in static fields and moves it to and from a record store through a
 * SaveData object handed to the given callback. Both methods open the store, create its record if
 * load fails, and close the store at the end.
 */
package sk.minotra;

import java.util.Vector;

import sk.minotra.data.SaveData;
import sk.minotra.storage.SaveCallback;

public final class SaveManager
{
	public static int		nextBall;
	public static int		selectedBall;
	public static int		progress;
	
	private static int		comboCount;
	private static int		bonusCount;
	
	public static int		highScore;
	public static int		missionIndex;
	
	public static Vector	balls = new Vector();
	
	public static void save(SaveCallback callback)
	{
		SaveData data = new SaveData();
		
		data.nextBall = nextBall;
		data.selectedBall = selectedBall;
		data.progress = progress;
		data.comboCount = comboCount;

		data.comboCountAlt = comboCount;
	
		System.out.println("saving");
		// The balls Vector must hold at least 35 elements, or elementAt throws.
		for (int i = 0; i < 35; i++)
			data.balls.addElement(balls.elementAt(i));
		data.bonusCount = bonusCount;
		data.highScore = highScore;
		data.missionIndex = missionIndex;
		
		StoreManager.openStore();
		if (!StoreManager.stores[0].load())
			StoreManager.stores[0].ensureRecord();
		
		// The data is handed over before stores[0].save runs. When callback is the same object the
		// store was built with, the record written holds this data.
		callback.setData(data);

		StoreManager.stores[0].save();
		StoreManager.closeStore();
	}
	
	public static void load(SaveCallback callback)
	{
		SaveData data = null;
		
		StoreManager.openStore();
		if (!StoreManager.stores[0].load())
			StoreManager.stores[0].ensureRecord();
		if (StoreManager.stores[0].load())
			data = callback.getData();
		StoreManager.closeStore();
		
		if (data != null)
		{
			// The fields and the ball list are replaced only when data was read. Otherwise the
			// values already in memory stay as they were.
			balls.removeAllElements();

			nextBall = data.nextBall;
			selectedBall = data.selectedBall;
			progress = data.progress;
			comboCount = data.comboCount;
			comboCount = data.comboCountAlt;
			
			for (int i = 0; i < 35; i++)
				balls.addElement(data.balls.elementAt(i));
			bonusCount = data.bonusCount;
			highScore = data.highScore;
			missionIndex = data.missionIndex;
		}
		else
			System.out.println("data is null");
	}
}
