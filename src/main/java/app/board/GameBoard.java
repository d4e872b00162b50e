/*
 * Runs the puzzle board: it lays out a level, draws the pieces, moves a keyboard cursor or handles
 * taps and drags, and slides a held piece in a straight line until a wall or another piece stops
 * it, wrapping across board edges. All state is static and shared. keyPressed, keyReleased,
 * selectObjectAt and dragSelected start actions, update(timeElapsed) advances them each frame, and
 * drawObjects renders the result. A move sets the piece's row and column at once, then animates a
 * fixed-point offset from the start back to zero. Arrow tiles redirect a sliding piece, and after
 * each stop a rope check decides whether the level is solved, which leads to a longer shake and
 * then levelComplete.
 */
package app.board;

import app.GameApp;
import app.render.Painter;
import app.ui.GameProfile;
import app.ui.GameScreen;
import app.ui.MainApplication;
import app.ui.Resources;
import event.RandomUtil;
import input.KeyEvent;
import input.Keys;
import javax.microedition.lcdui.Canvas;
import log.Log;

public final class GameBoard {
	/**
	 * Time a whole slide should take, in the same units as timeElapsed; calculateSpeed divides the
	 * fixed-point distance by it, so every slide lasts about this long whatever its length.
	 */
	private static int moveDuration = 500;
	/**
	 * Board pieces used by play, drawing and hit tests. Each entry must be non-null, because the
	 * loops over it call getType without checks. resetState clears and drops it, so it must be
	 * assigned again before update or drawObjects run.
	 */
	public static RopeAnimal[] usedAreas = null;
	/**
	 * Keyboard selection marker, kept as a RopeAnimal for its row and column accessors;
	 * createLevel makes a new one, and each piece move puts it on the moving piece's end cell.
	 */
	private static RopeAnimal cursor = null;
	/**
	 * Pieces used by createLevel and draw(); only the first objectCount entries are laid out and
	 * drawn.
	 */
	public static RopeAnimal[] objects = null;
	private static int objectCount = 0;
	private static int originX;
	private static int originY;
	public static int levelWidth;
	public static int levelHeight;
	/**
	 * Index into usedAreas of the held piece, or -1 when nothing is held; drawing, sliding and
	 * dust all read usedAreas[selectedIndex], so it must be -1 or a valid index.
	 */
	public static int selectedIndex = -1;
	private static boolean isMoving = false;
	private static boolean isShaking = false;
	private static int shakeStep = 0;
	private static boolean shakeHorizontal;
	/**
	 * Remaining slide offset of the held piece in 1/256 pixel units (shift right by 8 for pixels);
	 * it starts at minus the direction times the distance and shrinks to zero.
	 */
	private static int moveOffsetX = 0;
	private static int moveOffsetY = 0;
	/**
	 * Current step direction, each -1, 0 or 1; cursor steps, piece moves and touch scrolls all
	 * write it, so the last of these decides the shake axis and the dust direction.
	 */
	private static int dirY = 0;
	private static int dirX = 0;
	/**
	 * Direction an arrow tile sends the piece on once it reaches that tile, stored by isObjectAt.
	 */
	private static int nextDirY = 0;
	private static int nextDirX = 0;
	/**
	 * Cell where the current slide stops, found by findEndPosition; both are -1 while the search
	 * runs.
	 */
	private static int endX = 0;
	private static int endY = 0;
	private static int moveSpeed = 0;
	private static int moveDistance = 0;
	/**
	 * True when the current slide ends on an arrow tile; update then redirects the piece instead
	 * of stopping it, and keyPressed ignores every key meanwhile.
	 */
	private static boolean isOneWay = false;
	private static int cursorMoveX = 0;
	private static int cursorMoveY = 0;
	/**
	 * Key-repeat counter for held direction keys; the cursor steps when it reaches
	 * cursorLastMoveDelay, which shrinks by one after each step down to 1, so holding a key speeds
	 * the cursor up.
	 */
	private static int cursorMoveDelay = 0;
	private static int cursorLastMoveDelay = 0;
	/**
	 * Set when a cursor step would leave the board; it stops held-key polling in update until
	 * keyReleased clears it.
	 */
	private static boolean cursorOutOfBounds = false;
	/**
	 * Touch-down point and the piece it hit, kept for dragSelected; a zero coordinate counts as no
	 * press.
	 */
	private static int pressX = 0;
	private static int pressY = 0;
	private static int pressedIndex = -1;
	private static int shakeOffsetX = 0;
	private static int shakeOffsetY = 0;
	/**
	 * isSolved is set as soon as every animal's ropes check out; levelComplete follows only after
	 * the victory shake finishes.
	 */
	public static boolean isSolved = false;
	public static boolean levelComplete = false;
	/**
	 * One frame animation per GameProfile.activeCount; drawObjects takes the next one for each
	 * arrow tile it draws, so there must be at least as many as arrow tiles.
	 */
	private static Animation[] animations;
	private static int[] frameIndices = {0, 1, 2, 3, 4};
	private static boolean showCursor = true;
	private static boolean passesThrough = false;
	private static boolean foundMove = false;
	/**
	 * Accumulators for timed steps: waves every 80, arrow frames every 99, the time-up check every
	 * 999 units of timeElapsed.
	 */
	private static long waveTimer = 0L;
	private static long animTimer = 0L;
	private static long idleTimer = 0L;
	private static int shakeDelta = 1;
	private static long shakeTimer = 0L;
	/**
	 * Touch-mode scroll of the background toward a tapped piece: remaining distance in 1/256
	 * pixels, its per-unit speed, and a target offset per axis. shiftRemaining and shiftSpeed
	 * serve both axes.
	 */
	private static int shiftRemaining = 0;
	private static int shiftSpeed = 0;
	private static boolean isShiftingX = false;
	private static int shiftTargetX = 0;
	private static boolean isShiftingY = false;
	private static int shiftTargetY = 0;
	/**
	 * Set by dragSelected for right or down drags and cleared at the start of every drag.
	 */
	public static boolean moveRight = false;

	/**
	 * Allocates room for 16 pieces, all null; createLevel needs the entries it places to be filled
	 * in before it runs.
	 */
	public GameBoard() {
		objects = new RopeAnimal[16];
	}

	/**
	 * Returns the board to an empty, idle state: no selection, motion, shake, scroll or solve
	 * flags, the cursor shown, and the pieces and usedAreas cleared.
	 */
	public static void resetState() {
		Log.enter(100, "MainObject", "setDefault()");

		moveOffsetY = 0;
		moveOffsetX = 0;
		idleTimer = 0;
		waveTimer = 0;
		isShaking = false;
		isMoving = false;
		moveDistance = 0;
		shiftRemaining = 0;
		selectedIndex = -1;
		isOneWay = false;
		cursorOutOfBounds = false;
		showCursor = true;
		
		levelComplete = false;
		isSolved = false;
		
		GameProfile.activeCount = 0; // clear used animation count
		
		for (int i = 0; i < objects.length; i++) {
			objects[i] = null;
		}
		
		// usedAreas may still be null on the first reset, hence the check.
		if (usedAreas != null) {
			for (int i = 0; i < usedAreas.length; i++) {
				usedAreas[i] = null;
			}
			
			usedAreas = null;
		}
		
		objectCount = 0;
		// Centers a 4-by-4 tile area; the shift applies to the whole difference, so a 240-pixel
		// screen with 40-pixel tiles gives (240 - 160) >> 1 = 40.
		originX = (Resources.screenWidth - (Resources.tileWidth << 2) >> 1);
		originY = (Resources.screenHeight - (Resources.tileHeight << 2) >> 1);
		
		Log.exit(100, "MainObject", "setDefault()");
	}
	
	/**
	 * Draws objects[0..objectCount) laid out from originX/originY with frame 4 of each animal
	 * sprite, ropes first so the ring and animal cover them; it uses neither Background offsets
	 * nor usedAreas.
	 */
	public static void draw(Painter painter) {
		for (int i = 0; i < objectCount; i++) {
			int x = originX + objects[i].getCol() * Resources.tileWidth;
			int y = originY + objects[i].getRow() * Resources.tileHeight;
			
			Resources.drawRopes(painter, x, y, objects[i].getRopes());
			Resources.drawSprite(painter, Resources.ringSprite, objects[i].getDir(), x, y);
			Resources.drawSprite(painter, Resources.animalSprites[objects[i].getAnimalKind()], 4, x, y);
		}
	}

