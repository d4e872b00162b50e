package app.layer;

import app.graphics.GraphicsContext;

/**
 * The building-block of any level or scene.
 *
 * It can be drawn on the screen, and exists in a 2D world
 * with integer coordinates.
 * It defines the interface that all visible objects in the game
 * must implement.
 */
public abstract class Layer {
	
	// Position of the layer in the 2D world.
    protected int posX;
    protected int posY;

    // Cached values of width and height of the layer.
    protected int width, height;
    
    // Visibility of the layer.
    private boolean visible;
    
    // The parent group of this layer (if any). 
    // A null value means that the layer does not have a parent group.
    private Group parent;
    
    /**
     * Creates a new layer.
     */
    public Layer() {
        // The cached sizes stay 0 unless a subclass sets them; getWidth and getHeight also report
        // 0 unless overridden.
        width = height = 0;
        // setPosition is final, so no subclass code runs from this constructor.
        setPosition(0, 0);
        visible = true;
        parent = null;
    }

    /**
     * Set the position of the layer.
     * 
     * @param x X position of the layer.
     * @param y Y position of the layer.
     */
    public final void setPosition(int x, int y) {
    	posX = x;
    	posY = y;
    }

    /**
     * Returns the X position of the layer.
     * @return the X position.
     */
    public final int getX() {return posX;}

    /**
     * Returns the Y position of the layer.
     * @return the Y position.
     */
    public final int getY() {return posY;}
    
    /**
     * Get the width of the layer.
     * @return the width.
     */
    public int getWidth() {return 0;}
    
    /**
     * Get the height of the layer.
     * @return the height.
     */
    public int getHeight() {return 0;}

    /**
     * Returns true if the layer is visible.
     * @return true if the layer is visible
     */
    public final boolean isVisible() {return visible;}

    /**
     * Draw the layer at a specified position using the given canvas.
     * @param canvas The canvas to draw on.
     * @param x   the X position.
     * @param y   the Y position.
     */
    public abstract void drawAt(GraphicsContext canvas, int x, int y);
    
    /**
     * Draw the layer at its current position using the given canvas.
     * @param canvas The canvas to draw on.
     */
    public void draw(GraphicsContext canvas) {drawAt(canvas, posX, posY);}
}
