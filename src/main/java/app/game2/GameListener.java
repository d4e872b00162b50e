/*
 * Screen callbacks that GameApplication forwards: per-frame update with 33 as elapsed time,
 * painting, input and resume.
 */
package app.game2;

import app.graphics.GraphicsContext;
import app.input.KeyState;

public interface GameListener
{
    void update(long elapsedTime);
    void paint(GraphicsContext g);
    void keyEvent(KeyState keyState);
    void pointerPressed(int x, int y);
    void pointerReleased();
    void pointerDragged(int y);
    void resume();
}
