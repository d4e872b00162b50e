/*
 * Brings one MIDlet to the main menu and runs the tests in name order, so each returns to that
 * menu and the quit test, starting with z, runs last. Tests press keys, read menu fields by
 * reflection, sample the emulator's display image and finally read the record store that quitting
 * wrote.
 */
package app.ui;

import static app.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The main menu entries of a first run (no saved profile), driven by keys; one MIDlet run, the quit last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FarmRescueMenuTest extends FarmRescuePlayTest {

	private static MIDlet midlet;

	static int pixel(int x, int y) {
		Object context = field(MIDletBridge.getMicroEmulator(), "emulatorContext");
		// Reads one pixel of the 240-pixel-wide display buffer, row by row, masking off the top
		// byte; for example (120, 160) is index 160 * 240 + 120 = 38520.
		return ((org.microemu.EmulatorContext) context).getDisplayComponent().getDisplayImage().getData()[y * 240 + x] & 0xffffff;
	}

	@BeforeClass
	public static void toMainMenu() {
		toMainMenuByKeys();
		midlet = MIDletBridge.getCurrentMIDlet();
	}

	@Test
	public void aKeyPressedAndReleasedBetweenTwoFramesIsReleasedToo() {
		input.Keys keys = input.Keys.getInstance();
		Object[] queued;
		// Both events and the snapshot of the queue happen under the keys object's lock, so
		// nothing else synchronized on it can take events in between.
		synchronized (keys) {
			keys.pressKey('0');
			keys.releaseKey('0');
			queued = ((java.util.Vector) field(keys, "events")).toArray();
		}
		assertEquals(2, queued.length);
		assertEquals(input.KeyEvent.STATE_RELEASED, ((input.KeyEvent) queued[1]).state);
		frames(2);
	}

	@Test
	public void aboutShowsTitleAndPictureAndGoesBack() {
		keys(DOWN, DOWN, FIRE);
		settle(3);
		assertEquals("ABOUT", item(0));
		waitFor("/I.png drawn in the middle", () -> pixel(120, 160) == 0x595a6b, 2000);
		key(RIGHT_SOFT);
		settle(2);
	}

	@Test
	public void instructionsWrapTheThreeTextsAndScroll() {
		keys(DOWN, FIRE);
		settle(4);
		assertEquals("Aim of the game.", Resources.instructionLines.firstElement());
		assertTrue(((String) Resources.instructionLines.lastElement()).endsWith("exit game"));
		key('8');
		int step = (Integer) menu("textOffsetY");
		assertTrue(step > 0);
		keyDown('8');
		// Holding 8 for 12 frames must scroll more than two single presses would.
		frames(12);
		keyUp('8');
		int held = (Integer) menu("textOffsetY");
		assertTrue("holding 8 goes on scrolling", held > 2 * step);
		key('2');
		assertTrue((Integer) menu("textOffsetY") < held);
		key(RIGHT_SOFT);
		settle(2);
	}

	@Test
	public void wrapBreaksAtTheSpaceAndKeepsTheLastWord() {
		// One pixel more than "ab ab" fits two words per line, so four words break at a space into
		// two lines.
		int width = TextUtil.stringWidth("ab ab") + 1;
		assertEquals(java.util.Arrays.asList("ab ab", "ab ab"), TextUtil.wrapText("ab ab ab ab", width));
	}

	@Test
	public void wrapTakesATrailingSpaceThatOverflows() {
		assertEquals("bbbbbbb", TextUtil.wrapText("a bbbbbbb ", TextUtil.stringWidth("bbbbbbb") + 1).elementAt(1));
	}

	@Test
	public void soundItemSwitchesTheSoundOffAndOn() {
		assertTrue(GameProfile.soundEnabled);
		keys(UP, FIRE);
		assertFalse(GameProfile.soundEnabled);
		assertEquals("SOUND OFF", item(3));
		assertFalse(MainApplication.soundPlayer.isEnabled());
		key(FIRE);
		assertTrue(GameProfile.soundEnabled);
		assertEquals("SOUND ON", item(3));
		assertTrue(MainApplication.soundPlayer.isEnabled());
		key(DOWN);
	}

	@Test
	public void zQuitSavesTheProfileAndEndsTheMidlet() throws Exception {
		key(RIGHT_SOFT);
		settle(9);
		assertEquals("QUIT?", item(0));
		key(LEFT_SOFT);
		waitFor("the MIDlet is destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet, 3000);
		RecordStore rs = RecordStore.openRecordStore("fr_profile", false);
		byte[] profile = rs.getRecord(1);
		// The saved record is 30 * 4 + 17 + 1 = 138 bytes long.
		assertEquals(30 * 4 + 17 + 1, profile.length);
		assertArrayEquals(new byte[] { 0, 0, 0, 0, -1, -1, -1, -1 }, java.util.Arrays.copyOf(profile, 8));
	}
}
