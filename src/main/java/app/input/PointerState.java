/*
 * Holds one pointer sample. PointerInput uses eventType 2 for press, 3 for release and 4 for drag,
 * and flush maps 1 to move.
 */
package app.input;

public final class PointerState {

    /**
     * Every field starts at -1 to mark it unset.
     */
    public PointerState() {
        this.pointerId = -1;
        this.x = -1;
        this.y = -1;
        this.size = -1;
        this.eventType = -1;
        this.flags = -1;
    }

    /**
     * Copies all six fields, so each queued sample is independent of its source.
     */
    public PointerState(PointerState other) {
        this.pointerId = other.pointerId;
        this.x = other.x;
        this.y = other.y;
        this.size = other.size;
        this.eventType = other.eventType;
        this.flags = other.flags;
    }

    public int pointerId;
    public int x;
    public int y;
    public int size;
    public int eventType;
    public int flags;
}
