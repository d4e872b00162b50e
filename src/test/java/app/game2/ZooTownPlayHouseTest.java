/*
 * Runs the game once into house 0 from PLAY and checks its tutorial, merges, cursor keys, storage
 * swap and undo, each test continuing from the state the previous one left. The static helpers are
 * shared by the other play tests: enterHouse passes splash, language and sound by keys, set edits
 * cells under the game instance's lock, place taps a cell and waits for the board to settle, and
 * await waits for a screen mode with no transition running.
 */
package app.game2;

import static app.Emulator.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.game.Game;
import app.util.Rect;

/** House 0 from PLAY: tutorial, placing, matching, storage, undo. One MIDlet, methods run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ZooTownPlayHouseTest {

	/**
	 * Reads the current listener's private mode field by reflection; await compares it with the
	 * expected screen.
	 */
	static int mode() {
		return ((Integer) field(GameApplication.listener, "mode")).intValue();
	}

	/**
	 * Lists type/level for all 36 cells, for example "1/-1 2/3 ...", so two boards can be compared
	 * with equals.
	 */
	static String board() {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < 36; i++) {
			b.append(Game.playArea[i].getType()).append('/').append(Game.playArea[i].getLevel()).append(' ');
		}
		return b.toString();
	}

	/** Starts Zoo Town with sound off and presses PLAY. */
	static void enterHouse() {
		start("app.game2.GameApplication");
		waitFor("the splash", () -> GameApplication.listener instanceof MainScreen
				&& ((Integer) field(GameApplication.listener, "state")).intValue() == 4, 8000);
		// The splash is held because the language and sound steps are states of that same screen
		// object.
		final Object splash = GameApplication.listener;
		key(FIRE);
		waitFor("the language menu", () -> ScreenTransition.phase == 0 && ((Integer) field(splash, "state")).intValue() == 2, 3000);
		key(LEFT_SOFT);
		waitFor("ENABLE SOUNDS?", () -> ScreenTransition.phase == 0 && ((Integer) field(splash, "state")).intValue() == 3, 3000);
		key(RIGHT_SOFT);
		waitFor("the main menu", () -> GameApplication.listener instanceof ScreenMenu
				&& ((Integer) field(GameApplication.listener, "mode")).intValue() == 2 && ScreenTransition.phase == 0, 10000);
		key(FIRE);
		waitFor("the house", () -> GameApplication.listener instanceof GameScreen && mode() == 2, 5000);
	}

	/** Enters house 0 and closes its tutorial's dialogs by the left soft key. */
	static void enterHouseAndCloseItsTutorial() {
		enterHouse();
		// Each left soft key moves the tutorial to another Game.gameMode; waiting for the change
		// before the next press keeps keys from landing on the wrong step, and mode 0 is free
		// play.
		while (Game.gameMode != 0) {
			int step = Game.gameMode;
			key(LEFT_SOFT);
			waitFor("the tutorial step after " + step, () -> Game.gameMode != step, 5000);
		}
	}

	/** Waits for a screen mode and the end of its transition. */
	static void await(String what, int m) {
		waitSteady(what, () -> mode() == m && ScreenTransition.phase == 0, 5000);
	}

	/** The undo counter of the HUD. */
	static String hud() {
		return (String) field(field(GameApplication.gameScreen, "gameState"), "undoCounterText");
	}

	/** Taps a cell twice: the first tap moves the cursor there, the second places. */
	static void place(int cell) {
		Rect r = GameScreen.cells[cell];
		tap(r.left + r.right / 2, r.top + r.bottom / 2);
		tap(r.left + r.right / 2, r.top + r.bottom / 2);
		// Waiting until takesInput holds steadily lets chain merges and other moves set off by the
		// placement finish before the caller asserts.
		waitSteady("the placement and the moves it sets off", () -> takesInput(), 3000);
	}

	/**
	 * Type 1 marks an empty cell; -1 is returned when none is left.
	 */
	static int firstEmpty() {
		for (int i = 0; i < 36; i++) {
			if (Game.playArea[i].getType() == 1) return i;
		}
		return -1;
	}

	/** Puts an animal of level 1 in hand, not what the game drew, which in house 3 may be a special. */
	static void animalInHand() {
		Game.objActualMove.setType(2);
		Game.objActualMove.setLevel(1);
	}

	/** Runs a change on the board between two frames of the game loop. */
	static void set(int cell, int type, int level) {
		synchronized (GameApplication.getGameInstance()) {
			Game.playArea[cell].setType(type);
			Game.playArea[cell].setLevel(level);
		}
	}

	@BeforeClass
	public static void play() {
		enterHouse();
	}

	@Test
	public void a_theFirstHouseOpensOnItsTutorial() {
		assertEquals(0, Game.getLevel());
		int playable = 0;
		for (int i = 0; i < 36; i++) {
			if (Game.playArea[i].getType() != -1) playable++;
		}
		// House 0 has 12 playable cells out of 36; the rest are type -1.
		assertEquals(12, playable);
		assertEquals("0/10", hud());
		assertEquals(2, Game.gameMode);

		key(LEFT_SOFT);
		waitFor("the first step", () -> Game.gameMode == 3, 3000);
		key(FIRE);
		assertEquals(2, Game.playArea[16].getType());
		assertEquals(10, Game.playerScore);
		waitFor("the second step", () -> Game.gameMode == 4, 3000);
		key(FIRE);
		waitFor("the third step", () -> Game.gameMode == 5, 3000);
		keys(FIRE);
		waitFor("the help bar step", () -> Game.gameMode == 6, 3000);
		key(LEFT_SOFT);
		waitFor("the last step", () -> Game.gameMode == 7, 3000);
		key(LEFT_SOFT);
		waitFor("free play", () -> Game.gameMode == 0, 3000);
		for (int i = 2; i <= 7; i++) {
			assertTrue("tutorial " + i, Profile.tutorialsSeen[i]);
		}
	}

	@Test
	public void b_threeEqualAnimalsMergeInAChain() {
		// After the tutorial the cursor rests on 20, where FIRE completes a chain merge to level
		// 3; the merged cells become empty and the score reaches 110.
		assertEquals(20, Game.objActualMove.getCellIndex());
		key(FIRE);
		waitFor("the merge", () -> !Game.bShiftObjToTriple && Game.undoCounter == 1, 3000);
		assertEquals(2, Game.playArea[20].getType());
		assertEquals(3, Game.playArea[20].getLevel());
		for (int cell : new int[] { 13, 14, 15, 19 }) {
			assertEquals(1, Game.playArea[cell].getType());
		}
		assertEquals(110, Game.playerScore);
	}

	@Test
	public void c_keysMoveTheObjectWithWrapAroundAndATapPlaces() {
		Rect r = GameScreen.cells[8];
		tap(r.left + 2, r.top + 2);
		assertEquals(8, Game.objActualMove.getCellIndex());
		key(UP);
		assertEquals(26, Game.objActualMove.getCellIndex());
		key(DOWN);
		assertEquals(8, Game.objActualMove.getCellIndex());
		key(LEFT);
		assertEquals(9, Game.objActualMove.getCellIndex());
		key(RIGHT);
		assertEquals(8, Game.objActualMove.getCellIndex());
		int type = Game.objActualMove.getType();
		place(8);
		assertEquals(type, Game.playArea[8].getType());
		assertEquals(2, Game.undoCounter);
	}

	@Test
	public void d_theLeftSoftKeyOrATapOnTheStorageCellSwapsTheHand() {
		int level = Game.objActualMove.getLevel();
		key(LEFT_SOFT);
		assertEquals(2, Game.progressObj.getType());
		assertEquals(level, Game.progressObj.getLevel());
		set(9, 2, 4);
		// With a level 3 in hand and a level 4 beside, the swap back is visible because the stored
		// and held levels differ.
		Game.objActualMove.setLevel(3);
		tap(Game.progressObj.getBaseX() + 2, Game.progressObj.getBaseY() + 2);
		assertEquals(3, Game.progressObj.getLevel());
		assertEquals(level, Game.objActualMove.getLevel());
	}

	@Test
	public void e_afterTenPlacementsZeroTakesTheLastOneBack() {
		// Each pass empties the 12 playable cells so a placement on 13 cannot merge, and closes
		// the mode 10 dialog, until ten placements fill the counter.
		while (Game.undoCounter < 10) {
			for (int cell : new int[] { 8, 9, 13, 14, 15, 16, 19, 20, 21, 22, 26, 27 }) set(cell, 1, -1);
			place(13);
			if (Game.gameMode == 10) key(LEFT_SOFT);
		}
		waitFor("the undo tutorial", () -> Game.gameMode == 9, 3000);
		key('0');
		assertEquals(0, Game.gameMode);
		assertEquals("10/10", hud());

		String before = board();
		place(firstEmpty());
		assertFalse(before.equals(board()));
		Rect r = new Rect(GameScreen.moveBackX, GameScreen.moveBackY, 0, 0);
		// A tap 12 pixels right of the move-back origin undoes the last placement, restoring the
		// exact board and resetting the counter.
		tap(r.left + 12, r.top + 2);
		assertEquals(before, board());
		assertEquals(0, Game.undoCounter);
		assertEquals("0/10", hud());
	}
}
