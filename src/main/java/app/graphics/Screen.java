package app.graphics;

import app.core.AppManager;
import app.core.Application;
import app.log.Log;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Represents the application screen.
 */
public final class Screen {
    
    // Orientation of the screen.
    private int orientation;
    
    // RenderTarget used for drawing on the canvas
    private GraphicsContext target;
    
    // This is the backend canvas on which all the drawings will be done.
    // As an example, for J2ME, this will be GameCanvas instance.
    private GameScreen canvas;


    /**
     * Creates the screen of the application.
     */
    public Screen(AppManager manager) {
        Log.enter(2, "SIMPLE", "Screen.Screen()");
        
        // Initialize the drawing canvas.
        boolean fullscreen = manager.lookupValue("FULLSCREEN")==1;
        canvas = new GameScreen(this, fullscreen);
               
        // Initialize the main render target.
        target = new GraphicsContext(this);
        
        // Set the orientation to default.
        int newOrientation = 0;
        // The clip is reset only when the orientation actually changes.
        if (orientation!=newOrientation) {
        	orientation = newOrientation;
        	target.setClip(0, 0, getWidth(), getHeight());
        }
                
        Log.exit(2, "SIMPLE", "Screen.Screen()");
    }
    
    /**
     * Show the screen to the user.
     */
    public final void show() {
      	try {
	    	Application app = Application.getInstance();
	    	Log.log(2, "SIMPLE", "simple.core.Application = "+app.toString());
	    	// Any exception is dropped, so show returns normally even if the canvas did not become
	    	// current.
	    	Display display = Display.getDisplay(app);
	    	display.setCurrent(canvas);
     	} catch ( Exception e) {
     	}
    }
    
    /**
     * Repaint the canvas on the screen.
     */
    public final void repaint() {
    	canvas.repaint();
    	// serviceRepaints blocks until the pending paint has finished, so render returns after the
    	// frame is drawn.
    	canvas.serviceRepaints();
    }
    
    /**
     * Get the orientation of the screen.
     * @return the orientation.
     */
    public final int getOrientation() {return orientation;}
    
    /**
     * Get the width of the screen.
     * @return the width.
     */
    public final int getWidth() { 
    	// Orientation 1 swaps canvas width and height.
    	if (orientation==1) return canvas.getHeight();
    	else return canvas.getWidth();  
    }
    
    /**
     * Get the height of the screen.
     * @return the height.
     */
    public final int getHeight() { 
    	if (orientation==1) return canvas.getWidth();
    	else return canvas.getHeight(); 
    }

    /**
     * Get the main render target used for drawing on the screen.
     * @return the main RenderTarget
     */
    public final GraphicsContext getRenderTarget() {return target;}

    /**
     * Get the backend canvas on which all the drawings will be done.
     * As an example, for J2ME, this will be GameCanvas instance.
     * @return the canvas.
     */
    public final GameCanvas getCanvas() {return canvas;}

    /**
     * Get the graphics of the main canvas.
     * @return the graphics.
     */
    public final Graphics getGraphics() {return canvas.getGraphics();}
}