	/**
	 * Places the first pieces of objects on a fixed grid for levels 1 to 30 and sets objectCount
	 * and the level size; any other number leaves those values as they were. It then centers the
	 * level, makes a new cursor, builds the looping arrow animations and aligns the background
	 * with the cursor's cell.
	 */
	public static void createLevel(int levelNumber) {
		Log.enter(100, "MainObect", "createLevel():" + levelNumber);
		Log.enter(100, "MainObject", "createHelp() iLevel:" + levelNumber);
		
		// Each case writes only column and row; the pieces themselves, with their kinds and ropes,
		// must already be in objects.
		switch (levelNumber) {
		case 1:
			objects[0].setCol(0);
			objects[0].setRow(0);
			objects[1].setCol(1);
			objects[1].setRow(0);
			objectCount = 2;
			levelWidth = 2;
			levelHeight = 1;
			
			break;

		case 2:
			objects[0].setCol(2);
			objects[0].setRow(0);
			objects[1].setCol(1);
			objects[1].setRow(0);
			objects[2].setCol(0);
			objects[2].setRow(0);
			objectCount = 3;
			levelWidth = 3;
			levelHeight = 1;
			
			break;

		case 3:
			objects[0].setCol(0);
			objects[0].setRow(1);
			objects[1].setCol(0);
			objects[1].setRow(0);
			objects[2].setCol(1);
			objects[2].setRow(1);
			objectCount = 3;
			levelWidth = 2;
			levelHeight = 2;
			
			break;

		case 4:
			objects[0].setCol(0);
			objects[0].setRow(1);
			objects[1].setCol(0);
			objects[1].setRow(0);
			objectCount = 2;
			levelWidth = 1;
			levelHeight = 2;
			
			break;

		case 5:
			objects[0].setCol(1);
			objects[0].setRow(1);
			objects[1].setCol(1);
			objects[1].setRow(0);
			objects[2].setCol(0);
			objects[2].setRow(0);
			objectCount = 3;
			levelWidth = 2;
			levelHeight = 2;
			
			break;

		case 6:
			objects[0].setCol(0);
			objects[0].setRow(1);
			objects[1].setCol(0);
			objects[1].setRow(0);
			objects[2].setCol(0);
			objects[2].setRow(2);
			objectCount = 3;
			levelWidth = 1;
			levelHeight = 3;
			
			break;

		case 7:
			objects[0].setCol(0);
			objects[0].setRow(0);
			objects[1].setCol(1);
			objects[1].setRow(1);
			objectCount = 2;
			levelWidth = 2;
			levelHeight = 2;
			
			break;

		case 8:
			objects[0].setCol(1);
			objects[0].setRow(0);
			objects[1].setCol(1);
			objects[1].setRow(2);
			objects[2].setCol(0);
			objects[2].setRow(1);
			objects[3].setCol(2);
			objects[3].setRow(1);
			objectCount = 4;
			levelWidth = 3;
			levelHeight = 3;
			
			break;

		case 9:
			objects[0].setCol(0);
			objects[0].setRow(0);
			objects[1].setCol(1);
			objects[1].setRow(0);
			objects[2].setCol(1);
			objects[2].setRow(1);
			objects[3].setCol(0);
			objects[3].setRow(1);
			objectCount = 4;
			levelWidth = 2;
			levelHeight = 2;
			
			break;

		case 10:
			objects[0].setCol(0);
			objects[0].setRow(0);
			objects[1].setCol(0);
			objects[1].setRow(1);
			objectCount = 2;
			levelWidth = 1;
			levelHeight = 2;
			
			break;

		case 11:
			objects[0].setCol(2);
			objects[0].setRow(1);
			objects[1].setCol(3);
			objects[1].setRow(1);
			objects[2].setCol(1);
			objects[2].setRow(1);
			objects[3].setCol(0);
			objects[3].setRow(1);
			objects[4].setCol(2);
			objects[4].setRow(0);
			objectCount = 5;
			levelWidth = 4;
			levelHeight = 2;
			
			break;

		case 12:
			objects[0].setCol(0);
			objects[0].setRow(1);
			objects[1].setCol(2);
			objects[1].setRow(1);
			objects[2].setCol(1);
			objects[2].setRow(0);
			objects[3].setCol(2);
			objects[3].setRow(0);
			objects[4].setCol(0);
			objects[4].setRow(0);
			objectCount = 5;
			levelWidth = 3;
			levelHeight = 2;
			
			break;

		case 13:
			objects[0].setCol(1);
			objects[0].setRow(1);
			objects[1].setCol(1);
			objects[1].setRow(0);
			objects[2].setCol(0);
			objects[2].setRow(0);
			objectCount = 3;
			levelWidth = 2;
			levelHeight = 2;
			
			break;

		case 14:
			objects[0].setCol(0);
			objects[0].setRow(0);
			objects[1].setCol(0);
			objects[1].setRow(1);
			objects[2].setCol(1);
			objects[2].setRow(2);
			objects[3].setCol(0);
			objects[3].setRow(2);
			objectCount = 4;
			levelWidth = 2;
			levelHeight = 3;
			
			break;

		case 15:
			objects[0].setCol(1);
			objects[0].setRow(1);
			objects[1].setCol(2);
			objects[1].setRow(2);
			objects[2].setCol(0);
			objects[2].setRow(0);
			objectCount = 3;
			levelWidth = 3;
			levelHeight = 3;
			
			break;

		case 16:
			objects[0].setCol(1);
			objects[0].setRow(1);
			objects[1].setCol(0);
			objects[1].setRow(1);
			objects[2].setCol(2);
			objects[2].setRow(0);
			objectCount = 3;
			levelWidth = 3;
			levelHeight = 2;
			
			break;

		case 17:
			objects[0].setCol(2);
			objects[0].setRow(2);
			objects[1].setCol(0);
			objects[1].setRow(1);
			objects[2].setCol(2);
			objects[2].setRow(1);
			objects[3].setCol(1);
			objects[3].setRow(0);
			objects[4].setCol(1);
			objects[4].setRow(1);
			objectCount = 5;
			levelWidth = 3;
			levelHeight = 3;
			
			break;

		case 18:
			objects[0].setCol(2);
			objects[0].setRow(2);
			objects[1].setCol(0);
			objects[1].setRow(2);
			objects[2].setCol(0);
			objects[2].setRow(0);
			objects[3].setCol(1);
			objects[3].setRow(1);
			objectCount = 4;
			levelWidth = 3;
			levelHeight = 3;
			
			break;

		case 19:
			objects[0].setCol(0);
			objects[0].setRow(1);
			objects[1].setCol(1);
			objects[1].setRow(1);
			objects[2].setCol(1);
			objects[2].setRow(2);
			objects[3].setCol(2);
			objects[3].setRow(2);
			objects[4].setCol(1);
			objects[4].setRow(0);
			objectCount = 5;
			levelWidth = 3;
			levelHeight = 3;
			
			break;

		case 20:
			objects[0].setCol(2);
			objects[0].setRow(2);
			objects[1].setCol(1);
			objects[1].setRow(0);
			objects[2].setCol(1);
			objects[2].setRow(1);
			objects[3].setCol(0);
			objects[3].setRow(2);
			objectCount = 4;
			levelWidth = 3;
			levelHeight = 3;
			
			break;

		case 21:
			objects[0].setCol(2);
			objects[0].setRow(2);
			objects[1].setCol(2);
			objects[1].setRow(1);
			objects[2].setCol(1);
			objects[2].setRow(0);
			objects[3].setCol(0);
			objects[3].setRow(0);
			objects[4].setCol(2);
			objects[4].setRow(0);
			objectCount = 5;
			levelWidth = 3;
			levelHeight = 3;
			
			break;

		case 22:
			objects[0].setCol(1);
			objects[0].setRow(2);
			objects[1].setCol(2);
			objects[1].setRow(0);
			objects[2].setCol(0);
			objects[2].setRow(1);
			objects[3].setCol(1);
			objects[3].setRow(0);
			objects[4].setCol(0);
			objects[4].setRow(0);
			objectCount = 5;
			levelWidth = 3;
			levelHeight = 3;
			
			break;

		case 23:
			objects[0].setCol(2);
			objects[0].setRow(0);
			objects[1].setCol(1);
			objects[1].setRow(1);
			objects[2].setCol(0);
			objects[2].setRow(4);
			objects[3].setCol(1);
			objects[3].setRow(2);
			objects[4].setCol(1);
			objects[4].setRow(3);
			objectCount = 5;
			levelWidth = 3;
			levelHeight = 5;
			
			break;

		case 24:
			objects[0].setCol(0);
			objects[0].setRow(1);
			objects[1].setCol(1);
			objects[1].setRow(0);
			objects[2].setCol(2);
			objects[2].setRow(1);
			objectCount = 3;
			levelWidth = 3;
			levelHeight = 2;
			
			break;

		case 25:
			objects[0].setCol(0);
			objects[0].setRow(0);
			objects[1].setCol(0);
			objects[1].setRow(1);
			objects[2].setCol(1);
			objects[2].setRow(1);
			objects[3].setCol(2);
			objects[3].setRow(1);
			objects[4].setCol(0);
			objects[4].setRow(2);
			objectCount = 5;
			levelWidth = 3;
			levelHeight = 3;
			
			break;

		case 26:
			objects[0].setCol(1);
			objects[0].setRow(1);
			objects[1].setCol(1);
			objects[1].setRow(2);
			objects[2].setCol(1);
			objects[2].setRow(0);
			objects[3].setCol(1);
			objects[3].setRow(3);
			objects[4].setCol(0);
			objects[4].setRow(3);
			objectCount = 5;
			levelWidth = 2;
			levelHeight = 4;
			
			break;

		case 27:
			objects[0].setCol(0);
			objects[0].setRow(0);
			objects[1].setCol(2);
			objects[1].setRow(0);
			objects[2].setCol(1);
			objects[2].setRow(1);
			objects[3].setCol(0);
			objects[3].setRow(2);
			objects[4].setCol(2);
			objects[4].setRow(2);
			objectCount = 5;
			levelWidth = 3;
			levelHeight = 3;
			
			break;

		case 28:
			objects[0].setCol(1);
			objects[0].setRow(1);
			objects[1].setCol(0);
			objects[1].setRow(1);
			objects[2].setCol(3);
			objects[2].setRow(1);
			objects[3].setCol(4);
			objects[3].setRow(1);
			objects[4].setCol(2);
			objects[4].setRow(0);
			objectCount = 5;
			levelWidth = 5;
			levelHeight = 2;
			
			break;

		case 29:
			objects[0].setCol(2);
			objects[0].setRow(1);
			objects[1].setCol(1);
			objects[1].setRow(1);
			objects[2].setCol(0);
			objects[2].setRow(1);
			objects[3].setCol(1);
			objects[3].setRow(0);
			objects[4].setCol(1);
			objects[4].setRow(2);
			objectCount = 5;
			levelWidth = 3;
			levelHeight = 3;
			
			break;

		case 30:
			objects[0].setCol(1);
			objects[0].setRow(1);
			objects[1].setCol(0);
			objects[1].setRow(2);
			objects[2].setCol(0);
			objects[2].setRow(0);
			objectCount = 3;
			levelWidth = 2;
			levelHeight = 3;
			
			break;
		}
		
		// Centers the level; e.g. a 240-pixel screen, 40-pixel tiles and a 3-wide level give (240
		// - 120) >> 1 = 60.
		originX = (Resources.screenWidth - Resources.tileWidth * levelWidth >> 1);
		originY = (Resources.screenHeight - Resources.tileHeight * levelHeight >> 1);
		Log.exit(100, "MainObject", "createHelp() iLevel:" + levelNumber);
		
		// Animal type -1 marks the cursor as holding nothing, the same value keyPressed restores
		// when a piece is dropped.
		cursor = new RopeAnimal(5, 2, 2, 0);
        cursor.setAnimalType(-1);
        
        animations = new Animation[GameProfile.activeCount];
        
        // activeCount is read here, so it must already be set for the level; each animation cycles
        // frameIndices in a loop.
        for (int i = 0; i < GameProfile.activeCount; i++) {
        	animations[i] = new Animation(frameIndices, 1);
        	animations[i].start(frameIndices, 1, true);
        	animations[i].reset(2, true, 500L);
        }
        
		// The background scrolls only when it has a per-column or per-row shift; the offset is
		// minus the shift times the cursor's cell, plus rowPadding vertically.
		if (Background.columnShift > 0) {
			Background.offsetX = -Background.columnShift * cursor.getCol();
		}
		
		if (Background.rowShift > 0) {
			Background.offsetY = -Background.rowShift * cursor.getRow();
			Background.offsetY += Background.rowPadding;
		}
		
		Log.exit(100, "MainObect", "createLevel()");
	}
	
