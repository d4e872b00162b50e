/*
 * Buffers key presses and releases from the platform and later hands them, in arrival order, to
 * the AppManager as events named "simple.input.Keys". heldKeys lists the keys that are down, and
 * keyEvents is the queue. A press puts one KeyState object into both lists, so when flush marks it
 * dispatched, releaseKey can see the change. Nothing reaches the sink until flush runs. Each new
 * instance replaces the static one that getSingleton returns.
 */
package app.input;

import java.util.Vector;

import app.core.AppManager;
import app.event.Event;
import app.log.Log;

public final class KeyInput {

	/**
	 * Resets the shared soft-key codes on every construction, overwriting any value assigned to
	 * them earlier.
	 */
	public KeyInput(AppManager sink) {
		Log.enter(2, "SIMPLE", "Keys.Keys()");
		this.sink = sink;
		KeyInput.instance = this;
		this.heldKeys = new Vector();
		this.keyEvents = new Vector();

		leftSoftKey = -6;
		rightSoftKey = -7;

		Log.exit(2, "SIMPLE", "Keys.Keys()");
	}

	public final void pressKey(int keyCode) {
		Log.enter(2, "SIMPLE", new StringBuffer().append("Keys.pressKey(): ").append(keyCode).toString());
		boolean isSoftKey = false;
		if (keyCode == KeyInput.leftSoftKey || keyCode == KeyInput.rightSoftKey) {
			isSoftKey = true;
		}
		// Soft keys skip the already-held check, so each repeated soft-key press queues another
		// press event. Other keys queue nothing until they are released.
		if (!isSoftKey && this.isHeld(keyCode)) {
			Log.exit(2, "SIMPLE", "Keys.pressKey() - already pressed");
			return;
		}
		int gameAction = -1;
		// Any exception from the screen, the canvas or the key mapping leaves gameAction at -1.
		try {
			gameAction = this.sink.getScreen().getCanvas().getGameAction(keyCode);
		} catch (java.lang.Exception exception) {
		}
		KeyState keyState = new KeyState();
		keyState.keyCode = keyCode;
		keyState.gameAction = gameAction;
		keyState.type = 1;
		keyState.dispatched = false;
		// Only a held soft key fails this test, and such a key stays listed once, so a single
		// release clears it.
		if (!this.isHeld(keyCode)) {
			this.heldKeys.addElement(keyState);
		}
		this.keyEvents.addElement(keyState);
		Log.exit(2, "SIMPLE", "Keys.pressKey()");
	}

	public final void releaseKey(int keyCode) {
		Log.enter(2, "SIMPLE", new StringBuffer().append("Keys.releaseKey() : ").append(keyCode).toString());
		// Scans from newest to oldest and handles only the first match. Releasing a key that is
		// not held queues nothing.
		int i = this.heldKeys.size() - 1;
		while (i >= 0) {
			KeyState keyState = (KeyState) this.heldKeys.elementAt(i);
			if (keyState.keyCode == keyCode) {
				KeyState release = keyState;
				if (!keyState.dispatched) {
					// The press still waits in the queue: its release needs a state of its own.
					release = new KeyState();
					release.keyCode = keyCode;
					release.gameAction = keyState.gameAction;
				}
				release.type = 2;
				this.keyEvents.addElement(release);
				this.heldKeys.removeElement(keyState);
				break;
			}
			--i;
		}
		Log.exit(2, "SIMPLE", "Keys.releaseKey()");
	}

	/**
	 * Re-reads the size on every pass, so events queued by a listener during dispatch go out in
	 * this same call. The head is removed only after dispatchEvent returns.
	 */
	public final synchronized void flush() {
		while (this.keyEvents.size() > 0) {
			Event event = null;
			KeyState keyState = (KeyState) this.keyEvents.elementAt(0);
			switch (keyState.type) {
			case 1:
				event = new Event("simple.input.Keys", "pressKey", "", keyState);
				keyState.dispatched = true;
				break;
			case 2:
				event = new Event("simple.input.Keys", "releaseKey", "", keyState);
				keyState.dispatched = true;
				break;
			case 3:
				event = new Event("simple.input.Keys", "typeKey", "", keyState);
				keyState.dispatched = true;
			}
			this.sink.dispatchEvent(event);
			this.keyEvents.removeElementAt(0);
		}
	}

	public static KeyInput getSingleton() {
		return KeyInput.instance;
	}

	/**
	 * Matches either the key code or the mapped game action, so asking for Canvas.FIRE gives true
	 * while any key mapped to FIRE is down. Exceptions are swallowed and give false.
	 */
	public final boolean isHeld(int key) {
		try {
			int i = this.heldKeys.size() - 1;
			while (i >= 0) {
				KeyState keyState = (KeyState) this.heldKeys.elementAt(i);
				if (keyState.keyCode == key) {
					return true;
				}
				if (keyState.gameAction == key) {
					return true;
				}
				--i;
			}
		} catch (java.lang.Exception exception) {
		}
		return false;
	}

	public static boolean isKeyEvent(Event event) {
		if ((event.getName().compareTo("simple.input.Keys")) == 0) {
			return true;
		}
		return false;
	}

	public static int leftSoftKey = -6;
	public static int rightSoftKey = -7;

	private AppManager sink;
	private Vector heldKeys;
	private Vector keyEvents;
	private static KeyInput instance = null;
}
