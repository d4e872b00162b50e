/*
 * Connects the MIDP canvas to the game. Each paint stores the given Graphics and asks the app to
 * render the owning Screen. Key and pointer callbacks go to the input singletons with pointer 0, a
 * size change is dispatched as an event, and showing or hiding the canvas resumes or pauses the
 * app.
 */
package app.render;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import app.GameApp;
import event.Event;
import input.Keys;
import input.Pointers;

public final class GameCanvasView extends GameCanvas {
    private Screen screen;
    private Graphics currentGraphics = null;

    GameCanvasView(Screen screen, boolean bFullScreen) {
        // The GameCanvas constructor flag suppresses game-key events; full-screen mode is set on
        // the next line whatever the flag is.
        super(bFullScreen);
        super.setFullScreenMode(true);
        this.screen = screen;
    }

    /**
     * Before the first paint this is the canvas's off-screen buffer; after that, the Graphics from
     * the latest paint call is returned.
     */
    public final Graphics getGraphics() {
        if(this.currentGraphics == null) {
            return super.getGraphics();
        }

        return this.currentGraphics;
    }

    public final void paint(Graphics g) {
        this.currentGraphics = g;
        GameApp.getInstance().render(this.screen);
    }

    protected final void keyPressed(int keyCode) {
        Keys.getInstance().pressKey(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        Keys.getInstance().releaseKey(keyCode);
    }

    /**
     * Repeats are ignored, so a held key reports only its press and release.
     */
    protected final void keyRepeated(int keyCode) {
    }

    protected final void pointerDragged(int x, int y) {
        Pointers.getInstance().dragPointer(0, x, y, 0, 0);
    }

    protected final void pointerPressed(int x, int y) {
        Pointers.getInstance().pressPointer(0, x, y, 0, 0);
    }

    protected final void pointerReleased(int x, int y) {
        Pointers.getInstance().releasePointer(0, x, y, 0, 0);
    }

    protected final void sizeChanged(int width, int height) {
        Event event = new Event("SimpleCanvas", "sizeChanged", "", null);
        GameApp.getInstance().getManager().dispatchEvent(event);
    }

    protected final void showNotify() {
        GameApp.getInstance().resume();
    }

    protected final void hideNotify() {
        GameApp.getInstance().pause();
    }
}
