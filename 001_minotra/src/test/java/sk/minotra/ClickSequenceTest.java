/*
 * Checks ClickSequence through its public calls, except the timer test, which moves the private
 * startTime field back by reflection instead of waiting. Each test builds a fresh sequence and
 * calls init with mode 0 or 1 before anything else.
 */
package sk.minotra;

import static org.junit.Assert.*;

import org.junit.Test;

/** The rules of both modes: hit order, lives, a full keypad, expiry and the 60 s timer. */
public class ClickSequenceTest {
	@Test
	public void keysMustBeHitInTheOrderTheyLit() {
		ClickSequence s = new ClickSequence();
		s.init(0);
		int first = s.insertRandom(), second = s.insertRandom();
		assertTrue(s.isFirstSlot(first));
		assertFalse(s.isFirstSlot(second));
		s.removeSlot(first);
		assertTrue(s.isFirstSlot(second));
		assertFalse(s.contains(first));
		s.addProgress();
		assertEquals(3, s.getProgress());
	}

	@Test
	public void livesEndModeZero() {
		ClickSequence s = new ClickSequence();
		s.init(0);
		assertEquals(3, s.getCharges());
		s.useCharge();
		s.useCharge();
		assertFalse(s.isFinished());
		s.useCharge();
		// A fourth use after the three charges is expected to leave the count at 0, not below it.
		s.useCharge();
		assertEquals(0, s.getCharges());
		assertTrue(s.isFinished());
	}

	@Test
	public void aFullKeypadEndsModeZero() {
		ClickSequence s = new ClickSequence();
		s.init(0);
		boolean[] lit = new boolean[12];
		for (int i = 0; i < 12; i++) {
			assertFalse(s.isFinished());
			int key = s.insertRandom();
			assertFalse("each key lights once", lit[key]);
			lit[key] = true;
		}
		// All 12 keys are lit, so a thirteenth insert finds no free key, returns -1 and ends mode
		// 0.
		assertEquals(-1, s.insertRandom());
		assertTrue(s.isFinished());
	}

	@Test
	public void modeOneExpiresKeysBeyondSix() {
		ClickSequence s = new ClickSequence();
		s.init(1);
		for (int i = 0; i < 6; i++)
			s.insertRandom();
		assertFalse(s.canRemove());
		// The seventh key closes insertion and makes one key removable; removing that key makes
		// canRemove false again.
		s.insertRandom();
		assertFalse(s.canInsert());
		assertTrue(s.canRemove());
		int expired = s.pickRandomSlot();
		s.removeSlot(expired);
		assertFalse(s.contains(expired));
		assertFalse(s.canRemove());
	}

	@Test
	public void modeOneEndsAfterSixtySeconds() throws Exception {
		ClickSequence s = new ClickSequence();
		s.init(1);
		assertEquals(60, s.getSecondsLeft());
		assertFalse(s.isFinished());
		java.lang.reflect.Field start = ClickSequence.class.getDeclaredField("startTime");
		start.setAccessible(true);
		// With 59.5 s elapsed, 1 second is still reported, so the remaining time is rounded up; 61
		// s gives 0 and ends mode 1.
		start.setLong(s, System.currentTimeMillis() - 59500);
		assertEquals(1, s.getSecondsLeft());
		assertFalse(s.isFinished());
		start.setLong(s, System.currentTimeMillis() - 61000);
		assertEquals(0, s.getSecondsLeft());
		assertTrue(s.isFinished());
	}
}
