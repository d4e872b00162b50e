package app.ui;

import static app.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class FarmRescueMenuPlayTest {

	private static Object timeLeft() {
		try {
			java.lang.reflect.Field f = Resources.class.getDeclaredField("timeLeft");
			f.setAccessible(true);
			return f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void playOnAFirstGameStartsLevelOne() {
		start("app.ui.MainApplication");
		waitFor("the splash", () -> GameScreen2.state == 4 && Resources.splashImage != null, 5000);
		key(FIRE);
		waitFor("the language menu", () -> GameScreen2.state == 2 && Transition.state == 0, 3000);
		key(LEFT_SOFT);
		waitFor("ENABLE SOUNDS?", () -> GameScreen2.state == 3 && Transition.state == 0, 3000);
		key(RIGHT_SOFT);
		waitFor("the main menu", () -> MainApplication.screenManager != null
				&& Integer.valueOf(2).equals(field(MainApplication.screenManager, "mode")) && Transition.state == 0, 5000);
		assertTrue(GameProfile.firstGame);

		key(FIRE);
		waitFor("the game screen", () -> MainApplication.listener instanceof GameScreen, 3000);
		assertEquals(1, ScreenMenu.activeLevel);
		assertNull(MainApplication.screenManager);
		waitFor("level 1's play time set by its loading", () -> Long.valueOf(20000).equals(timeLeft()), 5000);
	}
}