	/**
	 * Returns the index of the first usedAreas entry of type 0 or 6 on the cursor's cell, or -1;
	 * an arrow tile on that cell is never chosen.
	 */
	private static int findCursorObject() {
		int foundIdx = -1;
		
		for (int i = 0; i < usedAreas.length; i++) {
			if (usedAreas[i].getRow() == cursor.getRow() && usedAreas[i].getCol() == cursor.getCol()) {
				if (usedAreas[i].getType() == 0 || usedAreas[i].getType() == 6) {
					foundIdx = i;
					break;
				}
			}
		}

		return foundIdx;
	}
	
	/**
	 * Draws usedAreas from last to first, so lower indices end up on top, then draws the
	 * four-corner cursor. Only the held piece gets the slide and shake offset, except once solved,
	 * when every animal does; animals and type-6 pieces also sway by their wave offset.
	 */
	public static void drawObjects(Painter painter) {
		int arrowIdx = 0; // index of the next arrow animation
		// draw particles
		if (GameScreen.mode == 2) {
			ParticleSystem.drawParticlesAt(Background.offsetX, Background.offsetY, painter);
		}
		
		for (int i = usedAreas.length - 1; i >= 0; i--) {
			switch (usedAreas[i].getType()) {
			case 0: // animals
				int moveX;
				int moveY;
				
				if (GameBoard.selectedIndex != i) {
					moveX = 0;
					moveY = 0;
				} else {
					// while moving animals
					moveX = (moveOffsetX >> 8) + shakeOffsetX; // horizontal movement
					moveY = (moveOffsetY >> 8) + shakeOffsetY; // vertical movement
				}
				
				// while level solved
				if (isSolved) {
					moveX = (moveOffsetX >> 8) + shakeOffsetX;
					moveY = (moveOffsetY >> 8) + shakeOffsetY;
				}
				
				// Offsets are in 1/256 pixels, hence >> 8; e.g. a moveOffsetX of -10240 draws the
				// piece 40 pixels left of its cell.
				int mapX = Background.offsetX + (usedAreas[i].getCol() * Resources.tileWidth + moveX);
				int mapY = Background.offsetY + (usedAreas[i].getRow() * Resources.tileHeight + moveY);
				int[] wave = usedAreas[i].getWaveOffset();
				mapX += wave[0];
				mapY += wave[1];
				Resources.drawRopes(painter, mapX, mapY, usedAreas[i].getRopes());
				Resources.drawSprite(painter, Resources.ringSprite, usedAreas[i].getDir(), mapX, mapY);
				
				usedAreas[i].isFalling();
				
				Resources.drawSprite(painter, Resources.animalSprites[usedAreas[i].getAnimalKind()], usedAreas[i].getAnimalFrame(), mapX, mapY);
				
				// Once solved, frame 4 is drawn over each animal's normal frame.
				if (isSolved) { // finished level
                    Resources.drawSprite(painter, Resources.animalSprites[usedAreas[i].getAnimalKind()], 4, mapX, mapY);
                }
				break;
				
			case 1: // arrows (up)
				// Type 1 falls through into type 2 with the arrow flipped vertically; the flip is
				// cleared right after drawing, so type 2 uses the unflipped sprite.
				Resources.arrow1Sprite.setFlipVertical(true);
			case 2: // arrows (down)
				Resources.drawSprite(painter, Resources.arrow1Sprite, animations[arrowIdx].getCurrentFrame(),
						Background.offsetX + usedAreas[i].getCol() * Resources.tileWidth,
						Background.offsetY + usedAreas[i].getRow() * Resources.tileHeight);
				Resources.arrow1Sprite.setFlipVertical(false);
				
				arrowIdx++;
				break;
				
			case 4: // arrows (left)
				// Type 4 falls through into type 3 with the arrow flipped horizontally, cleared
				// after drawing.
				Resources.arrow2Sprite.setFlipHorizontal(true);
			case 3: // arrows (right)
				Resources.drawSprite(painter, Resources.arrow2Sprite, animations[arrowIdx].getCurrentFrame(),
						Background.offsetX + usedAreas[i].getCol() * Resources.tileWidth,
						Background.offsetY + usedAreas[i].getRow() * Resources.tileHeight);
				Resources.arrow2Sprite.setFlipHorizontal(false);
				
				arrowIdx++;
				break;
				
			// Type 6 slides and sways like an animal but takes no shake offset and draws no ropes.
			case 6:
				if (GameBoard.selectedIndex != i) {
					moveX = 0;
					moveY = 0;
				} else {
					moveX = moveOffsetX >> 8;
					moveY = moveOffsetY >> 8;
				}
				
				mapX = Background.offsetX + (usedAreas[i].getCol() * Resources.tileWidth + moveX);
				mapY = Background.offsetY + (usedAreas[i].getRow() * Resources.tileHeight + moveY);
				int[] strawWave = usedAreas[i].getWaveOffset();
				mapX += strawWave[0];
				mapY += strawWave[1];
				
				Resources.drawSprite(painter, Resources.strawSprite, usedAreas[i].getDir(), mapX, mapY);
				break;
			}
		}
		
		// draw cursor
		if (!MainApplication.pointerActive) {
			// The cursor is hidden while a slide has hidden it and once solved; while a piece is
			// held it follows the slide offset and sway.
			if (showCursor && !isSolved) {
				int moveX = 0;
				int moveY = 0;
				
				if (GameBoard.selectedIndex != -1) {
					moveX = moveOffsetX >> 8;
					moveY = moveOffsetY >> 8;
				}
				
				int mapX = (cursor.getCol() * Resources.tileWidth + moveX);
				int mapY = (cursor.getRow() * Resources.tileHeight + moveY);
				
				if (GameBoard.selectedIndex != -1) {
					if (usedAreas[GameBoard.selectedIndex].getType() == 0 || usedAreas[GameBoard.selectedIndex].getType() == 6) {
						int[] wave = usedAreas[GameBoard.selectedIndex].getWaveOffset();
						mapX += wave[0];
						mapY += wave[1];
					}
				}
				
				int selectorFrame;
				
				if (GameBoard.selectedIndex != -1) {
					selectorFrame = 1;
				} else {
					selectorFrame = 0;
				}
				
				// top left
				Resources.selectorSprite.setFlipHorizontal(false);
				Resources.selectorSprite.setFlipVertical(false);
				Resources.drawSprite(painter, Resources.selectorSprite, selectorFrame, 
						Background.offsetX + mapX,
						Background.offsetY + mapY);
				// top right
				Resources.selectorSprite.setFlipHorizontal(true);
				Resources.drawSprite(painter, Resources.selectorSprite, selectorFrame, 
						Background.offsetX + mapX + Resources.tileWidth - Resources.selectorSprite.getWidth(),
						Background.offsetY + mapY);
				// bottom right
				Resources.selectorSprite.setFlipVertical(true);
				Resources.drawSprite(painter, Resources.selectorSprite, selectorFrame, 
						Background.offsetX + mapX + Resources.tileWidth - Resources.selectorSprite.getWidth(),
						Background.offsetY + mapY + Resources.tileHeight - Resources.selectorSprite.getHeight());
				// bottom left
				Resources.selectorSprite.setFlipHorizontal(false);
				Resources.drawSprite(painter, Resources.selectorSprite, selectorFrame,
						Background.offsetX + mapX,
						Background.offsetY + mapY + Resources.tileHeight - Resources.selectorSprite.getHeight());
			}
		}
	}
	
