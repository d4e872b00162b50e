/*
 * Draws one tile, chosen by frame number, from a bitmap cut into an even grid. Frames are numbered
 * row by row, left to right. Scale is kept in thousandths, where 1000 means unscaled; at 1000 on
 * both axes paint uses the flipped draw, and otherwise it uses the scaled draw.
 */
package sprite;

import app.render.Bitmap;
import app.render.Painter;

public final class TileSprite extends Sprite {

	private Bitmap image;
	private int frame;
	private int frameCount;
	private int tilesPerRow;
	private int scaleX, scaleY;
    private int tileWidth, tileHeight;
	private boolean flipHorizontal, flipVertical;

	/**
	 * @param image	 TileSprite image
	 * @param columns  number of tile columns in the image
	 * @param rows number of tile rows in the image
	 */
    public TileSprite(Bitmap image, int columns, int rows) {
        this.image = image;
		// Integer division: any leftover pixels at the right or bottom edge of the image are never
		// part of a tile.
		this.tileWidth = image.getWidth() / columns;
		this.tileHeight = image.getHeight() / rows;
        this.frameCount = columns * rows;
        this.tilesPerRow = columns;
		this.setFrame(0);
        // Example: scale 1500 on a 32 px tile makes getWidth return 48.
        this.scaleX = this.scaleY = 1000;
		this.flipHorizontal = this.flipVertical = false;
    }

	public final int getWidth() {
		return (this.scaleX == 1000) ? this.tileWidth : ((this.tileWidth * this.scaleX) / 1000);
	}

	public final int getHeight() {
		return (this.scaleY == 1000) ? this.tileHeight : ((this.tileHeight * this.scaleY) / 1000);
	}

	public final int getFrameCount(){
		return this.frameCount;
	}

	public final void setFrame(int frame) {
        // Wraps into 0 to frameCount - 1. Example: with 8 frames, -3 gives -3 % 8 = -3, then 5,
        // and 10 gives 2.
        this.frame = frame % this.frameCount;
        if (this.frame < 0) {
            this.frame += this.frameCount;
        }
        if (this.frame > this.frameCount-1) {
            this.frame -= this.frameCount;
        }
    }

	public final void paint(Painter g, int x, int y) {
		if (!isVisible()) {
            return;
        }
        // Example: 4 tiles per row and 16 px tiles make frame 6 column 2, row 1, read from the
        // source at (32, 16).
        int tileX = (this.frame % this.tilesPerRow) * this.tileWidth;
		int tileY = (this.frame / this.tilesPerRow) * this.tileHeight;
        if ((this.scaleX == 1000) && (this.scaleY == 1000)) {
			this.image.drawRegionFlipped(g, x, y, tileX, tileY,
										 this.tileWidth, this.tileHeight,
										 this.width, this.height,
										 this.flipHorizontal, this.flipVertical);
        } else {
			this.image.drawScaledRegion(g, x, y, tileX, tileY,
										this.tileWidth, this.tileHeight,
										this.width, this.height,
										this.scaleX, this.scaleY);
		}
	}

	public final void setFlipHorizontal(boolean flip) {
		this.flipHorizontal = flip;
	}

	public final void setFlipVertical(boolean flip) {
		this.flipVertical = flip;
	}
}
