package app;

import java.util.Hashtable;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts a MIDlet as MicroEmulator does (headless device, 240x320) and sends it the key and pointer
 * events its canvas receives. Each event waits until the game takes input and goes on once the game
 * has handled it; waits count the game's own frames, so a busy machine slows them but does not fail them.
 */
public final class Emulator {

	public static final int LEFT_SOFT = -6;
	public static final int RIGHT_SOFT = -7;
	public static final int UP = -1;
	public static final int DOWN = -2;
	public static final int LEFT = -3;
	public static final int RIGHT = -4;
	public static final int FIRE = -5;

	/** The game's frame, as both games' loops run 30 frames a second. */
	private static final int FRAME_MS = 33;

	/** The MIDlet started last: it stays known after quitting has destroyed it. */
	private static MIDlet midlet;

	private Emulator() {
	}

	public static MIDlet start(String midletClass) {
		// Runs the MIDlet on the system class loader, so tests and game share the same classes and
		// static fields.
		Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", midletClass });
		waitFor("the MIDlet shows a canvas", () -> display() != null && display().getCurrent() instanceof Canvas, 5000);
		// Kept for ticks, for field reads and for the lock in holds().
		return midlet = MIDletBridge.getCurrentMIDlet();
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	private static boolean farmRescue() {
		return midlet instanceof GameApp;
	}

	/** Frames the game loop has run, as it counts them. */
	public static long ticks() {
		if (midlet == null) {
			return 0;
		}
		// The two games keep their frame counter in different classes. The MIDlet's type picks
		// which one is read.
		return (Long) staticField(farmRescue() ? GameApp.class : app.core.Application.class, "tickCount");
	}

	/** Lets the game loop run this many frames, unless it has ended. */
	public static void frames(int count) {
		// The target is fixed before waiting. A game that quits ends the wait instead of running
		// it to a time-out.
		long end = ticks() + count;
		waitFor(count + " frames", () -> ticks() >= end || !running(), count * FRAME_MS);
	}

	/** False once the game loop has ended, as quitting ends it. */
	private static boolean running() {
		return (Boolean) field(midlet, "running");
	}

	/**
	 * True while the screen takes input: the games drop it during a fade or a screen transition, and Zoo Town's
	 * house while an animal slides into a match, an obstacle moves or a move waits its turn.
	 */
	public static boolean takesInput() {
		if (farmRescue()) {
			return app.ui.Transition.state == 0;
		}
		return app.game2.ScreenTransition.phase == 0 && !(app.game2.GameApplication.listener instanceof app.game2.GameScreen
				&& (app.game.Game.bShiftObjToTriple || (Boolean) staticField(app.game.Game.class, "obstacleAnimRunning")
						|| (Boolean) staticField(app.game.Game.class, "obstacleAnimRunningSecond")
						|| (Boolean) staticField(app.game.Game.class, "movesQueued")));
	}

	private static Object keyInput() {
		return farmRescue() ? (Object) input.Keys.getInstance() : app.input.KeyInput.getSingleton();
	}

	private static Object pointerInput() {
		return farmRescue() ? (Object) input.Pointers.getInstance() : app.input.PointerInput.getSingleton();
	}

	/** True when the game has passed on every key and pointer event it was sent. */
	private static boolean handled() {
		// The two games name their queues differently. Empty queues mean every event was passed
		// on.
		return ((Vector) field(keyInput(), farmRescue() ? "events" : "keyEvents")).isEmpty()
				&& ((Vector) field(pointerInput(), farmRescue() ? "queue" : "pending")).isEmpty();
	}

	/** The key the game holds down, as its key service records it, or null. */
	private static Object held(int keyCode) {
		// Searches a copy of the held keys.
		Object[] held = ((Vector) field(keyInput(), farmRescue() ? "held" : "heldKeys")).toArray();
		for (int i = 0; i < held.length; i++) {
			if ((Integer) field(held[i], "keyCode") == keyCode) {
				return held[i];
			}
		}
		return null;
	}

	/** True when the game holds the key down and has passed on its press. */
	private static boolean pressed(int keyCode) {
		Object key = held(keyCode);
		return key != null && (Boolean) field(key, farmRescue() ? "sent" : "dispatched") && handled();
	}

	private static boolean pointerDown() {
		return !((Hashtable) field(pointerInput(), farmRescue() ? "pointers" : "activePointers")).isEmpty();
	}

	/** Presses a key once the screen takes input, holds it a frame after the game has it, and releases it. */
	public static void key(int keyCode) {
		keyDown(keyCode);
		// Holding for one frame lets the game see the key down before its release.
		frames(1);
		keyUp(keyCode);
	}

	public static void keys(int... keyCodes) {
		for (int i = 0; i < keyCodes.length; i++) {
			key(keyCodes[i]);
		}
	}

	/** Presses a key once the screen takes input and waits until the game has handled the press. */
	public static void keyDown(int keyCode) {
		// Allows up to 8000 ms for a fade or animation to end before pressing.
		waitFor("the screen takes input", Emulator::takesInput, 8000);
		display().keyPressed(keyCode);
		waitFor("the game has key " + keyCode, () -> !running() || pressed(keyCode), 3000);
	}

	/** Releases a key and waits until the game has handled it and drawn a frame; a key that quit has no one to go to. */
	public static void keyUp(int keyCode) {
		// A key that quit the game leaves nothing to release or wait on.
		if (!running()) {
			return;
		}
		display().keyReleased(keyCode);
		waitFor("the game lets key " + keyCode + " go", () -> held(keyCode) == null && handled(), 3000);
		frames(2);
	}

	public static void tap(int x, int y) {
		pointerDown(x, y);
		frames(1);
		pointerUp(x, y);
	}

	/** Presses the pointer once the screen takes input and waits until the game has handled it. */
	public static void pointerDown(int x, int y) {
		waitFor("the screen takes input", Emulator::takesInput, 8000);
		display().pointerPressed(x, y);
		waitFor("the game has the pointer", () -> !running() || pointerDown() && handled(), 3000);
	}

	/** Drags the pointer and waits until the game has handled it. */
	public static void drag(int x, int y) {
		display().pointerDragged(x, y);
		// A frame passes before the check, so the loop has run once with the drag.
		frames(1);
		waitFor("the game has the drag", Emulator::handled, 3000);
	}

	/** Releases the pointer and waits until the game has handled it and drawn a frame. */
	public static void pointerUp(int x, int y) {
		if (!running()) {
			return;
		}
		display().pointerReleased(x, y);
		waitFor("the game lets the pointer go", () -> !pointerDown() && handled(), 3000);
		frames(2);
	}

	/** Reads a field the game keeps private, such as a screen's mode. */
	public static Object field(Object target, String name) {
		// Walks up the superclasses. The loop ends only by returning the value or by throwing once
		// no class declares the name.
		for (Class<?> type = target.getClass();; type = type.getSuperclass()) {
			try {
				java.lang.reflect.Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException e) {
				if (type.getSuperclass() == null) {
					throw new AssertionError(e);
				}
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static Object staticField(Class<?> type, String name) {
		try {
			// Looks only in the given class, not its superclasses.
			java.lang.reflect.Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(null);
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

	/**
	 * Waits until the condition holds. It fails once the game has run the time-out in its own frames and
	 * the clock has run it too, or once the clock has run a minute past it while the game stood still.
	 */
	public static void waitFor(String what, BooleanSupplier condition, long timeoutMs) {
		long start = System.currentTimeMillis(), firstTick = ticks();
		while (!holds(condition)) {
			long waited = System.currentTimeMillis() - start;
			// Both clocks must pass the time-out. At 3000 ms that means over 3000 ms and 91 frames
			// (91 * 33 = 3003). A stalled game fails after 63000 ms.
			if (waited > timeoutMs && (ticks() - firstTick) * FRAME_MS > timeoutMs || waited > timeoutMs + 60000) {
				throw new AssertionError("timed out waiting until " + what);
			}
			sleep(2);
		}
	}

	/** Checks the condition between two frames: the game loop runs a frame holding the MIDlet's lock. */
	private static boolean holds(BooleanSupplier condition) {
		// Before any MIDlet has started there is no lock to take.
		if (midlet == null) {
			return condition.getAsBoolean();
		}
		synchronized (midlet) {
			return condition.getAsBoolean();
		}
	}

	/** Waits until the condition holds and still holds a few frames later, after what it set off has begun. */
	public static void waitSteady(String what, BooleanSupplier condition, long timeoutMs) {
		waitFor(what, condition, timeoutMs);
		// 12 frames is about 400 ms at 33 ms a frame.
		frames(12);
		waitFor(what, condition, timeoutMs);
	}
}