	/**
	 * Reports whether a piece or arrow tile (types 0, 1, 2, 3, 4 or 6) sits on the cell; the first
	 * matching entry decides. For an arrow it also stores the arrow's direction in
	 * nextDirX/nextDirY and sets isOneWay, which makes findEndPosition stop on that cell rather
	 * than before it.
	 */
	private static boolean isObjectAt(int row, int col) {
		Log.enter(100, "MainObject", "isObject() - [" + row + "][" + col + "]");
		
		for (int i = 0; i < usedAreas.length; i++) {
			if (usedAreas[i].getRow() == row && usedAreas[i].getCol() == col) {
				if (usedAreas[i].getType() == 0 || usedAreas[i].getType() == 6 || 
						usedAreas[i].getType() == 2 || usedAreas[i].getType() == 1 ||
						usedAreas[i].getType() == 3 || usedAreas[i].getType() == 4) {
					if (usedAreas[i].getType() == 2 || usedAreas[i].getType() == 1 || 
							usedAreas[i].getType() == 3 || usedAreas[i].getType() == 4) {
						// one-way tile: remember the direction it sends the object on
						boolean bWayFound = false;
						Log.enter(100, "MainObject", "checkWay i:" + i);
						nextDirY = 0;
						nextDirY = 0;
						
						// Types 1 to 4 map to steps up, down, right and left.
						if (usedAreas[i].getType() == 1) { // up
							nextDirY = -1;
							nextDirX = 0;
							Log.exit(100, "MainObject", "checkWay iXNextShift:" + nextDirX + " iYNextShift:" + nextDirY);
							
							bWayFound = true;
						} else if (usedAreas[i].getType() == 2) { // down
							nextDirY = 1;
							nextDirX = 0;
							Log.exit(100, "MainObject", "checkWay iXNextShift:" + nextDirX + " iYNextShift:" + nextDirY);
							
							bWayFound = true;
						} else if (usedAreas[i].getType() == 3) { // right
							nextDirX = 1;
							nextDirY = 0;
							Log.exit(100, "MainObject", "checkWay iXNextShift:" + nextDirX + " iYNextShift:" + nextDirY);
							
							bWayFound = true;
						} else if (usedAreas[i].getType() == 4) { // left
							nextDirX = -1;
							nextDirY = 0;
							Log.exit(100, "MainObject", "checkWay iXNextShift:" + nextDirX + " iYNextShift:" + nextDirY);
							
							bWayFound = true;
						}
						else {
							Log.exit(100, "MainObject", "checkWay false");
						}
						
						if (!bWayFound) {
							isOneWay = false;
							continue;
						}
						
						isOneWay = true;
					}
					
					Log.exit(100, "MainObject", "isObject() - true, type:" + usedAreas[i].getType());
					return true;
				}
			}
		}
		
		Log.exit(100, "MainObject", "isObject() - false");
		return false;
	}
	
	/**
	 * Walks from the piece's next cell in direction dirX/dirY, wrapping at board edges, until a
	 * wall or a cell accepted by isObjectAt. The end is the cell before the blocker, or the
	 * blocker itself when it is an arrow. foundMove records whether the blocker differs from the
	 * start cell; passesThrough records whether the walk wrapped after its first step.
	 */
	private static void findEndPosition(RopeAnimal chosenObject) {
		Log.enter(100, "MainObject", "findEndMovePos()");
		
		int row = chosenObject.getRow();
		int col = chosenObject.getCol();
		endX = -1;
		endY = -1;
		passesThrough = false;
		
		// Example: with 5 columns, column 4 and dirX 1, the first cell checked is column 0; this
		// first wrap does not set passesThrough.
		int iTmpW = col + dirX;
		int iTmpH = row + dirY;
		
		if (iTmpH < 0) {
			iTmpH += Game.boardRows;
		}

		if (iTmpH >= Game.boardRows) {
			iTmpH -= Game.boardRows;
		}

		if (iTmpW < 0) {
			iTmpW += Game.boardColumns;
		}
		
		if (iTmpW >= Game.boardColumns) {
			iTmpW -= Game.boardColumns;
		}
		
		foundMove = false;
		
		// walk along the direction (wrapping around the board) until something stops the object
		while (endY == -1 && endX == -1) {
			Log.note(100, "MainObject", "iTmpW:" + iTmpW + " iTmpH:" + iTmpH);
			
			// Called for every cell the walk visits, before the blocker test.
			GameScreen.checkFrogTap(iTmpW, iTmpH);
			
			if (Background.isWall(iTmpH, iTmpW) || isObjectAt(iTmpH, iTmpW)) {
				if (row != iTmpH || col != iTmpW) {
					foundMove = true;
				}

				// Only the moving axis is stepped back: moving right from column 1 to a wall in
				// column 4 gives endX 3 and the current row; with an arrow in column 4, endX is 4.
				if (iTmpH != row) {
					if (!isOneWay) {
						endY = iTmpH - dirY;
					} else {
						endY = iTmpH;
					}
				} else {
					endY = iTmpH;
				}

				if (iTmpW != col) {
					if (!isOneWay) {
						endX = iTmpW - dirX;
					} else {
						endX = iTmpW;
					}
				} else {
					endX = iTmpW;
				}
                
				// Stepping back from a blocker in column or row 0 gives -1, which these checks
				// wrap to the last column or row.
				if (endY < 0) {
					endY += Game.boardRows;
				}

				if (endY >= Game.boardRows) {
					endY -= Game.boardRows;
				}

				if (endX < 0) {
					endX += Game.boardColumns;
				}

				if (endX >= Game.boardColumns) {
					endX -= Game.boardColumns;
				}
				Log.note(100, "MainObject", "iEndPosH:" + endY + " iEndPosW:" + endX);
			}

			// The step after an end is found still runs, but the loop condition then ends the
			// walk.
			iTmpW += dirX;
			iTmpH += dirY;

			if (iTmpH < 0) {
				passesThrough = true;
				iTmpH += Game.boardRows;
			}

			if (iTmpH >= Game.boardRows) {
                passesThrough = true;
				iTmpH -= Game.boardRows;
			}

			if (iTmpW < 0) {
                passesThrough = true;
				iTmpW += Game.boardColumns;
			}

			if (iTmpW >= Game.boardColumns) {
                passesThrough = true;
				iTmpW -= Game.boardColumns;
			}
		}
		
		Log.exit(100, "MainObject", "findEndMovePos()");
	}

