/*
 * Checks the merge, thief, undo, store and game-over rules by calling Game's private methods
 * through call(), on boards written straight into playArea. Cells run 0 to 35 in rows of six, so
 * cell 14 sits at row 2, column 2, and cell 17 ends a row. Each cell reads as "type/level", where
 * 1/-1 is an empty cell, and hand() sets the piece to be placed.
 */
package app.game;

import static app.Emulator.field;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.game2.GameApplication;
import app.game2.Profile;
import app.input.KeyInput;
import app.input.KeyState;

/** Game's rules on boards laid out in house 3 (36 cells), each test holding the game loop's lock. */
public class ZooTownRulesTest {

	static Game game;

	@BeforeClass
	public static void enter() throws Exception {
		// enterHouse belongs to another test class and is private, so it is reached by reflection
		// before the game screen is read.
		Method m = Class.forName("app.game2.ZooTownPlayHouseTest").getDeclaredMethod("enterHouse");
		m.setAccessible(true);
		m.invoke(null);
		game = (Game) field(GameApplication.gameScreen, "gameState");
		// Sets the private nextTutorialMode to 0 and marks entries 9 and 10 of tutorialsSeen once,
		// before any level starts.
		Field f = Game.class.getDeclaredField("nextTutorialMode");
		f.setAccessible(true);
		f.setInt(null, 0);
		Profile.tutorialsSeen[9] = Profile.tutorialsSeen[10] = true;
	}

	@Before
	public void house3() {
		synchronized (GameApplication.getGameInstance()) {
			// Each test starts from a fresh house 3, under the same lock the tests hold.
			game.startLevel(3);
		}
	}

