/*
 * Starts Zoo Town once and checks platform pieces against it. Pause and start flip the MIDlet's
 * paused flag, and the file system opens only files that exist. Key events queue in order, and
 * drawing fills the right pixels.
 */
package app.core;

import static app.Emulator.*;
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import app.file.FileSystem;
import app.graphics.BitmapImage;
import app.graphics.GraphicsContext;
import app.input.KeyInput;
import app.input.KeyState;
import app.layer.Group;

/** Zoo Town's platform: lifecycle, files, keys, drawing. One MIDlet for all cases. */
public class ZooTownPlatformRulesTest {

	private static MIDlet midlet;

	@BeforeClass
	public static void startZooTown() {
		midlet = start("app.game2.GameApplication");
		// start returns once a canvas shows, so the file system the tests open files through is
		// awaited on its own.
		waitFor("the file system", () -> FileSystem.getInstance() != null, 3000);
	}

	@Test
	public void platformPauseHoldsTheGameUntilStartApp() throws Exception {
		MIDletBridge.getMIDletAccess().pauseApp();
		assertTrue((Boolean) field(midlet, "paused"));
		MIDletBridge.getMIDletAccess().startApp();
		assertFalse((Boolean) field(midlet, "paused"));
	}

	@Test
	public void aMissingBundledFileDoesNotOpen() {
		assertNull(FileSystem.getInstance().openFile("/no_such_file.png"));
		// A file that exists does open, so the null above comes from the missing path alone.
		assertNotNull(FileSystem.getInstance().openFile("/I.png"));
	}

	@Test
	public void aKeyReleasedBeforeItsPressIsSentIsReleasedToo() {
		KeyInput keys = KeyInput.getSingleton();
		Vector queue = (Vector) field(keys, "keyEvents");
		synchronized (keys) { // the game loop sends the queue under this lock
			keys.pressKey('0');
			keys.releaseKey('0');
			// Nothing is sent while the lock is held, so both events wait in order: type 1 for the
			// press, then type 2 for the release.
			assertEquals(2, queue.size());
			assertEquals(1, ((KeyState) queue.elementAt(0)).type);
			assertEquals(2, ((KeyState) queue.elementAt(1)).type);
		}
	}

	@Test
	public void fillRectStartsAtItsY() {
		BitmapImage image = new BitmapImage(2, 4);
		GraphicsContext g = image.getSurface();
		g.setColor(0xff0000);
		// Only rows 2 and 3 turn red: pixel 0 is row 0 and stays white, and pixel 6 is row 3,
		// column 0.
		g.fillRect(0, 2, 2, 2);
		int[] rgb = new int[8];
		image.getImage().getRGB(rgb, 0, 2, 0, 0, 2, 4);
		assertEquals(0xffffff, rgb[0] & 0xffffff);
		assertEquals(0xff0000, rgb[6] & 0xffffff);
	}

	@Test
	public void aGroupDraws() {
		new Group().draw(new BitmapImage(1, 1).getSurface());
	}
}
