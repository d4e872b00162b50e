/*
 * Holds the level grid as shared static state and builds the pictures drawn behind the game.
 * tileMap and objectMap are sized from Game's board dimensions. createLevelBackground must run
 * before drawBackground: it prerenders the tile map into one bitmap and works out the screen
 * offset for it. Levels smaller than the screen also get a wider bitmap filled with tile 38 to pad
 * the edges. The offsets and shift steps it computes are public statics that other code can read.
 */
package app.board;

import app.render.Bitmap;
import app.render.Painter;
import app.ui.Resources;
import log.Log;

public final class Background {
    
    /**
     * Indexed as [row][column]; each value is a tile index into Resources.tilesSheet.
     */
    public static int tileMap[][];
	/**
	 * Same shape as tileMap; clearObjectMap sets every cell to -1.
	 */
	public static int objectMap[][];
    
    private static Bitmap tilesCanvas = null;
    private static Bitmap tilesBck = null;

	/**
	 * Screen position at which the prerendered level bitmap is drawn; it can be negative when the
	 * level is larger than the screen.
	 */
	public static int offsetY = 0, offsetX = 0;
	private static int bckPosY = 0, bckPosX = 0;

	// Row and column count of the current level
	private static int gameAreaHeight = 0;
	private static int gameAreaWidth = 0;
    
	/**
	 * Pixels to shift per column or row when the level is bigger than the screen; they stay 0 when
	 * it fits.
	 */
	public static int columnShift = 0;
	public static int rowShift = 0;
	// Extra vertical offset added to offsetY
    public static int rowPadding = 0;
    
    public Background() {
        
		tileMap = new int[Game.boardRows][Game.boardColumns];
		objectMap = new int[Game.boardRows][Game.boardColumns];

		clearObjectMap();
    }

	public static void clearObjectMap() {
      for( int i=0; i<Game.boardRows; i++) {
        for( int j=0; j<Game.boardColumns; j++) {
          objectMap[i][j] = -1;
        }
      }
	}

	public static void printObjectMap() {
		Log.enter(100, "Background", "printbackAreaObjectMap()");

        // Only columns 0 to 7 are logged, so a board with fewer than eight columns throws
        // ArrayIndexOutOfBoundsException here.
        for( int i=0; i<Game.boardRows; i++) {
            Log.note( 100, "Background", 	objectMap[i][0] + " " + 
                                                    objectMap[i][1] + " " + 
                                                    objectMap[i][2] + " " + 
                                                    objectMap[i][3] + " " + 
                                                    objectMap[i][4] + " " + 
                                                    objectMap[i][5] + " " + 
                                                    objectMap[i][6] + " " + 
                                                    objectMap[i][7] + " " );
        }
		Log.exit(100, "Background", "printbackAreaObjectMap()");

	} 
    
