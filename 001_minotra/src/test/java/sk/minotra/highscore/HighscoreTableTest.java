/*
 * Checks that scores go into a local table in order with their rank, text and own flag, that low
 * own scores qualify only up to three, and that the table keeps its capacity.
 */
package sk.minotra.highscore;

import static org.junit.Assert.*;

import org.junit.Test;

/** Inserting into a local table: order, ranks, capacity and own entries kept. */
public class HighscoreTableTest {
	private static HighscoreTable table() {
		HighscoreTable t = new HighscoreTable("fastclick0", 0, 10, true, 0);
		t.fillEntries("Player", 70, 5);
		return t;
	}

	@Test
	public void aScoreGoesInAtItsRank() {
		HighscoreTable t = table();
		assertTrue(t.isHighEnough(52));
		// 52 goes between 55 and 50 at index 4, which is rank 5, and 25 falls off the full table,
		// so 30 is last.
		t.addScore("ann", 52);
		assertEquals(10, t.getCount());
		assertEquals("ann", t.getEntry(4).name);
		assertEquals(5, t.getEntry(4).rank);
		assertEquals("52", t.getEntry(4).text);
		assertTrue(t.getEntry(4).own);
		assertEquals(55, t.getEntry(3).value);
		assertEquals(50, t.getEntry(5).value);
		assertEquals(30, t.getEntry(9).value);
	}

	@Test
	public void lowScoresQualifyOnlyUntilThreeOwnAreKept() {
		HighscoreTable t = table();
		for (int i = 0; i < 3; i++) {
			assertTrue(t.isHighEnough(3));
			t.addScore("me" + i, 3);
		}
		for (int i = 0; i < 3; i++)
			assertTrue("own entries are kept below the others", t.getEntry(t.getCount() - 1 - i).own);
		// With three own entries kept, a fourth low score is refused, while 70 still qualifies.
		assertFalse(t.isHighEnough(3));
		assertTrue(t.isHighEnough(70));
	}

	@Test
	public void aLowerIsBetterTableKeepsItsCapacity() {
		HighscoreTable t = new HighscoreTable("times", 0, 3, false, 0);
		t.fillEntries("Player", 10, 5);
		// From 10, 15, 20, the score 12 goes in at index 1 and 20 drops off to keep three.
		t.addScore("ann", 12);
		assertEquals(3, t.getCount());
		assertEquals("ann", t.getEntry(1).name);
		assertEquals(15, t.getEntry(2).value);
	}
}