	static Object call(String name, Object... args) {
		// Takes the first declared method with the name, whatever its parameters, so the arguments
		// must fit that one; any failure, a wrong count included, becomes an AssertionError.
		for (Method m : Game.class.getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				try {
					return m.invoke(game, args);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		}
		throw new AssertionError(name);
	}

	/** Lays a board of one object everywhere but on the given cells, left empty. */
	static void board(int type, int level, int... empty) {
		for (int i = 0; i < 36; i++) lay(type, level, i);
		// Empty cells are laid after the fill, so they override it.
		lay(1, -1, empty);
	}

	static void lay(int type, int level, int... cells) {
		for (int cell : cells) {
			Game.playArea[cell].setType(type);
			Game.playArea[cell].setLevel(level);
		}
	}

	static String at(int... cells) {
		String s = "";
		for (int cell : cells) s += " " + of(Game.playArea[cell]);
		return s.trim();
	}

	static String of(MainObject o) {
		return o.getType() + "/" + o.getLevel();
	}

	static void hand(int cell, int type, int level) {
		Game.objActualMove.placeAt(cell);
		Game.objActualMove.setType(type);
		Game.objActualMove.setLevel(level);
	}

	/** Puts an animal of a level on a cell by the triple rule, beside two of its level on cells a and b. */
	static void triple(int cell, int a, int b, int level) {
		board(1, -1);
		lay(2, level, a, b);
		hand(cell, 2, level);
		call("applyTripleMatch", 0);
	}

	/** Places an object as the fire key does once the merge animation has ended. */
	static void place(int cell, int type, int level) {
		hand(cell, type, level);
		call("pushFire", true);
	}

	static void key(int code) {
		KeyState k = new KeyState();
		k.keyCode = code;
		game.keyPressed(k);
	}

	@Test
	public void threeInALineOrAnLMergeIntoTheNextLevelOnTheCellPlaced() {
		synchronized (GameApplication.getGameInstance()) {
			// Around cell 14: 12 and 13 form a line to its left, 13 and 15 a line through it, 8
			// and 7 an L going up, and 20 and 21 an L going down.
			for (int[] c : new int[][] { { 12, 13 }, { 13, 15 }, { 8, 7 }, { 20, 21 } }) {
				triple(14, c[0], c[1], 1);
				assertEquals("with " + c[0], "2/2 1/-1 1/-1", at(14, c[0], c[1]));
			}
		}
	}

	@Test
	public void otherLevelsAndCellsOutOfALineOrAnLOrAcrossTheEdgeDoNotMerge() {
		synchronized (GameApplication.getGameInstance()) {
			// 12 is cut off by 13, 7 is diagonal, 11 and 10 wrap to the row above 12, and 18 and
			// 19 wrap to the row after 17.
			for (int[] c : new int[][] { { 14, 12, 15 }, { 14, 7, 15 }, { 12, 11, 10 }, { 17, 18, 19 } }) {
				triple(c[0], c[1], c[2], 1);
				assertEquals("at " + c[0], "2/1 2/1 2/1", at(c));
			}
			board(1, -1);
			lay(2, 2, 13);
			lay(2, 1, 15);
			hand(14, 2, 1);
			// A level-2 neighbour does not count toward three level-1 animals.
			call("applyTripleMatch", 0);
			assertEquals("2/2 2/1 2/1", at(13, 14, 15));
		}
	}

	@Test
	public void aMergeThatMakesAnotherTripleChainsAndScoresButTheHighestAnimalStays() {
		synchronized (GameApplication.getGameInstance()) {
			board(1, -1);
			lay(2, 1, 13, 15);
			lay(2, 2, 8, 20);
			int score = Game.playerScore;
			hand(14, 2, 1);
			// The first merge makes level 2 at 14, which lines up with 8 and 20 and merges again
			// into level 3, scoring 30.
			call("applyTripleMatch", 0);
			assertEquals("2/3 1/-1 1/-1 1/-1 1/-1", at(14, 13, 15, 8, 20));
			assertEquals(score + 30, Game.playerScore);
			// Three level-8 animals in a line stay as they are.
			triple(14, 13, 15, 8);
			assertEquals("2/8 2/8 2/8", at(13, 14, 15));
		}
	}

	@Test
	public void aThiefStepsToAFreeCellBesideItOnItsRowOrColumnUnlessJailed() {
		synchronized (GameApplication.getGameInstance()) {
			board(3, 2, 8);
			lay(5, 1, 7);
			// Free cell 8 lies right of the level-1 thief at 7, giving direction 1; cell 11 is on
			// the row above 12, giving 0; and a level-2 thief at 7 does not move.
			assertEquals(1, call("getRightDirection", 7));
			board(3, 2, 11);
			lay(5, 1, 12);
			assertEquals(0, call("getRightDirection", 12));
			board(3, 2, 8);
			lay(5, 2, 7);
			assertEquals(0, call("getRightDirection", 7));
		}
	}

	@Test
	public void thievesAreJailedOnlyWhenNoFreeCellIsReachableThroughEachOther() {
		synchronized (GameApplication.getGameInstance()) {
			board(3, 2, 7, 10);
			lay(5, 1, 8, 9);
			// With 10 still free beside 9 the thieves stay level 1; with only 35 free, placing at
			// 7 shuts them in and they turn level 2.
			place(7, 2, 1);
			assertEquals("5/1 5/1", at(8, 9));
			board(3, 2, 7, 35);
			lay(5, 1, 8, 9);
			place(7, 2, 1);
			assertEquals("5/2 5/2", at(8, 9));
		}
	}

	@Test
	public void zeroTakesTheLastPlacementBackOnlyWhenTheCounterIsFull() {
		synchronized (GameApplication.getGameInstance()) {
			board(1, -1);
			lay(2, 1, 13, 15);
			// The counter at 10 lets the zero key (48) undo the merge at 14. The undo gives the
			// piece back to the hand and empties the counter, so the next zero key does nothing.
			Game.undoCounter = 10;
			place(14, 2, 1);
			assertEquals("2/2", at(14));
			key(48);
			assertEquals("2/1 1/-1 2/1", at(13, 14, 15));
			assertEquals("14 2/1 0", Game.objActualMove.getCellIndex() + " " + of(Game.objActualMove) + " " + Game.undoCounter);
			place(20, 2, 1);
			key(48);
			assertEquals("2/1", at(20));
		}
	}

	@Test
	public void theLeftSoftKeyStoresTheHandOrSwapsItWithTheStoredObject() {
		synchronized (GameApplication.getGameInstance()) {
			board(1, -1);
			Game.progressObj.setType(0);
			hand(14, 2, 3);
			// With an empty store (type 0), the left soft key stores the hand; with something
			// stored, it swaps the two.
			key(KeyInput.leftSoftKey);
			assertEquals("2/3", of(Game.progressObj));
			hand(14, 4, 1);
			key(KeyInput.leftSoftKey);
			assertEquals("2/3 4/1", of(Game.objActualMove) + " " + of(Game.progressObj));
		}
	}

	@Test
	public void theHighestAnimalSwapsIntoTheBag() {
		synchronized (GameApplication.getGameInstance()) {
			board(1, -1);
			Game.progressObj.setType(2);
			Game.progressObj.setLevel(1);
			hand(14, 2, 8);
			key(KeyInput.leftSoftKey);
			assertEquals("2/1 2/8", of(Game.objActualMove) + " " + of(Game.progressObj));
			// Empties the store again so later tests start without it.
			Game.progressObj.setType(0);
		}
	}

	@Test
	public void aFullBoardEndsTheGameUnlessABagAnAdvancedThiefOrTheStoredAttendantFreesACell() {
		synchronized (GameApplication.getGameInstance()) {
			board(3, 2, 35);
			Profile.levelScores[3] = 0;
			// Filling the last free cell ends the game and records the score for house 3.
			place(35, 2, 1);
			assertEquals("2/1", at(35));
			assertTrue(Game.showGameOverTable && Profile.gameOver);
			assertEquals(Game.playerScore, Profile.levelScores[3]);
			// Raising the record by 100 makes the next game over's score lower than it.
			int best = Profile.levelScores[3] += 100;
			board(3, 2, 35);
			place(35, 2, 1);
			assertEquals("a lower score keeps the best", best, Profile.levelScores[3]);
			Game.showGameOverTable = false;
			Game.progressObj.setType(0);
			for (int[] c : new int[][] { { 3, 4, 17 }, { 6, 1, 0 } }) {
				board(3, 2);
				lay(c[0], c[1], 0);
				// gameMode is reset before each check, so the mode read is the one this board set:
				// 17 for 3/4 at cell 0, and 0 for 6/1.
				Game.gameMode = 0;
				assertEquals(false, call("checkLevelComplete"));
				assertEquals(c[2], Game.gameMode);
			}
			board(3, 2);
			// A stored type 4 sets mode 18 on the full board.
			Game.progressObj.setType(4);
			assertEquals(false, call("checkLevelComplete"));
			assertEquals(18, Game.gameMode);
			Game.progressObj.setType(0);
		}
	}
}
