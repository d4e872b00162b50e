/*
 * Checks that confirming the quit prompt destroys the MIDlet.
 */
package app.game2;

import static app.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ZooTownMenuQuitTest {

	@Test
	public void quitPromptLeftSoftKeyDestroysTheMidlet() {
		ZooTownMenuTest.toMainMenu();
		// Kept before quitting, because the wait looks up this MIDlet's context after it is
		// destroyed.
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		key(RIGHT_SOFT);
		ZooTownMenuTest.idle(ZooTownMenuTest.QUIT);
		key(LEFT_SOFT);
		waitFor("the MIDlet destroyed", () -> MIDletBridge.getMIDletContext(midlet) == null, 3000);
		assertFalse(Profile.soundOn); // onStop stopped the music
	}
}
