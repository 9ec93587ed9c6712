package sk.minotra.data;

import java.util.Vector;

/**
 * One saved game state: the values SaveManager copies, and the ball flags as Integers.
 */
public final class SaveData
{
	public int		nextBall;
	public int		selectedBall;
	public int		progress;
	public int		comboCount;
	public int		comboCountAlt;
	public int		bonusCount;
	public int		highScore;
	public int		missionIndex;
	public Vector	balls	= new Vector();
}
