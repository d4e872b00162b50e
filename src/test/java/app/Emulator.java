package app;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts a MIDlet as MicroEmulator does (headless device, 240x320) and sends it the key and pointer
 * events its canvas receives.
 */
public final class Emulator {

	public static final int LEFT_SOFT = -6;
	public static final int RIGHT_SOFT = -7;
	public static final int UP = -1;
	public static final int DOWN = -2;
	public static final int LEFT = -3;
	public static final int RIGHT = -4;
	public static final int FIRE = -5;

	/** Time for the game loop to take an event and draw a frame or two. */
	private static final int FRAME_MS = 120;

	private Emulator() {
	}

	public static MIDlet start(String midletClass) {
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", midletClass });
		waitFor("the MIDlet shows a canvas", () -> display() != null && display().getCurrent() instanceof Canvas, 5000);
		return MIDletBridge.getCurrentMIDlet();
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static void key(int keyCode) {
		display().keyPressed(keyCode);
		sleep(FRAME_MS);
		display().keyReleased(keyCode);
		sleep(FRAME_MS);
	}

	public static void keys(int... keyCodes) {
		for (int i = 0; i < keyCodes.length; i++) {
			key(keyCodes[i]);
		}
	}

	public static void tap(int x, int y) {
		display().pointerPressed(x, y);
		sleep(FRAME_MS);
		display().pointerReleased(x, y);
		sleep(FRAME_MS);
	}

	/** Reads a field the game keeps private, such as a screen's mode. */
	public static Object field(Object target, String name) {
		try {
			java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public static void waitFor(String what, BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting until " + what);
			}
			sleep(20);
		}
	}
}
