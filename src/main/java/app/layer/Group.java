package app.layer;

import app.graphics.GraphicsContext;

import java.util.Vector;

/**
 * Represents a group of layers, drawn relative to the position of the group.
 */
public final class Group extends Layer {

    // The layers of the group.
    private final Vector layers = new Vector();

    /**
     * Draw the layer at a specified position using the given canvas.
     * @param canvas The canvas to draw on.
     * @param x   the X position.
     * @param y   the Y position.
     */
    public final void drawAt(GraphicsContext canvas, int x, int y) {
        int size = layers.size();
        // Children draw in insertion order, later ones on top, offset by the group: a child at
        // (5,3) drawn in a group at (10,10) lands at (15,13). Visibility is left to each child.
        for (int i = 0; i < size; ++i) {
            Layer layer = (Layer) layers.elementAt(i);
            layer.drawAt(canvas, layer.getX()+x, layer.getY()+y);
        }
    }
    
    /**
     * Draw the layer at its current position using the given canvas.
     * @param canvas The canvas to draw on.
     */
    public final void draw(GraphicsContext canvas) {drawAt(canvas, posX, posY);}
}
