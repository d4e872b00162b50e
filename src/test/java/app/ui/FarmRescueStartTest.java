/*
 * Goes by keys from a fresh start through the splash and the language and sound prompts. It checks
 * that the second language is picked and that the main menu's four items move the selection both
 * ways.
 */
package app.ui;

import static app.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class FarmRescueStartTest {

	private static String item(int i) {
		return ((MenuItem) MenuSystem.getInstance().items.elementAt(i)).text;
	}

	@Test
	public void splashLanguageAndSoundPromptLeadToTheMainMenu() {
		start("app.ui.MainApplication");
		waitFor("the splash", () -> IntroScreen.state == 4 && Resources.splashImage != null, 5000);

		key(FIRE);
		waitFor("the language menu", () -> IntroScreen.state == 2 && Transition.state == 0, 3000);
		assertEquals("FRAN\u00c7AIS", item(1));
		key(DOWN);
		// DOWN moves from item 0 to item 1, and the left soft key then takes that entry as
		// language 1.
		assertEquals(1, MenuSystem.getInstance().selected);
		key(LEFT_SOFT);
		waitFor("ENABLE SOUNDS?", () -> IntroScreen.state == 3 && Transition.state == 0, 3000);
		assertEquals(1, TextRenderer.language);

		key(LEFT_SOFT);
		waitFor("the main menu", () -> MainApplication.listener instanceof ScreenMenu
				&& MenuSystem.getInstance().items.size() == 4 && Transition.state == 0, 5000);
		// The left soft key on the sound prompt turns sound on.
		assertTrue(GameProfile.soundEnabled);
		key(DOWN);
		assertEquals(1, MenuSystem.getInstance().selected);
		key(UP);
		assertEquals(0, MenuSystem.getInstance().selected);
	}
}
