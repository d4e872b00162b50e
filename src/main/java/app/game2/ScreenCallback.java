/*
 * Declares the reset and pause hooks that MainScreen implements and passes to ScreenTransition.
 */
package app.game2;

public interface ScreenCallback {
    void reset();
    void pause();
}
