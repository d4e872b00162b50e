package app.game2;

import app.graphics.GraphicsContext;
import app.input.KeyState;

public interface GameListener
{
    void update(long l);
    void paint(GraphicsContext s);
    void keyEvent(KeyState k);
    void pointerPressed(int x, int y);
    void pointerReleased();
    void pointerDragged(int y);
    void resume();
}
