package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.store.Persistable;
import sk.minotra.store.RecordStorage;

/**
 * Sound and music settings handed to the sound manager when the canvas is built.
 */
public final class GameSettings implements Persistable
{
	public static void setSoundEnabled(boolean enabled)
	{
		soundEnabled = enabled;
	}
	
	public static boolean 		soundEnabled;
	/**
	 * One entry per track, in the same order as dataLow and trackPriorities.
	 */
	public static final String	musicTracks[]	= {"/Basketball.mid"};
	public static final byte 	dataLow[]		= {0, 0, 0, 0};
	public static final byte 	trackPriorities[]	= {4, 4, 4, 4};
	
	/** Best round score; kept with soundEnabled in the record store by save and load. */
	public static int			highScore;
	private static final RecordStorage	storage	= new RecordStorage("settings", new GameSettings());
	
	/** Reads soundEnabled and highScore; the first time, it creates the record from the defaults. */
	public static void load()
	{
		if (!storage.load())
			storage.ensureRecord();
	}
	
	public static void save()
	{
		storage.save();
	}
	
	public void writeTo(DataOutputStream ds) throws IOException
	{
		ds.writeBoolean(soundEnabled);
		ds.writeInt(highScore);
	}
	
	public void readFrom(DataInputStream ds) throws IOException
	{
		soundEnabled = ds.readBoolean();
		highScore = ds.readInt();
	}
	
	public void writeNamed(DataOutputStream ds, String storeName) throws IOException
	{
		writeTo(ds);
	}
}