    public final void createLevelBackground( int iLevel ) {
		Log.enter(100, "Background", "createLevelTilesBck()");

        final int iRows = Game.boardRows;
        final int iCols = Game.boardColumns;

		gameAreaHeight = Game.boardRows;
		gameAreaWidth = iCols;

        final int iWorldWidth =iCols * Resources.tileWidth;
        final int iWorldHeight = iRows * Resources.tileHeight;

        boolean bCreateBckLayer = false;

		columnShift = 0;
		rowShift = 0;
		offsetY = 0;

		if (iWorldWidth > Resources.screenWidth) {
			// The overflow is spread over all columns except two. Example: 8 columns of 32 px make
			// 256 px; on a 240 px screen that gives 16 / 6 = 2. A board with exactly 2 columns
			// would divide by zero.
			columnShift = (iWorldWidth - Resources.screenWidth) / (iCols - 2);
            Log.note( 100, "Background", "iXShiftOne:" + columnShift );
		} else if (iWorldWidth < Resources.screenWidth) {
			bCreateBckLayer = true;
		}

		// One tile row of screen height is held back here; rowPadding later pushes the level down
		// by that row through offsetY.
		if (iWorldHeight > (Resources.screenHeight - Resources.tileHeight) ) {
			rowPadding = Resources.tileHeight;
			rowShift = (iWorldHeight - (Resources.screenHeight - Resources.tileHeight) ) / (iRows - 2);
            Log.note( 100, "Background", "iYShiftOne:" + rowShift );
		} else if (iWorldHeight < Resources.screenHeight) {
			bCreateBckLayer = true;
		}

		Log.enter( 100, "Background", "initRect h:" + gameAreaHeight + " w:" + gameAreaWidth );

		// With no column shift, the level is centred. Example: a 200 px level on a 240 px screen
		// gives offsetX 20, and a 260 px level gives -10.
		if ( columnShift <= 0 ) {
			if ( iWorldWidth > Resources.screenWidth) {
				offsetX = -( ( iWorldWidth - Resources.screenWidth ) >> 1 );
			} else {
				offsetX = ( (Resources.screenWidth - iWorldWidth ) >> 1 );
			}
		}

		if ( rowShift <= 0 ) {
			if ( iWorldHeight > Resources.screenHeight) {
				offsetY = -( (iWorldHeight - Resources.screenHeight) >> 1);
			} else {
				offsetY = ( (Resources.screenHeight - iWorldHeight) >> 1);
			}
		}

		Log.note( 100, "Background", "iPosXActive:" + offsetX + " iPosYActive:" + offsetY );
		Log.exit(100, "Background", "initRect");

		// Applied after centring, so the reserved row shifts the level down in every case where
		// rowPadding was set.
		offsetY += rowPadding;

        if (bCreateBckLayer) {
            // Counts the whole tiles, plus one, that fit in the margin. Example: offsetX 20 with
            // 16 px tiles gives 2, and bckPosX becomes 20 - 32 = -12, so the fill starts left of
            // the screen on the same grid as the level.
            int iCounterW = offsetX / Resources.tileWidth + 1;
            int iCounterH = offsetY / Resources.tileHeight + 1;

			bckPosY = offsetY - (iCounterH * Resources.tileHeight);
			bckPosX = offsetX - (iCounterW * Resources.tileWidth);

            // The margin is added on both sides: for a 240 px screen and bckPosX -12, the width is
            // 264.
            int iWidthW =  Resources.screenWidth + (Math.abs( bckPosX ) << 1);
            int iHeightH = Resources.screenHeight + (Math.abs( bckPosY ) << 1);

            Bitmap bufferImage = new Bitmap( iWidthW, iHeightH);

            Painter graphic = bufferImage.getPainter();

            // Margin tiles on both sides plus the level's own columns: 2 * 2 + 8 = 12 tiles across
            // in the example.
            iCounterW = (iCounterW <<1) + ( iCols );
            iCounterH = (iCounterH <<1) + ( Game.boardRows );

            int iTmpW = 0;
            int iTmpH = 0;

			Log.note( 100, "Game", "iPosXBack:" + bckPosX + " iPosYBack:" + bckPosY );
			Log.note( 100, "Game", "iCounterW:" + iCounterW + " iCounterH:" + iCounterH );

            // Fill the layer behind the level with tile 38
            for(int j = 0; j < iCounterH ; j++) {
                for(int i = 0; i < iCounterW ; i++) {
                    Resources.drawSprite(graphic, Resources.tilesSheet, 38, iTmpW, iTmpH);
					iTmpW+=Resources.tileWidth;
                }
                iTmpW=0;
                iTmpH+=Resources.tileHeight;
            }
			tilesBck = bufferImage;
        }
        
        // The whole tile map is drawn once here, so each frame needs only one bitmap draw instead
        // of one per tile.
        final Bitmap bufferCanvas = new Bitmap(iCols*Resources.tileWidth, iRows*Resources.tileHeight );
        
        final Painter graphic = bufferCanvas.getPainter();
        
        int iTmpW =0;
        int iTmpH =0;
        
        for(int i = 0; i < iRows; i++) {
            for(int j = 0; j < iCols; j++) {
                Resources.drawSprite(graphic, Resources.tilesSheet, tileMap[i][j], iTmpW, iTmpH);
                iTmpW += Resources.tileWidth;
            }
            iTmpW = 0;
            iTmpH += Resources.tileHeight;
        }
        tilesCanvas = bufferCanvas;

		Log.exit(100, "Background", "createLevelTilesBck()");
    
    }
    
    // Returns false for the floor tiles 38..46 and true for every other tile.
    public static boolean isWall( int iY, int iX ) {
        boolean result = false;
        if ( (tileMap[iY][iX] > 37) && (tileMap[iY][iX] < 47) ) {
			Log.exit(100, "Background", "isWall() - false");
			result = false;
        } else {
            result = true;
			Log.exit(100, "Background", "isWall() - true");
        }
		return result;
    }    
    
    public static void drawBackground( Painter graphic ) {
		// The solid fill clears the frame first. The optional padding layer and then the level
		// bitmap are drawn on top, so the level covers the padding where they overlap.
		graphic.setColorRgb( 43, 164, 229 );
        graphic.fillRect( 0, 0, Resources.screenWidth, Resources.screenHeight );
        graphic.drawRect( 0, 0, Resources.screenWidth, Resources.screenHeight);
		if (tilesBck != null) {
			tilesBck.drawAt(graphic, bckPosX, bckPosY);
		}
        tilesCanvas.drawAt(graphic, offsetX, offsetY);
    }
    
}
