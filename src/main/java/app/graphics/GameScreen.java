/*
 * Serves as the full-screen canvas that passes paint, key, pointer, resize and visibility
 * callbacks on to the application and the input singletons. paint stores the Graphics it receives
 * and then asks the application to paint the parent screen, so later getGraphics calls return that
 * object.
 */
package app.graphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import app.core.Application;
import app.event.Event;
import app.input.KeyInput;
import app.input.PointerInput;

public final class GameScreen extends GameCanvas
{
    private Screen screen;                       // parent screen instance.
    private Graphics currentGraphics = null;    // graphics object last passed to paint (null until the first paint)
    /**
     * Constructs an instance
     */
    GameScreen(Screen parent, boolean suppressKeyEvents)
    {
        super(suppressKeyEvents);
        super.setFullScreenMode(true);
        screen = parent;

    }

    // Override the getGraphics method so that, once painting has started,
    // the graphics context passed to paint is returned.
    public final Graphics getGraphics()
    { 
        if (currentGraphics == null)
        {
            return super.getGraphics();
        }
        else
        {
            return currentGraphics;
        }
    }

    public final void paint(Graphics gc)
    {
        currentGraphics = gc;
        Application.getInstance().paint(screen);
    }  


    protected final void keyPressed(int kcode)
    {
        KeyInput.getSingleton().pressKey(kcode);
    }

    /**
     * Repeats are ignored, so a held key stays pressed until keyReleased.
     */
    protected final void keyRepeated(int kcode) 
    { 

    }

    protected final void keyReleased(int kcode)
    {
        KeyInput.getSingleton().releaseKey(kcode);
    }

    protected final void pointerDragged(int xval, int yval)
    {
        // Every pointer call uses id 0 and passes 0 for the last two arguments.
        PointerInput.getSingleton().dragPointer(0, xval , yval, 0, 0);
    }

    protected final void pointerPressed(int xval, int yval)
    {
        PointerInput.getSingleton().pressPointer(0, xval, yval, 0, 0);
    }

    protected final void pointerReleased(int xval, int yval)
    {
        PointerInput.getSingleton().releasePointer(0, xval, yval, 0, 0);
    }

    protected final void sizeChanged(int width, int height)
    {
        // dispatch resize event
        Event resizeEvent = new Event("SimpleCanvas", "sizeChanged", "", null);
        // Event keeps only its name and data, so the dispatched event is named SimpleCanvas and
        // carries neither the new width nor the new height.
        Application.getInstance().getManager().dispatchEvent(resizeEvent);
    }
    
    protected final void showNotify() 
    {
        // Becoming visible resumes the application, and being hidden pauses it.
        Application.getInstance().resume();
    }

    protected final void hideNotify() 
    {
        Application.getInstance().pause();
    }
}
