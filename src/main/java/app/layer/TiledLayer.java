package app.layer;

import app.graphics.BitmapImage;
import app.graphics.GraphicsContext;

/**
 * Draws one cell of a tile image, selected by its cell index.
 */
public final class TiledLayer extends Layer {
	
	// Bank of tiles for the current layer.
	private BitmapImage tileSet;
	
	private boolean flipX, flipY;
	private int scaleX, scaleY;
	private int cellWidth, cellHeight;
	private int columns, cellCount;
	private int cellIndex;
	
	/**
     * Create a new tiled layer, using the image as the source of the tiles.
     * The width in pixels of each tile is given by the width of the source
     * image divided by the number of columns. Likewise, the height of a tile
     * is the source image's height divided by the number of rows.
     * @param image The image source of the tiled layer.
     * @param columns  	The number of columns in the grid.
     * @param rows 		The number of rows in the grid.
     */   
	public TiledLayer(BitmapImage image, int columns, int rows) {
		tileSet = image;
		// columns and rows must be nonzero. Integer division drops leftover pixels: a
		// 100-pixel-wide image in 3 columns gives 33-pixel cells.
		cellWidth = tileSet.getWidth() / columns;
		cellHeight = tileSet.getHeight() / rows;
		cellCount = columns*rows;
		this.columns = columns;
		// Needs cellCount set above, or the remainder divides by zero.
		setCellIndex(0);
		flipX = flipY = false;
		// Scales are in thousandths; 1000 means unscaled.
		scaleX = scaleY = 1000;
	}
	  
    /**
     * Gets the width of the TiledLayer, in pixels.
     * @return the width of the TiledLayer.
     */
    public final int getWidth() {
    	// A 16-pixel cell at scaleX 1500 is 24 pixels wide.
    	if (scaleX==1000) return cellWidth;
    	else return cellWidth * scaleX / 1000;
    }
    
    /**
     * Gets the height of the TiledLayer, in pixels.
     * @return the height of the TiledLayer.
     */
    public final int getHeight() {
    	if (scaleY==1000) return cellHeight;
    	else return cellHeight * scaleY / 1000;
    }

    /**
     * Sets the cell index
     */
    public final void setCellIndex(int index) { 
    	// Java's remainder keeps the sign, so with 6 cells -1 stays -1 and is then raised to 5; 13
    	// becomes 1.
    	cellIndex = index % cellCount;
    	if (cellIndex<0) cellIndex += cellCount;
    	if (cellIndex > (cellCount-1)) cellIndex -= cellCount;
	}
    
    /**
     * Draw the layer at a specified position using the given canvas.
     * @param canvas The canvas to draw on.
     * @param x   the X position.
     * @param y   the Y position.
     */
    public final void drawAt(GraphicsContext canvas, int x, int y) {
    	if (!isVisible()) return;
    	// Cell 7 in 4 columns of 16-pixel cells starts at x 48, in row 1.
    	int xSrc = (cellIndex % columns) * cellWidth;
        int ySrc = (cellIndex / columns) * cellHeight;
        // Flipping applies only when both scales are 1000; the scaled path takes no flip flags.
        if (scaleX==1000 && scaleY==1000) {
        	tileSet.drawFlipped(canvas, x, y, xSrc, ySrc, cellWidth, cellHeight,
				        		width, height, flipX, flipY);
        } else {
        	tileSet.drawScaled(canvas, x, y, xSrc, ySrc, cellWidth, cellHeight,
    		       				width, height, scaleX, scaleY);        	
        }
    }
    
    public final void setFlipX(boolean flip) {flipX = flip;}
    public final void setFlipY(boolean flip) {flipY = flip;}
}
