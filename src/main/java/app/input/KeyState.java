/*
 * Mutable record for one key event, shared between KeyInput's two lists.
 */
package app.input;

public final class KeyState {

    public KeyState() {
    }

    public int keyCode;
    public int gameAction;
    // 1 = pressed, 2 = released, 3 = typed
    public int type;
    public boolean dispatched;
}
