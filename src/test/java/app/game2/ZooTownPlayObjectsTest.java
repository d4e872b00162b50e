/*
 * Continues from the house 3 setup of ZooTownPlaySpecialsTest and checks how placed objects
 * behave. Each test covers the board with lakes so nothing else can match, empties the cells it
 * needs, puts a type and level straight into the hand and places.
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

/** The surprise box, the coin bag, the vase and the thieves in house 3 (36 cells). Methods run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ZooTownPlayObjectsTest {

	@BeforeClass
	public static void play() {
		ZooTownPlaySpecialsTest.play();
	}

	/** Fills the board with lakes, which nothing here matches, and empties the given cells. */
	static void lakes(int... empty) {
		// Type 3 at level 2 is what an unmatched surprise box turns into in the first test, so
		// these cells stay inert.
		for (int i = 0; i < 36; i++) set(i, 3, 2);
		for (int cell : empty) set(cell, 1, -1);
	}

	static void hand(int type, int level) {
		Game.objActualMove.setType(type);
		Game.objActualMove.setLevel(level);
	}

	@Test
	public void a_aSurpriseBoxWithoutAMatchTurnsIntoALakeAndItsTutorialShowsOnce() {
		for (int i = 0; i < 36; i++) set(i, 1, -1);
		hand(3, 1);
		place(14);
		assertEquals(3, Game.playArea[14].getType());
		assertEquals(2, Game.playArea[14].getLevel());
		assertEquals(15, Game.gameMode);
		assertTrue(Profile.tutorialsSeen[15]);
		key(LEFT_SOFT);
		waitFor("the end of the tutorial", () -> Game.gameMode == 0, 3000);
	}

	@Test
	public void b_placingOnACoinBagOrAVasePicksItUpForItsPoints() {
		lakes(20, 35);
		set(14, 3, 4);
		set(15, 5, 6);
		// Each pair is a cell and the points its item adds when picked up: the 3/4 object on 14
		// gives 1000, the 5/6 on 15 gives 5000.
		for (int[] bag : new int[][] { { 14, 1000 }, { 15, 5000 } }) {
			int score = Game.playerScore;
			// The cursor is moved only when it is elsewhere, because a tap on the cursor's own
			// cell would place instead of moving.
			if (Game.objActualMove.getCellIndex() != bag[0]) tap(GameScreen.cells[bag[0]].left + 2, GameScreen.cells[bag[0]].top + 2);
			key(FIRE);
			assertEquals(score + bag[1], Game.playerScore);
			assertEquals(1, Game.playArea[bag[0]].getType());
		}
	}

	@Test
	public void c_aThiefMovesEachTurn() {
		lakes(8, 35);
		set(7, 5, 1);
		hand(2, 1);
		place(35);
		waitFor("the thief's step", () -> Game.playArea[8].getType() == 5, 3000);
		assertEquals(1, Game.playArea[7].getType());
	}

	@Test
	public void d_aTrappedThiefIsJailedAndMergesWithTwoJailedOnes() {
		lakes(9, 35);
		set(8, 5, 1);
		set(14, 5, 2);
		set(20, 5, 2);
		// the merge lands on the obstacle set last, which the easy counter marks
		Game.playArea[8].setEasyCounter(1);
		Game.playArea[14].setEasyCounter(2);
		hand(2, 1);
		place(9);
		// Jailing the trapped thief completes three jailed ones, merging them into level 3 on 14
		// and emptying 8 and 20.
		assertEquals(3, Game.playArea[14].getLevel());
		assertEquals(1, Game.playArea[8].getType());
		assertEquals(1, Game.playArea[20].getType());
	}

	@Test
	public void e_fillingTheLastCellKeepsThePlacedAnimal() {
		lakes(35);
		hand(2, 1);
		place(35);
		assertEquals(2, Game.playArea[35].getType());
		await("the game-over table", 7);
	}
}