	/**
	 * Distance is the row gap in pixels, or the column gap if the rows match; it is then scaled to
	 * 1/256 pixels and divided by moveDuration. Example: 3 tiles of 24 pixels is 72, times 256 is
	 * 18432, over 500 gives speed 36, so the slide takes about 512 units.
	 */
	private static void calculateSpeed() {
		Log.enter(100, "MainObject", "findSpeed()");
		moveDistance = Math.abs(usedAreas[selectedIndex].getRow() - endY) * Resources.tileHeight;
        
        if (moveDistance == 0) {
            moveDistance = Math.abs(usedAreas[selectedIndex].getCol() - endX) * Resources.tileWidth;
        }

		Log.note(100, "MainObject", "iDistance:" + moveDistance + " bGetThrough:" + passesThrough);
		Log.note(100, "MainObject", "usedArea[iChoosen].getHposition():" + usedAreas[selectedIndex].getRow() + " iEndPosH:" + endY);
		Log.note(100, "MainObject", "usedArea[iChoosen].getWposition():" + usedAreas[selectedIndex].getCol() + " iEndPosW:" + endX);
        
		// A slide that wrapped and came back to its own cell would have zero distance; it gets a
		// full lap of the board instead, rows or columns by its axis.
		if (moveDistance == 0 && !foundMove && passesThrough) {
            if (usedAreas[selectedIndex].getRow() == endY || usedAreas[selectedIndex].getCol() == endX) {
                moveDistance = dirY != 0 ? Game.boardRows * Resources.tileHeight : Game.boardColumns * Resources.tileWidth;
                Log.note(100, "MainObject", "iDistance:" + moveDistance);
            }
		}

		// moveDistance keeps the shifted value, so from here on it is in 1/256 pixels like the
		// offsets.
		moveSpeed = (moveDistance <<= 8) / moveDuration;
		Log.exit(100, "MainObject", "findSpeed() - iMoveObjectSpeed:" + moveSpeed + " iDistance:" + moveDistance);
	}
	
	/**
	 * Solved only when every animal (type 0) passes checkRopes; a board without animals counts as
	 * solved. Solving starts the long shake from step -5 and hides the cursor.
	 */
	private static void checkLevelSolved() {
		boolean bSolved = true;
		
		for (int i = 0; i < usedAreas.length; i++) {
			if (usedAreas[i].getType() == 0) {
				if (usedAreas[i].checkRopes()) {
					Log.note(100, "MainObject", "some object together");
				} else {
					bSolved = false;
				}
			}
		}
		
		isSolved = bSolved;
		
		if (bSolved) { // finished level?
			startShake(-5);
			showCursor = false; // cursor is not visible, when animals are together
		}
	}
	
