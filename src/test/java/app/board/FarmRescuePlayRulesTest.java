/*
 * Checks the board game's rules by driving its static classes directly. setUp rebuilds the board
 * statics, board() lays fences, water and objects, push() selects an object and sends a direction
 * key, and run() steps the board until the slide ends. run() reports "row,col" on a nine-by-eight
 * board whose edges wrap. Later tests check backgrounds, animations and sprite groups the same
 * way.
 */
package app.board;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import org.microemu.app.Headless;

import app.Emulator;
import app.render.Bitmap;
import app.ui.GameScreen;
import app.ui.Resources;
import input.KeyEvent;
import sprite.SpriteGroup;
import sprite.TileSprite;

/** The rules a slide, the win and the stars rest on, on a board laid out here ('#' fence, '.' water); a level's water layer, an animation's frames and a sprite group's paint. */
public class FarmRescuePlayRulesTest {

	/**
	 * Nine all-water rows of eight, the size board() reads.
	 */
	private static final String[] WATER = { "........", "........", "........", "........", "........", "........", "........", "........", "........" };

	@Before
	public void setUp() throws Exception {
		new Background();
		new GameBoard();
		Resources.tileWidth = Resources.tileHeight = 24;
		Resources.screenWidth = Resources.screenHeight = 0;
		GameBoard.objects[0] = new RopeAnimal();
		GameBoard.objects[1] = new RopeAnimal();
		GameBoard.createLevel(1);
		GameBoard.resetState();
		// Row 10, column 10 lies off the nine-by-eight board, so no slide meets the frog unless a
		// test moves it.
		frog(10, 10);
		// Starts the slide count at zero, as the first test expects exactly 5.
		Resources.counter = 0;
	}

	private static void frog(int row, int col) throws Exception {
		java.lang.reflect.Field r = GameScreen.class.getDeclaredField("frogRow"), c = GameScreen.class.getDeclaredField("frogCol");
		r.setAccessible(true);
		c.setAccessible(true);
		r.setInt(null, row);
		c.setInt(null, col);
		GameScreen.frogSelected = false;
	}

	private static RopeAnimal obj(int row, int col, int type, int... stubs) {
		RopeAnimal a = new RopeAnimal();
		a.setRow(row);
		a.setCol(col);
		a.setType(type);
		boolean[] ropes = new boolean[8];
		for (int i = 0; i < stubs.length; i++) {
			ropes[stubs[i]] = true;
		}
		a.setRopes(ropes);
		a.init();
		a.spawn(1);
		return a;
	}

	private static void board(String[] rows, RopeAnimal... objects) {
		Background.clearObjectMap();
		for (int r = 0; r < 9; r++) {
			for (int c = 0; c < 8; c++) {
				Background.tileMap[r][c] = rows[r].charAt(c) == '#' ? 0 : 38;
			}
		}
		GameBoard.usedAreas = objects;
		// Only type 0 objects are entered in objectMap by their index; other types, such as the
		// stream at 4,4 in a later test, stay out of it.
		for (int i = 0; i < objects.length; i++) {
			if (objects[i].getType() == 0) {
				Background.objectMap[objects[i].getRow()][objects[i].getCol()] = i;
			}
		}
	}

	/** Pushes object i by the key of a direction, as a player does once it is selected. */
	private static void push(int i, char key) {
		GameBoard.selectedIndex = i;
		KeyEvent e = new KeyEvent();
		e.keyCode = key;
		GameBoard.keyPressed(e);
	}

	/** Lets the slide of object i run to its end and tells the cell it ends on. */
	private static String run(int i) {
		// Three updates of 1000 are taken as enough for any slide here to end.
		for (int n = 0; n < 3; n++) {
			GameBoard.update(1000);
		}
		return GameBoard.usedAreas[i].getRow() + "," + GameBoard.usedAreas[i].getCol();
	}

	private static String slide(int i, char key) {
		push(i, key);
		return run(i);
	}

	@Test
	public void aSlideStopsBeforeAFenceOrATakenCellAndWrapsAtTheEdges() {
		board(new String[] { "..#.....", "...#....", "........", "........", "......#.", "........", "........", "........", "........" },
				obj(4, 1, 0, 1), obj(2, 1, 6), obj(2, 6, 0, 1), obj(0, 5, 0, 1), obj(7, 3, 6));
		// Object 0 slides right from 4,1 to the fence at 4,6; object 1 stops at 2,5 beside object
		// 2 at 2,6.
		assertEquals("4,5", slide(0, '6'));
		assertEquals("2,5", slide(1, '6'));
		// Object 3 passes the right edge from 0,5 to column 0 and stops before the fence at 0,2.
		assertEquals("0,1", slide(3, '6'));
		// '8' carries object 4 down from 7,3 through the bottom edge to row 0, above the fence at
		// 1,3; '2' then carries it up through row 8 back to 2,3.
		assertEquals("0,3", slide(4, '8'));
		assertEquals("2,3", slide(4, '2'));
		assertEquals(5, Resources.counter);
	}

