package app.core;

import app.audio.AudioSystem;
import app.event.Event;
import app.file.FileSystem;
import app.graphics.Screen;
import app.input.KeyInput;
import app.input.PointerInput;

import java.util.Hashtable;

/**
 * The application manager.
 */
public final class AppManager {
    
	// Reference to the current running instance.
    private Application app = null;

    // Cached SIMPLE properties.
    private Hashtable properties;

    // The input handler.
    private KeyInput input = null;

    // The pointer input handler.
    private PointerInput pointerInput = null;

    // The screen.
    private Screen screen = null;

    
    /**
     * Creates a new application manager.
     * 
     * @param application The application the manager belongs to.
     */
    public AppManager(Application application) {
        // The instance is stored first; every service below receives this manager while it is
        // still being built.
        app = application;
        
        // Create the properties table.
        properties = new Hashtable();
                
        // Initialize the key input service.
        input = new KeyInput(this);

        // Initialize the pointer input service.
        pointerInput = new PointerInput(this);

        // Initialize the file management service.
        new FileSystem(this);
        
        // Initialize the audio service
        new AudioSystem();
        
        // Initialize the screen last.
        screen = new Screen(this);
    }
    
    /**
     * Update the state of the application manager.
     */
    final synchronized void update() {
      	// Called once per game loop pass, before the frame-time check, so input is flushed even on
      	// passes that skip the application update.
      	input.flush();
      	pointerInput.flush();
    }
    
    /**
     * Get the value of a SIMPLE property.
     * 
     * @param key The property name.
     * @return    The property long integer value.
     */
    public final long lookupValue(String key) {
    	// Keys that were never stored give 0.
    	if (!properties.containsKey(key)) return 0;
    	
    	return 0;    	
    }
    
    /**
     * Getter for the screen.
     * @return a reference to the screen.
     */
    public final Screen getScreen() {return screen;}
    
    /**
     * Getter for the key input handler.
     * @return a reference to the key input handler.
     */
    public final KeyInput getInput() {return input;}
        
    /**
     * Dispatches an event to the application.
     * 
     * @param pEvent Event info.
     */
    public final void dispatchEvent(Event pEvent) {
       // Runs the handler on the caller's thread; nothing is queued.
       app.handleEvent(pEvent);
    }
    
    /**
     * Gets the current time.
     * @return the current time in milliseconds.
     */
    public static long getTimeMillis() {
    	// Wall-clock milliseconds; the game loop only uses differences between two readings.
    	return System.currentTimeMillis();
    }    
}