    /**
     * Per-frame step: polls held keys for cursor repeat, scrolls the touch-mode background,
     * advances the slide, runs the shake, checks the timer, and ticks animations, waves and
     * animals. timeElapsed multiplies speeds in 1/256 pixels, so its unit must match moveDuration
     * and the scroll divisor of 200.
     */
    public static void update(long timeElapsed) {
    	if (!MainApplication.pointerActive) {
			// Held-key polling runs only with nothing held, and only until the cursor has bumped
			// an edge.
			if (selectedIndex == -1 && !cursorOutOfBounds) {
				// start processing player input
				
				Keys keys = GameApp.getInstance().getManager().getInputHandler();
				
				// switch (0) with only a default is a block that break can leave, so at most one
				// direction steps per frame, checked in the order up, left, right, down.
				switch (0) {
				default:
					if (keys.isPressed(Canvas.KEY_NUM2) || (keys.isPressed(Canvas.UP)) || keys.isPressed('t') || keys.isPressed('e')) {
						moveCursorDelayed(0, -1);
						break;
					}
					
					if (keys.isPressed(Canvas.KEY_NUM4) || (keys.isPressed(Canvas.LEFT)) || keys.isPressed('s') || keys.isPressed('S')) {
		            	moveCursorDelayed(-1, 0);
		                break;
					}
					
					if (keys.isPressed(Canvas.KEY_NUM6) || (keys.isPressed(Canvas.RIGHT)) || keys.isPressed('f') || keys.isPressed('F')) {
		            	moveCursorDelayed(1, 0);
		                break;
					}
					
					if (keys.isPressed(Canvas.KEY_NUM8) || (keys.isPressed(Canvas.DOWN)) || keys.isPressed('x') || keys.isPressed('b')) {
		            	moveCursorDelayed(0, 1);
					}
				}
			}
		}
    	
    	// Touch-mode scroll toward a tapped piece, set up by selectObjectAt.
    	if (Resources.touchMode) {
    		// start processing screen movement
    		int iSpeed;
    		
    		// Example: a target of -80 from offset 0 sets dirX -1 and 80 pixels remaining, so the
    		// offset starts at -80 + 80 = 0 and reaches -80 as the remainder drops to zero.
    		if (isShiftingX) {
    			iSpeed = shiftSpeed * (int) timeElapsed;
    			shiftRemaining -= iSpeed;
    			
    			if (shiftRemaining > 0) {
    				Background.offsetX = shiftTargetX + (-dirX * (shiftRemaining >> 8));
    			} else {
    				shiftRemaining = 0;
    				isShiftingX = false;
    			}
    		}
    		
    		// Uses the same shiftRemaining and shiftSpeed as the horizontal scroll.
    		if (isShiftingY) {
    			iSpeed = shiftSpeed * (int) timeElapsed;
    			shiftRemaining -= iSpeed;
    			
    			if (shiftRemaining > 0) {
    				Background.offsetY = shiftTargetY + (-dirY * (shiftRemaining >> 8));
    			} else {
    				shiftRemaining = 0;
    				isShiftingY = false;
    			}
    		}
		}
		
		// Labeled block, so an arrow redirect can leave it early.
		objectMovement: {
			// update object movement
			if (isMoving) {
				int iMoveObject;
				// The offset is minus the direction times the remaining distance, so the piece,
				// already at its end cell, is drawn displaced back toward its start; e.g. moving
				// right with 2560 left gives moveOffsetX -2560, 10 pixels left of the end.
				int iObjShift = moveSpeed * (int) timeElapsed;
				Log.note(100, "MainObject", " iObjShift:" + iObjShift + " iDistance:" + moveDistance);
				moveDistance -= iObjShift;
				moveOffsetX = -dirX * moveDistance;
				moveOffsetY = -dirY * moveDistance;
				
				// The background follows the piece's pixel position cell by cell, unless a touch
				// scroll is running on that axis.
				if (!isShiftingX && Background.columnShift > 0) {
					int activeColumn = (usedAreas[selectedIndex].getCol() * Resources.tileWidth + (moveOffsetX >> 8)) / Resources.tileWidth;
					Background.offsetX = -Background.columnShift * activeColumn;
				}
				
				if (!isShiftingY && Background.rowShift > 0) {
					int activeRow = (usedAreas[selectedIndex].getRow() * Resources.tileHeight + (moveOffsetY >> 8)) / Resources.tileHeight;
					Background.offsetY = -Background.rowShift * activeRow;
					Background.offsetY += Background.rowPadding;
				}
				
				Log.note(100, "MainObject", " iXMoveObject:" + (moveOffsetX >> 8) + " iYMoveObject:" + (moveOffsetY >> 8));
				
				spawnDust();
				
				// The final frame can overshoot below zero; both branches below replace the
				// remaining distance.
				if (moveDistance <= 0) {
					// Reaching an arrow tile starts a new slide in the arrow's direction from that
					// tile, with the same objectMap bookkeeping as moveSelectedObject; isOneWay is
					// cleared first so the new search decides it afresh.
					if (isOneWay) { // ONLY FOR ONE-WAY
						isMoving = false;
						
						Log.enter(100, "MainObject", "moveBackObject()");
						dirX = nextDirX;
						dirY = nextDirY;
						
						nextDirY = 0;
						nextDirY = 0;
						isOneWay = false;
						
						if (usedAreas[selectedIndex].getType() == 0) {
							Background.objectMap[usedAreas[selectedIndex].getRow()][usedAreas[selectedIndex].getCol()] = -1;
						}
						
						findEndPosition(usedAreas[selectedIndex]);
						calculateSpeed();
						
						moveOffsetX = -dirX * moveDistance;
						moveOffsetY = -dirY * moveDistance;

						usedAreas[selectedIndex].setRow(endY);
						usedAreas[selectedIndex].setCol(endX);

						if (usedAreas[selectedIndex].getType() == 0) {
							Background.objectMap[usedAreas[selectedIndex].getRow()][usedAreas[selectedIndex].getCol()] = selectedIndex;
						}

						cursor.setCol(endX);
						cursor.setRow(endY);
						
						isMoving = true;
						
						Log.exit(100, "MainObject", "moveBackObject()");
						// the object continues in the arrow's direction; particles are not updated this frame
						break objectMovement;
					}
					
					// A normal stop clears the motion and gives a short shake along the move's
					// axis, starting at step 0.
					moveOffsetY = 0;
					moveOffsetX = 0;
					moveDistance = 0;
					isMoving = false;
					
					startShake(0);
					
					if (Resources.touchMode) {
						if (Background.columnShift > 0) {
							int activeColumn = (usedAreas[selectedIndex].getCol() * Resources.tileWidth + (moveOffsetX >> 8)) / Resources.tileWidth;
							Background.offsetX = -Background.columnShift * activeColumn;
						}
						
						if (Background.rowShift > 0) {
							int activeRow = (usedAreas[selectedIndex].getRow() * Resources.tileHeight + (moveOffsetY >> 8)) / Resources.tileHeight;
							Background.offsetY = -Background.rowShift * activeRow;
							Background.offsetY += Background.rowPadding;
						}
					}
				}
				
				// Checked only when a slide has just finished, never in the middle of one.
				if (moveDistance == 0) {
					checkLevelSolved();
				}
				
				// start passing area
				if (moveOffsetY < 0) {
					if (!foundMove) {
						if (passesThrough) {
							iMoveObject = moveOffsetY >> 8;
							iMoveObject = Resources.screenHeight + iMoveObject;
							moveOffsetY = iMoveObject << 8;
						}
					}
				}
				
				if (moveOffsetX > 0) {
					if (!foundMove) {
						if (passesThrough) {
							iMoveObject = moveOffsetX >> 8;
							iMoveObject -= Resources.screenWidth;
							moveOffsetX = iMoveObject << 8;
						}
					}
				}
				// end passing area
			}
			
			// Particles advance every frame except the one in which an arrow redirect happened.
			ParticleSystem.updateParticles();
		}
		// end processing object movement
		
		// start processing screen shake
		if (isShaking) {
			// Every 50 units the offset moves +2 on even steps and -2 on odd ones, on the axis
			// chosen by startShake. From step 0 the offsets go 2, 0, 2, 0 and the shake stops at
			// step 4; from step -5 (in Java -5 % 2 is -1) it runs nine steps, and a solved board
			// is then marked levelComplete.
			shakeTimer += timeElapsed;

			if (shakeTimer >= 50) {
				shakeTimer = 0;
				
				if (shakeStep == 4) {
					isShaking = false;
					shakeOffsetX = 0;
					shakeOffsetY = 0;
					showCursor = true;
					
					if (isSolved) {
						levelComplete = true; // level complete
					}
				}
				
				if (!isShaking) {
					shakeDelta = 0;
				} else if (shakeStep % 2 == 0) {
					shakeDelta = 2;
				} else {
					shakeDelta = -2;
				}
				
				if (shakeHorizontal) {
					shakeOffsetX = shakeOffsetX + shakeDelta;
				} else {
					shakeOffsetY = shakeOffsetY + shakeDelta;
				}
				
				shakeStep++;
			}
		}
		// end processing screen shake
		
		// update timer
		idleTimer += timeElapsed;

		// Roughly once per 999 units, the level timer is checked and a screen transition is
		// flagged when time is up.
		if (idleTimer >= 999) {
			idleTimer = 0;
			
			if (Resources.isTimeUp()) {
				GameScreen.transitionPending = true;
			}
		}
		
		// update animations
		if (GameProfile.activeCount > 0) {
			updateAnimations(timeElapsed);
		}
		
		updateWaves(timeElapsed);
    	
    	updateAnimals();
    }
    
    /**
     * Calls updateAnimal on each animal (type 0) in usedAreas, once per frame.
     */
    private static void updateAnimals() {
    	int i = 0;
		
		do {
			if (i >= usedAreas.length) {
				break;
			}
			
			if (usedAreas[i].getType() == 0) {
				usedAreas[i].updateAnimal();
			}
			
			i++;
		} while (true);
    }
    
    /**
     * Every 80 units, animals and type-6 pieces advance their sway.
     */
    private static void updateWaves(long timeElapsed) {
        waveTimer += timeElapsed;

        if (waveTimer >= 80) {
            waveTimer = 0;
            
            for (int i = 0; i < usedAreas.length; i++) {
            	if (usedAreas[i].getType() == 0 || usedAreas[i].getType() == 6) {
                    usedAreas[i].updateWave();
                }
            }
        }
    }
    
    /**
     * Every 99 units, each arrow animation built by createLevel advances one frame.
     */
    private static void updateAnimations(long timeElapsed) {
    	animTimer += timeElapsed;
		if (animTimer < 99) {
			return;
		}
		
		animTimer = 0;
		
		for (int i = 0; i < animations.length; i++) {
			animations[i].advance();
		}
    }

    /**
     * Moves the cursor one cell by (iW, iH) and records that as the current direction. A step off
     * the board is undone and sets cursorOutOfBounds; a step that lands sets cursorMoveX/Y to a
     * full tile opposite the step. The background then follows the cursor's cell on that axis.
     */
    private static void setCursorPosition(int iW, int iH) {
    	Log.enter(100, "MainObject", "setCursorPosition iW:" + iW + " iH:" + iH);
    	
        dirX = iW;
        dirY = iH;
        
        if (dirX != 0) {
        	cursor.setCol(cursor.getCol() + iW);
			
			Log.note(100, "MainObject", "cursor.getWposition:" + cursor.getCol());
			if (isCursorOutside()) {
				cursor.setCol(cursor.getCol() - iW);
				cursorOutOfBounds = true;
				
				if (cursorMoveX != 0) {
					cursorMoveX = 0;
				}
			} else {
				Log.note(100, "MainObject", "iXShift:" + dirX);

				if (dirX == -1) {
					cursorMoveX = Resources.tileWidth;
				} else {
					cursorMoveX = -Resources.tileWidth;
				}
				Log.note(100, "MainObject", "iXMoveCursor:" + cursorMoveX);
			}
			
			Log.note(100, "MainObject", "iXMoveCursor:" + cursorMoveX);
			
			if (Background.columnShift > 0) {
				Background.offsetX = -Background.columnShift * cursor.getCol();
			}
        }
        
        if (dirY != 0) {
        	cursor.setRow(cursor.getRow() + iH);
			
			if (isCursorOutside()) {
				cursor.setRow(cursor.getRow() - iH);
				cursorOutOfBounds = true;
				
				if (cursorMoveY != 0) {
					cursorMoveY = 0;
				}
				
				if (cursorMoveX != 0) {
					cursorMoveX = 0;
				}
			} else {
				if (dirY == -1) {
					cursorMoveY = Resources.tileHeight;
				} else {
					cursorMoveY = -Resources.tileHeight;
				}
			}
			
			if (Background.rowShift > 0) {
				Background.offsetY = -Background.rowShift * cursor.getRow();
				Background.offsetY += Background.rowPadding;
			}
        }
        
        Log.note(100, "MainObect", "cursor position w:" + cursor.getCol() + " h:" + cursor.getRow());
        Log.exit(100, "MainObject", "setCursorPosition");
    }
    
