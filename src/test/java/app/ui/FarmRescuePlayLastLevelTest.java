package app.ui;

import static app.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

import app.board.GameBoard;

public class FarmRescuePlayLastLevelTest extends FarmRescuePlayTest {

	@Test
	public void levelThirtyHasItsFrogAndEndsInTheClosingText() throws Exception {
		toMainMenuByKeys();
		// a profile with levels 1-29 won with 3 stars and every tutorial but the closing ones seen
		GameProfile.firstGame = false;
		// Levels 1-29 get 3 stars; level 30 is saved at 0, open but not won.
		for (int i = 0; i < 30; i++) {
			GameProfile.levelStars[i] = i < 29 ? 3 : 0;
		}
		for (int i = 0; i < 17; i++) {
			// Flags 11-13 stay false so the closing texts still show.
			GameProfile.levelFlags[i] = i < 11 || i > 13;
		}
		GameProfile.lastActiveLevel = 30;
		key(FIRE);
		waitFor("the level select", () -> Integer.valueOf(7).equals(field(MainApplication.listener, "mode")) && Transition.state == 0, 5000);
		// the frog's cell is drawn at random, and a draw may find no water: a fixed seed draws one that does
		java.lang.reflect.Field random = event.RandomUtil.class.getDeclaredField("random");
		random.setAccessible(true);
		random.set(null, new java.util.Random(1));
		// Fire in the level select starts the last active level, 30.
		key(FIRE);
		waitMode(15);
		assertEquals(30, ScreenMenu.activeLevel);
		assertEquals("the frog sits on water", 1, GameProfile.waterMap[(Integer) staticField(GameScreen.class, "frogRow")][(Integer) staticField(GameScreen.class, "frogCol")]);
		key(FIRE);
		waitMode(2);

		GameBoard.levelComplete = true; // as the win check leaves a solved level
		waitMode(13);
		assertTrue(text().startsWith("YOU'VE MADE IT!"));
		key(FIRE);
		waitMode(12);
		// Level 30 is index 29.
		assertEquals(3, GameProfile.levelStars[29]);
		// After the last level, the left soft key leads to the closing text instead of another
		// level.
		key(LEFT_SOFT);
		waitMode(13);
		assertTrue(text().startsWith("YOU ARE A HERO!"));
		key(FIRE);
		waitSteady("the menu", () -> MainApplication.listener instanceof ScreenMenu, 5000);
	}
}
