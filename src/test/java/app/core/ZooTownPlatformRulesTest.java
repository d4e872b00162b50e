package app.core;

import static app.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import app.file.FileSystem;

/** Zoo Town's platform: lifecycle, files, keys, drawing. One MIDlet for all cases. */
public class ZooTownPlatformRulesTest {

	private static MIDlet midlet;

	@BeforeClass
	public static void startZooTown() {
		midlet = start("app.game2.GameApplication");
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
		assertNotNull(FileSystem.getInstance().openFile("/I.png"));
	}
}
