/*
 * Callbacks that MainApplication forwards to the active screen each frame and on pause, resume,
 * key and pointer events; drags pass only y.
 */
package app.ui;

import app.render.Painter;
import input.KeyEvent;

public interface GameListener {
	void updateFrame(long elapsedMillis);
	void paint(Painter g);
	void pause();
	
	void keyPressed (KeyEvent nEvent);
	
	void keyReleased (KeyEvent nEvent);
	
	void resume();
	void pointerPressed(int iX, int iY);
	void pointerReleased(int iX, int iY);

	void pointerDragged(int iY);
	
}
