/*
 * Runs a level's board screen. The constructor lazily creates one static Background and one static
 * GameBoard that every Game shares. reset() clears counters and board state, then builds
 * ScreenMenu.activeLevel into them. Each frame, update() advances the board and tick() shrinks
 * fadeCounter, the inset that drawHelpTable() applies to a framed panel; the board is painted only
 * once that inset reaches zero. computeHelpTable() must run first to size and place the panel, and
 * initTimers() restarts the opening.
 */
package app.board;

import app.render.Painter;
import app.ui.GameProfile;
import app.ui.MainApplication;
import app.ui.Resources;
import app.ui.ScreenMenu;
import input.KeyEvent;
import log.Log;

// *****************************************************************************
//
//			GAME CLASS
//
// *****************************************************************************
public final class Game {
	/**
	 * Set from MainApplication.getInstance(), so a Game must be built after MainApplication's
	 * constructor has run; update() reads elapsed time through it.
	 */
	private MainApplication application;
	private static Background sharedBackground = null;
	private static GameBoard sharedBoard = null;
	public static int levelSet = 1;
	public static int boardColumns = 8;
	public static int boardRows = 9;
	private static int startTimer;
	
	public Game(){
		Log.enter(100,"Game", "Game()");
		
		
		// SET LOCAL POINTER
		this.application = MainApplication.getInstance();
	
		
		// create menu
		if (sharedBackground == null) {
			sharedBackground = new Background(); 
		}
		
		
		
		if (sharedBoard == null) {			
			sharedBoard = new GameBoard();
		}
		
		Log.exit(100,"Game", "Game()");
	}
	

	public static void resetDefaults() {
		Log.enter(100,"Game", "setDefaultVariables()");
			
		Resources.counter = 0;
		Resources.updateCounterText();
		
		Log.exit(100,"Game", "setDefaultVariables()");
	}
	
	public static void initTimers(){
		// The opening inset starts at one and a half sprite widths: a 16-pixel sprite gives
		// (16*3)>>1 = 24.
		fadeCounter = startTimer = (Resources.gameButtonBgSprite.getWidth() * 3) >> 1;
		
		fadeStep = 0;	
		paused = false;		
	}
	
	
	/**
	 * Needs a constructed Game, because it uses sharedBackground. Counters and board state are
	 * cleared before the level is loaded into the profile, background and board, and the HUD and
	 * icon layout run only after the level exists.
	 */
	public final void reset() {
		// set default variables
		resetDefaults();

		GameBoard.resetState();
		
	
			GameProfile.loadLevel (ScreenMenu.activeLevel);
			sharedBackground.createLevelBackground(ScreenMenu.activeLevel);
			GameBoard.createLevel (ScreenMenu.activeLevel);
		
		Resources.layoutHud();
		Resources.layoutBottomIcons();

		System.gc();
	}
	
	public final void update(){								
		GameBoard.update (application.getElapsedTime());
	}
	
	
	/**
	 * Halves the inset each tick. Values under 4 lose one more first, because 1 - (1>>1) stays 1
	 * and would never reach zero. From 24 the sequence is 24, 12, 6, 3, 1, 0. With animations off
	 * the inset drops to 0 at once, so the board shows immediately.
	 */
	public final void tick(){
		if (!Resources.animationsOn){
			fadeCounter = 0;
		}
		if (fadeCounter!= 0){
			if (fadeCounter < 4){
				fadeCounter--;				
			}
			fadeCounter -= (fadeCounter >> shiftAmount);
		}
	}
	
	
	private static int shiftAmount = 1;
	
	private static int fadeCounter;
	private static int fadeStep;
	private static boolean paused;
	
	
	
	private static int helpColumnCount;
	public static int helpRowCount;
	public static int helpY ;	
	/**
	 * Panel size in tiles is the board's pixel size divided by the button sprite size, plus 3. An
	 * 8-column board of 20-pixel tiles with a 16-pixel sprite gives 160/16 + 3 = 13 columns. helpY
	 * then centres the panel vertically.
	 */
	public static void computeHelpTable(){
		Log.enter(100,"Game", "setHelpValues()");
		
		int iW = GameBoard.levelWidth * Resources.tileWidth;
		int iH = GameBoard.levelHeight * Resources.tileHeight;
		
		helpColumnCount = (iW / Resources.buttonBg1Sprite.getWidth())  + 3;
		helpRowCount = (iH / Resources.buttonBg1Sprite.getHeight())  + 3;
		
		// Position HELP TABLE
	
		helpY =  (Resources.screenHeight - (helpRowCount * Resources.gameButtonBgSprite.getHeight()) ) >> 1;
				
		
		Log.exit(100,"Game", "setHelpValues() iWCountHelpTable:" + helpColumnCount + " iHCountHelpTable:" + helpRowCount+ " iPosYHelpTable:"+helpY);		
	}
	
	public static void drawAll(Painter g){ 
		Background.drawBackground(g);
		GameBoard.drawObjects(g);
		Resources.drawHud(g);
		Resources.drawBackground(g);
		
    	drawHelpTable(g, 0);
	}
	
