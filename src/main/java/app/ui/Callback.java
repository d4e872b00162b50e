/*
 * Declares one method that receives a Painter, a MenuItem and a selected flag.
 */
package app.ui;

import app.render.Painter;

public interface Callback {

    void handle(Painter painter, MenuItem item, boolean selected);
}
