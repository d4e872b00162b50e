/*
 * Turns pointer press, drag and release calls into queued PointerState copies, swapping the axes
 * when the screen orientation is 1. flush later hands them in order to the AppManager as
 * "simple.input.Pointers" events. One slot, stored under Long 0 in activePointers, holds the
 * current pointer: press and drag create or update it, and release removes it. Every queued item
 * is a fresh copy, so later changes to the slot or to scratch leave queued samples as they were.
 * flush hands over nothing until some pressPointer call has set the static dirty flag.
 */
package app.input;

import java.util.Hashtable;
import java.util.Vector;

import app.core.AppManager;
import app.core.Application;
import app.event.Event;
import app.log.Log;

public final class PointerInput {

    /**
     * Each construction replaces the static instance that getSingleton returns.
     */
    public PointerInput(AppManager appManager) {
        Log.enter(2, "SIMPLE", "Pointers.Pointers()");

        sink = appManager;
        scratch = new PointerState();
        instance = this;
        activePointers = new Hashtable();
        pending = new Vector();

        Log.exit(2, "SIMPLE", "Pointers.Pointers()");
    }

    // Only a single pointer is tracked: id, size and flags are always recorded as 0.
    public final void pressPointer(int pointerId, int x, int y, int size, int flags) {
        Log.enter(2,
                "SIMPLE",
                new StringBuffer()
                        .append("Pointers.pressPointer(")
                        .append(new Integer(0).toString())
                        .append(", ").append(new Integer(x).toString())
                        .append(", ").append(new Integer(y).toString())
                        .append(", ").append(new Integer(0).toString())
                        .append(", ").append(new Integer(0).toString())
                        .append(")").toString());
        // dirty is static and is set only here, so drags and releases on their own stay queued
        // until a press arrives.
        dirty = true;
        PointerState pointerState;
        // Long keys compare by value, so a fresh Long(0L) finds the stored slot.
        if ((pointerState = (PointerState) activePointers
                .get(new Long(0L))) == null) {
            pointerState = new PointerState();
            activePointers.put(new Long(0L), pointerState);
        }

        // With orientation 1, x takes the old y and y becomes the height minus the old x. Example:
        // with height 320, a raw point (10, 50) becomes (50, 310).
        if (Application.getInstance().getManager().getScreen().getOrientation() == 1) {
            int height = Application.getInstance().getManager().getScreen()
                    .getHeight();
            int temp = y;
            y = height - x;
            x = temp;
        }

        pointerState.pointerId = 0;
        pointerState.x = x;
        pointerState.y = y;
        pointerState.size = 0;
        pointerState.flags = 0;
        pointerState.eventType = 2;
        // The slot stays in the map and later drags overwrite it, so only the queued copy keeps
        // this sample.
        pending.addElement(new PointerState(pointerState));

        Log.exit(2, "SIMPLE", "Pointers.pressPointer()");
    }

    /**
     * A release with no earlier press is still queued. The slot is removed whenever one exists.
     */
    public final void releasePointer(int pointerId, int x, int y, int size,
            int flags) {
        Log.enter(2,
                "SIMPLE",
                new StringBuffer()
                        .append("Pointers.releasePointer(")
                        .append(new Integer(0).toString())
                        .append(", ").append(new Integer(x).toString())
                        .append(", ").append(new Integer(y).toString())
                        .append(", ").append(new Integer(0).toString())
                        .append(", ").append(new Integer(0).toString())
                        .append(")").toString());

        PointerState pointerState;
        if ((pointerState = (PointerState) activePointers
                .get(new Long(0L))) != null) {
            activePointers.remove(new Long(0L));
        }

        if (Application.getInstance().getManager().getScreen().getOrientation() == 1) {
            int height = Application.getInstance().getManager().getScreen()
                    .getHeight();
            int temp = y;
            y = height - x;
            x = temp;
        }

        // The slot is gone by this point, so the reusable scratch object carries the values until
        // they are copied into the queue.
        scratch.pointerId = 0;
        scratch.x = x;
        scratch.y = y;
        scratch.size = 0;
        scratch.flags = 0;
        scratch.eventType = 3;
        pending.addElement(new PointerState(scratch));

        Log.exit(2, "SIMPLE", "Pointers.releasePointer()");
    }

    /**
     * Unlike a press, a drag neither logs nor sets dirty. A drag with no earlier press creates the
     * slot.
     */
    public final void dragPointer(int pointerId, int x, int y, int size,
            int flags) {
        PointerState pointerState;
        if ((pointerState = (PointerState) activePointers
                .get(new Long(0L))) == null) {
            pointerState = new PointerState();
            activePointers.put(new Long(0L), pointerState);
        }

        if (Application.getInstance().getManager().getScreen().getOrientation() == 1) {
            int height = Application.getInstance().getManager().getScreen()
                    .getHeight();
            int temp = y;
            y = height - x;
            x = temp;
        }

        pointerState.pointerId = 0;
        pointerState.x = x;
        pointerState.y = y;
        pointerState.size = 0;
        pointerState.flags = 0;
        pointerState.eventType = 4;
        pending.addElement(new PointerState(pointerState));
    }

    /**
     * Drains the queue oldest first and removes each item after it is handed over. Type 1 maps to
     * movePointer, although nothing in this class queues type 1.
     */
    public final synchronized void flush() {
        if (!dirty) {
            return;
        }

        while (pending.size() > 0) {
            Event event = null;
            PointerState pointerState = (PointerState) pending.elementAt(0);
            switch (pointerState.eventType) {
            case 2:
                event = new Event("simple.input.Pointers", "pressPointer",
                        "", pointerState);
                break;
            case 3:
                event = new Event("simple.input.Pointers",
                        "releasePointer", "", pointerState);
                break;
            case 4:
                event = new Event("simple.input.Pointers", "dragPointer",
                        "", pointerState);
                break;
            case 1:
                event = new Event("simple.input.Pointers", "movePointer", "",
                        pointerState);
            }
            sink.dispatchEvent(event);
            pending.removeElementAt(0);
        }
    }

    public static PointerInput getSingleton() {
        Log.log(2, "SIMPLE", "Pointers.getSingleton()");
        return instance;
    }

    public static boolean isPointerEvent(Event event) {
        if (event.getName().compareTo("simple.input.Pointers") == 0) {
            return true;
        }
        return false;
    }

    private static PointerInput instance = null;
    private AppManager sink = null;
    private Hashtable activePointers;
    private PointerState scratch;
    private Vector pending;
    private static boolean dirty = false;
}