	@Test
	public void aStreamTurnsTheSlideAndTheFrogOnTheWayAddsTenSeconds() throws Exception {
		board(new String[] { "........", "........", "........", "........", "........", "........", "........", "....#...", "........" },
				obj(4, 0, 0, 1), obj(4, 4, 2));
		frog(4, 2);
		// The frog at 4,2 is on the path, so the push itself adds ten seconds: 20000 plus 10000
		// shows 00:30.
		Resources.setTimeLeft(20000);
		push(0, '6');
		assertEquals("00:30", Resources.timeText);
		// The stream at 4,4 turns the slide down, and the fence at 7,4 stops it at 6,4.
		assertEquals("6,4", run(0));
	}

	@Test
	public void theLevelIsWonOnlyWhenEveryStubMeetsItsPartner() {
		board(WATER, obj(4, 2, 0, 4), obj(4, 5, 0, 3), obj(7, 5, 0, 1));
		// Object 0 stops at 4,4 against object 1, so its stub 4 meets object 1's stub 3 across the
		// row.
		slide(0, '6');
		assertFalse("the third animal's stub faces an empty cell", GameBoard.isSolved);
		assertEquals("5,5", slide(2, '2'));
		assertFalse("the middle animal has no stub back down", GameBoard.isSolved);

		board(WATER, obj(4, 2, 0, 4, 7), obj(4, 5, 0, 3), obj(7, 5, 0, 0));
		slide(0, '6');
		assertFalse(GameBoard.isSolved);
		// Object 2 stops at 5,5, where its stub 0 meets object 0's stub 7 across the diagonal, and
		// no stub is left unpaired.
		slide(2, '2');
		assertTrue(GameBoard.isSolved);
	}

	@Test
	public void theStarsFollowTheTimeLeft() {
		// The pairs straddle each boundary: 15000 ms and up gives three stars, 10000 to 14999 two,
		// and less than that one.
		long[] time = { 15000, 14999, 10000, 9999, 0 };
		int[] stars = { 3, 2, 2, 1, 1 };
		for (int i = 0; i < time.length; i++) {
			Resources.setTimeLeft(time[i]);
			assertEquals(stars[i], Resources.getTier());
		}
	}

	/** On a landscape screen the nine rows scroll: each level loaded in turn lays the water behind it as the first did. */
	@Test
	public void aLevelTallerThanTheScreenLaysItsWaterLayerAsTheLevelBefore() {
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "320", "240" });
		Resources.screenWidth = 320;
		Resources.screenHeight = 240;
		Resources.tilesSheet = new TileSprite(new Bitmap("/tiles.png"), 11, 5);
		// Nine rows of 30 pixels make 270, more than the 240-pixel height.
		Resources.tileWidth = Resources.tileHeight = 30;
		int[] layerY = new int[2];
		for (int level = 1; level <= 2; level++) {
			new Background().createLevelBackground(level);
			layerY[level - 1] = (Integer) Emulator.staticField(Background.class, "bckPosY");
			GameBoard.objects[0] = GameBoard.objects[1] = new RopeAnimal();
			GameBoard.createLevel(1);
		}
		assertEquals(layerY[0], layerY[1]);
	}

	@Test
	public void anAnimationKeepsTheDelayItIsMadeWith() throws Exception {
		Animation a = new Animation(new int[] { 1, 2 }, 3);
		a.reset(0, false, 1);
		Thread.sleep(5);
		a.advance();
		// Two advances 5 ms after reset must still show 0, so the delay of 3 from the constructor
		// still holds.
		a.advance();
		assertEquals(0, a.getCurrentFrame());
	}

	@Test
	public void startingAnAnimationPlaysItsFramesFromTheFirstAndLoopsAsAsked() {
		Animation a = new Animation();
		a.start(new int[] { 1, 2, 3 }, 0, true);
		a.advance();
		a.advance();
		// Restarting mid-play must begin the new list at its first frame.
		a.start(new int[] { 7 }, 0, true);
		assertTrue(a.advance());
		assertEquals(7, a.getCurrentFrame());
		assertTrue("a looping animation plays on", a.isPlaying());
	}

	@Test
	public void aSpriteGroupWithoutSpritesPaintsNothing() {
		// Passes when painting an empty group with no graphics throws nothing.
		new SpriteGroup().paint(null, 0, 0);
	}
}
