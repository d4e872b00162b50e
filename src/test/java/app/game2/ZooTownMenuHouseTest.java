/*
 * Checks that house select, opened from Play after a game over, keeps the menu on a locked house
 * and starts house 1 by taps.
 */
package app.game2;

import static app.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

import app.game.Game;

public class ZooTownMenuHouseTest {

	/**
	 * Adds 3 so the tap lands 3 pixels past the stored coordinate.
	 */
	private static int at(String name) {
		return ((Integer) field(GameApplication.listener, name)).intValue() + 3;
	}

	@Test
	public void houseSelectRefusesALockedHouseAndStartsAnOpenOne() {
		ZooTownMenuTest.toMainMenu();
		ZooTownProfileTest.saveProfile(1, true);
		key(FIRE);
		ZooTownMenuTest.idle(ZooTownMenuTest.HOUSES);
		keys('6', '6');
		// Two presses of '6' move the focus two places, to house 2.
		assertEquals(2, MenuSystem.getInstance().m_Focus);
		key(FIRE); // house 2 is locked
		assertTrue(GameApplication.listener instanceof ScreenMenu);

		tap(at("leftArrowX"), at("arrowTopY"));
		assertEquals(1, MenuSystem.getInstance().m_Focus);
		// The left arrow takes the focus back to house 1, which the play button then starts.
		tap(at("playX"), at("playY"));
		waitFor("house 1", () -> GameApplication.listener instanceof GameScreen
				&& ((Integer) field(GameApplication.listener, "mode")).intValue() == 2 && Game.getLevel() == 1, 8000);
		assertEquals(1, ((Integer) field(GameApplication.listener, "startLevel")).intValue());
	}
}
