/*
 * Runs the game on its own thread. It marks the app started and shows the screen, then spins
 * without sleeping: each pass flushes input and calls update only once a full frame duration has
 * passed. After running turns false it destroys the app and ends.
 */
package app;

import javax.microedition.midlet.MIDletStateChangeException;

final class GameLoop implements Runnable {
    
	private final GameApp app;
    
     GameLoop(GameApp app) {
        this.app = app;
    }
    
    public final void run() {
		GameApp.setStarted(this.app, true);
		GameApp.managerOf(this.app).getRenderer().show();
        while (true) {
			GameApp.updateManager(this.app);
            long now = GameManager.now();
			GameApp.setElapsedTime(this.app, now - GameApp.lastTimeOf(this.app));
            // Example: with a frame duration of 33 and lastTime 1000, a now of 1033 updates and
            // moves lastTime to 1033, while a now of 1032 does not update.
            if (GameApp.elapsedOf(this.app) >= GameApp.frameDurationOf(this.app)) {
				GameApp.setLastTime(this.app, now);
				this.app.update();
				GameApp.nextTick();
            }
			if (!GameApp.isRunning(this.app)) {
				try {
					this.app.destroyApp(true);
				} catch (MIDletStateChangeException e) {
					e.printStackTrace();
				}
				this.app.notifyDestroyed();
				break;
			}
        }
    }

}
