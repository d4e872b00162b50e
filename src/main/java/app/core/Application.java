package app.core;

import app.event.Event;
import app.graphics.Screen;
import app.log.Log;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The general application.
 */
public abstract class Application extends MIDlet {

	/**
	 * The one and only instance of the application.
	 */
	private static Application instance = null;
	
    // The application manager.
    private AppManager manager = null;
    
    // Application state variables.
    private static long tickCount;
    /**
     * Milliseconds; frameStart is the time of the last application update.
     */
    private long frameInterval, elapsed, frameStart;
    /**
     * Volatile because the game loop thread reads them while the MIDlet lifecycle calls change
     * them.
     */
    private volatile boolean started, running, paused;
    
    /**
     * Each construction overwrites the static instance, so getInstance returns the most recently
     * built application. The instance is set before the manager and its screen are created.
     */
    public Application() {
    	Log.setThreshold(0);
    	Log.logPlain(0, "SIMPLE", "SIMPLE Version : 0.8.34 [2012/9/1] (C)Acme Studio 2010-2012");
    	
    	Log.enter(2, "SIMPLE", "Application.Application()");
        
        // Store the singleton instance
        instance = this;
        Log.log(2, "SIMPLE", "pSingleton = "+instance.toString());
        
    	// Create the application manager singleton
    	manager = new AppManager(this);
        
        // Initialize application state variables.
        tickCount = 0;
        Log.enter(2, "SIMPLE", "Application.setUpdatesPerSecond("+Integer.toString(30)+")");
        // 33 ms is 1000/30 truncated, giving about 30.3 updates per second.
        frameInterval = 33; // 30 updates per second
        Log.exit(2, "SIMPLE", "Application.setUpdatesPerSecond()");
        started = running = paused = false;
        
        Log.exit(2, "SIMPLE", "Application.Application()");
    }

    /**
     * Gets the single running instance of the application.
     * @return the instance.
     */
    public static Application getInstance() {return instance;}
    
    /**
     * Gets the application manager for the running instance of the application. 
     * @return the manager.
     */
    public final AppManager getManager() {return manager;}

    /**
     * Stops the application.
     * This method is called when the application is stopping.
     */
    public final void stop() {
    	Log.enter(2, "SIMPLE", "Application.stop()");
        // onStop runs before running is cleared, while the game loop may still be iterating;
        // clearing the flag ends the loop at its next check.
        onStop();
        running = false;
        Log.exit(2, "SIMPLE", "Application.stop()");
    }
    
    /**
     * Pauses the application.
     * This method gets called when the application is pausing.
     */
    public final void pause() {
    	Log.enter(2, "SIMPLE", "Application.pause()");
    	// onPause runs before paused is set, so render still draws from inside it.
    	onPause();
        paused = true;
        Log.exit(2, "SIMPLE", "Application.pause()");
    }
    
    /**
     * Resumes the application.
     * This method is called when the user resumes from pausing the application.
     */
    public final void resume() {
    	// Only acts after a pause, so repeated startApp calls without a pause do nothing.
    	if (!paused) return;
    	Log.enter(2, "SIMPLE", "Application.resume()");
        // Cleared before onResume so rendering from inside onResume is not skipped.
        paused = false;
        onResume();
        Log.exit(2, "SIMPLE", "Application.resume()");
    }

    /**
     * Render the entire screen.
     */
    public final void render() {
    	if (paused) return; // Don't do anything if we're paused
    	Screen screen = manager.getScreen();
        screen.repaint();
    }
    
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    	// When the game loop calls this after running is cleared, onStop is not repeated.
    	if (running) stop();
    }
    
    protected void pauseApp() {
    	pause();
    }
    
    protected void startApp() {
    	// started is set by the game loop thread, so a startApp after a pause resumes instead of
    	// launching a second loop.
    	if (started) {resume(); return;}
    	
    	Log.enter(2, "SIMPLE", "Application.start()");
    	
    	// Call onStart first.
    	onStart();
    	
    	// Mark the app as running and start the game loop.
    	running = true;
    	// Set before the thread starts so the first elapsed time is measured from here. running
    	// must already be true, or the do-while loop exits after one pass.
    	frameStart = AppManager.getTimeMillis();
    	tickCount = 0;
      	Thread thread = new Thread(new GameLoop(this));
    	thread.start();

    	Log.exit(2, "SIMPLE", "Application.start()");
    }

    ///////////////////////////////////////////////////////////////////////////
    // OVERRIDEABLE FUNCTIONS:
    // This block of functions can be overriden in the user code to respond to
    // various events. The user does not have to override them if not needed.
    // Default implementation of these functions is provided here.

    public void onStart() {}
    public void onStop() {}
    public void onPause() {}
    public void onResume() {}
    
    /**
     * Handles an event received by the application.
     * The default implementation does nothing.
     * 
     * @param pEvent Event info.
     */
    public void handleEvent(Event pEvent) {
    }

    // User should implement the following function with their rendering code:
    public abstract void paint(Screen screen);

    // User should implement the following function with their update logic code:
    public abstract void update();

	///////////////////////////////////////////////////////////////////////////
	// ACCESS FUNCTIONS:
	// These functions let the game loop reach the private members of the
	// application class.
    
	static boolean setStarted(Application m, boolean b) { m.started=true; return true; }
    /**
     * Static helpers so GameLoop, in the same package, reaches private state without public
     * accessors.
     */
    static AppManager managerOf(Application m) {return m.manager;}
	static void tickManager(Application m) {m.manager.update();}
	static long setElapsed(Application m, long n) {m.elapsed=n; return n;}
	static long getFrameStart(Application m) {return m.frameStart;}
	static long getElapsed(Application m) {return m.elapsed;}
	static long getFrameInterval(Application m) {return m.frameInterval;}
	static long setFrameStart(Application m, long n) {m.frameStart=n; return n;}
	/**
	 * Post-increment: returns the count before this tick.
	 */
	static long incrementTickCount() {return tickCount++;}
	static boolean isRunning(Application m) {return m.running;}
}