    /**
     * Auto-repeat for held direction keys, called each frame from update. Each call counts up;
     * when the count reaches cursorLastMoveDelay the cursor steps. Between steps cursorMoveX/Y
     * shrink toward zero: with 30-pixel tiles, threshold 4 and left held, calls 1 to 3 give 30 -
     * 30/3 = 20, 30 - 15 = 15 and 30 - 30 = 0, and call 4 steps.
     */
    private static void moveCursorDelayed(int iW, int iH) {
    	// start auto-move cursor
		cursorMoveDelay++;
		
		if (cursorLastMoveDelay == cursorMoveDelay) {
			if (cursorLastMoveDelay > 1) {
				cursorLastMoveDelay--;
			}
			
			cursorMoveDelay = 0;
			setCursorPosition(iW, iH);
		} else {
			if (iW == -1) {
				cursorMoveX = Resources.tileWidth - Resources.tileWidth / (cursorLastMoveDelay - cursorMoveDelay);
			}
			else if (iW == 1) {
				cursorMoveX = -(Resources.tileWidth - Resources.tileWidth / (cursorLastMoveDelay - cursorMoveDelay));
			}
			else if (iH == -1) {
				cursorMoveY = Resources.tileHeight - Resources.tileHeight / (cursorLastMoveDelay - cursorMoveDelay);
			}
			else if (iH == 1) {
				cursorMoveY = -(Resources.tileHeight - Resources.tileHeight / (cursorLastMoveDelay - cursorMoveDelay));
			}
		}
		// end auto-move cursor
    }
	
	/**
	 * Restarts the shake from firstStep; the axis is horizontal when the last direction had an x
	 * part, so dirX/dirY must already hold the move's direction.
	 */
	private static void startShake(int firstStep) {
		isShaking = true;
		shakeStep = firstStep;
		
		if (dirX != 0) {
			shakeHorizontal = true;
		} else {
			shakeHorizontal = false;
		}
	}
	
	/**
	 * While at least one tile of slide remains, spawns five particles per call at the piece's
	 * center, flying along the move direction with random sideways spread. Screens 240 pixels wide
	 * or more get sprite particles, others plain colored ones.
	 */
	private static void spawnDust() {
		int dustCount = 5;
		
		if (Math.abs(moveOffsetX >> 8) >= Resources.tileWidth || Math.abs(moveOffsetY >> 8) >= Resources.tileHeight) {
			int moveX = (moveOffsetX >> 8) + shakeOffsetX; // while moving object horizontal
			int moveY = (moveOffsetY >> 8) + shakeOffsetY; // while moving object vertical
			Log.raw(100, "MainObject", "iYspeed" + moveY);
			
			int x = GameBoard.usedAreas[selectedIndex].getCol() * Resources.tileWidth + moveX;
			int y = GameBoard.usedAreas[selectedIndex].getRow() * Resources.tileHeight + moveY;
			x = x + (Resources.tileWidth >> 1);
			y = y + (Resources.tileHeight >> 1);
			
			if (dirX == -1) { // left
				for (int i = 0; i < dustCount; i++) {
					if (Resources.screenWidth >= 240) {
						ParticleSystem.spawnSpriteParticle(x, y, 0 - RandomUtil.nextBounded(512) - 128, RandomUtil.nextSigned(256), 0, 0, Resources.particleSprite, RandomUtil.nextSigned(Resources.particleSprite.getFrameCount()), RandomUtil.nextSigned(10) + 5);
					} else {
						ParticleSystem.spawnParticle(x, y, 0 - RandomUtil.nextBounded(512) - 128, RandomUtil.nextSigned(256), 0, 0, 2, 0x86EEFC, RandomUtil.nextSigned(10) + 5); 
					}
				}
			}

			if (dirX == 1) { // right
				for (int i = 0; i < dustCount; i++) {
					if (Resources.screenWidth >= 240) {
						ParticleSystem.spawnSpriteParticle(x, y, RandomUtil.nextBounded(512) + 128, RandomUtil.nextSigned(256), 0, 0, Resources.particleSprite, RandomUtil.nextSigned(Resources.particleSprite.getFrameCount()), RandomUtil.nextSigned(10) + 5);
					} else {
						ParticleSystem.spawnParticle(x, y, RandomUtil.nextBounded(512) + 128, RandomUtil.nextSigned(256), 0, 0, 2, 0x86EEFC, RandomUtil.nextSigned(10) + 5);
					}	
				}
			}

			if (dirY == -1) { // up
				for (int i = 0; i < dustCount; i++) {
					if (Resources.screenWidth >= 240) {
						ParticleSystem.spawnSpriteParticle(x, y, RandomUtil.nextSigned(256), 0 - RandomUtil.nextBounded(512) - 128, 0, 0, Resources.particleSprite, RandomUtil.nextSigned(Resources.particleSprite.getFrameCount()), RandomUtil.nextSigned(10) + 5);
					} else {
						ParticleSystem.spawnParticle(x, y, RandomUtil.nextSigned(256), 0 - RandomUtil.nextBounded(512) - 128, 0, 0, 2, 0x86EEFC, RandomUtil.nextSigned(10) + 5);
					}
				}
			}

			if (dirY == 1) { // down
				for (int i = 0; i < dustCount; i++) {
					if (Resources.screenWidth >= 240) {
						ParticleSystem.spawnSpriteParticle(x, y, RandomUtil.nextSigned(256), RandomUtil.nextBounded(512) + 128, 0, 0, Resources.particleSprite, RandomUtil.nextSigned(Resources.particleSprite.getFrameCount()), RandomUtil.nextSigned(10) + 5);
					} else {
						ParticleSystem.spawnParticle(x, y, RandomUtil.nextSigned(256), RandomUtil.nextBounded(512) + 128, 0, 0, 2, 0x86EEFC, RandomUtil.nextSigned(10) + 5);
					}
				}
			}
		}
	}
	
	/**
	 * True when the cursor's column or row lies outside the Game.boardColumns by Game.boardRows
	 * board.
	 */
	private static boolean isCursorOutside() {
		boolean outside = false;
        int x = cursor.getCol();
        int y = cursor.getRow();
        
        if (x < 0 || x >= Game.boardColumns) {
            return true;
        }
        
        if (y >= 0 && y < Game.boardRows) {
			outside = false;
        } else {
        	outside = true;
        }

        return outside;
    }

	/**
	 * Releasing any key other than the select keys turns held-key polling back on and zeroes the
	 * cursor offsets.
	 */
	public static void keyReleased(KeyEvent event) {
		Log.enter(100, "MainObject", "keyReleased iAction:" + event.state + " iGameAction:" + event.gameAction);
		
		// These are the select keys keyPressed uses; releasing one of them leaves the edge-bump
		// flag as it is.
		if (event.gameAction != Canvas.FIRE && event.keyCode != Canvas.KEY_NUM5 && event.keyCode != 100 && event.keyCode != 68 && event.keyCode != 103) {
			cursorOutOfBounds = false;
			
			if (cursorMoveY != 0) {
				cursorMoveY = 0;
			}
			
			if (cursorMoveX != 0) {
				cursorMoveX = 0;
			}
			
			Log.exit(100, "MainObject", "keyReleased");
		}
	}

	/**
	 * Handles a direction press or a drag. It resets key repeat to threshold 4 and steps the
	 * cursor in key mode; if a piece is held, it sets the piece's row and column straight to the
	 * end cell from findEndPosition and starts the slide. For animals the objectMap entry is
	 * cleared at the old cell and written at the new one. Each piece move counts once via
	 * Resources.incrementCounter.
	 */
	private static void moveSelectedObject(int iW, int iH) {
		Log.enter(100, "MainObject", "pressedCursor iW:" + iW + " iH:" + iH);
		cursorMoveDelay = 0;
		cursorLastMoveDelay = 4;
		
		if (!Resources.touchMode) {
			setCursorPosition(iW, iH);
		}
		
		if (selectedIndex != -1) {
			showCursor = false;
			
			// object movement
			Log.enter(100, "MainObject", "moveObject()");

			dirX = 0;
			dirY = 0;
			dirX = iW;
			dirY = iH;

			if (usedAreas[selectedIndex].getType() == 0) {
				Background.objectMap[usedAreas[selectedIndex].getRow()][usedAreas[selectedIndex].getCol()] = -1;
			}

			findEndPosition(usedAreas[selectedIndex]);
			Log.note(100, "ScreenGame", "iEndPosH:" + endY + " iEndPosW:" + endX);
			calculateSpeed();

			usedAreas[selectedIndex].setRow(endY);
			usedAreas[selectedIndex].setCol(endX);

			if (usedAreas[selectedIndex].getType() == 0) {
				Background.objectMap[usedAreas[selectedIndex].getRow()][usedAreas[selectedIndex].getCol()] = selectedIndex;
			}
			
			cursor.setCol(endX);
			cursor.setRow(endY);
			isMoving = true;

			Log.exit(100, "MainObject", "moveObject()");
			// end object movement

			Resources.incrementCounter();
		}

		Log.exit(100, "MainObject", "pressedCursor");
	}

