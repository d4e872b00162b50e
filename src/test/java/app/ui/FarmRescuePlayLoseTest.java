/*
 * Runs level 1's clock down by cutting the time left, then checks that GAME OVER retries at full
 * time with the left soft key and goes to the level select with the right.
 */
package app.ui;

import static app.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class FarmRescuePlayLoseTest extends FarmRescuePlayTest {

	@Test
	public void theClockRunsOutToGameOverWhichRetriesOrGoesToLevelSelect() {
		playFirstGameByKeys();
		skipToPlay();
		String before = Resources.timeText;
		sleep(2100);
		// Parses the seconds after "00:", so "00:20" gives 20.
		int dropped = Integer.parseInt(before.substring(3)) - Integer.parseInt(Resources.timeText.substring(3));
		assertTrue(dropped + " s dropped in 2.1 s", dropped >= 1 && dropped <= 3);

		Resources.setTimeLeft(2000);
		waitFor("the time-up screen", () -> GameScreen.mode == 14, 4000);
		waitMode(7);
		assertTrue(text().startsWith("GAME OVER!"));
		key(LEFT_SOFT);
		waitMode(2);
		assertEquals("00:20", Resources.timeText);

		Resources.setTimeLeft(1000);
		waitMode(7);
		key(RIGHT_SOFT);
		waitFor("the level select", () -> MainApplication.listener instanceof ScreenMenu
				&& Integer.valueOf(7).equals(field(MainApplication.listener, "mode")), 5000);
	}
}
