/*
 * On a first run with no saved profile, FIRE on the main menu starts level 1, drops the menu
 * screen and, once the level loads, sets its play time to 20000.
 */
package app.ui;

import static app.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class FarmRescueMenuPlayTest extends FarmRescuePlayTest {

	@Test
	public void playOnAFirstGameStartsLevelOne() {
		toMainMenuByKeys();
		assertTrue(GameProfile.firstGame);

		key(FIRE);
		waitFor("the game screen", () -> MainApplication.listener instanceof GameScreen, 3000);
		assertEquals(1, ScreenMenu.activeLevel);
		assertNull(MainApplication.menuScreen);
		waitFor("level 1's play time set by its loading", () -> Long.valueOf(20000).equals(staticField(Resources.class, "timeLeft")), 5000);
	}
}
