package app.game2;

import static app.Emulator.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import app.file.FileSystem;
import app.game.Game;
import app.game.MainObject;

/** The profile "tt_profile": what Profile.save writes, loadInit and load read back. */
public class ZooTownProfileTest {

	/** Gives Game a board of house {@code house}: an animal of level 1 to 3 on every seventh cell, the rest empty. */
	static void board(int house) {
		new Game();
		Game.currentLevel = house;
		Game.playArea = new MainObject[36];
		for (int i = 0; i < 36; i++) {
			Game.playArea[i] = new MainObject();
			Game.playArea[i].setType(i % 7 == 0 ? 2 : 1);
			Game.playArea[i].setLevel(i % 7 == 0 ? 1 + i % 3 : -1);
			// The easy counter holds the cell's index, so after load each cell shows it came back
			// to its own place.
			Game.playArea[i].setEasyCounter(i);
		}
		// Four houses of five flags each.
		GameResources.levelFlags = new boolean[4][5];
	}

	/** Saves the profile a game of house {@code house} left: 120 points in house 0, house 1 open. */
	static void saveProfile(int house, boolean gameOver) {
		board(house);
		Profile.levelScores[0] = 120;
		Profile.openGames[1] = true;
		Profile.gameOver = gameOver;
		Profile.save();
		Game.playArea = null; // as before any game: the game screen builds its own
		GameResources.levelFlags = null;
	}

	@BeforeClass
	public static void startForTheRecordStore() {
		start("app.game2.GameApplication");
		// The record store is only usable once the MIDlet has set up its file system.
		waitFor("the file system", () -> FileSystem.getInstance() != null, 3000);
	}

	@Test
	public void noProfileOpensOnlyHouseZero() {
		// Without the record, loadInit returns false and resets what was set before: only house 0
		// open, scores 0.
		FileSystem.deleteFile("rs:tt_profile");
		Profile.openGames[2] = true;
		Profile.levelScores[0] = 7;
		assertFalse(Profile.loadInit());
		assertArrayEquals(new boolean[] { true, false, false, false }, Profile.openGames);
		assertEquals(0, Profile.levelScores[0]);
	}

	@Test
	public void whatSave3WritesLoadInit2AndLoad2ReadBack() {
		board(2);
		Profile.levelScores = new int[] { 10, 20, 30, 0 };
		Profile.openGames = new boolean[] { true, true, true, false };
		Profile.gameOver = true;
		Profile.progress = 3;
		Profile.tutorialsSeen[20] = true;
		Profile.levelFlags[2][1] = true;
		GameResources.levelFlags[3][2] = true;
		Game.objActualMove.placeAt(12);
		Game.objActualMove.setLevel(4);
		Game.progressObj.setEasyCounter(6);
		Game.undoCounter = 10; // a full undo counter is saved one short
		Game.playerScore = 55;
		Profile.save();

		// Everything loadInit reads is cleared first, so the asserts see only what it read back.
		Profile.levelScores = new int[4];
		Profile.openGames = new boolean[4];
		Profile.gameOver = false;
		Profile.progress = 0;
		Profile.tutorialsSeen = new boolean[21];
		Profile.levelFlags = new boolean[4][4];
		assertTrue(Profile.loadInit());
		assertArrayEquals(new int[] { 10, 20, 30, 0 }, Profile.levelScores);
		assertArrayEquals(new boolean[] { true, true, true, false }, Profile.openGames);
		assertTrue(Profile.gameOver);
		assertEquals(3, Profile.progress);
		assertEquals(2, Profile.loadType);
		assertTrue(Profile.tutorialsSeen[20]);
		assertTrue(Profile.levelFlags[2][1]);

		// A house 0 board in Game, so load has to bring back house 2 and its cells.
		board(0);
		assertTrue(Profile.load());
		assertEquals(2, Game.getLevel());
		for (int i = 0; i < 36; i++) {
			assertEquals(i % 7 == 0 ? 1 + i % 3 : -1, Game.playArea[i].getLevel());
			assertEquals(i, Game.playArea[i].getEasyCounter());
		}
		assertEquals(12, Game.objActualMove.getCellIndex());
		assertEquals(4, Game.objActualMove.getLevel());
		assertEquals(6, Game.progressObj.getEasyCounter());
		assertTrue(GameResources.levelFlags[3][2]);
		// The full counter of 10 comes back as 9.
		assertEquals(9, Game.undoCounter);
		assertEquals(55, Game.playerScore);
	}
}
