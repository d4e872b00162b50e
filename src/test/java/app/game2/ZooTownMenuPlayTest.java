/*
 * Checks that Play with no saved score opens the game screen at house 0.
 */
package app.game2;

import static app.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ZooTownMenuPlayTest {

	@Test
	public void playWithNoScoreYetStartsHouseZero() {
		ZooTownMenuTest.toMainMenu();
		key(FIRE);
		waitFor("the game screen", () -> GameApplication.listener instanceof GameScreen, 3000);
		assertSame(GameApplication.gameScreen, GameApplication.listener);
		// The menu screen is dropped once the game screen takes over.
		assertNull(GameApplication.menuScreen);
		assertEquals(0, ((Integer) field(GameApplication.listener, "startLevel")).intValue());
	}
}
