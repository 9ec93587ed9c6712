package sk.minotra;

/**
 * Sound and music settings handed to the sound manager when the canvas is built.
 */
public final class GameSettings
{
	public static void setSoundEnabled(boolean en)
	{
		soundEnabled = en;
	}
	
	public static boolean 		soundEnabled;
	/**
	 * One entry per track, in the same order as dataLow and dataHigh.
	 */
	public static final String	musicTracks[]	= {"/Basketball.mid"};
	public static final byte 	dataLow[]		= {0, 0, 0, 0};
	public static final byte 	dataHigh[]		= {4, 4, 4, 4};
}
