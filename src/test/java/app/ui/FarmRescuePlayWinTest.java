/*
 * Plays the first game's level 1 by keys, checking the welcome text, the title of level 1 and the
 * cursor tutorial. It then steps the cursor onto each animal in LEVEL_ONE, selects it with fire
 * and pushes it. At the end it checks the win text, the stars, level 2's tutorial and the bytes
 * saved in the profile.
 */
package app.ui;

import static app.Emulator.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;

import app.board.GameBoard;
import app.board.RopeAnimal;

public class FarmRescuePlayWinTest extends FarmRescuePlayTest {

	/**
	 * The loop below takes this object once and reads its row and column after each key, so it
	 * expects the keys to move this same object.
	 */
	private static Object cursor() throws Exception {
		java.lang.reflect.Field f = GameBoard.class.getDeclaredField("cursor");
		f.setAccessible(true);
		return f.get(null);
	}

	@Test
	public void levelOneWonByKeysKeepsItsStarsAndOpensLevelTwo() throws Exception {
		playFirstGameByKeys();
		waitMode(13);
		assertTrue(text().startsWith("WELCOME!"));
		assertEquals("the last line keeps its last character", "PATTERN.", Resources.textLines.lastElement());
		assertEquals(2, GameBoard.usedAreas.length);
		key(FIRE);
		waitMode(15);
		assertEquals("LEVEL 1", ((MenuItem) MenuSystem.getInstance().items.elementAt(0)).text);
		assertEquals("CONNECT THEM!", ((MenuItem) MenuSystem.getInstance().items.elementAt(1)).text);
		key(FIRE);
		waitMode(13);
		assertTrue(text().startsWith("MOVE CURSOR"));
		key(FIRE);
		waitMode(2);

		for (int i = 0; i < LEVEL_ONE.length; i++) {
			RopeAnimal animal = GameBoard.usedAreas[LEVEL_ONE[i][0]];
			for (RopeAnimal cursor = (RopeAnimal) cursor(); cursor.getRow() != animal.getRow() || cursor.getCol() != animal.getCol();) {
				// Rows are matched before columns: '8' if the animal is lower, '2' if higher, then
				// '6' or '4'. For example, from (0,0) to (1,2) the keys are '8', '6', '6'.
				key(cursor.getRow() != animal.getRow() ? (animal.getRow() > cursor.getRow() ? '8' : '2') : (animal.getCol() > cursor.getCol() ? '6' : '4'));
				closeTutorial(0, 0);
			}
			key(FIRE);
			assertEquals(LEVEL_ONE[i][0], GameBoard.selectedIndex);
			closeTutorial(0, 0);
			key(LEVEL_ONE[i][1]);
			waitPush();
			if (i < LEVEL_ONE.length - 1) {
				key(FIRE);
			}
		}
		// Each LEVEL_ONE entry is one push, so the counter equals their number.
		assertEquals(LEVEL_ONE.length, Resources.counter);

		waitMode(13);
		assertTrue(text().startsWith("YOU'VE MADE IT!"));
		key(FIRE);
		waitMode(12);
		int stars = GameProfile.levelStars[0];
		assertTrue(stars >= 1);
		key(LEFT_SOFT);
		waitMode(13);
		assertEquals(2, ScreenMenu.activeLevel);
		assertTrue(text().startsWith("MAKE SURE"));

		// Level 1 keeps its stars and level 2 reads 0, now open. Skipping 28 ints passes levels
		// 3-30, and then the first four tutorial flags are read one byte each.
		DataInputStream in = profile();
		assertEquals(stars, in.readInt());
		assertEquals(0, in.readInt());
		in.skip(28 * 4);
		for (int i = 0; i < 4; i++) {
			assertTrue("tutorial flag " + i, in.readBoolean());
		}
	}
}
