/*
 * Wins level 1 by touch alone. It taps through the welcome texts and the hint, then for each push
 * taps the animal, drags 40 pixels in the push's direction and waits for the slide. Last come the
 * win text, the stars and the level select.
 */
package app.ui;

import static app.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

import app.board.Background;
import app.board.GameBoard;

public class FarmRescuePlayTouchTest extends FarmRescuePlayTest {

	/**
	 * Centre of the animal's tile on screen, e.g. offset 10, column 2, tile width 20: 10 + 40 + 10
	 * = 50.
	 */
	private static int x(int animal) {
		return Background.offsetX + GameBoard.usedAreas[animal].getCol() * Resources.tileWidth + Resources.tileWidth / 2;
	}

	private static int y(int animal) {
		return Background.offsetY + GameBoard.usedAreas[animal].getRow() * Resources.tileHeight + Resources.tileHeight / 2;
	}

	@Test
	public void levelOneWonByTapAndDrag() {
		toMainMenuByTaps();
		tapItem(0);
		waitMode(13);
		tap(120, 160);
		waitMode(15);
		tap(120, 160);
		waitMode(13);
		tap(120, 160);
		waitMode(2);

		tap(5, 315);
		waitMode(10);
		tap(120, 160);
		waitMode(2);

		for (int i = 0; i < LEVEL_ONE.length; i++) {
			// '6' drags right and '4' left. Below, '8' drags 40 down and '2' 40 up.
			int a = LEVEL_ONE[i][0], dx = LEVEL_ONE[i][1] == '6' ? 40 : LEVEL_ONE[i][1] == '4' ? -40 : 0;
			tap(x(a), y(a));
			// The tap may open a tutorial, which is closed by tapping the same point.
			closeTutorial(x(a), y(a));
			pointerDown(x(a), y(a));
			frames(3);
			pointerUp(x(a) + dx, y(a) + (LEVEL_ONE[i][1] == '8' ? 40 : LEVEL_ONE[i][1] == '2' ? -40 : 0));
			waitPush();
			closeTutorial(x(a), y(a));
		}
		waitMode(13);
		assertTrue(text().startsWith("YOU'VE MADE IT!"));
		tap(120, 160);
		waitMode(12);
		assertTrue(GameProfile.levelStars[0] >= 1);
		tap(235, 315);
		waitFor("the level select", () -> Integer.valueOf(7).equals(field(MainApplication.listener, "mode")), 5000);
	}
}
