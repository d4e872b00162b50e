/*
 * Puts the run into house 3 by calling startLevel on the game state under the game instance's
 * lock, empties the board, then places special objects that keys 7 and 9 put in hand.
 * ZooTownPlayObjectsTest reuses play as its own setup.
 */
package app.game2;

import static app.Emulator.*;
import static app.game2.ZooTownPlayHouseTest.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.game.Game;

/** The special objects in house 3 (36 cells), put in hand by the game's keys 7 and 9. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ZooTownPlaySpecialsTest {

	@BeforeClass
	public static void play() {
		enterHouseAndCloseItsTutorial();
		synchronized (GameApplication.getGameInstance()) {
			((Game) field(GameApplication.gameScreen, "gameState")).startLevel(3);
		}
		for (int i = 0; i < 36; i++) set(i, 1, -1);
	}

	/**
	 * Counts cells of the given type; used to see that exactly one type 6 object remains after the
	 * jump.
	 */
	static int count(int type) {
		int n = 0;
		for (int i = 0; i < 36; i++) {
			if (Game.playArea[i].getType() == type) n++;
		}
		return n;
	}

	@Test
	public void a_theAttendantRemovesTheAnimalItIsPutOn() {
		set(14, 2, 2);
		key('7');
		place(14);
		assertEquals(1, Game.playArea[14].getType());
	}

	@Test
	public void b_theAdvancedThiefJumpsAndPlayGoesOn() {
		key('9');
		place(20);
		waitFor("the jump to end", () -> Game.gameMode == 0, 3000);
		assertEquals(1, count(6));
		int counter = Game.undoCounter;
		animalInHand();
		place(firstEmpty());
		assertEquals(counter + 1, Game.undoCounter);
	}

	@Test
	public void c_undoWithACoinBagOnTheBoard() {
		set(35, 5, 5);
		// A full counter of 10 lets key 0 undo the next placement, which must restore the board
		// including the coin bag and reset the counter to 0.
		Game.undoCounter = 10;
		animalInHand();
		String before = board();
		place(firstEmpty());
		key('0');
		assertEquals(before, board());
		assertEquals(0, Game.undoCounter);
		int counter = Game.undoCounter;
		animalInHand();
		place(firstEmpty());
		assertEquals(counter + 1, Game.undoCounter);
	}
}
