/*
 * Walks a first run by keys from the splash through the language menu and the sound prompt to the
 * main menu, checking item counts and focus at each step; the language chosen is the third item,
 * index 2.
 */
package app.game2;

import static app.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ZooTownStartTest {

	private static int state(Object screen) {
		return ((Integer) field(screen, "state")).intValue();
	}

	@Test
	public void splashLanguageAndSoundPromptLeadToTheMainMenu() {
		start("app.game2.GameApplication");
		waitFor("the first screen", () -> GameApplication.listener instanceof MainScreen, 3000);
		final Object splash = GameApplication.listener;
		waitFor("the splash", () -> state(splash) == 4, 5000);

		key(FIRE);
		waitFor("the language menu", () -> state(splash) == 2 && ScreenTransition.phase == 0, 3000);
		MenuSystem menu = MenuSystem.getInstance();
		assertEquals(6, ((Integer) field(menu, "m_ItemCount")).intValue());
		// Two DOWN presses move focus from item 0 to 2, and the left soft key then picks that
		// language.
		keys(DOWN, DOWN);
		assertEquals(2, menu.m_Focus);
		key(LEFT_SOFT);
		waitFor("ENABLE SOUNDS?", () -> state(splash) == 3 && ScreenTransition.phase == 0, 3000);
		assertEquals(2, GameText.language);

		// The left soft key answers the sound prompt so that Profile.soundOn is true.
		key(LEFT_SOFT);
		waitFor("the main menu", () -> GameApplication.listener instanceof ScreenMenu
				&& ((Integer) field(GameApplication.listener, "mode")).intValue() == 2 && ScreenTransition.phase == 0, 5000);
		assertTrue(Profile.soundOn);
		assertEquals(3, ((Integer) field(menu, "m_ItemCount")).intValue());
		key(DOWN);
		assertEquals(1, menu.m_Focus);
		key(UP);
		assertEquals(0, menu.m_Focus);
	}
}
