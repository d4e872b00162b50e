/*
 * Abstract MIDlet base for a game. The constructor sets up logging, records this object as the
 * single instance, builds the GameManager and derives the frame duration for 30 updates per
 * second. startApp runs onStart, stamps the start time and launches a GameLoop thread. That thread
 * reaches back through the package-level static accessors at the bottom to read and write the
 * timing fields and to poll the running flag. Subclasses supply update and render and may override
 * the on* hooks; stop, pause and resume run those hooks and flip the flags that the loop and
 * present check.
 */
package app;

import app.render.Screen;
import event.Event;
import log.Log;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public abstract class GameApp extends MIDlet {

	/**
	 * frameDuration is the minimum number of milliseconds between two update calls; elapsedTime is
	 * the gap measured on the latest loop pass.
	 */
	private long elapsedTime, frameDuration;
	private long lastTime;
	/**
	 * Counts completed updates across the whole class; startApp resets it to 0 and the loop raises
	 * it once per update.
	 */
	private static long tickCount;

	private static GameApp instance = null;
	private GameManager manager = null;

	private boolean started, running, paused;

	public GameApp() {
		Log.setLevel(0);
		Log.raw(0, "SIMPLE", "SIMPLE Version : 0.8.34 [2012/9/1] (C)Example Studio 2010-2012");
		Log.enter(2, "SIMPLE", "Application.Application()");
		GameApp.instance = this;
		Log.note(2, "SIMPLE", "pSingleton = " + GameApp.instance.toString());
		this.manager = new GameManager(this);
		GameApp.tickCount = 0L;
		// 1000 / 30 in integer arithmetic gives a frame duration of 33 ms, so updates run at most
		// about 30 times a second.
		this.setUpdatesPerSecond(30);
		this.started = this.running = this.paused = false;
		Log.exit(2, "SIMPLE", "Application.Application()");
	}
	
	public static GameApp getInstance() {
		return GameApp.instance;
	}
	
	public final long getElapsedTime() {
		return this.elapsedTime;
	}
	
	public final GameManager getManager() {
		return this.manager;
	}
	
	/**
	 * Only clears the flag; the loop thread sees running false on its next pass, then destroys the
	 * app and leaves the loop.
	 */
	public final void stop() {
		Log.enter(2, "SIMPLE", "Application.stop()");
		this.onStop();
		this.running = false;
		Log.exit(2, "SIMPLE", "Application.stop()");
	}
	
	public final void pause() {
		Log.enter(2, "SIMPLE", "Application.pause()");
		this.onPause();
		this.paused = true;
		Log.exit(2, "SIMPLE", "Application.pause()");
	}
	
	public final void resume() {
		// Without this guard, onResume would run again on an app that is not paused.
		if (this.paused) {
			Log.enter(2, "SIMPLE", "Application.resume()");
			this.paused = false;
			this.onResume();
			Log.exit(2, "SIMPLE", "Application.resume()");
		}
	}

	protected void startApp() {
		// Set by the loop thread once it begins, so a repeated startApp call after that does not
		// launch a second loop thread.
		if (this.started) {
            return;
        }
		Log.enter(2, "SIMPLE", "Application.start()");
        this.onStart();
		this.running = true;
		// Seeds the timing base, so the first update happens once one frame duration has passed
		// after start.
		this.lastTime = GameManager.now();
		GameApp.tickCount = 0;
        final GameLoop loop = new GameLoop(this);
        Thread thread = new Thread(loop);
        thread.start();
		Log.exit(2, "SIMPLE", "Application.start()");
	}

	protected void pauseApp() {
		this.onPause();
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		if (this.running) { // after stop() onStop has run already
			this.onStop();
		}
	}

	public abstract void update();

	public abstract void render(Screen g);
    
	/**
	 * Called when the application starts, before the game loop is started.
	 * Default implementation does nothing.
	 */
	public void onStart() {
	}
	
	/**
	 * Called when the application is stopped or destroyed.
	 * Default implementation does nothing.
	 */
	public void onStop() {
	}

	public void onPause() {
	}
	
	public void onResume() {
	}
	
	public void handleEvent(Event pEvent) {
	}

	public void present() {
		// While paused, no repaint is requested, so the last drawn frame stays on screen.
		if (this.paused) {
			return;
		}
		this.manager.getRenderer().repaintNow();
	}

	
	private void setUpdatesPerSecond(int updates) {
		Log.enter(2, "SIMPLE", "Application.setUpdatesPerSecond(" + Integer.toString(updates) + ")");
		// An argument of 0 throws ArithmeticException, and any value above 1000 gives a duration
		// of 0, which lets every loop pass update.
		this.frameDuration = (1000 / updates);
		Log.exit(2, "SIMPLE", "Application.setUpdatesPerSecond()");
	}

	// Accessors used by GameLoop.

	static boolean setStarted(GameApp app, boolean value) {
		// Marks the app as started so later startApp calls return early; it returns true.
		app.started = true;
		return true;
	}

	static GameManager managerOf(GameApp app) {
		return app.manager;
	}

	static void updateManager(GameApp app) {
		app.manager.updateAll();
	}

	static long setElapsedTime(GameApp app, long elapsedTime) {
		app.elapsedTime = elapsedTime;
		return elapsedTime;
	}

	static long lastTimeOf(GameApp app) {
		return app.lastTime;
	}

	static long elapsedOf(GameApp app) {
		return app.elapsedTime;
	}

	static long frameDurationOf(GameApp app) {
		return app.frameDuration;
	}

	static long setLastTime(GameApp app, long lastTime) {
		app.lastTime = lastTime;
		return lastTime;
	}

	/**
	 * Returns the count as it was before the increment, so the first tick after a reset is
	 * numbered 0.
	 */
	static long nextTick() {
		GameApp.tickCount++;
		return GameApp.tickCount - 1;
	}

	static boolean isRunning(GameApp app) {
		return app.running;
	}

}
