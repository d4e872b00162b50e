/*
 * Holds the services of one GameApp. The constructor creates key and pointer input, a FileSystem,
 * an AudioSystem and the Screen. Events are relayed back to the app's handleEvent. The loop calls
 * updateAll on every pass; because it is synchronized, it cannot overlap other synchronized calls
 * on the same manager.
 */
package app;

import app.render.Screen;
import audio.AudioSystem;
import event.Event;
import filesystem.FileSystem;
import input.Keys;
import input.Pointers;

import java.util.Hashtable;

public final class GameManager {

	private GameApp app = null;
	private Hashtable values;

	private Keys inputHandler = null;
	private Pointers pointers = null;
    private Screen renderer = null;

	public GameManager(GameApp app) {
		this.app = app;
		this.values = new Hashtable();
		this.inputHandler = new Keys(this);
		this.pointers = new Pointers(this);
		new FileSystem(this);
		new AudioSystem();
		this.renderer = new Screen(this);
	}
	
	synchronized final void updateAll() {
		this.inputHandler.flush();
		this.pointers.flush();
	}
	
	public final long getLongValue(String name) {
		if (this.values.containsKey(name)) {
			this.values.get(name);
			return 0L;
		}
		return 0L;
	}
	
	public final Screen getRenderer() {
		return this.renderer;
	}

	public final Keys getInputHandler() {
		return this.inputHandler;
	}

	public final void dispatchEvent(Event pEvent) {
		this.app.handleEvent(pEvent);
	}

	/**
	 * Wall-clock milliseconds, the time base for all loop timing.
	 */
	public final static long now() {
		return System.currentTimeMillis();
	}
	
}