	/**
	 * Draws a nine-slice panel from sprite frames 0 to 8: corners 0, 2, 6 and 8, top and bottom
	 * edges 1 and 7, sides 3 and 5, and fill 4. Each border piece is pushed inward by the inset,
	 * so the frame appears to open as the inset shrinks.
	 */
	public static void drawHelpTable(Painter  g, int a){			
		int startY = helpY;
		int countH = helpRowCount;
		int countW = helpColumnCount;
		
		int valTimer = fadeCounter;
		 
		int keyWidth = Resources.gameButtonBgSprite.getWidth();
		int keyHeight = Resources.gameButtonBgSprite.getHeight();
		int width = keyWidth * countW;
		int height = keyHeight * countH;
		int startX = (Resources.screenWidth - width) >> 1;
		// The edge loops run i from 0 to countW-3 inclusive, filling columns 1 to countW-2 between
		// the corners: 11 tiles for 13 columns. With three or fewer columns, a single tile is
		// drawn at column 1.
		int maxW = (countW-3);
		
		
		g.setClipRect(startX+valTimer, startY+valTimer, width-valTimer, height-valTimer);
		
		
		Resources.gameButtonBgSprite.setFrame(0);
		Resources.gameButtonBgSprite.setPosition(startX + valTimer,startY + valTimer);
		Resources.gameButtonBgSprite.paint(g);
		
		// draw top row
		if (countW> 3)	{
			for (int i=0;i<=(maxW);i++){			
				Resources.gameButtonBgSprite.setFrame(1);
				Resources.gameButtonBgSprite.setPosition(startX + (keyWidth* (i+1)),startY + valTimer);
				Resources.gameButtonBgSprite.paint(g);
			}
		}		
		else {
			Resources.gameButtonBgSprite.setFrame(1);
			Resources.gameButtonBgSprite.setPosition(startX + (keyWidth* 1),startY + valTimer);
			Resources.gameButtonBgSprite.paint(g);
		}
	
		Resources.gameButtonBgSprite.setFrame(2);
		Resources.gameButtonBgSprite.setPosition(startX + (keyWidth* (countW-1)) -valTimer ,startY + valTimer);
		Resources.gameButtonBgSprite.paint(g);	 
	
	
		for(int j=0;j<(countH-2);j++){
			startY +=keyHeight;
			Resources.gameButtonBgSprite.setFrame(3);
			Resources.gameButtonBgSprite.setPosition(startX + valTimer,startY );
			Resources.gameButtonBgSprite.paint(g);
			
			if (countW> 3)	{
				for (int i=0;i<=(maxW);i++){
					Resources.gameButtonBgSprite.setFrame(4);
					Resources.gameButtonBgSprite.setPosition(startX + (keyWidth* (i+1)),startY );
					Resources.gameButtonBgSprite.paint(g);
				}
			}
			else {
				Resources.gameButtonBgSprite.setFrame(4);
				Resources.gameButtonBgSprite.setPosition(startX + (keyWidth* 1) ,startY);
				Resources.gameButtonBgSprite.paint(g);
			}
			Resources.gameButtonBgSprite.setFrame(5);
			Resources.gameButtonBgSprite.setPosition(startX + (keyWidth* (countW-1))-valTimer ,startY);
			Resources.gameButtonBgSprite.paint(g);	
		}		
		
		startY += keyHeight;
		Resources.gameButtonBgSprite.setFrame(6);
		Resources.gameButtonBgSprite.setPosition(startX + valTimer,startY - valTimer);
		Resources.gameButtonBgSprite.paint(g);
	
		if (countW> 3)	{
			for (int i=0;i<=(maxW);i++){
				Resources.gameButtonBgSprite.setFrame(7);
				Resources.gameButtonBgSprite.setPosition(startX + (keyWidth* (i+1) ),startY - valTimer );
				Resources.gameButtonBgSprite.paint(g);
			}
		}
		else {
			Resources.gameButtonBgSprite.setFrame(7);
			Resources.gameButtonBgSprite.setPosition(startX + (keyWidth* 1) ,startY - valTimer);
			Resources.gameButtonBgSprite.paint(g);	
		}		
		
		Resources.gameButtonBgSprite.setFrame(8);
		Resources.gameButtonBgSprite.setPosition(startX + (keyWidth*(countW-1)) - valTimer ,startY - valTimer);
		Resources.gameButtonBgSprite.paint(g);
		
		g.setClipRect(0,0,Resources.screenWidth, Resources.screenHeight);
		
    	// draw the board once the table has finished opening
		if (fadeCounter == 0)
			GameBoard.draw(g);
		
		
	}
	
	public static void saveProfile(){
		GameProfile.save();
	}
	
	public static void onKeyPress(KeyEvent pKey){
		GameBoard.keyPressed(pKey);
	}
	
	public static void onKeyRelease(KeyEvent pKey){
		GameBoard.keyReleased(pKey);
	}
}
