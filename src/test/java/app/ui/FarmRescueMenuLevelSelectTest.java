/*
 * Loads a saved profile with three open levels and drives level select by keys. It checks star and
 * lock drawings by sampling screen pixels at offsets read from the menu, which level is active
 * after each key, that a locked level does not start and that an open one does.
 */
package app.ui;

import static app.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Level select of a saved profile (levels 1-3 open with 3, 2 and 0 stars), driven by keys. */
public class FarmRescueMenuLevelSelectTest extends FarmRescuePlayTest {

	/** Colour of a level button's pixel at (dx, dy) inside it; level 1 is the top left button of its page. */
	private static int pixel(int row, int col, int dx, int dy) {
		int[] at = ((int[][][]) menu("levelPositions"))[row][col];
		return FarmRescueMenuTest.pixel(at[0] + dx, at[1] + dy);
	}

	@Test
	public void levelSelectShowsTheSavedStarsMovesAndStartsOnlyOpenLevels() throws Exception {
		toMainMenuByKeys(3, 2, 0);
		assertFalse(GameProfile.firstGame);

		key(FIRE);
		settle(7);
		assertEquals(3, ScreenMenu.activeLevel);
		// Stars are sampled 6 pixels inside a star slot, measured from the button's top left
		// corner.
		int star = 0x9d6989, x1 = (Integer) menu("starOffsetX1"), x3 = (Integer) menu("starOffsetX3");
		int y = (Integer) menu("starOffsetY") + 6;
		waitFor("level 1's third star drawn", () -> pixel(0, 0, x3 + 6, y) == star, 2000);
		assertEquals(star, pixel(0, 1, x1 + 6, y));
		assertNotEquals(star, pixel(0, 1, x3 + 6, y));
		assertNotEquals(star, pixel(0, 2, x1 + 6, y));
		assertEquals("lock of level 4", 0x665459, pixel(1, 0, (Integer) menu("lockOffsetX") + 12, (Integer) menu("lockOffsetY") + 12));

		// Key 8 moves one row down, 3 to 6 and later 6 to 9; key 6 moves right onto the second
		// page, and key 2 scrolls back.
		key('8');
		assertEquals(6, ScreenMenu.activeLevel);
		key(LEFT_SOFT);
		assertEquals("a locked level does not start", 7, menu("mode"));
		key('8');
		settle(7);
		assertEquals(9, ScreenMenu.activeLevel);
		key('6');
		settle(7);
		assertEquals(10, ScreenMenu.activeLevel);
		assertEquals("the second page", -(Integer) menu("levelShiftStep"), menu("levelShift"));
		key('2');
		settle(7);
		assertEquals(0, menu("levelShift"));

		key(RIGHT_SOFT);
		settle(2);
		key(FIRE);
		settle(7);
		assertEquals(7, ScreenMenu.activeLevel);
		// Keys 4 and 2 move left then up, 7 to 6 to 3.
		keys('4', '2');
		assertEquals(3, ScreenMenu.activeLevel);
		key(FIRE);
		assertTrue(MainApplication.listener instanceof GameScreen);
		assertEquals(3, GameProfile.lastActiveLevel);
	}
}
