package app.game2;

import static app.Emulator.*;
import static app.game2.ZooTownPlayHouseTest.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.game.Game;

/** From house 0 to the menu: the mystic animal, the rank, the tables' next-house keys, the tutorials of houses 1 and 2. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ZooTownPlayProgressTest {

	@BeforeClass
	public static void play() {
		ZooTownPlayEndTest.play();
		// Tutorial 14 is marked seen so it never stops a test here.
		Profile.tutorialsSeen[14] = true;
	}

	/** Empties the board but for two animals of a level beside cell 13, and merges a third into them there. */
	static void merge(int level) {
		for (int i = 0; i < 36; i++) {
			if (Game.playArea[i].getType() != -1) set(i, 1, -1);
		}
		set(14, 2, level);
		set(15, 2, level);
		Game.objActualMove.setType(2);
		Game.objActualMove.setLevel(level);
		place(13);
	}

	/** Fills the board and places an animal on its last cell. */
	static void gameOver() {
		ZooTownPlayEndTest.fill(4);
		set(13, 1, -1);
		animalInHand();
		place(13);
		await("the game-over table", 7);
	}

	/** Presses a key on a table that leads to the next house's WELCOME table, and closes that. */
	static void toNextHouse(int key, int house) {
		key(key);
		await("WELCOME", 8);
		assertTrue(GameResources.textLines.elementAt(0).toString().startsWith("Welcome"));
		assertEquals(house, Game.getLevel());
		key(LEFT_SOFT);
	}

	/** The first key in a house shows its tutorial; the left soft key closes it. */
	static void tutorial(int gameMode) {
		key(FIRE);
		assertEquals(gameMode, Game.gameMode);
		key(LEFT_SOFT);
		waitFor("the end of the tutorial", () -> Game.gameMode == 0, 3000);
		assertTrue(Profile.tutorialsSeen[gameMode]);
	}

	@Test
	public void a_theMysticAnimalSetsItsAchievementAndTheLastOneRaisesTheRank() {
		// Flags 0 to 2 of house 0 are already set, so flag 3 from the mystic animal completes them
		// and raises the rank to 1.
		for (int i = 0; i < 3; i++) Profile.levelFlags[0][i] = true;
		merge(4);
		// Three level-4 animals make the mystic animal, level 5.
		assertEquals(5, Game.playArea[13].getLevel());
		assertTrue(Profile.levelFlags[0][3]);
		assertEquals(1, Profile.progress);
		await("the mystic table", 9);
		toNextHouse(LEFT_SOFT, 1);
		await("the rank table", 10);
		assertEquals(HelpText.getHelpText(36), GameResources.textLines.lastElement().toString().trim());
		key(LEFT_SOFT);
		await("house 1", 2);
	}

	@Test
	public void b_house1ShowsItsTutorialOnceAndTheBoxMatchesItsNeighbours() {
		tutorial(13);
		key(FIRE);
		// The box placed on 9 became level 2 and took its neighbours at 8 and 15.
		assertEquals(2, Game.playArea[9].getLevel());
		assertEquals(1, Game.playArea[8].getType());
		assertEquals(1, Game.playArea[15].getType());
		assertEquals(0, Game.gameMode);
		key(RIGHT_SOFT);
		await("the pause menu", 3);
		// By the time the pause menu shows, the stored profile has tutorial 13 seen.
		assertTrue(Profile.loadInit());
		assertTrue(Profile.tutorialsSeen[13]);
		key(RIGHT_SOFT);
		await("house 1", 2);
	}

	@Test
	public void c_thePenultimateTableLeadsToTheNextHouse() {
		merge(4);
		// This score is what gets saved for house 1 on moving to the next house.
		int score = Game.playerScore;
		await("CONGRATULATIONS", 6);
		toNextHouse(RIGHT_SOFT, 2);
		await("house 2", 2);
		assertEquals(score, Profile.levelScores[1]);
		tutorial(16);
	}

	@Test
	public void d_theGameOverTableLeadsToTheNextHouse() {
		// These are set by hand so that the game-over table offers the next house.
		Profile.levelFlags[2][2] = true;
		Game.nearEndOfLevel = true;
		gameOver();
		toNextHouse(LEFT_SOFT, 3);
		await("house 3", 2);
	}

	@Test
	public void e_theLastGameOverTableSavesAndLeadsToTheMenu() {
		// With all four flags of house 3 and the level completed, the last house's game-over table
		// saves and leads to the menu.
		for (int i = 0; i < 4; i++) Profile.levelFlags[3][i] = true;
		Game.nearEndOfLevel = true;
		Game.levelCompleted = true;
		gameOver();
		int score = Game.playerScore;
		key(LEFT_SOFT);
		waitFor("the main menu", () -> GameApplication.listener instanceof ScreenMenu, 3000);
		assertTrue(Profile.loadInit());
		assertEquals(score, Profile.levelScores[3]);
		assertTrue(Profile.gameOver);
	}
}