	/**
	 * Ignores keys during an arrow redirect and after solving. The select keys toggle holding:
	 * they pick the piece under the cursor or drop the held one, checking for a solve. Direction
	 * keys go to moveSelectedObject.
	 */
	public static void keyPressed(KeyEvent event) {
		Log.enter(100, "MainObject", "keyPressed iAction:" + event.state + " iGameAction:" + event.gameAction);
		
		if (isOneWay == true) {
			Log.exit(100, "MainObject", "keyPressed");
			return;
		}
		
		if (isSolved) {
			Log.exit(100, "MainObject", "keyPressed");
			return;
		}
		
		// select or release the object under the cursor
		if (event.gameAction == Canvas.FIRE || event.keyCode == Canvas.KEY_NUM5 || event.keyCode == 100 || event.keyCode == 68 || event.keyCode == 103) {
			if (selectedIndex == -1) {
				selectedIndex = findCursorObject();
				
				if (selectedIndex != -1) {
					// The cursor takes the animal's kind; for a type-6 piece it keeps the kind it
					// had.
					if (usedAreas[selectedIndex].getType() == 0) {
						cursor.setAnimalType(usedAreas[selectedIndex].getAnimalKind());
					}
				}
			} else {
				// Dropping mid-slide snaps the piece to its end cell, since its row and column
				// were set when the slide began.
				moveOffsetY = 0;
				moveOffsetX = 0;
				
				moveDistance = 0;
				isMoving = false;
				selectedIndex = -1;
				
				cursor.setAnimalType(-1);
				
				checkLevelSolved();
			}
			
			if (!showCursor) {
				showCursor = true;
			}
				
			Log.exit(100, "MainObject", "keyPressed");
			return;
		}
		
		if (event.keyCode == Canvas.KEY_NUM4 || (event.gameAction == Canvas.LEFT) || event.keyCode == 's' || event.keyCode == 'S') {
			moveSelectedObject(-1, 0);
			
			Log.exit(100, "MainObject", "keyPressed");
			return;
		}

		if (event.keyCode == Canvas.KEY_NUM6 || (event.gameAction == Canvas.RIGHT) || event.keyCode == 'f' || event.keyCode == 'F') {
			moveSelectedObject(1, 0);
			
			Log.exit(100, "MainObject", "keyPressed");
			return;
		}
		
		if (event.keyCode == Canvas.KEY_NUM2 || (event.gameAction == Canvas.UP) || event.keyCode == 'e' || event.keyCode == 't') {
			moveSelectedObject(0, -1);
			
			Log.exit(100, "MainObject", "keyPressed");
			return;
		}
		
		if (event.keyCode == Canvas.KEY_NUM8 || (event.gameAction == Canvas.DOWN) || event.keyCode == 'x' || event.keyCode == 'b') {
			moveSelectedObject(0, 1);
			
			Log.exit(100, "MainObject", "keyPressed");
			return;
		}
		
		Log.exit(100, "MainObject", "keyPressed");
	}
	
	/**
	 * Hit-tests a touch point against type 0 and type 6 pieces at their screen positions, edges
	 * included, and takes the first match. It stores the press for dragSelected and, where the
	 * background scrolls, starts a scroll that brings the piece's cell to the target offset.
	 * During a slide it returns false and changes nothing; when nothing is hit it returns false
	 * with the press cleared.
	 */
	public static boolean selectObjectAt(int iX, int iY) {		
		if (isMoving) {
			return false;
		}
		
		int tileHeight = Resources.tileHeight;
		int tileWidth = Resources.tileWidth;
		pressX = 0;
		pressY = 0;
		pressedIndex = -1;
		// Any earlier selection is dropped; a piece becomes held only when dragSelected sees a
		// drag.
		selectedIndex = -1;
			
		for (int i = 0; i < usedAreas.length; i++) {
			if (usedAreas[i].getType() == 0 || usedAreas[i].getType() == 6) {
				int screenY = Background.offsetY + (usedAreas[i].getRow() * Resources.tileHeight);
				
				if (iY < screenY || iY > screenY + tileHeight) {
					Log.note(100, "MainObject", "y:" + iY + " out of bounds [" + screenY + "," + (screenY + tileHeight) + "]");
				} else {
					int screenX = Background.offsetX + (usedAreas[i].getCol() * Resources.tileWidth);

					if (iX < screenX || iX > screenX + tileWidth) {
						Log.note(100, "MainObject", "x:" + iX + " out of bounds [" + screenX + "," + (screenX + tileWidth) + "]");
					} else {
						Log.note(100, "MainObject", "find usedAreaClick:" + i);
						pressX = iX;
						pressY = iY;
						pressedIndex = i;
						
						if (Background.columnShift > 0) {
							shiftTargetX = -Background.columnShift * usedAreas[i].getCol();
							int posX = Background.offsetX;

							if (shiftTargetX > posX) { // right
								dirX = 1;
							} else { // left
								dirX = -1;
							}

							shiftRemaining = Math.abs(shiftTargetX - posX);
							Log.note(100, "MainObject", " Background.iPosXActive:" + Background.offsetX + " iPosXNew:" + shiftTargetX);
							
							if (shiftRemaining != 0) {
								isShiftingX = true;
								Log.note(100, "MainObject", " iDistanceXActiveShift:" + shiftRemaining);
								// Example: 40 pixels to go is 10240 in 1/256 pixels, and over 200
								// that gives 51 per unit, about 200 units of timeElapsed.
								shiftSpeed = (shiftRemaining <<= 8) / 200;
							} else {
								isShiftingX = false;
							}
						}
						 
						// Runs after the horizontal setup and overwrites shiftRemaining and
						// shiftSpeed, which both axes share.
						if (Background.rowShift > 0) {
							shiftTargetY = -Background.rowShift * usedAreas[i].getRow();
							shiftTargetY += Background.rowPadding;
							int posY = Background.offsetY;

							if (shiftTargetY > posY) { // down
								dirY = 1;
							} else { // up
								dirY = -1;
							}

							shiftRemaining = Math.abs(shiftTargetY - posY);
							Log.note(100, "MainObject", " Background.iPosYActive:" + Background.offsetY + " iPosYNew:" + shiftTargetY);
							
							if (shiftRemaining != 0) {
								isShiftingY = true;
								Log.note(100, "MainObject", " iDistanceXActiveShift:" + shiftRemaining);
								shiftSpeed = (shiftRemaining <<= 8) / 200;
							} else {
								isShiftingY = false;
							}
						}
						
						return true;
					}
				}
			}
		}
		
		return false;
	}
    
    /**
     * Turns a press stored by selectObjectAt and a release point into one move of the pressed
     * piece along the larger drag axis; equal spans count as vertical, and a drag of zero moves
     * nothing. The press is cleared afterwards, so each press gives at most one move.
     */
    public static void dragSelected(int iX, int iY) {
		moveRight = false;

		// Press coordinates of zero count as no press.
		if (pressedIndex != -1 && pressX != 0 && pressY != 0) {
			selectedIndex = pressedIndex;
			
			if (Math.abs(iX - pressX) > Math.abs(iY - pressY)) {
				if (iX > pressX) { // right
					Log.note(100, "MainObject", "move right");
					moveRight = true;
					moveSelectedObject(1, 0);
				}
				if (iX < pressX) { // left
					Log.note(100, "MainObject", "move left");
					moveSelectedObject(-1, 0);
				}
			} else {
				if (iY < pressY) { // up
					Log.note(100, "MainObject", "move up");
					moveSelectedObject(0, -1);
				}

				if (iY > pressY) { // down
					Log.note(100, "MainObject", "move down");
					moveRight = true;
					moveSelectedObject(0, 1);
				}
			}
		}
		
		pressedIndex = -1;
		pressX = 0;
		pressY = 0;
    }
}
