/*
 * Walks the main menu's entries in one running Zoo Town. toMainMenu keys through the start screens
 * once; each test then opens an entry and backs out, and the after-check makes each test end on
 * MAIN with focus on the first entry. Waits require the transition to rest before the next key.
 */
package app.game2;

import static app.Emulator.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu's entries, each test from the main menu back to it. */
public class ZooTownMenuTest {

	/**
	 * Values of the menu screen's private mode field, compared in idle().
	 */
	static final int MAIN = 2, ABOUT = 3, INSTRUCTION = 4, AWARD = 5, HOUSES = 7, QUIT = 9, CONTINUE = 10;

	static int mode() {
		return ((Integer) field(GameApplication.listener, "mode")).intValue();
	}

	/** Waits until the menu rests in the mode: the transition that ends by calling reset() starts the next one. */
	static void idle(int mode) {
		waitSteady("menu mode " + mode, () -> GameApplication.listener instanceof ScreenMenu && mode() == mode
				&& ScreenTransition.phase == 0, 5000);
	}

	private static int state() {
		return ((Integer) field(GameApplication.listener, "state")).intValue();
	}

	/** Starts Zoo Town and keys through splash, language and the sound prompt (sound on) to the main menu. */
	static void toMainMenu() {
		start("app.game2.GameApplication");
		// Each step waits for its state with the transition at phase 0 before the next key is
		// sent.
		waitFor("the splash", () -> GameApplication.listener instanceof MainScreen && state() == 4, 5000);
		key(FIRE);
		waitFor("the language menu", () -> state() == 2 && ScreenTransition.phase == 0, 3000);
		key(LEFT_SOFT);
		waitFor("ENABLE SOUNDS?", () -> state() == 3 && ScreenTransition.phase == 0, 3000);
		key(LEFT_SOFT);
		idle(MAIN);
	}

	@BeforeClass
	public static void startAtTheMainMenu() {
		toMainMenu();
	}

	@After
	public void backAtTheMainMenu() {
		idle(MAIN);
		// Each test must leave focus on the first entry, so the next test's key counts hold.
		assertEquals(0, MenuSystem.getInstance().m_Focus);
	}

	@Test
	public void instructionsScrollByKeysAndRightSoftKeyGoesBack() {
		// DOWN then FIRE opens the second entry, the instructions.
		keys(DOWN, FIRE);
		idle(INSTRUCTION);
		// The first laid-out line must begin help text 33.
		assertTrue(HelpText.getHelpText(33).startsWith((String) GameResources.textLines.elementAt(0)));
		keys('8', '8');
		// '8' scrolls down, raising keyScrollOffset above 0; '2' then lowers it.
		int down = ((Integer) field(GameApplication.listener, "keyScrollOffset")).intValue();
		assertTrue(down > 0);
		key('2');
		assertTrue(((Integer) field(GameApplication.listener, "keyScrollOffset")).intValue() < down);
		key(RIGHT_SOFT);
	}

	@Test
	public void aWordWiderThanTheTextStaysWholeOnItsLine() {
		// The width of "aa" is narrower than "aaaa", yet the word comes back whole on one line.
		assertEquals("[aaaa]", HelpText.wrapText("aaaa", HelpText.stringWidth("aa")).toString());
	}

	@Test
	public void aboutShowsTheLogoAndRightSoftKeyGoesBack() {
		keys(DOWN, DOWN, FIRE);
		idle(ABOUT);
		int[] pixel = new int[1];
		waitFor("the logo drawn", () -> { // the colour of the placeholder /l.png
			// Samples one pixel of the device display at x 120, halfway down to buttonY.
			org.microemu.device.DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage()
					.getRGB(pixel, 0, 1, 120, GameResources.buttonY / 2, 1, 1);
			return (pixel[0] & 0xffffff) == 0x7e7f6a;
		}, 2000);
		key(RIGHT_SOFT);
	}

	@Test
	public void leftSoftKeyTurnsTheMusicOffAndOn() {
		assertTrue(Profile.soundOn);
		key(LEFT_SOFT);
		assertFalse(Profile.soundOn);
		key(LEFT_SOFT);
		assertTrue(Profile.soundOn);
		// Turning sound back on enables the sound player too.
		assertTrue(GameApplication.soundPlayer.isEnabled());
	}

	@Test
	public void quitPromptRightSoftKeyGoesBack() {
		key(RIGHT_SOFT);
		// The right soft key opens the quit prompt and, pressed again, closes it.
		idle(QUIT);
		key(RIGHT_SOFT);
	}

	@Test
	public void playAfterAGameOverOpensHouseSelect() {
		ZooTownProfileTest.saveProfile(1, true);
		key(FIRE);
		idle(HOUSES);
		// A finished game offers four entries, and the saved best for house 0 reads 120.
		assertEquals(4, ((Integer) field(MenuSystem.getInstance(), "m_ItemCount")).intValue());
		assertEquals(120, Profile.levelScores[0]);
		key(RIGHT_SOFT);
	}

	@Test
	public void playWithAScoreOffersContinueAndNewGameOpensHouseSelect() {
		ZooTownProfileTest.saveProfile(1, false);
		key(FIRE);
		idle(CONTINUE);
		// A game in progress offers two entries; DOWN then FIRE picks the second, a new game.
		assertEquals(2, ((Integer) field(MenuSystem.getInstance(), "m_ItemCount")).intValue());
		keys(DOWN, FIRE);
		idle(HOUSES);
		assertEquals(0, MenuSystem.getInstance().m_Focus);
		key(RIGHT_SOFT);
	}

	@Test
	public void achievementsShowTheSelectedHouseAndRightSoftKeyGoesBack() {
		ZooTownProfileTest.saveProfile(1, true);
		key(FIRE);
		idle(HOUSES);
		// Two '6' presses focus house 2, and the left soft key opens its achievements.
		keys('6', '6', LEFT_SOFT);
		idle(AWARD);
		assertEquals(2, ((Integer) field(GameApplication.listener, "selectedItemIndex")).intValue());
		Vector lines = (Vector) staticField(GameResources.class, "menuLines");
		assertTrue(HelpText.getHelpText(15).startsWith((String) lines.elementAt(0)));
		key(RIGHT_SOFT);
		idle(HOUSES);
		// Going back keeps the focus on house 2.
		assertEquals(2, MenuSystem.getInstance().m_Focus);
		key(RIGHT_SOFT);
	}
}
