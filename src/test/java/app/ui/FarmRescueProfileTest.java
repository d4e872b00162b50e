/*
 * The tests share one running MIDlet and its record store, and JUnit fixes no order between them.
 * So each test sets up the state it checks: one deletes the profile, and the others write it
 * through save before they read it back.
 */
package app.ui;

import static app.Emulator.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import filesystem.FileSystem;

/** GameProfile's save and loadProgress on MicroEmulator's record store, and FileSystem's look-up of a level (the MIDlet waits on its splash). */
public class FarmRescueProfileTest {

	@BeforeClass
	public static void startForTheRecordStore() {
		// Runs once for the class and is never stopped here.
		start("app.ui.MainApplication");
	}

	@Test
	public void aLevelFileExistsOnlyWhenItIsPackaged() {
		// Only a packaged file exists. A missing one gives false and a null reader, not an
		// exception.
		assertTrue(FileSystem.fileExists("/s1l1.dat"));
		assertFalse(FileSystem.fileExists("/s3l1.dat"));
		assertNull(FileSystem.getInstance().openFileReadOnly("/s3l1.dat"));
	}

	@Test
	public void withoutAProfileOnlyLevelOneIsOpenAndItIsAFirstGame() {
		// The "rs:" prefix makes FileSystem delete the record store the profile is kept in.
		FileSystem.deleteFile("rs:fr_profile");
		// Setting false first shows that loadProgress itself sets firstGame.
		GameProfile.firstGame = false;
		assertFalse(GameProfile.loadProgress());
		assertTrue(GameProfile.firstGame);
		assertEquals(0, GameProfile.levelStars[0]);
		assertEquals(-1, GameProfile.levelStars[1]);
		assertEquals(-1, GameProfile.levelStars[29]);
	}

	@Test
	public void whatSave2WritesLoadProgressReadsBackAndALaterSaveReplacesIt() {
		int[] stars = new int[30];
		Arrays.fill(stars, -1);
		// Levels 1-5 get 3, 1, 2, 0 and 3 stars, and levels 6-30 stay -1, locked.
		System.arraycopy(new int[] { 3, 1, 2, 0, 3 }, 0, stars, 0, 5);
		System.arraycopy(stars, 0, GameProfile.levelStars, 0, 30);
		Arrays.fill(GameProfile.levelFlags, false);
		GameProfile.levelFlags[16] = true;
		GameProfile.bAchievementsEnd = true;
		GameProfile.save();
		// The second save must replace the first, so the load should give 3 for level 4.
		GameProfile.levelStars[3] = 3;
		GameProfile.save();

		// Clears memory so that only loaded values can pass.
		Arrays.fill(GameProfile.levelStars, 0);
		GameProfile.levelFlags[16] = false;
		GameProfile.bAchievementsEnd = false;
		assertTrue(GameProfile.loadProgress());
		stars[3] = 3;
		assertArrayEquals(stars, GameProfile.levelStars);
		assertTrue(GameProfile.levelFlags[16]);
		assertFalse(GameProfile.levelFlags[15]);
		assertTrue(GameProfile.bAchievementsEnd);
		// Level 5 is the last with stars of 0 or more, since level 6 is -1.
		assertEquals("the last open level", 5, GameProfile.lastActiveLevel);
	}

	@Test
	public void withAllLevelsOpenTheLastActiveLevelIsTheFirstWithoutThreeStars() {
		Arrays.fill(GameProfile.levelStars, 3);
		// Level 7 is the only level without 3 stars, so 7 is expected.
		GameProfile.levelStars[6] = 2;
		GameProfile.save();
		assertTrue(GameProfile.loadProgress());
		assertEquals(7, GameProfile.lastActiveLevel);
	}
}
