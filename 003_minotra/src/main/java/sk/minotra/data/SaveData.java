package sk.minotra.data;

import java.util.Vector;

/**
 * One saved game state: the values SaveManager copies, and the ball flags as Integers.
 */
public final class SaveData
{
	public int		level;
	public int		score;
	public int		lives;
	public int		comboCount;
	public int		comboCountAlt;
	public int		bonusCount;
	public int		timeLeft;
	public int		moves;
	public Vector	balls	= new Vector();
}
