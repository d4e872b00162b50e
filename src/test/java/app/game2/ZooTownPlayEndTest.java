/*
 * Plays house 0 past its tutorial and then goes through its endings and pause menu in test-name
 * order, each test starting on the screen the previous one left. Board states are staged with the
 * helpers of ZooTownPlayHouseTest (set, place, await), and Game and Profile statics are checked,
 * with Profile.loadInit reading back what was saved.
 */
package app.game2;

import static app.Emulator.*;
import static app.game2.ZooTownPlayHouseTest.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import app.game.Game;

/** Progress, game over, pause and quit in house 0 (its tutorial marked seen). Methods run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ZooTownPlayEndTest {

	@BeforeClass
	public static void play() {
		enterHouseAndCloseItsTutorial();
	}

	/**
	 * Turns every playable cell (type other than -1) into an animal of the given level and leaves
	 * unplayable ones alone; callers then empty one or two cells to stage the move they test.
	 */
	static void fill(int level) {
		for (int i = 0; i < 36; i++) {
			if (Game.playArea[i].getType() != -1) set(i, 2, level);
		}
	}

	@Test
	public void a_thePenultimateAnimalOpensTheNextHouseAndItsTable() {
		fill(4);
		set(13, 1, -1);
		set(14, 2, 3);
		set(15, 2, 3);
		set(19, 1, -1);
		// A level 3 placed on 13 joins the two on 14 and 15, and the merged animal must be level
		// 4; this merge opens house 1 and sets house 0's third flag.
		Game.objActualMove.setLevel(3);
		place(13);
		assertEquals(4, Game.playArea[13].getLevel());
		assertTrue(Profile.openGames[1]);
		assertTrue(Profile.levelFlags[0][2]);
		await("CONGRATULATIONS", 6);
		key(LEFT_SOFT);
		await("the house again", 2);
		assertEquals(0, Game.getLevel());
	}

	@Test
	public void b_aFullBoardEndsTheGameAndItsKeySavesAndRestarts() {
		fill(4);
		set(13, 1, -1);
		animalInHand();
		int score = Game.playerScore;
		place(13);
		// With level 4 all around, a level 1 on the last free cell does not merge, scores exactly
		// 10 and fills the board, which ends the game.
		assertEquals(score + 10, Game.playerScore);
		await("the game-over table", 7);
		key(RIGHT_SOFT);
		await("the restarted house", 2);
		assertTrue(firstEmpty() >= 0);
		// loadInit returns true here because the game-over key wrote the profile, and the saved
		// score must include those 10 points.
		assertTrue(Profile.loadInit());
		assertEquals(score + 10, Profile.levelScores[0]);
		assertTrue(Profile.gameOver);
	}

	@Test
	public void c_hidingTheMidletPausesTheGameAndTheRightSoftKeyResumes() {
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		Canvas canvas = (Canvas) display.getCurrent();
		// Making another Displayable current hides the canvas, which pauses the MIDlet; bringing
		// the canvas back shows the pause menu.
		display.setCurrent(new Form("away"));
		waitFor("the MIDlet pauses", () -> (Boolean) field(MIDletBridge.getCurrentMIDlet(), "paused"), 3000);
		display.setCurrent(canvas);
		await("the pause menu", 3);
		key(LEFT_SOFT);
		waitFor("sound on", () -> Profile.soundOn, 3000);
		key(LEFT_SOFT);
		waitFor("sound off", () -> !Profile.soundOn, 3000);
		key(RIGHT_SOFT);
		await("the house", 2);
	}

	@Test
	public void d_pauseRestartAsksAndStartsTheHouseAgain() {
		place(firstEmpty());
		assertTrue(Game.undoCounter > 0);
		key(RIGHT_SOFT);
		await("the pause menu", 3);
		key(FIRE);
		await("RESTART?", 13);
		key(LEFT_SOFT);
		await("the restarted house", 2);
		assertEquals(0, Game.undoCounter);
	}

	@Test
	public void e_pauseInstructionsAndAchievementsReturnToThePauseMenu() {
		key(RIGHT_SOFT);
		await("the pause menu", 3);
		keys(DOWN, FIRE);
		await("INSTRUCTIONS", 4);
		key(RIGHT_SOFT);
		await("the pause menu", 3);
		keys(DOWN, DOWN, FIRE);
		await("ACHIEVEMENTS", 5);
		key(RIGHT_SOFT);
		await("the pause menu", 3);
		key(RIGHT_SOFT);
		await("the house", 2);
	}

	@Test
	public void f_pauseMenuAsksSavesAndReturnsToTheMainMenu() {
		key(RIGHT_SOFT);
		await("the pause menu", 3);
		keys(UP, FIRE);
		await("MAIN MENU?", 12);
		key(LEFT_SOFT);
		waitFor("the main menu", () -> GameApplication.listener instanceof ScreenMenu, 3000);
		assertTrue(Profile.loadInit());
		assertFalse(Profile.gameOver);
		assertTrue(Profile.tutorialsSeen[7]);
	}

	@Test
	public void g_quittingFromTheMenuAfterAGameOverKeepsTheProfile() throws Exception {
		// The flag is set by hand so that onStop saves as after a game over, and the house 0 score
		// from earlier tests must survive it.
		Profile.gameOver = true;
		((GameApplication) MIDletBridge.getCurrentMIDlet()).onStop();
		assertTrue(Profile.loadInit());
		assertTrue(Profile.levelScores[0] > 0);
	}
}
