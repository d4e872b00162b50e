/*
 * Drives the menus by pointer events alone, on a profile whose first 18 levels have 3 stars and
 * whose level 19 has none, so level 20 stays locked. It drags the instructions, pages the level
 * select with its arrows, and taps levels to start them.
 */
package app.ui;

import static app.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** The menus in touch mode, with a saved profile whose levels 1-19 are open. */
public class FarmRescueMenuTouchTest extends FarmRescuePlayTest {

	/**
	 * Reads an int field of the menu screen by reflection.
	 */
	private static int at(String name) {
		return (Integer) menu(name);
	}

	@Test
	public void dragScrollsInstructionsAndTapsPageAndStartLevels() throws Exception {
		// Eighteen 3s and a 0 open levels 1-19, and saveProfile writes -1 for levels 20-30.
		toMainMenuByTaps(3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 0);

		tapItem(1);
		settle(4);
		pointerDown(120, 200);
		drag(120, 150);
		pointerUp(120, 150);
		// The drag goes from y 200 to 150, 50 pixels up, so the offset turns negative.
		assertTrue("a drag up scrolls the text", at("tableOffsetY") < 0);
		tap(235, 315);
		settle(2);

		tapItem(0);
		settle(7);
		assertEquals(19, ScreenMenu.activeLevel);
		// The third page is two steps of levelShiftStep left of the first.
		assertEquals("the third page", -2 * at("levelShiftStep"), menu("levelShift"));
		tap(at("arrowX") + 5, at("upArrowY") + 5);
		settle(7);
		assertEquals(10, ScreenMenu.activeLevel);
		assertEquals(-at("levelShiftStep"), menu("levelShift"));
		tap(at("arrowX") + 5, at("downArrowY") + 5);
		settle(7);
		assertEquals(19, ScreenMenu.activeLevel);
		assertEquals(-2 * at("levelShiftStep"), menu("levelShift"));

		// The first row of level cells on this page: cell 0 is level 19 and cell 1 is level 20.
		int[][] top = ((int[][][]) menu("levelPositions"))[0];
		pointerDown(top[1][0] + 5, top[1][1] + 5);
		frames(12);
		pointerUp(top[1][0] + 5, top[1][1] + 5);
		assertEquals(20, ScreenMenu.activeLevel);
		// Mode 7 is still the level select.
		assertEquals("locked level 20 does not start", 7, menu("mode"));
		tap(top[0][0] + 5, top[0][1] + 5);
		assertTrue(MainApplication.listener instanceof GameScreen);
		assertEquals(19, ScreenMenu.activeLevel);
		assertEquals(19, GameProfile.lastActiveLevel);
	}
}
