/*
 * Checks that Continue reopens the board that a saved profile holds.
 */
package app.game2;

import static app.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

import app.game.Game;

public class ZooTownMenuContinueTest {

	@Test
	public void continueBringsBackTheSavedBoard() {
		ZooTownMenuTest.toMainMenu();
		ZooTownProfileTest.saveProfile(1, false);
		key(FIRE);
		ZooTownMenuTest.idle(ZooTownMenuTest.CONTINUE);
		key(FIRE);
		waitFor("the resumed game", () -> GameApplication.listener instanceof GameScreen
				&& ((Integer) field(GameApplication.listener, "mode")).intValue() == 2, 8000);
		assertEquals(1, Game.getLevel());
		// Cells 0, 7, 14, 21, 28 and 35 hold type 2 at level 1 + i % 3, so cell 7 is level 2;
		// every other cell is empty, 1/-1.
		for (int i = 0; i < 36; i++) {
			assertEquals(i % 7 == 0 ? 2 : 1, Game.playArea[i].getType());
			assertEquals(i % 7 == 0 ? 1 + i % 3 : -1, Game.playArea[i].getLevel());
		}
	}
}
