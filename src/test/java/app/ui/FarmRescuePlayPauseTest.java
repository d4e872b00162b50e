/*
 * Covers the hint screen, the pause menu's sound switch, its restart and main-menu confirmations,
 * and the pause when another Displayable covers the canvas. Each key is sent only after waitMode
 * shows that the screen before it has settled.
 */
package app.ui;

import static app.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class FarmRescuePlayPauseTest extends FarmRescuePlayTest {

	@Test
	public void hintPauseMenuAndHidingTheMidlet() throws Exception {
		playFirstGameByKeys();
		skipToPlay();
		key(LEFT_SOFT);
		waitMode(10);
		key('0');
		waitMode(2);

		// With the store deleted, the read below finds only what opening the pause menu saved.
		RecordStore.deleteRecordStore("fr_profile");
		key(RIGHT_SOFT);
		waitMode(3);
		assertEquals("RESTART", item(0));
		assertEquals("MENU", item(3));
		assertTrue("the profile is saved", profile().readInt() == 0);
		// Each '8' moves the selection down one item, two reaching the sound switch at item 2.
		keys('8', '8', FIRE);
		waitFor("SOUND OFF", () -> !GameProfile.soundEnabled && item(2).equals("SOUND OFF"), 3000);
		key(FIRE);
		waitFor("SOUND ON", () -> GameProfile.soundEnabled && item(2).equals("SOUND ON"), 3000);
		key(RIGHT_SOFT);
		waitMode(2);

		Displayable canvas = display().getCurrent();
		// A Form taking the display hides the canvas, so play pauses in mode 3 and the sound turns
		// off until the canvas returns.
		display().getDisplay().setCurrent(new Form("call"));
		waitMode(3);
		assertFalse("the music stops", GameProfile.soundEnabled);
		display().getDisplay().setCurrent(canvas);
		waitFor("the music again", () -> GameProfile.soundEnabled, 3000);

		// A nonzero counter shows that the restart resets it.
		Resources.counter = 7;
		key(FIRE);
		waitMode(9);
		assertEquals("RESTART?", item(0));
		key(LEFT_SOFT);
		waitMode(2);
		assertEquals(0, Resources.counter);

		key(RIGHT_SOFT);
		waitMode(3);
		keys('2', FIRE);
		waitMode(11);
		assertEquals("MAIN MENU?", item(0));
		key(LEFT_SOFT);
		waitFor("the main menu", () -> MainApplication.listener instanceof ScreenMenu
				&& Integer.valueOf(2).equals(field(MainApplication.listener, "mode")), 5000);
	}
}
