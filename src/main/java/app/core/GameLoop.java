/*
 * Runs the application's main loop on its own thread: it marks the app started, shows the screen,
 * then repeatedly flushes input and calls update once per frame interval until running turns
 * false. After that it destroys the app and exits.
 */
package app.core;

import app.graphics.Screen;

import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The main game loop.
 * 
 */
final class GameLoop implements Runnable {
	private final Application app;
	
	GameLoop(Application app) {
		this.app = app;
	}
	
	public final void run() {

  		// Mark the application as started and show the screen.
		Application.setStarted(app, true);
    	AppManager manager = Application.managerOf(app);
    		Screen screen = manager.getScreen();
    	screen.show();

    	// This is the main game loop.
    	do {
    		// Input is flushed on every pass, not only on passes that run an update.
    		Application.tickManager(app);
    		long time = AppManager.getTimeMillis();    		
    		Application.setElapsed(app, time - Application.getFrameStart(app));
    		if (Application.getElapsed(app) >= Application.getFrameInterval(app)) {
	    		// Frame start resets to the current time, so with interval 33 an update at time
	    		// 1040 makes the next one wait until 1073.
	    		Application.setFrameStart(app, time);
	    		app.update();
	    		Application.incrementTickCount();
    		}
    	} while (Application.isRunning(app));

    	try {
    		app.destroyApp(true);
    	} catch (MIDletStateChangeException e) {
    		e.printStackTrace();
    	}
		app.notifyDestroyed();
	}
}
