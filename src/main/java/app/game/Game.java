/*
 * Runs one level of a merge puzzle on a 6-by-6 board of MainObject cells. It lays out the board
 * and its decorated surround on a screen-sized tile grid, fills the board with random or scripted
 * start objects, and lets the player move a cursor object and fire it into a cell, where groups of
 * equal neighbours merge into a higher level. keyPressed turns input into moves, updateGame
 * advances per-frame state (merge slides, obstacle moves, dialog effects, arrow bobbing), and
 * drawObjects paints according to gameMode. Most state is static and shared by these paths, so
 * calculateBackgroundPosition must run before startLevel or resumeGame. pushFire keeps busy set
 * until a merge slide it started has finished. Tutorial dialogs form a chain of gameMode values
 * advanced by markTutorialSeen and showTutorial.
 */
package app.game;

import app.game2.GameApplication;
import app.game2.GameResources;
import app.game2.GameScreen;
import app.game2.HelpText;
import app.game2.Profile;
import app.game2.SoundId;
import app.graphics.BitmapImage;
import app.graphics.GraphicsContext;
import app.input.KeyInput;
import app.input.KeyState;
import app.layer.TiledLayer;
import app.log.Log;
import app.util.RandomUtil;
import app.util.Rect;

import javax.microedition.lcdui.Canvas;

/**
 * Gameplay: board setup, animations, user input, tutorial dialogs, scoring and level progression.
 */
public final class Game {

    /**
     * The object the player is about to place. Its cell index is the cursor position, and its type
     * and level are what pushFire inserts. Several routines overwrite it for a while and then
     * restore it from objBackup or objBackupFire, so anything that reads it mid-move sees scratch
     * values.
     */
    public static MainObject objActualMove;
    /**
     * Scratch copy of objActualMove. It rolls back previewed or simulated moves in
     * findBestSolution and updateAfterMove, the merge slide in pushFire, and the obstacle merge
     * steps.
     */
    private static MainObject objBackup;
    /**
     * Copy of objActualMove taken when pushFire starts a real move. moveBack restores it for undo,
     * and pushFire restores it before choosing where the next cursor object goes.
     */
    private static MainObject objBackupFire;
    /**
     * Object parked in the side cell drawn at backgroundX/backgroundY. Type 0 means the cell is
     * empty, which handleCoinBag uses to choose between storing the cursor object and swapping
     * with it.
     */
    public static MainObject progressObj;
    /**
     * Animation of progressObj, restarted by handleCoinBag and advanced every frame in updateGame.
     */
    private static Animation mainAnim;
    /**
     * Set once a type-2 object reaches the second-highest level. On levels 2 and 3,
     * generateNewObject then also hands out level-3 objects.
     */
    public static boolean nearEndOfLevel = false;
    /**
     * Set once a type-2 object reaches the top level. On level 3 this lets generateNewObject hand
     * out level-4 objects.
     */
    public static boolean levelCompleted = false;

    //--GAME AREA--------------------------------------------------
    public static MainObject[] playArea;
    // per cell: direction of a moving easy obstacle, 10 marks a reserved target cell
    private static int[] moveDirections;
    /**
     * True while easy obstacles queued by moveEasyObstacles are still sliding. updateGame clears
     * it once a frame finds no pending direction, and fire input is refused while it is set and
     * resources are loaded.
     */
    private static boolean movesQueued;
    /**
     * One animation per board cell, indexed like playArea. The draw methods read its current frame
     * to pick the sprite cell.
     */
    private static Animation[] animations;
    /**
     * Scratch board restored by restoreBackupArea after a simulated merge, or before the merge
     * slide starts, so the real move can be replayed afterwards.
     */
    private static MainObject[] backupArea;
    /**
     * Board as it was before the last real move. moveBack copies it back for undo.
     */
    private static MainObject[] backupAreaFire;

    //---GAME SETTINGS-----------------------------------------------
    public static int currentLevel;
    /**
     * Score of the running level. saveLevelScore and checkLevelComplete keep the larger of it and
     * Profile.levelScores for this level.
     */
    public static int playerScore = 0;
    /**
     * Set when a type-2 object first reaches the second-highest level on this profile; initGame
     * clears it.
     */
    public static boolean penultimateReached = false;
    /**
     * Set when a type-2 object first reaches the top level on this profile; initGame clears it.
     */
    public static boolean mysticAnimalShown = false;
    /**
     * Set by checkLevelComplete when the board has no empty or type-6 cell left and nothing
     * remains to cash in.
     */
    public static boolean showGameOverTable = false;
    /**
     * Set by awardBonus when all four achievement flags of a level are set while Profile.progress
     * is still below 4.
     */
    public static boolean bonusUnlocked = false;

    //---PLAY GROUND--------------------------------------------------
    public static int offsetH = 0;
    /**
     * Pixel offsets that would centre the 6-cell board on screen: offsetH vertically and offsetW
     * horizontally. Both are computed in calculateBackgroundPosition.
     */
    public static int offsetW = 0;
    /**
     * Pixel origin of the tile grid. It is the centring offset reduced by whole cells until it is
     * zero or negative, so the grid starts at or just before the screen edge and its tiles line up
     * with the board.
     */
    private static int startX = 0;
    private static int startY = 0;
    /**
     * Size of the screen tile grid in cells. The board occupies a 6-by-6 block of it starting at
     * startPosition.
     */
    private static int playGroundRows = 0;
    private static int playGroundColumns = 0;
    /**
     * Grid index (row * playGroundColumns + column) of the board's top-left cell.
     */
    private static int startPosition = 0;
    /**
     * Grid index of the side cell that holds progressObj: one grid row above the board's top-right
     * cell, i.e. startPosition + 5 - playGroundColumns.
     */
    private static int progressPosition = 0;

    /**
     * False until a level layout pass has filled the grid; drawGame draws nothing before that.
     */
    private static boolean playGroundReady = false;
    /**
     * Screen rectangle of each grid tile, filled once per layout in calculateBackgroundPosition.
     */
    private static Rect[][] playGroundRects;
    /**
     * Tile number of each grid cell. During layout it first holds raw board cell types, then the
     * level builders and setFloorTile rewrite it into tilesSprite cell indexes.
     */
    private static int[][] playGroundTypes;
    /**
     * Decoration frame of each grid cell, set by markPlayGroundPosition: 0 for the first cell of a
     * strip, 2 for its last and 1 between.
     */
    private static int[][] playGroundDirs;
    /**
     * Whether createBackLayerImage draws a levelDecorSprite frame over this tile.
     */
    private static boolean[][] playGroundOverlay;
    /**
     * Flip state of each tile for setTileFlip. The layouts give 2, which becomes setFlipX(true),
     * to one cell of each pair that shares a tile number.
     */
    private static int[][] playGroundFlags;

    // bouncing of the objects that form a triple
    private int bounceIndex = 0;
    /**
     * bounceIndex walks from 0 to 3 and back, one step every fourth frame, and bounceStep is its
     * direction: +1, -1, or 0 right after updateAfterMove. Each step nudges the previewed merge
     * partners through shiftTripleObjects.
     */
    private int bounceStep = 0;
    /**
     * Twelve offsets from the cursor cell on the 6-wide board, in this index order: -12, -7, -6,
     * -5, -2, -1, +1, +2, +5, +6, +7, +12. The pruning rules in findTripleMatches refer to
     * neighbours by these indexes.
     */
    private int[] moveOffsets;
    /**
     * One row per merge pass and one column per moveOffsets index, telling whether that neighbour
     * matched in that pass. Five passes are allocated.
     */
    private boolean[][] tripleArea;
    /**
     * Offset recorded for each matched neighbour, which shiftTripleObjects turns into a slide
     * direction.
     */
    private int[][] tripleDirection;
    /**
     * Number of completed merge passes. Only rows below it in tripleArea are read.
     */
    private int tripleCount = 0;
    /**
     * Cell where the current obstacle search started; findEasyObstacle never collects it.
     */
    private int easyStartPos;
    /**
     * Set when findTripleMatches completed at least one merge pass; cleanTripleArea clears it.
     */
    private boolean tripleFound = false;
    /**
     * Type of the object placed by the running pushFire. A placed type 5 skips findObstacleMoves,
     * because its own search already ran.
     */
    private int lastObjType;
    private int obstacleSearchCount;

    /**
     * Reusable object for drawing help bar icons; drawHelpBar changes its level and position for
     * each icon.
     */
    private static MainObject helpObj;
    /**
     * Left x of the first help bar icon.
     */
    private static int helpX;
    /**
     * Horizontal gap between help bar icons, chosen so the icons spread across the board width.
     */
    private static int helpGap;
    /**
     * Top y of the help bar. helpBackX, helpBackRows and helpBackColumns describe its tiled
     * background.
     */
    private static int helpBackY;
    private static int helpBackX;
    private static int helpBackRows;
    private static int helpBackColumns;

    /**
     * Copies of the cell a type-4 object is dropped on: objSnapshot before the drop,
     * objSnapshotAlt after it.
     */
    private MainObject objSnapshot;
    private MainObject objSnapshotAlt;
    /**
     * Counter bumped for each new type-5 object and stored in that object's easyCounter, so
     * findLastInsertObstacle can tell which member of a group was added last.
     */
    private int obstacleLevelCount;
    private int bonusCount;

    /**
     * Offsets that centre the level's first sprite inside the selector image; drawCursor subtracts
     * them from the cursor position.
     */
    private static int centerY;
    private static int centerX;

    //-----------OBSTACLE MOVING-----------
    private int[] obstacleSlots;
    /**
     * Per board cell. -2 marks a cell sliding into animObjPosA during the first merge animation,
     * and obstacleAnimB does the same for animObjPosB. The slide loops treat any value other than
     * -1 as still moving, and set -1 when the cell arrives.
     */
    private int[] obstacleAnimA;
    private int[] obstacleAnimB;
    /**
     * Number of obstacles collected into obstacleSlots. Slots are filled from index 1 upward, and
     * -1 marks an unused slot. The merge animations and cleanObstacleSlots count this number back
     * down.
     */
    private int obstacleCount;
    /**
     * Cell of the object being placed during an obstacle search. findEasyObstacle does not count
     * it as a free neighbour, since it is about to be filled.
     */
    private int startedPosition;

    /**
     * HUD layout computed by prepareHud: positions of the coin icon, score text, undo icon and
     * undo counter text.
     */
    private static int hudX;
    private static int hudY;
    private static int scoreX;
    private static int scoreY;
    private static int undoIconX;
    private static int undoIconY;
    private static int undoTextX;
    private static int undoTextY;

    /**
     * x and y slide factors for one matched neighbour, reset after each use in shiftTripleObjects.
     */
    private static int[] objMoveDelta;
    /**
     * Size of one board cell and one grid tile, both taken from tilesSprite.
     */
    public static int cellWidth;
    public static int cellHeight;
    /**
     * True while the objects of a found merge slide onto the cursor cell. pushFire sets it and
     * leaves the move unapplied until updateGame finishes the slide.
     */
    public static boolean bShiftObjToTriple;

    //-----------OBSTACLE ANIMATION-----------
    private static boolean obstacleAnimRunning;
    /**
     * Two merge animations can run at once. The first uses obstacleAnimRunning, obstacleAnimA and
     * animObjPosA; one started while it runs uses this flag, obstacleAnimB and animObjPosB.
     */
    private static boolean obstacleAnimRunningSecond;
    /**
     * Cell that the obstacle group of the last setObstacleNewLevel call collapses into, or -1 when
     * none was found.
     */
    private static int obstacleAnimPos;
    /**
     * Target cells of the two merge animations; pushFire resets them to -1 before placing a type-5
     * object.
     */
    private static int animObjPosA;
    private static int animObjPosB;
    /**
     * Position of the sprite being stepped by moveAnimTowards. The callers write it in and read it
     * back through these fields.
     */
    private static int animCurX;
    private static int animCurY;

    /**
     * Set by checkLevelComplete when the board holds a type-3 object at level 4 or 5 or a type-5
     * object at level 5 or 6. Firing on such an object pays points and empties its cell.
     */
    private static boolean levelHasSpecialObj;

    /**
     * Top-left of the side cell, where drawGame draws the cell frames and progressObj.
     */
    private static int backgroundX;
    private static int backgroundY;

    /**
     * Cells and directions of the easy obstacles that moveEasyObstacles started this turn. -99
     * marks an unused slot.
     */
    private int[] obstacleMoveSlots;
    private int[] obstacleMoveDirs;
    /**
     * Frame counter that lets the preview bounce advance only every fourth frame.
     */
    private int animTick = 0;
    /**
     * Counts from -5 up to 5 and wraps, once per frame.
     */
    private static int animGlobalTick = 0;

    /**
     * Board cells that exist on each level; isPlayablePosition searches these. Level 0 keeps cells
     * 8-9, 13-16, 19-22 and 26-27.
     */
    private static int[] level0Positions = {8, 9, 13, 14, 15, 16, 19, 20, 21, 22, 26, 27};
    /**
     * Level 1 keeps the inner 4x4 cells of the board.
     */
    private static int[] level1Positions = {7, 8, 9, 10, 13, 14, 15, 16, 19, 20, 21, 22, 25, 26, 27, 28};
    /**
     * Level 2 keeps the board without three cells at each corner.
     */
    private static int[] level2Positions = {2, 3, 7, 8, 9, 10, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 25, 26,
            27, 28, 32, 33};
    /**
     * Level 3 uses all 36 cells.
     */
    private static int[] level3Positions = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
            21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35};

    /**
     * True while findBestSolution tries moves on the real board. Score, achievements, tutorials
     * and cell animation stops are skipped, and drawObjects paints nothing.
     */
    private static boolean simulating = false;

    /**
     * Text shown beside the undo icon, rebuilt whenever undoCounter changes, e.g. "7/10".
     */
    private static String undoCounterText;
    /**
     * Moves made since the last undo, capped at 10. Undo is only accepted at 10.
     */
    public static int undoCounter;
    /**
     * Frames the full undo icon has blinked since tutorial 9 was seen; at 30, drawGame stops the
     * blinking.
     */
    private static int animCounter;
    /**
     * Shows the help bar. pushFire sets it when fire hits a cell that already holds a type-2
     * object, and clears it on every other fire.
     */
    private static boolean helpShown = false;
    /**
     * Current screen state. 0 and 12 are normal play; 12 lasts while a type-6 object's vanish
     * animation runs, and fire is ignored meanwhile. Other values select tutorial dialogs in
     * drawObjects and keyPressed.
     */
    public static int gameMode = 0;
    /**
     * Mode that showTutorial switches to next; markTutorialSeen sets it to the current mode plus
     * one.
     */
    private static int nextTutorialMode;

    /**
     * Layout of the open dialog computed by prepareTutorialText: table and text top y, size in
     * tiles, and which help text is shown.
     */
    private static int tutorialTableY;
    private static int tutorialTextY;
    private static int tutorialRows;
    private static int tutorialColumns;
    /**
     * Index of the help text passed to HelpText.getHelpText.
     */
    private static int tutorialTextIndex;

    /**
     * True when the text did not fit a 2-row dialog. The dialog then stays 2 rows high at the
     * bottom of the screen, and the text scrolls with the up and down keys.
     */
    private static boolean tutorialAtBottom = false;
    /**
     * Positions of the scroll arrows of a bottom dialog: dialogY for the lower one, dialogTopY for
     * the upper one, dialogX for both.
     */
    public static int dialogY;
    public static int dialogTopY;
    public static int dialogX;
    /**
     * Pixels the dialog text is scrolled up, from 0 to the text height minus 1.5 tile heights.
     */
    private static int scrollOffset;

    /**
     * Pointer arrow state: flipSprite draws it flipped, spriteX and spriteY place it, and spriteY
     * bobs around bobBaseY.
     */
    private static boolean flipSprite = false;
    private static int spriteX;
    private static int spriteY;
    /**
     * Moves between -4 and 4, one step per frame, reversing at the ends, and is added to bobBaseY.
     * bobGoingDown also drives the blinking cursor in mode 5 and the blinking full undo icon.
     */
    private static int bobPhase;
    private static int bobBaseY;
    private static boolean bobGoingDown;

    /**
     * Set while pushFire works, and kept set while a merge slide it started runs; play-mode keys
     * are ignored meanwhile.
     */
    private static boolean busy = false;

    /**
     * Achievement display: achievementFrame counts 0 to 10 while the sprite shows and -9 to -1
     * while it is hidden, and achievementBlink counts four blinks before achievementShown clears.
     */
    private static boolean achievementShown;
    private static int achievementFrame = 0;
    private static int achievementBlink = 0;

    private int[][] rowCounts;
    private GameApplication gameApp;

    /**
     * Screen-sized image holding the pre-drawn tile grid, rebuilt on every level start or resume.
     */
    private static BitmapImage backLayer = null;

    /**
     * Dialog effects. shakeOffset starts at shakeStart (1.5 tile widths) and decays to 0 while the
     * dialog opens. shaking, with a doubling shakeVelocity, slides the dialog down off screen when
     * it closes.
     */
    private static int shakeStart;
    public static int shakeOffset;
    private static int shakeVelocity;
    private static boolean shaking;
    /**
     * Each frame shakeOffset loses shakeOffset >> shakeDecayShift, a quarter with the value 2.
     */
    private int shakeDecayShift = 2;

    // floor tile alternation
    private int cycleIndex = 0;
    /**
     * Parity that setFloorTile uses to alternate two floor tiles in a checkerboard: cycleStep
     * flips at each row start, cycleIndex flips per tile.
     */
    private int cycleStep = 0;
    /**
     * Same alternation for level 2 tiles outside the board shape, restarting at the board's first
     * grid column.
     */
    private int iceCycleStep = 0;
    private int iceCycleIndex = 0;

    /**
     * Type and level chosen by findBestSolution for a type-3 object; applyBestMove copies them
     * into the cursor.
     */
    private int bestType;
    private int bestLevel;
    /**
     * Counts from -20 up to 20 and wraps, once per frame.
     */
    private int blinkTick = 0;

    private static boolean moveGuard;

    /**
     * Allocates per-instance buffers and the static helper objects; initGame makes the board
     * arrays later. Constructing another Game replaces these static objects for every user of the
     * class.
     */
    public Game() {
        Log.enter(100, "Game", "Game()");

        gameApp = GameApplication.getGameInstance();

        tripleArea = new boolean[5][];
        tripleDirection = new int[5][];

        // The 12 cursor-relative offsets: -6 is one row up, -7 one row up and one column left, +12
        // two rows down. findTripleMatches tests them all, and their index order fixes which
        // entries its pruning rules test.
        moveOffsets = new int[] { -6 * 2, -1 * 6 - 1, -1 * 6, -1 * 6 + 1, -2, -1, 1, 2, 6 - 1, 6, 6 + 1, 6 * 2 };
        // Each of the five merge pass rows gets one slot per offset.
        for (int y = 0; y < 5; y++) {
            tripleArea[y] = new boolean[moveOffsets.length];
            tripleDirection[y] = new int[moveOffsets.length];
        }

        objSnapshot = new MainObject();
        objSnapshotAlt = new MainObject();

        // One slot per board cell for obstacle search and merge animation state.
        obstacleSlots = new int[36];
        obstacleAnimA = new int[36];
        obstacleAnimB = new int[36];

        obstacleMoveSlots = new int[36];
        obstacleMoveDirs = new int[36];

        objBackup = new MainObject();
        objBackupFire = new MainObject();
        progressObj = new MainObject();
        mainAnim = new Animation();

        objMoveDelta = new int[2];
        moveDirections = new int[36];

        helpObj = new MainObject();

        objActualMove = new MainObject();

        levelHasSpecialObj = false;

        // rowCounts holds three rows of 9, 5 and 4 counters.
        rowCounts = new int[3][0];
        rowCounts[0] = new int[9];
        rowCounts[1] = new int[5];
        rowCounts[2] = new int[4];

        Log.exit(100, "Game", "Game()");
    }

    /**
     * Allocates the 36 board cells, their two backup copies and their animations on the first call
     * only, taking each cell's geometry from GameScreen.cells. It then resets the per-level
     * counters, score and once-per-level flags.
     */
    public final void initGame() {
        Log.enter(100, "Game", "setDefaultVariables()");

        Log.enter(100, "GAME", "initFullPlayGround()");

        // The board is allocated once and reused by later levels; cleanPlayGround resets its
        // contents.
        if (playArea == null) {
            playArea = new MainObject[36];
            backupArea = new MainObject[36];
            animations = new Animation[36];
            backupAreaFire = new MainObject[36];

            for (int i = 0; i < 36; i++) {
                playArea[i] = new MainObject(GameScreen.cells[i], 1, -1, i);
                backupArea[i] = new MainObject();
                backupAreaFire[i] = new MainObject();
                animations[i] = new Animation();
            }
        }

        Log.exit(100, "GAME", "initFullPlayGround()");

        playGroundReady = false;
        obstacleLevelCount = 0;
        bonusCount = 0;
        undoCounter = 0;
        animCounter = 0;
        bShiftObjToTriple = false;
        penultimateReached = false;
        mysticAnimalShown = false;
        playerScore = 0;
        achievementShown = false;
        helpShown = false;

        Log.exit(100, "Game", "setDefaultVariables()");
    }

    /**
     * Puts a dialog into its opening state. With a 16-pixel tile the offset starts at 24, and
     * updateGame then decays it through 18, 14, 11, 9, 7, 6, 5, 4, 3, 2, 1 to 0; the text appears
     * only at 0.
     */
    private static void resetShake() {
        shakeOffset = shakeStart = GameResources.tabulaSprite.getWidth() * 3 >> 1;

        shakeVelocity = 0;
        shaking = false;
    }

    /**
     * Draws each wrapped help line centred on screen, starting scrollOffset above the dialog's
     * text top, inside a clip that keeps scrolled lines within the dialog.
     */
    private static void drawTutorialText(int iPosYTutorialText, int offset, GraphicsContext gContext) {
        // Text waits until the opening effect has ended.
        if (shakeOffset != 0) return;

        final int labelCount = GameResources.textLines.size();

        int iPosY = iPosYTutorialText - scrollOffset;

        int lineHeight;

        // Screens wider than 176 (but a 320-wide screen only when 480 high) use the full font
        // height per line. Other screens pack lines at three quarters of it, e.g. 16 becomes 12.
        if (GameResources.screenWidth > 176 && (GameResources.screenWidth != 320 || GameResources.screenHeight == 480)) {
            lineHeight = HelpText.getFontHeight();
        } else {
            lineHeight = HelpText.getFontHeight() - (HelpText.getFontHeight() >> 2);
        }

        // Same width formula as drawTutorialBox, so the clip matches the dialog frame.
        final int dialogWidth = GameResources.tabulaSprite.getWidth() * tutorialColumns;

        Log.log(100, "Game", new StringBuffer().append("animation:").append(offset).toString());

        // On larger screens the clip covers the dialog minus a quarter tile. On small screens it
        // shows four lines (128 wide or less) or six lines.
        if (GameResources.screenWidth > 176 && (GameResources.screenWidth != 320 || GameResources.screenHeight == 480)) {
            gContext.setClip((GameResources.screenWidth - dialogWidth >> 1) + offset, iPosYTutorialText + offset,
                                dialogWidth - offset, GameResources.tabulaSprite.getHeight() * tutorialRows - (GameResources.tabulaSprite.getHeight() >> 2) - offset);
        }
        else {
            if (GameResources.screenWidth <= 128) {
                gContext.setClip((GameResources.screenWidth - dialogWidth >> 1) + offset, iPosYTutorialText + offset,
                                dialogWidth, lineHeight << 2);
            } else {
                gContext.setClip((GameResources.screenWidth - dialogWidth >> 1) + offset, iPosYTutorialText + offset,
                                dialogWidth, lineHeight * 6);
            }
        }

        // Lines are stacked from the scrolled top; lines outside the clip are drawn but not
        // visible.
        for (int i = 0; i < labelCount; i++) {
            String resultText = (String) GameResources.textLines.elementAt(i);
            int widthText = HelpText.stringWidth(resultText);

            HelpText.drawString(gContext, GameResources.screenWidth - widthText >> 1, iPosY, resultText);
            iPosY += lineHeight;
        }

        // Clip reset to the whole screen for what is drawn next.
        gContext.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
    }

    /**
     * Draws the dialog buttons (when bEnterClicked) and the arrows for scrolling long text.
     */
    private static void drawTutorialArrows(GraphicsContext gContext, int offset, boolean bEnterClicked) {
        // Nothing is drawn while the dialog is still opening.
        if (offset == 0) {
            // Dialogs that close with the left soft key show its button here.
            if (bEnterClicked) {
                GameResources.drawLeftButtonCell(gContext);
                GameResources.drawLeftButton(gContext, 0);
            }

            // Scroll arrows appear only in bottom mode. The up arrow shows once the text is
            // scrolled; the flipped lower arrow shows until scrollOffset reaches the same limit
            // that scrollForKey uses.
            if (tutorialAtBottom) {
                if (scrollOffset != 0) GameResources.drawSpriteWithFlags(gContext, GameResources.achievementArrows, 0, dialogX, dialogTopY, false, false);
                if (scrollOffset != HelpText.getFontHeight() * GameResources.textLines.size() - GameResources.tabulaSprite.getHeight() * 3 / 2) GameResources.drawSpriteWithFlags(gContext, GameResources.achievementArrows, 0, dialogX, dialogY, true, false);
            }
        }
    }

    /**
     * Draws the dialog frame from nine tabulaSprite cells: 0-2 for the top row, 3-5 for each
     * middle row, 6-8 for the bottom row. Each row is a left cell, tableXCount - 2 centre cells
     * and a right cell. A non-zero offset shrinks the clip and pulls the edges inward, which gives
     * the opening effect. Example: 4 columns of 16 px place cells at 0, 16, 32 and 48 from the
     * dialog's left with offset 0.
     */
    private static void drawTutorialBox(int iPosYTutorialTable, int tableYCount, int tableXCount, int offset, GraphicsContext gContext) {
        final TiledLayer tileBlocks = GameResources.tabulaSprite;
        final int blockWidth = tileBlocks.getWidth();
        final int blockHeight = tileBlocks.getHeight();

        final int dialogWidth = blockWidth * tableXCount;
        final int dialogHeight = blockHeight * tableYCount;

        // Centred horizontally; the callers pass a y that puts the dialog on the bottom of the
        // screen.
        final int iPosXTutorialTable = GameResources.screenWidth - dialogWidth >> 1;
        final int xTileMax = tableXCount - 3;
        int iPosY = iPosYTutorialTable;

        // Shrinking by offset on the right and bottom edges clips away the part of the frame still
        // pulled inward.
        gContext.setClip(iPosXTutorialTable + offset, iPosYTutorialTable + offset,
                         dialogWidth - offset, dialogHeight - offset);

        tileBlocks.setCellIndex(0);
        tileBlocks.setPosition(iPosXTutorialTable + offset, iPosYTutorialTable + offset);
        tileBlocks.draw(gContext);

        if (tableXCount > 3) {
            // iX runs from 0 to tableXCount - 3, so tableXCount - 2 centre tiles are drawn, each
            // shifted left by iX * offset while the dialog opens.
            for (int iX = 0; iX <= xTileMax; iX++) {
                tileBlocks.setCellIndex(1);
                tileBlocks.setPosition(iPosXTutorialTable + (iX + 1) * blockWidth - iX * offset, iPosYTutorialTable + offset);
                tileBlocks.draw(gContext);
            }
        }
        else {
            // With three or fewer columns a single centre tile sits right of the left edge tile.
            tileBlocks.setCellIndex(1);
            tileBlocks.setPosition(iPosXTutorialTable + blockWidth, iPosYTutorialTable + offset);
            tileBlocks.draw(gContext);
        }

        tileBlocks.setCellIndex(2);
        tileBlocks.setPosition(iPosXTutorialTable + (tableXCount - 1) * blockWidth - offset, iPosYTutorialTable + offset);
        tileBlocks.draw(gContext);

        // middle-----------------------
        for (int iY = 0; iY < tableYCount - 2; iY++) {
            iPosY += blockHeight;

            //left
            tileBlocks.setCellIndex(3);
            tileBlocks.setPosition(iPosXTutorialTable + offset, iPosY);
            tileBlocks.draw(gContext);

            if (tableXCount > 3) {
                for (int iX = 0; iX <= xTileMax; iX++) {
                    tileBlocks.setCellIndex(4);
                    tileBlocks.setPosition(iPosXTutorialTable + (iX + 1) * blockWidth - iX * offset, iPosY);
                    tileBlocks.draw(gContext);
                }
            }
            else {
                tileBlocks.setCellIndex(4);
                tileBlocks.setPosition(iPosXTutorialTable + blockWidth, iPosY);
                tileBlocks.draw(gContext);
            }

            // right
            tileBlocks.setCellIndex(5);
            tileBlocks.setPosition(iPosXTutorialTable + (tableXCount - 1) * blockWidth - offset, iPosY);
            tileBlocks.draw(gContext);
        }
        //-----------------------
        // last
        iPosY += blockHeight;
        tileBlocks.setCellIndex(6);
        tileBlocks.setPosition(iPosXTutorialTable + offset, iPosY - offset);
        tileBlocks.draw(gContext);

        if (tableXCount > 3) {
            for (int iX = 0; iX <= xTileMax; iX++) {
                tileBlocks.setCellIndex(7);
                tileBlocks.setPosition(iPosXTutorialTable + (iX + 1) * blockWidth - iX * offset, iPosY - offset);
                tileBlocks.draw(gContext);
            }
        }
        else {
            tileBlocks.setCellIndex(7);
            tileBlocks.setPosition(iPosXTutorialTable + blockWidth, iPosY - offset);
            tileBlocks.draw(gContext);
        }

        tileBlocks.setCellIndex(8);
        tileBlocks.setPosition(iPosXTutorialTable + (tableXCount - 1) * blockWidth - offset, iPosY - offset);
        tileBlocks.draw(gContext);

        // Clip reset to the whole screen.
        gContext.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
    }

    /**
     * Builds a fresh level. It resets state, lays out the grid and background image, then fills
     * the board either with a scripted tutorial layout (levels 0-2 while the level has no recorded
     * score) or with random start objects. Ready merges are applied, the cursor is placed, the
     * score is saved and the HUD laid out. calculateBackgroundPosition must have run first, since
     * the layouts write into its grid arrays.
     */
    public final void startLevel(int gameLevel) {

        initGame();
        clearObstacleList();
        clearAnimState();

        setLevelPlayGround(gameLevel);

        // The old image is released before a new screen-sized one is made.
        backLayer = null;
        backLayer = createBackLayerImage();

        nearEndOfLevel = false;
        levelCompleted = false;

        // The cursor takes its geometry from cell 7 before any placement.
        objActualMove.setGeometry(GameScreen.cells[7]);

        Log.log(100, "Game", "check memory 1");

        gameMode = 0;

        // Each scripted first-visit tutorial is used only while its level has no recorded score.
        if (currentLevel == 0 && Profile.levelScores[currentLevel] == 0) {
            prepareTutorialLev1();
        } else if (currentLevel == 1 && Profile.levelScores[currentLevel] == 0) {
            prepareTutorialLev2();
        } else if (currentLevel == 2 && Profile.levelScores[currentLevel] == 0) {
            prepareTutorialLev3();
        } else {
            int iObjStartCount = 0;
            int gLevel;

            Log.enter(100, "Game", "getStartArea()");

            // randomInt(n) also serves as an index into arrays of length n, so it yields 0 to n-1.
            // Start counts are therefore 2 to 5 on levels 0 and 1, 4 to 13 on level 2, and 6 to 17
            // on level 3.
            switch (currentLevel) {
                case 0:
                case 1:
                    iObjStartCount = 2 + RandomUtil.randomInt(4);
                    break;
                case 2:
                    iObjStartCount = 4 + RandomUtil.randomInt(10);
                    break;
                case 3:
                    Log.log(100, "Game", "Level 4");
                    iObjStartCount = 6 + RandomUtil.randomInt(12);
                    break;
                default:
                    break;
            }

            // fill random empty places
            while (iObjStartCount > 0) {
                int i = RandomUtil.randomInt(playArea.length);
                if (playArea[i].getType() == 1) {
                    switch (currentLevel) {
                        case 0:
                            playArea[i].setType(2);
                            gLevel = 1 + RandomUtil.randomInt(2);
                            playArea[i].setLevel(gLevel);
                            // GameResources.levelFlags records which type-2 levels have appeared;
                            // drawHelpBar shows their icons instead of question marks.
                            GameResources.levelFlags[currentLevel][gLevel - 1] = true;

                            animations[i].setFrames(GameResources.levelFrameSequences[currentLevel][playArea[i].getLevel() - 1],
                                    GameResources.levelFrameSizes[currentLevel][playArea[i].getLevel() - 1], false);
                            // The delay of each start animation is 2000 plus a random multiple of
                            // 1000.
                            animations[i].start(0, false, 2000 + RandomUtil.randomInt(4) * 1000);
                            break;
                        case 1:
                            // On level 1 one start object in ten becomes a type-3 object at level
                            // 2.
                            if (RandomUtil.randomInt(10) % 10 == 0) {
                                playArea[i].setType(3);
                                playArea[i].setLevel(2);
                                break;
                            }
                            playArea[i].setType(2);
                            gLevel = 1 + RandomUtil.randomInt(3);
                            playArea[i].setLevel(gLevel);
                            GameResources.levelFlags[currentLevel][gLevel - 1] = true;

                            animations[i].setFrames(GameResources.levelFrameSequences[currentLevel][playArea[i].getLevel() - 1],
                                    GameResources.levelFrameSizes[currentLevel][playArea[i].getLevel() - 1], false);
                            animations[i].start(0, false, 2000 + RandomUtil.randomInt(4) * 1000);
                            break;
                        case 2:
                            if (RandomUtil.randomInt(10) % 10 == 0) {
                                playArea[i].setType(3);
                                playArea[i].setLevel(2);
                                break;
                            }
                            // On level 2 a further one in ten becomes a type-5 level-1 object. Its
                            // easyCounter is the next obstacleLevelCount, which marks it as the
                            // newest obstacle so far.
                            if (RandomUtil.randomInt(10) % 10 == 0) {
                                // rock with obstacle
                                playArea[i].setType(5);
                                playArea[i].setLevel(1);

                                obstacleLevelCount++;
                                playArea[i].setEasyCounter(obstacleLevelCount);

                                animations[i].setFrames(GameResources.extFrameSequences[playArea[i].getLevel() - 1],
                                        GameResources.extFrameSizes[playArea[i].getLevel() - 1], false);
                                animations[i].start(0, false, 2000 + RandomUtil.randomInt(4) * 1000);
                                break;
                            }
                            playArea[i].setType(2);
                            gLevel = 1 + RandomUtil.randomInt(3);
                            playArea[i].setLevel(gLevel);
                            GameResources.levelFlags[currentLevel][gLevel - 1] = true;

                            animations[i].setFrames(GameResources.levelFrameSequences[currentLevel][playArea[i].getLevel() - 1],
                                    GameResources.levelFrameSizes[currentLevel][playArea[i].getLevel() - 1], false);
                            animations[i].start(0, false, 2000 + RandomUtil.randomInt(4) * 1000);
                            break;
                        case 3:
                            Log.log(100, "Game", new StringBuffer().append("start count:").append(iObjStartCount).toString());

                            // The last start object on level 3 is always type 3 at level 2.
                            if (iObjStartCount == 1) {
                                playArea[i].setType(3);
                                playArea[i].setLevel(2);
                                break;
                            }
                            // Otherwise on level 3: one in eight becomes type 3 at level 2, then
                            // one in ten of the rest type 5 at level 1, and the rest type 2 at
                            // level 1 to 3.
                            if (RandomUtil.randomInt(8) % 8 == 0) {
                                playArea[i].setType(3);
                                playArea[i].setLevel(2);
                            } else if (RandomUtil.randomInt(10) % 10 == 0) {
                                // rock with obstacle
                                playArea[i].setType(5);
                                playArea[i].setLevel(1);

                                obstacleLevelCount++;
                                playArea[i].setEasyCounter(obstacleLevelCount);

                                animations[i].setFrames(GameResources.extFrameSequences[playArea[i].getLevel() - 1],
                                        GameResources.extFrameSizes[playArea[i].getLevel() - 1], false);
                                animations[i].start(0, false, 2000 + RandomUtil.randomInt(4) * 1000);
                            } else {
                                playArea[i].setType(2);
                                gLevel = 1 + RandomUtil.randomInt(3);
                                playArea[i].setLevel(gLevel);
                                GameResources.levelFlags[currentLevel][gLevel - 1] = true;

                                animations[i].setFrames(GameResources.levelFrameSequences[currentLevel][playArea[i].getLevel() - 1],
                                        GameResources.levelFrameSizes[currentLevel][playArea[i].getLevel() - 1], false);
                                animations[i].start(0, false, 2000 + RandomUtil.randomInt(4) * 1000);
                            }

                            Log.log(100, "Game", "end");
                            break;
                        default:
                            break;
                    }
                    // The count drops only for a cell that was empty.
                    iObjStartCount--;
                }
            }

            // merge start objects that already form triples
            for (int i = 0; i < 36; i++) {
                if (playArea[i].getType() == 2) {
                    objActualMove.setCellIndex(i);
                    objActualMove.setLevel(playArea[i].getLevel());
                    objActualMove.setType(playArea[i].getType());
                    applyTripleMatch(0);
                }
            }

            Log.exit(100, "Game", "getStartArea()");

            // The first cursor place is searched around cell 14.
            getNewPlace(14);
        }

        Log.log(100, "Game", "check memory 3");

        // Centres the level's first sprite within the selector image for drawCursor.
        centerX = GameResources.selectorImage.getWidth() - GameResources.levelSprites[currentLevel][0].getWidth() >> 1;
        centerY = GameResources.selectorImage.getHeight() - GameResources.levelSprites[currentLevel][0].getHeight() >> 1;

        // Writes the best score and saves the profile before play begins.
        saveLevelScore();

        Log.log(100, "Game", "check memory 4");

        // The HUD needs cellWidth and the board cell positions from the layout above.
        prepareHud();
    }

    /**
     * Sets up the first tutorial of level 0 and opens its dialog at once in mode 2; the following
     * steps come through markTutorialSeen.
     */
    private void prepareTutorialLev1() {

        Log.enter(100, "Game", "prepareTutorialLev1()");

        // Fixed layout: level-1 objects at 13, 19 and 21, a level-2 object at 14, and the cursor
        // at 16 with a level-1 object.
        handsOutTutorialLevel1();
        tutorialTextIndex = 1;
        prepareTutorialText(2);
        nextTutorialMode = 2;
        // Starts the dialog's opening effect before showTutorial switches gameMode to 2.
        resetShake();
        showTutorial();

        Log.exit(100, "Game", "prepareTutorialLev1()");
    }

    private void handsOutTutorialLevel1() {
        Log.enter(100, "Game", "handsOutTutorialLevel1()");

        playArea[21].setType(2);
        playArea[21].setLevel(1);
        animations[21].setFrames(GameResources.levelFrameSequences[0][1],
                        GameResources.levelFrameSizes[0][1], false);
        animations[21].start(0, false, 2000 + RandomUtil.randomInt(3) * 1000);

        playArea[14].setType(2);
        playArea[14].setLevel(2);
        animations[14].setFrames(GameResources.levelFrameSequences[0][2],
                        GameResources.levelFrameSizes[0][1], true);
        animations[14].start(0, false, 2000 + RandomUtil.randomInt(3) * 1000);

        playArea[13].setType(2);
        playArea[13].setLevel(1);
        animations[13].setFrames(GameResources.levelFrameSequences[0][1],
                        GameResources.levelFrameSizes[0][1], false);
        animations[13].start(0, false, 2000 + RandomUtil.randomInt(3) * 1000);

        playArea[19].setType(2);
        playArea[19].setLevel(1);
        animations[19].setFrames(GameResources.levelFrameSequences[0][1],
                        GameResources.levelFrameSizes[0][1], true);
        animations[19].start(0, false, 2000 + RandomUtil.randomInt(3) * 1000);

        objActualMove.placeAt(16);
        objActualMove.setType(2);
        objActualMove.setLevel(1);

        Log.exit(100, "Game", "handsOutTutorialLevel1()");
    }

    /**
     * Wraps the help text at tutorialTextIndex to widthInTiles tiles and sizes the dialog: rows =
     * text height / tile height + 1, at least 2, and 3 columns for a wrap width of 2 tiles,
     * otherwise 4. If more than 2 rows are needed, a wrap width of 2 is retried at 3. If that
     * still does not fit, the dialog is fixed at 2 rows at the bottom with scrolling text.
     * Example: font 16, tile 24, 2 lines gives 32 / 24 + 1 = 2 rows, which fits at once.
     */
    private void prepareTutorialText(int widthInTiles) {

        int realH;

        while (true) {

            Log.enter(100, "Game", new StringBuffer().append("prepareTutorialText(width):").append(widthInTiles).toString());

            scrollOffset = 0;
            tutorialRows = 0;
            tutorialColumns = 0;
            tutorialTableY = 0;
            tutorialTextY = 0;

            // The wrapped lines end up in GameResources.textLines, which the drawing and scrolling
            // code read.
            GameResources.loadTextLines(HelpText.getHelpText(tutorialTextIndex), GameResources.tabulaSprite.getWidth() * widthInTiles);

            final int labelCount = GameResources.textLines.size();
            realH = labelCount * HelpText.getFontHeight();

            // Integer division plus one: 3 lines of 16 px with 24-px tiles gives 48 / 24 + 1 = 3
            // rows, which is too tall.
            tutorialRows = realH / GameResources.tabulaSprite.getHeight() + 1;

            if (tutorialRows < 2) {
                tutorialRows = 2;
            }

            //for tutorial second type width must be 3 or 4
            if (widthInTiles == 2) {
                tutorialColumns = 3;
            } else {
                tutorialColumns = 4;
            }

            tutorialAtBottom = false;

            // Two rows are enough, so the dialog needs no scrolling.
            if (tutorialRows <= 2) {
                break;
            }

            //text is too long - try a wider dialog first
            if (widthInTiles == 2) {
                widthInTiles = 3;
                continue;
            }

            //set tutorial dialog at bottom screen with scrolling text
            tutorialRows = 2;
            tutorialAtBottom = true;
            dialogY = GameResources.screenHeight - GameResources.achievementArrows.getHeight() - 3;
            dialogTopY = dialogY - GameResources.achievementArrows.getHeight() - 6;
            dialogX = GameResources.screenWidth - GameResources.achievementArrows.getWidth() - 3;
            break;
        }

        // The dialog sits on the bottom screen edge. In bottom mode the text begins half a font
        // height below its top; otherwise it is centred vertically, e.g. a 48-px table with 32 px
        // of text starts 8 px down.
        final int tableHeight = tutorialRows * GameResources.tabulaSprite.getHeight();
        tutorialTableY = GameResources.screenHeight - tableHeight;

        if (tutorialAtBottom) {
            tutorialTextY = tutorialTableY + (HelpText.getFontHeight() >> 1);
        } else {
            tutorialTextY = tutorialTableY + (tableHeight - realH >> 1);
        }

        Log.log(100, "Game", new StringBuffer().append("text:").append(HelpText.getHelpText(tutorialTextIndex)).toString());
        Log.log(100, "Game", new StringBuffer().append("iPosYTutorialTable:").append(tutorialTableY).toString());
        Log.log(100, "Game", new StringBuffer().append("iPosYTutorialText:").append(tutorialTextY).toString());
        Log.log(100, "Game", new StringBuffer().append("tableYCount:").append(tutorialRows).toString());

        Log.exit(100, "Game", new StringBuffer().append("prepareTutorialText(width):").append(widthInTiles).toString());
    }

    /**
     * Level 1's first-visit layout: level-1 objects at 8 and 15 and a type-3 cursor object at 9,
     * with text 27 prepared. The dialog opens in mode 13 on the next key press, when keyPressed
     * sees nextTutorialMode 13.
     */
    private void prepareTutorialLev2() {
        Log.enter(100, "Game", "prepareTutorialLev2()");

        playArea[8].setType(2);
        playArea[8].setLevel(1);
        animations[8].setFrames(GameResources.levelFrameSequences[1][1],
                        GameResources.levelFrameSizes[1][1], false);
        animations[8].start(0, false, 2000 + RandomUtil.randomInt(3) * 1000);

        playArea[15].setType(2);
        playArea[15].setLevel(1);
        animations[15].setFrames(GameResources.levelFrameSequences[1][2],
                        GameResources.levelFrameSizes[1][1], true);
        animations[15].start(0, false, 2000 + RandomUtil.randomInt(3) * 1000);

        objActualMove.placeAt(9);
        objActualMove.setType(3);
        objActualMove.setLevel(1);

        tutorialTextIndex = 27;
        prepareTutorialText(2);
        nextTutorialMode = 13;

        Log.exit(100, "Game", "prepareTutorialLev2()");
    }

    /**
     * Level 2's first-visit layout: level-1 objects at 13 and 19 and a type-5 cursor object at 12,
     * with text 30 prepared. Mode 16 opens on the next key press.
     */
    private void prepareTutorialLev3() {
        playArea[13].setType(2);
        playArea[13].setLevel(1);
        animations[13].setFrames(GameResources.levelFrameSequences[2][1],
                        GameResources.levelFrameSizes[2][1], false);
        animations[13].start(0, false, 2000 + RandomUtil.randomInt(3) * 1000);

        playArea[19].setType(2);
        playArea[19].setLevel(1);
        animations[19].setFrames(GameResources.levelFrameSequences[2][2],
                        GameResources.levelFrameSizes[2][1], true);
        animations[19].start(0, false, 2000 + RandomUtil.randomInt(3) * 1000);

        objActualMove.placeAt(12);
        objActualMove.setType(5);
        objActualMove.setLevel(1);

        tutorialTextIndex = 30;
        prepareTutorialText(2);
        nextTutorialMode = 16;
    }

    /**
     * Rebuilds layout and background for the saved level. Profile.load then runs, after
     * setLevelPlayGround whose cleanPlayGround empties every board cell. Cell animations are
     * restarted from the resulting cell types and the HUD is laid out.
     */
    public final void resumeGame() {

        currentLevel = Profile.loadType;
        setLevelPlayGround(currentLevel);

        backLayer = null;
        backLayer = createBackLayerImage();

        objActualMove.setGeometry(GameScreen.cells[7]);
        Profile.load();
        Profile.printAllData();

        centerX = GameResources.selectorImage.getWidth() - GameResources.levelSprites[currentLevel][0].getWidth() >> 1;
        centerY = GameResources.selectorImage.getHeight() - GameResources.levelSprites[currentLevel][0].getHeight() >> 1;

        // Animations are started from whatever cell types are present at this point.
        refreshAnimations();

        prepareHud();
    }

    /**
     * Lays out the HUD row above the board: the coin icon at the board's left edge, the score
     * after it, then the undo icon after room for a 5-digit (screens up to 128 wide) or 7-digit
     * score, then the undo text. It also sets the touch area around the undo icon and text, the
     * geometry of progressObj and the help bar.
     */
    private void prepareHud() {

        final int baseY;

        if (GameResources.screenWidth <= 128) {
            baseY = 0;
        } else {
            baseY = 3;
        }

        // hudX is the board's left edge, (screenWidth - 6 cells) / 2.
        hudX = GameResources.screenWidth - cellWidth * 6 >> 1;
        hudY = baseY;

        scoreX = hudX + 5 + GameResources.coinImage.getWidth();
        // Vertically centres the score text on the coin icon.
        scoreY = hudY + (GameResources.coinImage.getHeight() - GameResources.statusFont.getLineHeight() >> 1);

        if (GameResources.screenWidth <= 128) {
            undoIconX = scoreX + 5 + GameResources.statusFont.measureString("10000");
        } else {
            undoIconX = scoreX + 5 + GameResources.statusFont.measureString("1000000");
        }

        undoIconY = hudY;

        undoTextX = undoIconX + 5 + GameResources.statusArrows.getWidth();
        // Vertically centres the counter text on the undo icon.
        undoTextY = hudY + (GameResources.statusArrows.getHeight() - GameResources.statusFont.getLineHeight() >> 1);

        // The touch area starts 10 px left of the undo icon and 10 px taller than it.
        GameScreen.moveBackX = undoIconX - 10;
        GameScreen.moveBackY = undoIconY;
        GameScreen.moveBackHeight = GameResources.statusArrows.getHeight() + 10;
        // Its width covers the icon, the widest counter text "10/10", and 25 px of padding.
        GameScreen.moveBackWidth = GameResources.statusArrows.getWidth() + 10 + 10 + 5
                                 + GameResources.statusFont.measureString("10/10");

        undoCounterText = undoCounter + "/10";

        // progressObj takes cell 5's column. On screens up to 208 wide it sits at y 3 (4 px
        // further right at 128 or less); on wider screens it sits one cell above cell 5.
        progressObj.setColumnStride(cellWidth);
        progressObj.setRowStride(cellHeight);
        progressObj.setBaseX(playArea[5].getBaseX());

        if (GameResources.screenWidth <= 208) {
            progressObj.setBaseY(3);
            if (GameResources.screenWidth <= 128) {
                progressObj.setBaseX(progressObj.getBaseX() + 4);
            } else {
                progressObj.setBaseX(progressObj.getBaseX());
            }
        } else {
            progressObj.setBaseY(playArea[5].getBaseY() - cellHeight);
            progressObj.setBaseX(playArea[5].getBaseX());
        }

        prepareHelpObj();
    }

    /**
     * Spreads the level's icons across the board width: helpGap = (6 cells - sum of icon widths) /
     * (icons - 1). Example: 30-px cells (180) and six 24-px icons (144) give (180 - 144) / 5 = 7.
     * The bar starts one gap right of cell 30's x, at cell 30's y, or one cell lower on screens
     * wider than 128.
     */
    private static void prepareHelpObj() {

        Log.enter(100, "Game", "prepareHelpObj()");

        final int backTileWidth = GameResources.achievementBackground.getWidth();
        helpBackRows = 3;

        Log.exit(100, "Game", new StringBuffer().append("helpBackCountH:").append(helpBackRows).toString());

        // Background columns: whole background tiles across the board width, minus one; helpBackX
        // centres them under the board.
        helpBackColumns = cellWidth * 6 / backTileWidth - 1;
        helpX = playArea[30].getBaseX();

        int totalHelpWidth = 0;

        for (int i = 0; i < GameResources.levelSprites[currentLevel].length; i++) {
            totalHelpWidth += GameResources.levelSprites[currentLevel][i].getWidth();
        }

        helpGap = (cellWidth * 6 - totalHelpWidth) / (GameResources.levelSprites[currentLevel].length - 1);

        Log.log(100, "Game", new StringBuffer().append("helpXGap:").append(helpGap).toString());

        helpX += helpGap;

        // A negative gap (icons wider than the board) could push the first icon off screen, so x
        // is clamped at 0.
        if (helpX < 0) {
            helpX = 0;
        }

        // Only type 2 is drawn on the help bar, through drawLevelIcon.
        helpObj.setType(2);

        helpObj.setColumnStride(cellWidth);
        helpObj.setRowStride(cellHeight);

        if (GameResources.screenWidth <= 128) {
            helpObj.setBaseY(playArea[30].getBaseY());
        } else {
            helpObj.setBaseY(playArea[30].getBaseY() + cellHeight);
        }

        helpObj.setBaseX(helpX);
        helpBackY = helpObj.getBaseY();

        // Centres the background columns within the board width, starting from cell 30's x.
        helpBackX = playArea[30].getBaseX() + (cellWidth * 6 - helpBackColumns * backTileWidth >> 1);

        Log.exit(100, "Game", "prepareHelpObj()");
    }

    public static void resetHelpShown() {
        helpShown = false;
    }

    /**
     * Resets the board and grid, then builds the chosen level: levels 0, 2 and 3 through their own
     * methods, level 1 inline. Every builder walks the whole screen grid, gives board cells and
     * surround decorations their tile numbers, turns the rest into floor tiles, marks the side
     * cell and adds decoration strips. currentLevel is set here, so the layout helpers see the new
     * level.
     */
    private void setLevelPlayGround(int level) {

        // Type 0 marks the side cell empty for handleCoinBag.
        progressObj.setType(0);

        cleanPlayGround();

        switch (level) {
            case 0:
                currentLevel = 0;
                setLevel0PlayGround();
                break;
            case 1:
                currentLevel = 1;

                // Level 1 keeps only the inner 4x4 cells (7-10, 13-16, 19-22, 25-28); the outer
                // ring becomes type -1.
                for (int i = 0; i < playArea.length; i++) {
                    if (i != 0 && i < 6 || i > 29 || i % 6 == 0 || (i + 1) % 6 == 0) {
                        playArea[i].setType(-1);
                    }
                }

                int positionArea = 0;

                boolean setObject = false;

                // iTilesX is the grid column where the board starts. With 8 columns it is (8 - 6)
                // / 2 = 1, so columns 1 to 6 map to board cells; with 6 columns it is 0 and every
                // column belongs to the board.
                int iTilesX = playGroundColumns - 6;
                iTilesX >>= 1;

                for (int i = 0; i < playGroundRows; i++) {
                    for (int j = 0; j < playGroundColumns; j++) {

                        // Grid cells from startPosition onward inside the board's columns get
                        // consecutive board indexes in positionArea, row by row, until all 36 are
                        // placed.
                        if (i * playGroundColumns + j >= startPosition && positionArea < 36) {
                            Log.log(100, "Game", new StringBuffer().append("position:").append(i * playGroundRows + j).append("positionarea:").append(positionArea).toString());

                            if (iTilesX <= 0 || j >= iTilesX && j < iTilesX + 6) {
                                setObject = true;
                            }

                            if (setObject) {
                                // The board cell's type becomes the tile value first. Fixed board
                                // positions on the ring are then overridden with decoration tiles,
                                // and one cell of each pair gets flag 2.
                                playGroundTypes[i][j] = playArea[positionArea].getType();

                                if (positionArea == 8 || positionArea == 9) playGroundTypes[i][j] = 10;

                                if (positionArea == 7 || positionArea == 10) {
                                    playGroundTypes[i][j] = 35;

                                    if (positionArea == 7) {
                                        playGroundFlags[i][j] = 2;
                                    }
                                }

                                if (positionArea == 26 || positionArea == 27) {
                                    playGroundTypes[i][j] = 11;
                                }

                                if (positionArea == 25 || positionArea == 28) {
                                    playGroundTypes[i][j] = 2;

                                    if (positionArea == 25) {
                                        playGroundFlags[i][j] = 2;
                                    }
                                }

                                if (positionArea == 13 || positionArea == 16 || positionArea == 19 || positionArea == 22) {
                                    playGroundTypes[i][j] = 3;

                                    if (positionArea == 13 || positionArea == 19) {
                                        playGroundFlags[i][j] = 2;
                                    }
                                }

                                // The decorations of the board's top row are only placed when the
                                // grid has at least 8 rows.
                                if (playGroundRows >= 8) {
                                    if (positionArea == 2 || positionArea == 3) {
                                        playGroundTypes[i][j] = 9;
                                    }

                                    if (positionArea == 1 || positionArea == 4) {
                                        playGroundTypes[i][j] = 8;

                                        if (positionArea == 1) {
                                            playGroundFlags[i][j] = 2;
                                        }
                                    }

                                    if (positionArea == 0 || positionArea == 5) {
                                        playGroundTypes[i][j] = 7;

                                        if (positionArea == 0) {
                                            playGroundFlags[i][j] = 2;
                                        }
                                    }

                                    if (positionArea == 31 || positionArea == 32 || positionArea == 33 || positionArea == 34) {
                                        playGroundTypes[i][j] = 0;
                                    }
                                }

                                if (positionArea == 35 || positionArea == 30) {
                                    playGroundTypes[i][j] = 4;

                                    if (positionArea == 30) {
                                        playGroundFlags[i][j] = 2;
                                    }
                                }

                                if (positionArea == 12 || positionArea == 17 || positionArea == 29 || positionArea == 24) {
                                    playGroundTypes[i][j] = 5;

                                    if (positionArea == 12 || positionArea == 24) {
                                        playGroundFlags[i][j] = 2;
                                    }
                                }

                                if (positionArea == 6 || positionArea == 11 || positionArea == 18 || positionArea == 23) {
                                    playGroundTypes[i][j] = 6;

                                    if (positionArea == 6 || positionArea == 18) {
                                        playGroundFlags[i][j] = 2;
                                    }
                                }

                                positionArea++;
                                setObject = false;
                            }
                        }

                        // setFloorTile turns the remaining raw values into this level's floor
                        // tiles.
                        setFloorTile(i, j);

                        // set progress position
                        if (i * playGroundColumns + j == progressPosition) {
                            if (GameResources.screenWidth > 208) {
                                playGroundTypes[i][j] = 34;
                            }

                            backgroundX = playGroundRects[i][j].left;
                            backgroundY = playGroundRects[i][j].top;

                            if (GameResources.screenWidth <= 176) {
                                backgroundY = cellHeight >> 6;
                            }
                            if (GameResources.screenWidth <= 128) {
                                backgroundY = cellHeight >> 3;
                            }
                        }

                        // Adds any decoration strip that passes through this grid cell.
                        markObstacleNeighbours(i, j);
                    }
                }

                playGroundReady = true;
                break;
            case 2:
                currentLevel = 2;
                setLevel2PlayGround();
                break;
            case 3:
                currentLevel = 3;
                setLevel3PlayGround();
                break;
            default:
                break;
        }
    }

    /**
     * Level 0 layout. Only cells 8-9, 13-16, 19-22 and 26-27 stay on the board. Board cells get
     * tile 13 when outside the shape and 24 when empty, and fixed positions are then overridden
     * with border tiles, one cell of each mirrored pair getting flag 2.
     */
    private void setLevel0PlayGround() {
        Log.enter(100, "Game", "setLevel0PlayGround()");

        for (int i = 0; i < playArea.length; i++) {
            if (i != 0 && i < 6 || i > 29 || i % 6 == 0 || (i + 1) % 6 == 0 || i == 7 || i == 10
                    || i == 25 || i == 28) {
                playArea[i].setType(-1);
            }
        }

        int positionArea = 0;

        int iTilesX = playGroundColumns - 6;
        iTilesX >>= 1;

        for (int i = 0; i < playGroundRows; i++) {
            for (int j = 0; j < playGroundColumns; j++) {

                // Board cells are assigned only inside the board's columns, counted from
                // startPosition.
                if (i * playGroundColumns + j >= startPosition && positionArea < 36
                        && (iTilesX <= 0 || j >= iTilesX && j < iTilesX + 6)) {
                    if (playArea[positionArea].getType() == -1) {
                        playGroundTypes[i][j] = 13;
                    } else if (playArea[positionArea].getType() == 1) {
                        playGroundTypes[i][j] = 24;
                    }

                    if (positionArea == 7 || positionArea == 10) {
                        playGroundTypes[i][j] = 20;
                        if (positionArea == 7) {
                            playGroundFlags[i][j] = 2;
                        }
                    } else if (positionArea == 19 || positionArea == 22 || positionArea == 26 || positionArea == 27) {
                        playGroundTypes[i][j] = 22;
                        if (positionArea == 19 || positionArea == 26) {
                            playGroundFlags[i][j] = 2;
                        }
                    } else if (positionArea == 9 || positionArea == 16 || positionArea == 8 || positionArea == 13) {
                        playGroundTypes[i][j] = 21;
                        if (positionArea == 13 || positionArea == 8) {
                            playGroundFlags[i][j] = 2;
                        }
                    } else if (positionArea == 23 || positionArea == 18) {
                        playGroundTypes[i][j] = 18;
                        if (positionArea == 18) {
                            playGroundFlags[i][j] = 2;
                        }
                    } else if (positionArea == 12 || positionArea == 17) {
                        playGroundTypes[i][j] = 19;
                        if (positionArea == 12) {
                            playGroundFlags[i][j] = 2;
                        }
                    } else if (positionArea == 2 || positionArea == 3) {
                        playGroundTypes[i][j] = 23;
                    } else if (positionArea == 32 || positionArea == 33) {
                        playGroundTypes[i][j] = 15;
                    } else if (positionArea == 31) {
                        playGroundTypes[i][j] = 14;
                    } else if (positionArea == 34 || positionArea == 29 || positionArea == 24) {
                        playGroundTypes[i][j] = 16;
                        if (positionArea == 24) {
                            playGroundFlags[i][j] = 2;
                        }
                    } else if (positionArea == 25 || positionArea == 28) {
                        playGroundTypes[i][j] = 17;
                        if (positionArea == 25) {
                            playGroundFlags[i][j] = 2;
                        }
                    }

                    positionArea++;
                }

                // Cells outside the board still become floor tiles, and board cells keep the tile
                // chosen above.
                setFloorTile(i, j);

                // set progress position
                if (i * playGroundColumns + j == progressPosition) {
                    if (GameResources.screenWidth > 208) {
                        playGroundTypes[i][j] = 34;
                    }

                    backgroundX = playGroundRects[i][j].left;
                    backgroundY = playGroundRects[i][j].top;

                    if (GameResources.screenWidth <= 176) {
                        backgroundY = cellHeight >> 6;
                    }
                    if (GameResources.screenWidth <= 128) {
                        backgroundY = cellHeight >> 3;
                    }
                }

                markObstacleNeighbours(i, j);
            }
        }

        // From here on drawGame may draw the grid.
        playGroundReady = true;

        Log.exit(100, "Game", "setLevel0PlayGround()");
    }

    /**
     * Marks grid index pos for a decoration when it lies in [first, last): frame 0 at first, 2 at
     * last - 1, 1 between. Example: first 40 and last 46 give frames 0, 1, 1, 1, 1, 2 for cells 40
     * to 45.
     */
    private static void markPlayGroundPosition(int pos, int first, int last) {
        if (pos >= first && pos < last) {
            if (pos == first) {
                playGroundDirs[pos / playGroundColumns][pos % playGroundColumns] = 0;
            } else if (pos == last - 1) {
                playGroundDirs[pos / playGroundColumns][pos % playGroundColumns] = 2;
            } else {
                playGroundDirs[pos / playGroundColumns][pos % playGroundColumns] = 1;
            }

            playGroundOverlay[pos / playGroundColumns][pos % playGroundColumns] = true;
        }
    }

    /**
     * Called for every grid cell; marks decoration strips along the board and does nothing on
     * screens up to 176 wide. With more than 8 grid rows it marks a 6-cell strip in the row below
     * the board, one two rows above it, and 4-cell strips one row above and seven rows below, one
     * column in. With fewer rows and a width above 208 it marks a 5-cell strip below the board,
     * one column in. Levels 0 and 1 add a strip on the board's last row, and level 0 also on its
     * first row.
     */
    private void markObstacleNeighbours(int i, int j) {

        if (GameResources.screenWidth <= 176) {
            return;
        }

        final int index = i * playGroundColumns + j;

        if (playGroundRows > 8) {
            // startPosition + 6 grid rows is the first grid cell below the board's bottom-left
            // corner.
            int posStart = startPosition + (playGroundColumns * 6);
            int posEnd = posStart + 6;

            markPlayGroundPosition(index, posStart, posEnd);
            posStart = startPosition - (playGroundColumns << 1);
            markPlayGroundPosition(index, posStart, posStart + 6);

            posStart = startPosition + 1;
            posStart -= playGroundColumns;
            posEnd = posStart + 6 - 2;

            markPlayGroundPosition(index, posStart, posEnd);
            posStart = startPosition + (playGroundColumns * 7) + 1;
            posEnd = posStart + 6 - 2;

            markPlayGroundPosition(index, posStart, posEnd);
        } else {
            if (GameResources.screenWidth > 208) {
                int posStart = startPosition + (playGroundColumns * 6) + 1;
                int posEnd = posStart + 6 - 1;

                markPlayGroundPosition(index, posStart, posEnd);
            }
        }

        switch (currentLevel) {
            case 0:
            case 1: {
                int posStart;
                if (currentLevel != 1) {
                    posStart = startPosition;
                    int posEnd;

                    if (GameResources.screenWidth <= 176) {
                        posEnd = posStart + 6 - 1;
                    } else {
                        posEnd = posStart + 6;
                    }

                    markPlayGroundPosition(index, posStart, posEnd);
                }
                // startPosition + 5 grid rows is the board's last row.
                posStart = startPosition + (playGroundColumns * 5);
                markPlayGroundPosition(index, posStart, posStart + 6);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Empties all 36 board cells (type 1, level -1, counter 0) and clears grid types, flags and
     * overlays. playGroundTypes and playGroundOverlay come from calculateBackgroundPosition, which
     * must have run; the flags array is created on the first call.
     */
    private static void cleanPlayGround() {

        Log.enter(100, "Game", "cleanPlayGround()");

        for (int i = 0; i < 36; i++) {
            playArea[i].setEasyCounter(0);
            playArea[i].setType(1);
            playArea[i].setLevel(-1);
        }

        if (playGroundFlags == null) playGroundFlags = new int[playGroundRows][playGroundColumns];

        for (int i = 0; i < playGroundRows; i++) {
            for (int j = 0; j < playGroundColumns; j++) {
                playGroundFlags[i][j] = 0;
                playGroundTypes[i][j] = 0;
                playGroundOverlay[i][j] = false;
            }
        }

        Log.exit(100, "Game", "cleanPlayGround()");
    }

    /**
     * Maps raw values left in playGroundTypes to this level's tile numbers. Level 0 turns 0 into
     * 13, -1 into 20 and 1 into 24. Level 1 turns 1 into 12 and 0 into alternating 0 and 1. Level
     * 2 alternates 25/26 for 0 and 28/29 for -1, and turns 1 into 27. Level 3 turns 0 into 30 and
     * 1 into 33.
     */
    private void setFloorTile(int i, int j) {
        switch (currentLevel) {
            case 0:
                if (playGroundTypes[i][j] == 0) {
                    playGroundTypes[i][j] = 13;
                }

                if (playGroundTypes[i][j] == -1) {
                    playGroundTypes[i][j] = 20;
                }

                if (playGroundTypes[i][j] == 1) {
                    playGroundTypes[i][j] = 24;
                    return;
                }
                break;
            case 1:
                if (playGroundTypes[i][j] == 1) {
                    playGroundTypes[i][j] = 12;
                }

                if (playGroundTypes[i][j] == 0) {

                    // The alternation restarts at column 0 with the parity opposite to the
                    // previous row, giving a checkerboard. Starting from cycleStep 0, the first
                    // row runs 1, 0, 1, ... and the next 0, 1, 0, ...
                    if (j == 0) {
                        if (cycleStep == 0) {
                            cycleStep++;
                        } else {
                            cycleStep = 0;
                        }

                        cycleIndex = cycleStep;
                    }

                    // cycleIndex advances only on cells that take part in the alternation.
                    if (cycleIndex == 0) {
                        playGroundTypes[i][j] = 0;
                        cycleIndex++;
                        return;
                    }
                    playGroundTypes[i][j] = 1;
                    cycleIndex = 0;
                    return;
                }
                break;
            case 2:
                if (playGroundTypes[i][j] == 0) {
                    if (j == 0) {
                        if (cycleStep == 0) {
                            cycleStep++;
                        } else {
                            cycleStep = 0;
                        }

                        cycleIndex = cycleStep;
                    }

                    if (cycleIndex == 0) {
                        playGroundTypes[i][j] = 25;
                        cycleIndex++;
                    } else {
                        playGroundTypes[i][j] = 26;
                        cycleIndex = 0;
                    }
                }

                if (playGroundTypes[i][j] == -1) {
                    // The ice alternation restarts at the board's first grid column, (columns - 6)
                    // >> 1, rather than at column 0.
                    if (j == playGroundColumns - 6 >> 1) {
                        if (iceCycleStep == 0) {
                            iceCycleStep++;
                        } else {
                            iceCycleStep = 0;
                        }

                        iceCycleIndex = iceCycleStep;
                    }

                    if (iceCycleIndex == 0) {
                        playGroundTypes[i][j] = 28;
                        iceCycleIndex++;
                    } else {
                        playGroundTypes[i][j] = 29;
                        iceCycleIndex = 0;
                    }
                }

                // Empty board cells on level 2 use tile 27.
                if (playGroundTypes[i][j] == 1) {
                    playGroundTypes[i][j] = 27;
                    return;
                }
                break;
            case 3:
                if (playGroundTypes[i][j] == 0) {
                    playGroundTypes[i][j] = 30;
                }

                if (playGroundTypes[i][j] == 1) {
                    playGroundTypes[i][j] = 33;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Level 2 layout: three cells at each board corner become type -1, leaving the 24 cells of
     * level2Positions. Board cells keep their raw types, which setFloorTile turns into tiles.
     */
    private void setLevel2PlayGround() {

        playArea[0].setType(-1);
        playArea[1].setType(-1);

        playArea[4].setType(-1);
        playArea[5].setType(-1);

        playArea[6].setType(-1);
        playArea[11].setType(-1);

        playArea[24].setType(-1);
        playArea[29].setType(-1);

        playArea[30].setType(-1);
        playArea[31].setType(-1);

        playArea[34].setType(-1);
        playArea[35].setType(-1);

        int positionArea = 0;

        boolean setObject = false;

        int iTilesX = playGroundColumns - 6;
        iTilesX >>= 1;

        for (int i = 0; i < playGroundRows; i++) {
            for (int j = 0; j < playGroundColumns; j++) {

                // Grid cells from startPosition inside the board's columns receive consecutive
                // board indexes, as in the level 1 layout.
                if (i * playGroundColumns + j >= startPosition && positionArea < 36) {
                    Log.log(100, "Game", new StringBuffer().append("position:").append(i * playGroundRows + j).append("positionarea:").append(positionArea).toString());

                    if (iTilesX <= 0 || j >= iTilesX && j < iTilesX + 6) {
                        setObject = true;
                    }

                    if (setObject) {
                        playGroundTypes[i][j] = playArea[positionArea].getType();

                        positionArea++;
                        setObject = false;
                    }
                }

                setFloorTile(i, j);

                // set progress position
                if (i * playGroundColumns + j == progressPosition) {
                    if (GameResources.screenWidth > 208) {
                        playGroundTypes[i][j] = 34;
                    }

                    backgroundX = playGroundRects[i][j].left;
                    backgroundY = playGroundRects[i][j].top;

                    if (GameResources.screenWidth <= 176) {
                        backgroundY = cellHeight >> 6;
                    }
                    if (GameResources.screenWidth <= 128) {
                        backgroundY = cellHeight >> 3;
                    }
                }

                markObstacleNeighbours(i, j);
            }
        }

        playGroundReady = true;
    }

    /**
     * Level 3 layout: all 36 cells are used and keep raw types for setFloorTile.
     */
    private void setLevel3PlayGround() {

        cleanPlayGround();

        int positionArea = 0;

        boolean setObject = false;

        int iTilesX = playGroundColumns - 6;
        iTilesX >>= 1;

        for (int i = 0; i < playGroundRows; i++) {
            for (int j = 0; j < playGroundColumns; j++) {

                if (i * playGroundColumns + j >= startPosition && positionArea < 36) {
                    Log.log(100, "Game", new StringBuffer().append("position:").append(i * playGroundRows + j).append("positionarea:").append(positionArea).toString());

                    if (iTilesX <= 0 || j >= iTilesX && j < iTilesX + 6) {
                        setObject = true;
                    }

                    if (setObject) {
                        playGroundTypes[i][j] = playArea[positionArea].getType();

                        positionArea++;
                        setObject = false;
                    }
                }

                setFloorTile(i, j);

                // set progress position
                if (i * playGroundColumns + j == progressPosition) {
                    if (GameResources.screenWidth > 208) {
                        playGroundTypes[i][j] = 34;
                    }

                    backgroundX = playGroundRects[i][j].left;
                    backgroundY = playGroundRects[i][j].top;

                    if (GameResources.screenWidth <= 176) {
                        backgroundY = cellHeight >> 6;
                    }
                    if (GameResources.screenWidth <= 128) {
                        backgroundY = cellHeight >> 3;
                    }
                }

                markObstacleNeighbours(i, j);
            }
        }

        playGroundReady = true;
    }

    /**
     * Takes the cell size from tilesSprite and lays out the screen tile grid around the centred
     * board, allocating the grid arrays that the layouts fill. Example: a 240x320 screen with
     * 36x40 cells gives offsetW 12, offsetH 40, startX -24, startY 0, a grid of 8 by 8,
     * startPosition 1 * 8 + 1 = 9 and progressPosition 9 + 5 - 8 = 6.
     */
    public static void calculateBackgroundPosition() {

        Log.enter(100, "Game", "calculateBackgroundPosition()");

        cellWidth = GameResources.tilesSprite.getWidth();
        cellHeight = GameResources.tilesSprite.getHeight();

        // On screens up to 128 wide, level 3 puts all spare height above the board and moves
        // startPosition one grid row lower.
        if (GameResources.screenWidth <= 128 && currentLevel == 3) {
            offsetH = GameResources.screenHeight - (cellHeight * 6);
        } else {
            offsetH = (GameResources.screenHeight - (cellHeight * 6)) >> 1;
        }
        offsetW = (GameResources.screenWidth - (cellWidth * 6)) >> 1;

        Log.log(100, "Game", new StringBuffer().append("offsetH:").append(offsetH).append(" offsetW:").append(offsetW).toString());

        //actual cell position
        int i = 0;
        // Steps back whole cells until the offset is zero or negative: 40 with 40-px cells gives
        // 0, and 12 with 36-px cells gives -24.
        while (offsetH - (cellHeight * i) > 0) {
            i++;
        }
        startY = offsetH - (cellHeight * i);

        i = 0;
        while (offsetW - (cellWidth * i) > 0) {
            i++;
        }
        startX = offsetW - (cellWidth * i);

        Log.log(100, "Game", new StringBuffer().append("startX:").append(startX).append(" startY:").append(startY).toString());

        // The grid spans the screen plus the negative margin on both sides, e.g. (240 + 48) / 36 =
        // 8 columns.
        playGroundRows = (GameResources.screenHeight - (startY << 1)) / cellHeight;
        playGroundColumns = (GameResources.screenWidth - (startX << 1)) / cellWidth;

        if (GameResources.screenWidth <= 128 && currentLevel == 3) {
            // Same board origin as below, one grid row further down.
            startPosition = (playGroundRows - 6 >> 1) * playGroundColumns + (playGroundColumns - 6 >> 1) + playGroundColumns;
        } else {
            startPosition = (playGroundRows - 6 >> 1) * playGroundColumns + (playGroundColumns - 6 >> 1);
        }

        // One grid row above the board's top-right cell.
        progressPosition = startPosition + 5 - playGroundColumns;

        Log.log(100, "Game", new StringBuffer().append("counterH:").append(playGroundRows).append(" counterW:").append(playGroundColumns)
                                        .append(" startPosition:").append(startPosition).toString());

        // New arrays for every call, so the layouts write into grids sized for the current screen.
        playGroundRects = new Rect[playGroundRows][playGroundColumns];
        playGroundTypes = new int[playGroundRows][playGroundColumns];
        playGroundDirs = new int[playGroundRows][playGroundColumns];
        playGroundOverlay = new boolean[playGroundRows][playGroundColumns];

        Log.log(100, "Game", new StringBuffer().append("counterH:").append(playGroundRows).append(" counterW:").append(playGroundColumns)
                                        .append(" startPosition:").append(startPosition).toString());

        for (int y = 0; y < playGroundRows; y++) {
            for (int x = 0; x < playGroundColumns; x++) {
                playGroundRects[y][x] = new Rect(startX + x * cellWidth, startY + y * cellHeight, cellWidth, cellHeight);
                Log.log(100, "Game", new StringBuffer().append("rectInactive[").append(y).append(",").append(x).append("]:[")
                                                .append(playGroundRects[y][x].left).append(",")
                                                .append(playGroundRects[y][x].top).append("]").toString());

                if ((x * playGroundColumns + y) == progressPosition) {
                    playGroundTypes[y][x] = 34;
                }

                playGroundOverlay[y][x] = false;
            }
        }

        Log.exit(100, "Game", "calculateBackgroundPosition()");
    }

    /**
     * Left soft key in play. An empty side cell (type 0) takes the cursor object, and a new cursor
     * object is placed near the vacated cell; otherwise the cursor and side objects swap. Ignored
     * while busy.
     */
    private void handleCoinBag() {

        if (busy) return;

        if (progressObj.getType() == 0) {
            progressObj.setType(objActualMove.getType());
            progressObj.setLevel(objActualMove.getLevel());

            getNewPlace(objActualMove.getCellIndex());
        } else {
            objActualMove.swapWith(progressObj);
        }

        // Refreshes the merge preview for whatever is now under the cursor.
        updateAfterMove();

        // Starts the side cell animation: type-2 level frames or, for a type 4, the drop frames.
        if (objActualMove.getType() == 2) {
            mainAnim.setFrames(GameResources.levelFrameSequences[currentLevel][progressObj.getLevel() - 1],
                               GameResources.levelFrameSizes[currentLevel][progressObj.getLevel() - 1], true);
            mainAnim.start(0, false, 5000L);
            return;
        }
        if (objActualMove.getType() == 4) {
            mainAnim.setFrames(GameResources.dropFrames, 3, true);
            mainAnim.start(0, false, 2000L);
        }
    }

    private void resetMoveCursor() {
        bestType = 0;
        bestLevel = 0;
    }

    private void applyBestMove() {
        objActualMove.setType(bestType);
        objActualMove.setLevel(bestLevel);
    }

    /**
     * Chooses what a type-3 cursor object turns into. For each orthogonal neighbour (-6, -1, +1,
     * +6) that exists, is occupied, is not a type-5 level-1 object and is not at the top level of
     * its kind, the cursor pretends to be that neighbour and applyTripleMatch runs with simulating
     * set. A merge is scored by getDiaSolution and the board is restored. The highest score wins,
     * ties going to the lowest neighbour level; with no merging neighbour the result is type 3 at
     * level 2. The cursor ends as type 3 level 1, and applyBestMove copies the choice.
     */
    private void findBestSolution() {
        Log.enter(100, "Game", "getDiaBestSolution()");

        // The board is saved so each trial can be undone by restoreBackupArea.
        backupPlayArea();
        objBackup.copyFrom(objActualMove);

        final int[] moveTab = {-6, -1, 1, 6};
        final int position = objActualMove.getCellIndex();

        // Per direction: the neighbour's level, used as tie-break, and its merge score; -1 means
        // not tried or not merging.
        final int[] tabForCheck = {-1, -1, -1, -1};
        final int[] valTab = {-1, -1, -1, -1};

        int maxNum = 0;
        int lowestLevel = 100;

        // Suppresses score, achievements, tutorials and drawing while the real board is used for
        // trials.
        simulating = true;

        for (int i = 0; i < moveTab.length; i++) {
            final int shift = position + moveTab[i];

            if (isPlayablePosition(shift)
                    && playArea[shift].getType() != 1
                    && (playArea[shift].getType() != 5 || playArea[shift].getLevel() != 1)
                    && (playArea[shift].getType() != 2 || playArea[shift].getLevel() != GameResources.levelSprites[currentLevel].length)
                    && (playArea[shift].getType() != 3 || playArea[shift].getLevel() != GameResources.extraSprites.length)
                    && (playArea[shift].getType() != 5 || playArea[shift].getLevel() != GameResources.extSprites.length)) {

                Log.log(100, "Game", new StringBuffer().append("iMove:").append(moveTab[i]).toString());

                tabForCheck[i] = playArea[shift].getLevel();

                objActualMove.setType(playArea[shift].getType());
                objActualMove.setLevel(playArea[shift].getLevel());

                // Runs a full merge, including removal and insertion, on the real board;
                // restoreBackupArea below undoes it.
                applyTripleMatch(0);

                if (tripleFound) {
                    valTab[i] = getDiaSolution();
                    Log.log(100, "Game", new StringBuffer().append("end value:").append(valTab[i]).toString());

                    if (valTab[i] > maxNum) {
                        maxNum = valTab[i];
                    }
                }

                restoreBackupArea();
            }
        }

        Log.log(100, "Game", new StringBuffer().append("maxNum:").append(maxNum).toString());

        int bestIndex = -1;

        // Among directions with the top score, the lowest level wins, and a tie keeps the first
        // direction in -6, -1, +1, +6 order. When nothing merged every entry is -1, which never
        // equals maxNum 0, so lowestLevel stays 100.
        for (int i = 0; i < moveTab.length; i++) {
            if (maxNum == valTab[i] && tabForCheck[i] < lowestLevel) {
                lowestLevel = tabForCheck[i];
                bestIndex = i;
            }
        }

        Log.log(100, "Game", new StringBuffer().append("bestWay:").append(lowestLevel).toString());
        Log.log(100, "Game", new StringBuffer().append("saveI:").append(bestIndex).toString());

        simulating = false;

        // 100 is the untouched start value, so no merging neighbour was found.
        if (lowestLevel == 100) {
            bestType = 3;
            bestLevel = 2;
        } else {
            bestType = playArea[position + moveTab[bestIndex]].getType();
            bestLevel = playArea[position + moveTab[bestIndex]].getLevel();
        }

        // The cursor itself stays type 3 level 1 until applyBestMove.
        objActualMove.setType(3);
        objActualMove.setLevel(1);

        Log.exit(100, "Game", "getDiaBestSolution()");
    }

    // value of the object that a diamond would turn into after a simulated triple
    private int getDiaSolution() {
        Log.logPlain(100, "Game", "getDiaSolution()");

        // Scores the merged result. Type 2 at levels 1-4 scores its level, at 5 scores 9, and
        // above that its level + 5 (6 gives 11). Type 3 at level 3 scores 5 and at 4 scores 10.
        // Type 5 scores 6, 7 or 8 up to levels 3, 4 and 5. Anything else scores 0.
        if (objActualMove.getType() == 2) {
            if (objActualMove.getLevel() <= 4) {
                return objActualMove.getLevel();
            }
            if (objActualMove.getLevel() == 5) {
                return objActualMove.getLevel() + 4;
            }
            if (objActualMove.getLevel() > 5) {
                return objActualMove.getLevel() + 5;
            }
        }
        if (objActualMove.getType() == 3) {
            if (objActualMove.getLevel() == 3) {
                return 5;
            }
            if (objActualMove.getLevel() == 4) {
                return 10;
            }
        }
        if (objActualMove.getType() == 5) {
            if (objActualMove.getLevel() <= 3) {
                return 6;
            }
            if (objActualMove.getLevel() <= 4) {
                return 7;
            }
            if (objActualMove.getLevel() <= 5) {
                return 8;
            }
            return 0;
        }
        return 0;
    }

    /**
     * Depth-first walk over connected type-5 objects from position, skipping the direction it came
     * from (moveposition is the negated step). Each neighbour at level 1 or 2 that is not yet
     * listed and is not the start cell is appended to obstacleSlots; only level-1 ones are walked
     * further. Returns true as soon as a visited cell borders an empty cell other than
     * startedPosition, or a type-6 cell, meaning the group has room. false means the group is
     * enclosed.
     */
    private boolean findEasyObstacle(int position, int moveposition) {
        Log.enter(100, "Game", new StringBuffer().append("findEasyObstacle() position:").append(position).append(" moveposition:").append(moveposition).toString());
        boolean find = false;

        obstacleSearchCount++;

        final int[] tab = {-6, -1, 1, 6};

        for (int iSubMove = 0; iSubMove < tab.length && !find; iSubMove++) {

            // The cell walked in from is not looked at again.
            if (tab[iSubMove] == moveposition) continue;

            final int shift = position + tab[iSubMove];
            Log.log(100, "Game", new StringBuffer().append("shift:").append(shift).toString());

            if (isPlayablePosition(shift)) {
                Log.log(100, "Game", new StringBuffer().append("check true shift:").append(shift).toString());

                if (playArea[shift].getType() == 5
                        && (playArea[shift].getLevel() == 1 || playArea[shift].getLevel() == 2)
                        && !isInObstacleList(shift) && shift != easyStartPos)
                {
                    boolean hardObs = false;

                    // Level-2 members are collected but not walked through.
                    if (playArea[shift].getLevel() == 2) { hardObs = true; }

                    // A step of -1 from column 0 or +1 from column 5 would wrap to another row and
                    // is ignored.
                    if ((position % 6 != 0 || tab[iSubMove] != -1)
                     && ((position + 1) % 6 != 0 || tab[iSubMove] != 1))
                    {
                        obstacleCount++;                                // start from one
                        obstacleSlots[obstacleCount] = shift;

                        Log.log(100, "Game", new StringBuffer().append("playArea[").append(shift).append("].getType() == MainObject.TYPE_OBSTACLE_EASY").toString());

                        if (!hardObs) find = findEasyObstacle(shift, -tab[iSubMove]);
                    }
                }

                // A free neighbour ends the whole search with true at once, whatever has been
                // collected so far.
                if ((playArea[shift].getType() == 1 && startedPosition != shift || playArea[shift].getType() == 6)
                        && (position % 6 != 0 || tab[iSubMove] != -1)
                        && ((position + 1) % 6 != 0 || tab[iSubMove] != 1)) {
                    Log.exit(100, "Game", "checkEasyObstacle():false find none, or hard");
                    return true;
                }
            }
        }

        Log.exit(100, "Game", new StringBuffer().append("findEasyObstacle():").append(find).toString());
        return find;
    }

    /**
     * Scans all 36 slots; unused slots hold -1, which matches no board index.
     */
    private boolean isInObstacleList(int next) {
        for (int y = 0; y < obstacleSlots.length; y++) {
            if (obstacleSlots[y] == next) return true;
        }
        return false;
    }

    /**
     * Every slot becomes -1, the unused marker that the other methods test.
     */
    private void clearObstacleList() {
        for (int y = 0; y < obstacleSlots.length; y++) {
            obstacleSlots[y] = -1;
        }
    }

    /**
     * marks the collected obstacles for the first merge animation
     */
    private void markObstacleAnimA() {
        for (int i = 0; i < obstacleAnimA.length; i++) {
            if (obstacleSlots[i] != -1) {
                Log.logPlain(100, "Game", new StringBuffer().append("copy obstacle animation from: ").append(i).toString());
                // The mark is stored under the cell's board index, not under the slot number.
                obstacleAnimA[obstacleSlots[i]] = -2;
                Log.logPlain(100, "Game", new StringBuffer().append("copy obstacle animation:").append(obstacleAnimA[obstacleSlots[i]]).toString());
            }
        }
    }

    /**
     * marks the collected obstacles for the second merge animation
     */
    private void markObstacleAnimB() {
        for (int i = 0; i < obstacleAnimB.length; i++) {
            if (obstacleSlots[i] != -1) {
                obstacleAnimB[obstacleSlots[i]] = -2;
            }
        }
    }

    /**
     * After a non-obstacle object is placed, checks each orthogonal neighbour that holds a type-5
     * object of level 2 or lower. The group reachable from it is collected, and if
     * findEasyObstacle finds it enclosed, the cursor is reset to the placed object and
     * setObstacleNewLevel collapses the group. obstacleSlots is cleared for each direction.
     */
    private void findObstacleMoves() {
        final int[] tab = {-6, -1, 1, 6};

        easyStartPos = objActualMove.getCellIndex();
        startedPosition = easyStartPos;

        final int type = objActualMove.getType();
        final int level = objActualMove.getLevel();

        Log.log(100, "Game", new StringBuffer().append("started position:").append(startedPosition).toString());
        Log.log(100, "Game", new StringBuffer().append("type:").append(type).append(" level:").append(objActualMove.getLevel()).append(" position:").append(easyStartPos).toString());

        for (int i = 0; i < tab.length; i++) {
            obstacleCount = 0;
            clearObstacleList();

            // isPlayablePosition rejects cells outside the level and indexes outside 0 to 35
            // before playArea is read.
            if (isPlayablePosition(easyStartPos + tab[i])
                    && playArea[easyStartPos + tab[i]].getType() == 5
                    && playArea[easyStartPos + tab[i]].getLevel() <= 2)
            {
                obstacleCount++;                                // start from one
                obstacleSlots[obstacleCount] = easyStartPos + tab[i];

                Log.log(100, "Game", new StringBuffer().append("playArea[").append(easyStartPos + tab[i]).append("].getType() == MainObject.TYPE_OBSTACLE_EASY").toString());
                // The walk starts from the neighbour, so the cursor temporarily becomes a copy of
                // that cell.
                objActualMove.copyFrom(playArea[easyStartPos + tab[i]]);

                if (!findEasyObstacle(objActualMove.getCellIndex(), 0)) {
                    objActualMove.setType(type);
                    objActualMove.setCellIndex(easyStartPos);
                    objActualMove.setLevel(level);

                    Log.log(100, "Game", new StringBuffer().append("set objtype:").append(objActualMove.getType()).append(" on position:").append(objActualMove.getCellIndex()).append(" with level:").append(objActualMove.getLevel()).toString());
                    setObstacleNewLevel();
                }
            }
        }
    }

    /**
     * Collapses an enclosed group of easy obstacles. When the cursor holds a type-5 object, the
     * group collapses into the cursor cell; otherwise into its most recently added member. A small
     * group only rises to level 2 in place. Larger groups slide together through the A or B
     * animation when resources are loaded. Without resources they jump straight to level 2, merge
     * as a triple and, if still level 2, rise to 3 and merge again. Finally any type-5 object of
     * level 2 or more at the cursor cell is matched.
     */
    private void setObstacleNewLevel() {

        Log.enter(100, "Game", "setObstacleNewLevel()");

        final int obstacleActualPos = objActualMove.getCellIndex();
        obstacleAnimPos = -1;

        if (objActualMove.getType() == 5) {
            Log.log(100, "Game", "type obstacle");
            obstacleAnimPos = obstacleActualPos;
            if (playArea[obstacleActualPos].getLevel() < 2) {
                // With fewer than two obstacles collected, the placed obstacle just becomes level
                // 2 in its cell.
                if (obstacleCount < 2) {
                    playArea[obstacleActualPos].setType(5);
                    playArea[obstacleActualPos].setLevel(2);
                    objActualMove.setLevel(2);

                    if (Profile.soundOn) GameApplication.soundPlayer.play(SoundId.OBSTACLE_MERGE, 1);
                } else if (GameResources.loaded) {
                    if (!obstacleAnimRunning) {
                        Log.log(100, "Game", "start animation");
                        animObjPosA = obstacleAnimPos;
                        markObstacleAnimA();
                        obstacleAnimRunning = true;
                    } else {
                        Log.log(100, "Game", "start second animation");
                        animObjPosB = obstacleAnimPos;
                        markObstacleAnimB();
                        obstacleAnimRunningSecond = true;
                    }
                } else {
                    // Without resources, the result appears at once: level 2 with a merge, then
                    // level 3 with another merge if level 2 survived.
                    playArea[obstacleAnimPos].setLevel(2);

                    applyTripleMatch(0);

                    if (playArea[obstacleAnimPos].getLevel() == 2) {
                        playArea[obstacleAnimPos].setLevel(3);

                        saveObjBackup();

                        objActualMove.setCellIndex(obstacleAnimPos);
                        objActualMove.setType(5);
                        objActualMove.setLevel(playArea[obstacleAnimPos].getLevel());

                        applyTripleMatch(0);
                        restoreObjFromBackup();
                    }
                }
            }
        } else {
            // The group collapses into the member with the highest easyCounter, or -1 when none
            // has a counter.
            obstacleAnimPos = findLastInsertObstacle();

            // Groups of at most two become level 2 in place, and the cursor index moves onto the
            // target so the final match runs there.
            if (obstacleCount <= 2) {
                Log.log(100, "Game", "findEasyObstacle <= 2 ");
                for (int i = 0; i < obstacleSlots.length; i++) {
                    if (obstacleSlots[i] != -1) {
                        Log.log(100, "Game", new StringBuffer().append("setLevel LEVEL_OBS_02 for place:").append(obstacleSlots[i]).toString());
                        playArea[obstacleSlots[i]].setLevel(2);
                        objActualMove.setCellIndex(obstacleSlots[i]);
                        obstacleSlots[i] = -1;
                    }
                }

                if (obstacleAnimPos != -1) {
                    objActualMove.setCellIndex(obstacleAnimPos);
                }

                if (Profile.soundOn) GameApplication.soundPlayer.play(SoundId.OBSTACLE_MERGE, 1);
            } else if (GameResources.loaded) {
                if (!obstacleAnimRunning) {
                    Log.log(100, "Game", "start animation");
                    animObjPosA = obstacleAnimPos;
                    markObstacleAnimA();
                    obstacleAnimRunning = true;
                } else {
                    Log.log(100, "Game", "start second animation");
                    animObjPosB = obstacleAnimPos;
                    markObstacleAnimB();
                    obstacleAnimRunningSecond = true;
                }
            } else {
                playArea[obstacleAnimPos].setType(5);
                playArea[obstacleAnimPos].setLevel(2);

                applyTripleMatch(0);

                if (playArea[obstacleAnimPos].getLevel() == 2) {
                    playArea[obstacleAnimPos].setLevel(3);

                    saveObjBackup();

                    objActualMove.setCellIndex(obstacleAnimPos);
                    objActualMove.setType(5);
                    objActualMove.setLevel(playArea[obstacleAnimPos].getLevel());

                    applyTripleMatch(0);
                    restoreObjFromBackup();
                }
            }
        }

        // The slots are cleaned at once unless an animation is using them; the animation loop in
        // updateGame empties the moving cells itself.
        if (!GameResources.loaded || !obstacleAnimRunning && !obstacleAnimRunningSecond) {
            cleanObstacleSlots(obstacleAnimPos);
        }

        // A type-5 object of level 2 or more at the cursor cell is matched with its neighbours.
        if (playArea[objActualMove.getCellIndex()].getLevel() >= 2 && playArea[objActualMove.getCellIndex()].getType() == 5) {
            objActualMove.setType(5);
            objActualMove.setLevel(playArea[objActualMove.getCellIndex()].getLevel());
            applyTripleMatch(0);
        }

        Log.exit(100, "Game", "setObstacleNewLevel()");
    }

    /**
     * Returns the listed cell with the highest easyCounter, i.e. the most recently added obstacle.
     * The first one wins a tie, and -1 is returned when the list is empty or every counter is 0.
     */
    private int findLastInsertObstacle() {

        Log.enter(100, "Game", "findLastInsertObstacle()");

        int first = 0;
        int position = -1;

        for (int i = 0; i < obstacleSlots.length; i++) {
            if (obstacleSlots[i] != -1) {
                if (playArea[obstacleSlots[i]].getEasyCounter() > first) {
                    first = playArea[obstacleSlots[i]].getEasyCounter();
                    position = obstacleSlots[i];
                    Log.log(100, "Game", new StringBuffer().append("last place is:").append(position).toString());
                }
            }
        }
        Log.exit(100, "Game", "findLastInsertObstacle()");
        return position;
    }

    /**
     * Empties obstacleSlots. With fewer than two entries counted, the listed cells become level 2;
     * otherwise every listed cell except position is emptied. obstacleCount drops by one per
     * entry.
     */
    private void cleanObstacleSlots(int position) {
        final int count = obstacleCount;
        for (int i = 0; i < obstacleSlots.length; i++) {
            if (obstacleSlots[i] != -1) {
                if (count < 2) {
                    playArea[obstacleSlots[i]].setLevel(2);
                } else {
                    if (position != obstacleSlots[i]) {
                        Log.log(100, "Game", new StringBuffer().append("place to clean:").append(obstacleSlots[i]).toString());

                        playArea[obstacleSlots[i]].setType(1);
                        playArea[obstacleSlots[i]].setLevel(-1);
                    }
                }

                obstacleSlots[i] = -1;
                obstacleCount--;
            }
        }
    }

    /**
     * Copies the board into backupArea for restoreBackupArea.
     */
    private static void backupPlayArea() {
        for (int i = 0; i < playArea.length; i++) {
            backupArea[i].copyFrom(playArea[i]);
        }
    }

    /**
     * Undo: copies the pre-move board back and restarts the jump animation of each restored type-6
     * cell at frame 5, which drawObstacle paints as nothing until the frame changes.
     */
    private static void restorePlayArea() {
        for (int i = 0; i < playArea.length; i++) {
            Log.logPlain(100, "Game", new StringBuffer().append("playAreaBackSpace[").append(i).append("].type=").append(backupAreaFire[i].getType()).toString());
            playArea[i].copyFrom(backupAreaFire[i]);

            if (GameResources.loaded && playArea[i].getType() == 6) {
                // animation restore
                animations[i].stop();
                animations[i].setFrames(GameResources.jumpCurve, 0, true);
                animations[i].start(5, false, 0L);
            }

            Log.logPlain(100, "Game", new StringBuffer().append("playArea[").append(i).append("].type=").append(playArea[i].getType()).toString());
        }
    }

    /**
     * Rolls the board back to the last backupPlayArea copy.
     */
    private static void restoreBackupArea() {
        for (int i = 0; i < backupArea.length; i++) {
            playArea[i].copyFrom(backupArea[i]);
        }
    }

    private static void saveObjBackup() {
        objBackup.copyFrom(objActualMove);
    }

    private static void restoreObjFromFire() {
        objActualMove.copyFrom(objBackupFire);
    }

    private static void restoreObjFromBackup() {
        objActualMove.copyFrom(objBackup);
    }

    /**
     * Per-frame step. With resources loaded it advances the merge slide or the preview bounce,
     * every cell animation, mainAnim and the two obstacle merge animations. It then steps queued
     * obstacle moves, the dialog opening and closing effects, the arrow bob and two free-running
     * counters.
     */
    public final void updateGame() {

        if (GameResources.loaded) {
            if (bShiftObjToTriple) {
                Log.log(100, "Game", "updateAnimation, bShiftObjToTriple:true");

                // Matched objects slide toward the cursor at 8 times their slide factor per frame.
                // When shiftTripleObjects clears the flag, the move is replayed for real by
                // pushFire(true).
                shiftTripleObjects(-8);

                if (!bShiftObjToTriple) {
                    Log.log(100, "Game", "bShiftObjToTriple = false, clean places, procedure obst. get new values");

                    // The move is now applied without another slide, and the spent preview is
                    // cleared.
                    pushFire(true);
                    cleanTripleArea();
                }
            } else {
                // The bounce steps only every fourth frame; bounceStep reverses at 0 and 3.
                if (animTick < 3) {
                    animTick++;
                } else {
                    animTick = 0;
                    if (bounceIndex == 3) {
                        bounceStep = -1;
                    }
                    if (bounceIndex == 0) {
                        bounceStep = 1;
                    }

                    bounceIndex += bounceStep;
                    shiftTripleObjects(bounceStep);
                }
            }

            for (int i = 0; i < playArea.length; i++) {
                animations[i].advance();
            }

            mainAnim.advance();

            // First merge animation: every marked cell steps toward animObjPosA by 16 px (2^4)
            // along its longer axis and is emptied on arrival. When no marked cell is left, the
            // target becomes a level-2 obstacle and is matched; if it is still level 2 it rises to
            // 3 and is matched again, with the cursor saved and restored around this.
            if (obstacleAnimRunning) {
                boolean finish = true;
                for (int i = 0; i < 36; i++) {
                    final int basex = playArea[animObjPosA].getBaseX();
                    final int basey = playArea[animObjPosA].getBaseY();

                    if (obstacleAnimA[i] != -1) {
                        finish = false;

                        animCurX = playArea[i].getBaseX();
                        animCurY = playArea[i].getBaseY();

                        if (!moveGuard) {
                            moveGuard = true;
                            moveAnimTowards(basex, basey, 4);
                            moveGuard = false;
                        }

                        playArea[i].setBaseX(animCurX);
                        playArea[i].setBaseY(animCurY);

                        // moveAnimTowards snaps to the target, so arrival is an exact match.
                        if (animCurY == basey && animCurX == basex) {
                            playArea[i].setType(1);
                            playArea[i].setLevel(-1);
                            playArea[i].setEasyCounter(0);

                            obstacleCount--;
                            obstacleAnimA[i] = -1;
                        }
                    }
                }

                // A pass that found no marked cell means every member has arrived.
                if (finish) {
                    Log.log(100, "Game", "stopAnimation");
                    playArea[animObjPosA].setType(5);
                    playArea[animObjPosA].setLevel(2);

                    saveObjBackup();

                    if (playArea[animObjPosA].getLevel() >= 2 && playArea[animObjPosA].getType() == 5) {
                        objActualMove.setCellIndex(animObjPosA);
                        objActualMove.setType(5);
                        objActualMove.setLevel(playArea[animObjPosA].getLevel());

                        applyTripleMatch(0);
                    }

                    if (playArea[animObjPosA].getLevel() == 2) {
                        playArea[animObjPosA].setLevel(3);

                        objActualMove.setCellIndex(animObjPosA);
                        objActualMove.setType(5);
                        objActualMove.setLevel(playArea[animObjPosA].getLevel());

                        applyTripleMatch(0);
                    }

                    restoreObjFromBackup();

                    obstacleAnimRunning = false;
                }
            }

            // Second merge animation: same as the first with animObjPosB and 4-px (2^2) steps.
            if (obstacleAnimRunningSecond) {
                boolean finish = true;
                for (int i = 0; i < 36; i++) {
                    final int basex = playArea[animObjPosB].getBaseX();
                    final int basey = playArea[animObjPosB].getBaseY();

                    if (obstacleAnimB[i] != -1) {
                        finish = false;

                        animCurX = playArea[i].getBaseX();
                        animCurY = playArea[i].getBaseY();

                        if (!moveGuard) {
                            moveGuard = true;
                            moveAnimTowards(basex, basey, 2);
                            moveGuard = false;
                        }

                        playArea[i].setBaseX(animCurX);
                        playArea[i].setBaseY(animCurY);

                        if (animCurY == basey && animCurX == basex) {
                            playArea[i].setType(1);
                            playArea[i].setLevel(-1);

                            obstacleCount--;
                            obstacleAnimB[i] = -1;
                        }
                    }
                }

                if (finish) {
                    Log.log(100, "Game", "stopAnimation");
                    playArea[animObjPosB].setType(5);
                    playArea[animObjPosB].setLevel(2);

                    saveObjBackup();

                    if (playArea[animObjPosB].getLevel() >= 2 && playArea[animObjPosB].getType() == 5) {
                        objActualMove.setCellIndex(animObjPosB);
                        objActualMove.setType(5);
                        objActualMove.setLevel(playArea[animObjPosB].getLevel());

                        applyTripleMatch(0);
                    }

                    if (playArea[animObjPosB].getLevel() == 2) {
                        playArea[animObjPosB].setLevel(3);
                        objActualMove.setCellIndex(animObjPosB);
                        objActualMove.setType(5);
                        objActualMove.setLevel(playArea[animObjPosB].getLevel());

                        applyTripleMatch(0);
                    }

                    restoreObjFromBackup();

                    obstacleAnimRunningSecond = false;
                }
            }
        }

        // Queued obstacle moves: each pending cell moves 8 px per frame toward its target.
        // movesQueued stays true while any direction was still pending this frame, and a finished
        // cell's direction is reset to 0.
        if (movesQueued) {
            movesQueued = false;
            for (int i = 0; i < 36; i++) {
                // 10 marks a reserved target rather than a move, so a cell that was moved into
                // later in the scan is not moved again.
                if (moveDirections[i] != 0 && moveDirections[i] != 10) {
                    movesQueued = true;

                    if (Profile.soundOn) GameApplication.soundPlayer.play(SoundId.OBSTACLE_MOVE, 1);

                    switch (moveDirections[i]) {
                        case -6: playArea[i].setBaseY(playArea[i].getBaseY() - 8); break;
                        case -1: playArea[i].setBaseX(playArea[i].getBaseX() - 8); break;
                        case 1: playArea[i].setBaseX(playArea[i].getBaseX() + 8); break;
                        case 6: playArea[i].setBaseY(playArea[i].getBaseY() + 8); break;
                        default: break;
                    }

                    Log.log(100, "Game", new StringBuffer().append("playArea[").append(i).append("]:[x,y]:[").append(playArea[i].getBaseX()).append(",").append(playArea[i].getBaseY()).append("]").toString());

                    // Without resources the cell's type, level and counter move to the target in
                    // the same frame.
                    if (!GameResources.loaded) {
                        int j = i + moveDirections[i];
                        playArea[j].setType(playArea[i].getType());
                        playArea[i].setType(1);

                        playArea[j].setLevel(playArea[i].getLevel());
                        playArea[i].setLevel(-1);
                        playArea[j].setEasyCounter(playArea[i].getEasyCounter());
                        playArea[i].setEasyCounter(0);

                    } else {
                        // Not yet within 8 px of the target cell's position; the cell keeps its
                        // direction for the next frame.
                        if (playArea[i].getBaseX() > (playArea[i + moveDirections[i]].getBaseX() + 8) ||
                                playArea[i].getBaseX() < (playArea[i + moveDirections[i]].getBaseX() - 8) ||
                                playArea[i].getBaseY() > (playArea[i + moveDirections[i]].getBaseY() + 8) ||
                                playArea[i].getBaseY() < (playArea[i + moveDirections[i]].getBaseY() - 8))
                        {
                            continue;
                        }

                        final int j = i + moveDirections[i];
                        playArea[j].setType(playArea[i].getType());
                        playArea[i].setType(1);

                        playArea[j].setLevel(playArea[i].getLevel());
                        playArea[i].setLevel(-1);
                        playArea[j].setEasyCounter(playArea[i].getEasyCounter());
                        playArea[i].setEasyCounter(0);

                        if (GameResources.loaded) {
                            Log.log(100, "Game", new StringBuffer().append("Stop animation on position:").append(i).toString());
                            animations[i].stop();

                            Log.log(100, "Game", new StringBuffer().append("Start animation on position:").append(j).append(" iFramesObstacles set:").append(playArea[j].getLevel() - 1).toString());
                            animations[j].setFrames(GameResources.extFrameSequences[playArea[j].getLevel() - 1], GameResources.extFrameSizes[playArea[j].getLevel() - 1], false);
                            // The obstacle animation moves with the data to the target cell,
                            // restarted with a delay of 5000 plus 1000 times randomByte(10).
                            animations[j].start(0, false, 5000 + RandomUtil.randomByte(10) * 1000);
                        }
                    }

                    moveDirections[i] = 0;
                }
            }
        }

        if (animGlobalTick < 5) {
            animGlobalTick++;
        } else {
            animGlobalTick = -5;
        }

        // Without resources the opening effect is skipped.
        if (!GameResources.loaded) shakeOffset = 0;

        // Opening decay: values under 4 also lose 1 so the offset reaches 0, e.g. 3, 2, 1, 0.
        if (shakeOffset != 0) {
            if (shakeOffset < 4) shakeOffset--;
            shakeOffset -= shakeOffset >> shakeDecayShift;
        }

        // Closing slide: the velocity doubles each frame (1, 2, 4, ...). Once it exceeds twice the
        // screen width, e.g. 512 on a 240-wide screen, the dialog state resets and showTutorial
        // opens nextTutorialMode.
        if (shaking) {
            shakeVelocity <<= 1;

            if (!GameResources.loaded) {
                // Without resources the slide ends on the first frame.
                shakeVelocity = GameResources.screenWidth << 2;
            }

            if (Math.abs(shakeVelocity) > (GameResources.screenWidth << 1)) {
                resetShake();
                showTutorial();
            }
        }
        // Arrow bob: bobPhase moves one step per frame and reverses at 4 and -4.
        if (bobGoingDown) {
            bobPhase++;
        } else {
            bobPhase--;
        }

        if (bobPhase == 4) bobGoingDown = false;
        if (bobPhase == -4) bobGoingDown = true;

        spriteY = bobBaseY + bobPhase;

        if (blinkTick < 20) blinkTick++;
        if (blinkTick == 20) blinkTick = -20;
    }

    /**
     * Moves animCurX/animCurY toward (basex, basey) by 2^iSpeed pixels along the longer axis and
     * proportionally along the other, snapping to the target when the remaining distance is
     * smaller than the step. Example with iSpeed 4: a distance of (40, 10) gives steps of (40 * 16
     * / 40, 10 * 16 / 40) = (16, 4).
     */
    private static void moveAnimTowards(int basex, int basey, int iSpeed) {
        int distX, distY, maxDistance;

        distX = basex - animCurX;
        distY = basey - animCurY;

        int dxDelta = 0;
        int dyDelta = 0;

        if (Math.abs(distX) > Math.abs(distY)) {
            maxDistance = Math.abs(distX);
        } else {
            maxDistance = Math.abs(distY);
        }

        if (animCurX != basex) {
            // The nested shifts amount to dist * 2^iSpeed / maxDistance.
            dxDelta = ((distX << iSpeed) << iSpeed) / (maxDistance << iSpeed);
        }

        if (animCurY != basey) {
            dyDelta = ((distY << iSpeed) << iSpeed) / (maxDistance << iSpeed);
        }

        animCurX += dxDelta;
        animCurY += dyDelta;

        // Snaps when less than one step is left; an exact step lands on the target by the addition
        // above.
        if (Math.abs(distX) < Math.abs(dxDelta)) {
            animCurX = basex;
        }

        if (Math.abs(distY) < Math.abs(dyDelta)) {
            animCurY = basey;
        }
    }

    /**
     * Puts every cell sprite back at its own cell position, undoing slides and bounces.
     */
    private static void resetPlayAreaFrames() {
        for (int j = 0; j < 36; j++) {
            playArea[j].placeAt(j);
        }
    }

    /**
     * Moves each matched neighbour of every merge pass along its recorded offset times add.
     * One-cell offsets move 2 px per unit, two-cell offsets 4, and diagonals 2 on both axes. A
     * negative add moves toward the cursor, so with add -8 a neighbour one cell to the left moves
     * 16 px right per frame and one two cells left moves 32, both arriving together. The slide
     * ends once any neighbour enters a window from half a cell before to one cell after the cursor
     * position on both axes.
     */
    private void shiftTripleObjects(int add) {
        objMoveDelta[0] = 0;
        objMoveDelta[1] = 0;

        for (int i = 0; i < tripleCount; i++) {
            for (int j = 0; j < tripleArea[tripleCount].length; j++) {
                if (tripleArea[i][j]) {
                    switch (tripleDirection[i][j]) {
                        case 2:
                            objMoveDelta[0] = 4;
                            break;
                        case 1:
                            objMoveDelta[0] = 2;
                            break;
                        case -1:
                            objMoveDelta[0] = -2;
                            break;
                        case -2:
                            objMoveDelta[0] = -4;
                            break;
                        case 6:
                            objMoveDelta[1] = 2;
                            break;
                        case -6:
                            objMoveDelta[1] = -2;
                            break;
                        case 12:
                            objMoveDelta[1] = 4;
                            break;
                        case -12:
                            objMoveDelta[1] = -4;
                            break;
                        case 7:
                            objMoveDelta[1] = 2;
                            objMoveDelta[0] = 2;
                            break;
                        case 5:
                            objMoveDelta[1] = 2;
                            objMoveDelta[0] = -2;
                            break;
                        case -7:
                            objMoveDelta[1] = -2;
                            objMoveDelta[0] = -2;
                            break;
                        case -5:
                            objMoveDelta[1] = -2;
                            objMoveDelta[0] = 2;
                            break;
                        default:
                            break;
                    }

                    // Neighbours are addressed relative to the cursor cell with the same
                    // moveOffsets index used when they were matched.
                    playArea[objActualMove.getCellIndex() + moveOffsets[j]].setBaseX(playArea[objActualMove.getCellIndex() + moveOffsets[j]].getBaseX() + (add * objMoveDelta[0]));
                    playArea[objActualMove.getCellIndex() + moveOffsets[j]].setBaseY(playArea[objActualMove.getCellIndex() + moveOffsets[j]].getBaseY() + (add * objMoveDelta[1]));
                    objMoveDelta[0] = 0;
                    objMoveDelta[1] = 0;

                    Log.log(100, "Game", new StringBuffer().append("playArea.x:").append(playArea[objActualMove.getCellIndex() + moveOffsets[j]].getBaseX()).append(" objActualMove.x:").append(objActualMove.getBaseX()).toString());

                    // stop shifting once the object reached the target cell
                    if ((playArea[objActualMove.getCellIndex() + moveOffsets[j]].getBaseX() <= objActualMove.getBaseX() + objActualMove.getColumnStride() &&
                            playArea[objActualMove.getCellIndex() + moveOffsets[j]].getBaseX() >= objActualMove.getBaseX() - (objActualMove.getColumnStride() >> 1)) &&
                            (playArea[objActualMove.getCellIndex() + moveOffsets[j]].getBaseY() <= objActualMove.getBaseY() + objActualMove.getRowStride() &&
                            playArea[objActualMove.getCellIndex() + moveOffsets[j]].getBaseY() >= objActualMove.getBaseY() - (objActualMove.getRowStride() >> 1)))
                    {
                        bShiftObjToTriple = false;
                    }
                }
            }
        }
    }

    /**
     * Same reset as resetPlayAreaFrames, bounded by playArea's length.
     */
    private static void resetAllPlayAreaFrames() {
        for (int j = 0; j < playArea.length; j++) {
            playArea[j].placeAt(j);
        }
    }

    /**
     * Refreshes the merge preview after the cursor moves or a move ends. A merge slide still in
     * progress is cancelled and a new cursor object generated. For cursor objects other than types
     * 5 and 6 below the top level, over an empty cell, the merge search runs on a throwaway
     * placement (a type-3 object first becomes its best choice), so tripleArea marks the
     * neighbours that bounce. The cell is then emptied again and the cursor restored. In every
     * other case the preview is cleared.
     */
    public final void updateAfterMove() {

        if (bShiftObjToTriple) {
            bShiftObjToTriple = false;
            generateNewObject();
        }

        if (GameResources.loaded
                && objActualMove.getType() != 5
                && objActualMove.getType() != 6
                && objActualMove.getLevel() != GameResources.levelSprites[currentLevel].length)
        {
            // bounceStep 0 holds the bounce until updateGame reverses it from index 3.
            bounceIndex = 3;
            bounceStep = 0;

            // Sprite positions are reset only while no obstacle slide is running, since those
            // moves use the same positions.
            if (!movesQueued) resetAllPlayAreaFrames();

            objBackup.copyFrom(objActualMove);

            cleanTripleArea();

            // preview the triple the current object would form
            if (playArea[objActualMove.getCellIndex()].getType() == 1) {
                if (objActualMove.getType() == 3) {
                    objActualMove.setLevel(2);
                    objActualMove.setLevel(1);

                    resetMoveCursor();
                    findBestSolution();
                    applyBestMove();
                }

                // Only the search runs here, so no neighbour is removed; the cursor cell is
                // cleared again right after.
                findTripleMatches(0);
                playArea[objActualMove.getCellIndex()].setType(1);
                playArea[objActualMove.getCellIndex()].setLevel(-1);
                playArea[objActualMove.getCellIndex()].setEasyCounter(0);
            }

            // Undoes the level rises and type changes of the preview.
            objActualMove.copyFrom(objBackup);
            return;
        }

        cleanTripleArea();
    }

    /**
     * Fires the cursor. On an occupied cell (unless the object is type 4) nothing is placed: a
     * type-2 cell opens the help bar, and a cashable object pays 1000 or 5000 points and
     * disappears. Otherwise board and cursor are saved for rollback and undo, and the object is
     * inserted by type with merging. With resources loaded and noShift false, a found merge is
     * rolled back and only animated, and updateGame calls pushFire(true) when the slide ends. Then
     * obstacles react on levels 2 and 3 and, in play modes, the next cursor object is placed.
     */
    private void pushFire(boolean noShift) {

        Log.enter(100, "Game", "pushFire()");

        // The help bar hides on every fire and reopens only when a type-2 cell is hit.
        helpShown = false;

        if (objActualMove.getType() != 4
                && (playArea[objActualMove.getCellIndex()].getType() == 7 || playArea[objActualMove.getCellIndex()].getType() != 1))
        {
            if (playArea[objActualMove.getCellIndex()].getType() == 2) {
                Log.log(100, "Game", "shw help is true");
                helpShown = true;
            }

            boolean coinBag = false;

            // Type 5 at level 5 or type 3 at level 4 pays 1000 and empties the cell.
            if (playArea[objActualMove.getCellIndex()].getType() == 5 && playArea[objActualMove.getCellIndex()].getLevel() == 5
                    || playArea[objActualMove.getCellIndex()].getType() == 3 && playArea[objActualMove.getCellIndex()].getLevel() == 4) {
                coinBag = true;
            }

            if (coinBag) {
                playerScore += 1000;

                playArea[objActualMove.getCellIndex()].setType(1);
                playArea[objActualMove.getCellIndex()].setLevel(-1);
            }

            boolean vase = false;

            // Type 5 at level 6 or type 3 at level 5 pays 5000 and empties the cell.
            if (playArea[objActualMove.getCellIndex()].getType() == 5 && playArea[objActualMove.getCellIndex()].getLevel() == 6
                    || playArea[objActualMove.getCellIndex()].getType() == 3 && playArea[objActualMove.getCellIndex()].getLevel() == 5) {
                vase = true;
            }

            if (vase) {
                playerScore += 5000;

                playArea[objActualMove.getCellIndex()].setType(1);
                playArea[objActualMove.getCellIndex()].setLevel(-1);
            }

            Log.exit(100, "Game", "pushFire()");
            return;
        }

        // busy stays set across a merge slide started below, blocking play keys until
        // pushFire(true) finishes.
        busy = true;

        // backupArea serves the slide rollback and backupAreaFire the undo; both start from the
        // same board.
        backupPlayArea();

        for (int i = 0; i < playArea.length; i++) {
            backupAreaFire[i].copyFrom(playArea[i]);
        }

        objBackupFire.copyFrom(objActualMove);
        saveObjBackup();

        lastObjType = objActualMove.getType();

        switch (lastObjType) {
            case 2:
                applyTripleMatch(0);
                break;
            // A type-3 object first tries to merge as itself with type-3 level-1 neighbours. With
            // no pass completed, its cell is emptied and it becomes the choice of findBestSolution
            // before matching again.
            case 3:
                Log.enter(100, "Game", "diaFunction()");

                applyTripleMatch(0);

                if (tripleCount == 0) {
                    playArea[objActualMove.getCellIndex()].setType(1);
                    playArea[objActualMove.getCellIndex()].setLevel(-1);

                    resetMoveCursor();
                    findBestSolution();
                    applyBestMove();

                    applyTripleMatch(tripleCount);

                    Log.exit(100, "Game", "diaFunction()");
                }
                break;
            // A type-4 object is dropped on whatever the cell holds, even an empty cell.
            case 4:
                Log.enter(100, "Game", "botFunction()");
                insertObjToAreaAndIncLevel(objActualMove, playArea, objActualMove.getCellIndex(), 0);
                Log.exit(100, "Game", "botFunction()");
                break;
            // A type-5 object is simply inserted when its future group still has room; otherwise
            // the group collapses through setObstacleNewLevel.
            case 5:
                movesQueued = false;
                Log.enter(100, "Game", "easyObstacleFunction()");
                obstacleCount = 0;
                obstacleSearchCount = 0;
                clearObstacleList();

                for (int i = 0; i < obstacleAnimA.length; i++) {
                    obstacleAnimA[i] = -1;
                    obstacleAnimB[i] = -1;
                }

                // Sprite positions left over from earlier slides are reset before a new obstacle
                // search.
                resetAllPlayAreaFrames();

                animObjPosA = -1;
                animObjPosB = -1;
                easyStartPos = objActualMove.getCellIndex();
                lastObjType = objActualMove.getType();
                startedPosition = easyStartPos;

                Log.log(100, "Game", new StringBuffer().append("started position:").append(startedPosition).toString());
                Log.log(100, "Game", new StringBuffer().append("type:").append(lastObjType).append(" level:").append(objActualMove.getLevel()).append(" position").append(easyStartPos).toString());

                if (findEasyObstacle(easyStartPos, 0)) {
                    Log.log(100, "Game", "object not inseret, so insert it");
                    insertObjToAreaAndIncLevel(objActualMove, playArea, objActualMove.getCellIndex(), 0);
                } else {
                    objActualMove.setType(lastObjType);
                    Log.log(100, "Game", new StringBuffer().append("set obstacle new level objtype:").append(objActualMove.getType()).toString());
                    setObstacleNewLevel();
                }
                Log.exit(100, "Game", "easyObstacleFunction()");
                break;
            case 6:
                Log.enter(100, "Game", "hardObstacleFunction()");

                insertObjToAreaAndIncLevel(objActualMove, playArea, objActualMove.getCellIndex(), 0);

                Log.exit(100, "Game", "hardObstacleFunction()");
                break;
            default:
                break;
        }

        // animate the triple first; the move is applied again after the shift ends
        if (GameResources.loaded && tripleFound && !noShift) {
            Log.log(100, "Game", "bShiftObjToTriple = true");

            // The merge is undone on board and cursor so the slide can show it first; the flag
            // tells updateGame to replay it.
            restoreBackupArea();
            restoreObjFromBackup();
            bShiftObjToTriple = true;

            if (Profile.soundOn) GameApplication.soundPlayer.play(SoundId.MATCH, 1);

            Log.exit(100, "Game", "pushFire()");
            return;
        }

        // Levels 2 and 3: enclosed obstacle groups next to the placed object collapse (a placed
        // type 5 was already handled), type-6 objects jump, and easy obstacles start moving.
        if (currentLevel >= 2) {
            if (lastObjType != 5) {
                findObstacleMoves();
            }

            spawnHardObstacles();
            moveEasyObstacles();
        }

        // The cursor returns to the placed object, so getNewPlace searches around the cell just
        // used.
        restoreObjFromFire();

        // Dialog modes handle the cursor themselves, so only play modes place the next object.
        if (gameMode == 0 || gameMode == 12) {
            if (!checkLevelComplete()) {
                getNewPlace(objActualMove.getCellIndex());

                // Each move adds one to the undo counter, up to 10. At 10 a sound plays and
                // tutorial 9 opens once; at 5 tutorial 10 opens once.
                if (undoCounter < 10) {
                    undoCounter++;
                    undoCounterText = undoCounter + "/10";

                    if (undoCounter == 10 && Profile.soundOn) GameApplication.soundPlayer.play(SoundId.UNDO_READY, 1);

                    if (undoCounter == 10 && !Profile.tutorialsSeen[9]) {
                        nextTutorialMode = 9;
                        showTutorial();
                    }

                    if (undoCounter == 5 && !Profile.tutorialsSeen[10]) {
                        nextTutorialMode = 10;
                        showTutorial();
                    }
                }
            }
        }

        // Reached only when no slide was started; otherwise pushFire(true) gets here later.
        busy = false;

        Log.exit(100, "Game", "pushFire()");
    }

    // hard obstacles jump to random empty cells; if none is left they turn into rocks
    private void spawnHardObstacles() {

        // Empty cells not reserved as obstacle targets are candidates. Each type-6 object moves to
        // a random candidate, with a vanish animation on the old cell (mode 12 until done) and a
        // jump from frame 5 on the new one when resources are loaded. With no candidate at all,
        // every type-6 and type-5 level-1 object turns into a type-5 level-2 object and is
        // matched.
        boolean none = false;

        int[] noneTab = new int[playArea.length];
        int numNone = 0;

        int[] fireTab = new int[playArea.length];
        int numFire = 0;

        for (int i = 0; i < playArea.length; i++) {
            // 10 marks a cell that an easy obstacle is already moving into.
            if (playArea[i].getType() == 1 && moveDirections[i] != 10)
            {
                none = true;
                noneTab[numNone] = i;
                numNone++;
            }

            if (playArea[i].getType() == 6) {
                fireTab[numFire] = i;
                numFire++;
            }
        }

        if (none) {
            for (int i = 0; i < numFire; i++) {
                final int emptySlot = RandomUtil.randomInt(numNone);

                if (GameResources.loaded) {
                    if (Profile.soundOn) GameApplication.soundPlayer.play(SoundId.FIRE_MOVE, 1);
                    // Mode 12 makes keyPressed ignore fire until drawObstacle sees the vanish
                    // animation end.
                    gameMode = 12;

                    animations[fireTab[i]].stop();
                    animations[fireTab[i]].setFrames(GameResources.tileRowPattern, 0, true);
                    animations[fireTab[i]].start(0, false, 0L);
                } else {
                    // Without resources the old cell empties at once.
                    playArea[fireTab[i]].setType(1);
                    playArea[fireTab[i]].setLevel(-1);
                }

                Log.log(100, "Game", new StringBuffer().append("Stop animation on position:").append(fireTab[i]).toString());
                playArea[noneTab[emptySlot]].setType(6);
                playArea[noneTab[emptySlot]].setLevel(1);

                if (GameResources.loaded) {
                    animations[noneTab[emptySlot]].stop();
                    animations[noneTab[emptySlot]].setFrames(GameResources.jumpCurve, 0, true);
                    animations[noneTab[emptySlot]].start(5, false, 0L);
                }

                // The chosen slot is replaced by the cell just left, so the next object cannot
                // pick the same target.
                noneTab[emptySlot] = fireTab[i];
            }
            return;
        }

        // The cursor serves as the type-5 level-2 object that applyTripleMatch matches and inserts
        // at each converted cell.
        saveObjBackup();
        objActualMove.setType(5);
        objActualMove.setLevel(2);

        for (int i = 0; i < playArea.length; i++) {
            if (playArea[i].getType() == 6
                    || (playArea[i].getType() == 5 && playArea[i].getLevel() == 1))
            {
                playArea[i].setType(5);
                playArea[i].setLevel(2);
                objActualMove.setCellIndex(i);
                objActualMove.setLevel(2);
                applyTripleMatch(0);
            }
        }

        restoreObjFromBackup();

        // The board may now be full, which ends the game.
        checkLevelComplete();
    }

    /**
     * Returns true only on game over, when no empty (type 1) or type-6 cell remains and nothing
     * else can still be done. A full board holding cashable objects opens tutorial 17, and one
     * with a type-4 object in the side cell opens tutorial 18; both leave the game running. On
     * game over the level's best score is updated and the end table flagged.
     */
    private boolean checkLevelComplete() {

        levelHasSpecialObj = false;
        boolean over = true;

        for (int i = 0; i < playArea.length; i++) {
            if (playArea[i].getType() == 3
                    && (playArea[i].getLevel() == 4 || playArea[i].getLevel() == 5)
                || playArea[i].getType() == 5
                   && (playArea[i].getLevel() == 5 || playArea[i].getLevel() == 6))
            {
                levelHasSpecialObj = true;
            }

            // The scan stops at the first empty or type-6 cell; levelHasSpecialObj is only read
            // when the scan ran to the end.
            if (playArea[i].getType() == 1 || playArea[i].getType() == 6) {
                over = false;
                break;
            }
        }

        if (over) {
            if (levelHasSpecialObj) {
                nextTutorialMode = 17;
                showTutorial();
                return false;
            }
            if (progressObj.getType() == 4) {
                nextTutorialMode = 18;
                showTutorial();
                return false;
            }
            Profile.gameOver = true;
            if (playerScore > Profile.levelScores[currentLevel]) Profile.levelScores[currentLevel] = playerScore;
            showGameOverTable = true;
            return true;
        }
        return false;
    }

    /**
     * Clears queued obstacle moves and target reservations; -99 marks an unused slot.
     */
    private void clearAnimState() {
        for (int i = 0; i < obstacleMoveSlots.length; i++) {
            obstacleMoveSlots[i] = -99;
            obstacleMoveDirs[i] = -99;
            moveDirections[i] = 0;
        }
    }

    /**
     * Gives every type-5 level-1 object that is not part of a merge animation a random free
     * direction. moveDirections holds the step, the target is reserved with 10, and the move is
     * recorded, so an obstacle that is already another's target this turn is skipped. updateGame
     * then animates the moves.
     */
    private void moveEasyObstacles() {

        Log.enter(100, "Game", "moveEasyObst()");

        int count = 0;

        clearAnimState();

        for (int i = 0; i < playArea.length; i++) {
            if (playArea[i].getType() == 5
                    && playArea[i].getLevel() == 1
                    && obstacleAnimA[i] != -2
                    && obstacleAnimB[i] != -2
                    && animObjPosA != i && animObjPosB != i)
            {

                boolean check = true;

                for (int x = 0; x < obstacleMoveSlots.length; x++) {
                    // Unused slots hold -99 + -99 = -198, which equals no cell index.
                    if (i == obstacleMoveSlots[x] + obstacleMoveDirs[x]) {
                        check = false;
                    }
                }

                if (!check) continue;

                int direction = getRightDirection(i);

                Log.log(100, "Game", new StringBuffer().append("playArea[").append(i).append("] - direction:").append(direction).toString());

                // 0 means no free direction; the obstacle stays put.
                if (direction != 0) {
                    moveDirections[i] = direction;
                    moveDirections[i + direction] = 10;
                    // The moving obstacle loops its animation until updateGame restarts it on the
                    // target cell.
                    animations[i].setFrames(GameResources.extFrameSequences[playArea[i].getLevel() - 1], 0, true);
                    animations[i].start(0, true, 0L);
                    obstacleMoveSlots[count] = i;
                    obstacleMoveDirs[count] = direction;
                    count++;
                }
            }
        }

        // Set even when nothing moved; updateGame clears it on the next frame.
        movesQueued = true;
        Log.exit(100, "Game", "moveEasyObst()");
    }

    /**
     * Tries the steps -6, -1, +1, +6 starting at a random one and wrapping round once. It returns
     * the first step that leads to an existing, empty, unreserved cell without crossing a row
     * edge, provided the object is at level 1 or below. Returns 0 when all four fail. Example:
     * starting at +1 it tries +1, +6, -6, -1 and then stops.
     */
    private int getRightDirection(int position) {

        Log.enter(100, "Game", "getRightDirection()");

        final int[] tab = new int[]{-6, -1, 1, 6};

        final int start = RandomUtil.randomInt(tab.length);
        boolean rotated = false;

        Log.log(100, "Game", new StringBuffer().append("position:").append(position).append(" starting:").append(start).toString());

        for (int j = start; j < tab.length; j++) {
            Log.log(100, "Game", new StringBuffer().append("direction:").append(tab[j]).toString());

            if (rotated && j == start) {
                Log.exit(100, "Game", new StringBuffer().append("all round rotate ret: ").append(0).toString());
                return 0;
            }

            if (isPlayablePosition(position + tab[j])
                    && playArea[position + tab[j]].getType() == 1
                    && playArea[position].getLevel() <= 1
                    && moveDirections[position + tab[j]] != 10)
            {
                // -1 from column 0 and +1 from column 5 would wrap to another row.
                if ((position % 6 != 0 || tab[j] != -1)
                        && ((position + 1) % 6 != 0 || tab[j] != 1))
                {
                    Log.exit(100, "Game", new StringBuffer().append("move direction:").append(tab[j]).toString());
                    return tab[j];
                }
                Log.log(100, "Game", new StringBuffer().append("move in bad direction:").append(tab[j]).toString());
            } else {
                if (!isPlayablePosition(position + tab[j])) {
                    Log.log(100, "Game", new StringBuffer().append("bad number:").append(position + tab[j]).toString());
                } else if (playArea[position + tab[j]].getType() != 1) {
                    Log.log(100, "Game", "not NONE type");
                }

                if (playArea[position].getLevel() > 1) {
                    Log.log(100, "Game", new StringBuffer().append("level other:").append(playArea[position].getLevel()).toString());
                }
            }

            // After +6 the index wraps to -6; reaching the start index a second time ends the
            // search.
            if (j == tab.length - 1) {
                Log.log(100, "Game", "rotation true");
                j = -1;
                rotated = true;
            }
        }

        Log.exit(100, "Game", "getRightDirection() - ret 0");
        return 0;
    }

    /**
     * Plays the achievement sound and starts the achievement blink. Callers set one of the level's
     * four Profile.levelFlags first. Once all four are set, Profile.progress grows by one, and
     * bonusUnlocked is set if progress was below 4.
     */
    private void awardBonus() {

        if (Profile.soundOn) GameApplication.soundPlayer.play(SoundId.ACHIEVEMENT, 1);

        boolean allReached = true;

        for (int j = 0; j < 4; j++) {
            if (!Profile.levelFlags[currentLevel][j]) {
                allReached = false;
                break;
            }
        }

        if (allReached) {
            if (Profile.progress < 4) {
                bonusUnlocked = true;
            }
            Profile.progress++;
        }

        achievementShown = true;
    }

    /**
     * Writes obj into cell i by type and handles the side effects: score, animations, level flags,
     * achievements and first-time tutorials, all skipped while simulating. Types 3, 4 and 6 write
     * through area and obj, while types 2 and 5 use playArea and objActualMove.
     */
    private void insertObjToAreaAndIncLevel(MainObject obj, MainObject[] area, int i, int pos) {

        Log.enter(100, "Game", "insertObjToAreaAndIncLevel");

        if (Profile.soundOn) GameApplication.soundPlayer.play(SoundId.INSERT, 1);

        switch (obj.getType()) {
            case 2: {
                Log.log(100, "Game", new StringBuffer().append("level preset:").append(area[i].getLevel()).toString());

                int levelIncrement = 0;

                Log.enter(100, "Game", "incrementLevel()");

                Log.log(100, "Game", new StringBuffer().append("actual obj level:").append(objActualMove.getLevel())
                        .append(" level obj length:").append(GameResources.levelSprites[currentLevel].length).toString());

                if (objActualMove.getLevel() == GameResources.levelSprites[currentLevel].length) {
                    levelIncrement = 0;
                }

                // Levels up to the number of level sprites are placed; higher ones leave the cell
                // as it is.
                if (objActualMove.getLevel() <= GameResources.levelSprites[currentLevel].length) {
                    playArea[i].setType(2);
                    playArea[i].setLevel(objActualMove.getLevel() + levelIncrement);

                    if (!simulating) {
                        // Placing a type-2 object scores 10 per level, e.g. 30 for a level 3.
                        playerScore += 10 * objActualMove.getLevel();
                        Log.log(100, "Game", new StringBuffer().append("playerScore:").append(playerScore).toString());
                        playBackgroundAnim(i, 0);

                        // Records the level as seen for the help bar icons.
                        GameResources.levelFlags[currentLevel][playArea[i].getLevel() - 1] = true;
                        Log.log(100, "Game", new StringBuffer().append("Level:").append(playArea[i].getLevel()).toString());
                        Log.log(100, "Game", new StringBuffer().append("Last Level:").append(GameResources.levelSprites[currentLevel].length).toString());

                        // Reaching the level just below the top (e.g. level 6 of 7) sets
                        // nearEndOfLevel. Once per profile it also opens the next level (except
                        // after level 3) and awards achievement flag 2.
                        if (playArea[i].getLevel() == GameResources.levelSprites[currentLevel].length - 1) {

                            if (Profile.soundOn) GameApplication.soundPlayer.play(SoundId.NEAR_END, 1);

                            nearEndOfLevel = true;

                            if (!Profile.levelFlags[currentLevel][2]) {
                                if (currentLevel != 3) Profile.openGames[currentLevel + 1] = true;

                                penultimateReached = true;
                                Profile.levelFlags[currentLevel][2] = true;

                                awardBonus();
                            }
                        }

                        // Reaching the top level sets levelCompleted and, once per profile,
                        // mysticAnimalShown and achievement flag 3.
                        if (playArea[i].getLevel() == GameResources.levelSprites[currentLevel].length) {
                            levelCompleted = true;

                            if (!Profile.levelFlags[currentLevel][3]) {
                                Log.enter(100, "Game", "showMysticAnimalLevelTable()");
                                mysticAnimalShown = true;
                                Log.exit(100, "Game", "showMysticAnimalLevelTable()");

                                Profile.levelFlags[currentLevel][3] = true;
                                awardBonus();
                            }
                        }
                    }

                    objActualMove.setLevel(objActualMove.getLevel() + levelIncrement);
                }

                resetPlayAreaFrames();

                Log.exit(100, "Game", "incrementLevel()");

                Log.log(100, "Game", new StringBuffer().append("level set:").append(area[i].getLevel()).toString());

                break;
            }
            // Type 3 keeps levels up to 5. Level 2 opens tutorial 15 once; level 3 starts the coin
            // bounce and on level 2 awards achievement flag 1; level 4 opens tutorial 19 once and
            // on level 3 awards achievement flag 1.
            case 3:
                Log.log(100, "Game", new StringBuffer().append("level set:").append(area[i].getLevel()).toString());

                area[i].setType(3);

                if (obj.getLevel() <= 5) {
                    area[i].setLevel(obj.getLevel());
                    obj.setLevel(obj.getLevel());

                    if (!simulating) {
                        if (area[i].getLevel() == 2 && !Profile.tutorialsSeen[15]) {
                            Profile.tutorialsSeen[15] = true;
                            nextTutorialMode = 15;
                            showTutorial();
                        }

                        if (area[i].getLevel() == 3) {
                            if (currentLevel == 2 && !Profile.levelFlags[currentLevel][1]) {
                                Profile.levelFlags[currentLevel][1] = true;
                                awardBonus();
                            }
                            Log.log(100, "Game", new StringBuffer().append("set animation for position:").append(i).toString());
                            playCoinAnim(i);
                        }

                        if (area[i].getLevel() == 4) {
                            Log.log(100, "Game", "Set iNextMode = MODE_PLAY_TUTORIAL_COINBAG from insertObjToAreaAndIncLevel");

                            if (!Profile.tutorialsSeen[19]) {
                                Profile.tutorialsSeen[19] = true;
                                nextTutorialMode = 19;
                                showTutorial();
                            }

                            if (currentLevel == 3 && !Profile.levelFlags[currentLevel][1]) {
                                Profile.levelFlags[currentLevel][1] = true;
                                awardBonus();
                            }
                        }
                    }
                }

                Log.log(100, "Game", new StringBuffer().append("level set:").append(area[i].getLevel()).toString());
                break;
            case 4:
                // the bot removes what it is dropped on
                objSnapshot.copyFrom(area[i]);

                // Type 2 and 3 cells are emptied and 10 times their level is taken off the score.
                // Type 5 and 6 cells at level 1 become level-2 obstacles and are matched; higher
                // ones are emptied.
                switch (area[i].getType()) {
                    case 2:
                    case 3:
                        // On level 1, removing a type-3 level-2 object awards achievement flag 1
                        // once.
                        if (area[i].getType() == 3
                                && area[i].getLevel() == 2
                                && currentLevel == 1
                                && !Profile.levelFlags[currentLevel][1]) {
                            Profile.levelFlags[currentLevel][1] = true;
                            awardBonus();
                        }

                        playerScore -= 10 * area[i].getLevel();
                        area[i].setType(1);
                        area[i].setLevel(-1);

                        Log.log(100, "Game", new StringBuffer().append("Stop animation on position:").append(i).toString());
                        animations[i].stop();

                        if (Profile.soundOn) GameApplication.soundPlayer.play(SoundId.REMOVE, 1);
                        break;
                    case 5:
                    case 6:
                        if (area[i].getLevel() <= 1) {
                            area[i].setType(5);
                            area[i].setLevel(2);

                            // The cursor becomes the level-2 obstacle so applyTripleMatch matches
                            // that value at this cell.
                            objActualMove.setType(5);
                            objActualMove.setLevel(2);

                            animations[i].setFrames(GameResources.extFrameSequences[playArea[i].getLevel() - 1],
                                    GameResources.extFrameSizes[playArea[i].getLevel() - 1], true);
                            animations[i].start(0, false, 2000L);
                            applyTripleMatch(0);
                        } else {
                            area[i].setType(1);
                            area[i].setLevel(-1);
                        }

                        if (Profile.soundOn) GameApplication.soundPlayer.play(SoundId.REMOVE, 1);
                        break;
                    default:
                        break;
                }

                objSnapshotAlt.copyFrom(area[i]);
                break;
            // Type 5 takes the cursor's level, and obstacleLevelCount as its insertion order.
            // Level 4 on level 2 awards achievement flag 0 once, level 5 opens tutorial 19 once,
            // and levels up to 4 animate.
            case 5: {
                int levelIncrement = 0;

                Log.enter(100, "Game", "incrementObsLevel()");

                if (playArea[i].getLevel() <= 6) {
                    playArea[i].setType(5);
                    playArea[i].setLevel(objActualMove.getLevel() + levelIncrement);
                    playArea[i].setEasyCounter(obstacleLevelCount);

                    if (playArea[i].getLevel() == 4
                            && currentLevel == 2
                            && !simulating
                            && !Profile.levelFlags[currentLevel][0])
                    {
                        Profile.levelFlags[currentLevel][0] = true;
                        awardBonus();
                    }

                    if (playArea[i].getLevel() == 5 && !simulating) {
                        Log.log(100, "Game", "Set iNextMode = MODE_PLAY_TUTORIAL_COINBAG from incrementObsLevel");

                        if (!Profile.tutorialsSeen[19]) {
                            Profile.tutorialsSeen[19] = true;
                            nextTutorialMode = 19;
                            showTutorial();
                        }
                    }

                    if (playArea[i].getLevel() <= 4) {
                        Log.log(100, "Game", new StringBuffer().append("obstacle level:").append(playArea[i].getLevel()).toString());
                        playObstacleAnim(i);
                    }
                    objActualMove.setLevel(objActualMove.getLevel() + levelIncrement);
                }

                Log.exit(100, "Game", "incrementObsLevel()");

                break;
            }
            // Type 6 is stored with the object's level.
            case 6:
                area[i].setType(6);
                area[i].setLevel(obj.getLevel());
                break;
            default:
                break;
        }

        // Any sprite shifted by slides or bounces returns to its own cell.
        resetPlayAreaFrames();

        Log.exit(100, "Game", "insertObjToAreaAndIncLevel");
    }

    /**
     * Places the next cursor object near cell i. The steps -7, -6, -5, -1, +1, +5, +6, +7 are
     * checked in that order, up to four that lead to existing empty cells are kept, and the first
     * non-zero one is used. On column 0 only +1 remains, on column 5 only -1. With nothing found
     * the cursor stays on i. A new object is then generated and, over an empty cell, the preview
     * refreshed. Example: from 14 with cell 7 empty the cursor goes to 7.
     */
    private void getNewPlace(int i) {
        Log.enter(100, "Game", new StringBuffer().append("getNewPlace() position:").append(i).toString());

        int position = i;
        int[] tab = {0, 0, 0, 0};
        final int[] shifts = {-7, -6, -5, -1, 1, 5, 6, 7};
        int count = 0;

        // on the board edges only stay in the own column
        if (i % 6 == 0) {
            shifts[0] = 0;
            shifts[1] = 0;
            shifts[2] = 0;
            shifts[3] = 0;

            shifts[4] = 1;
            shifts[5] = 1;
            shifts[6] = 1;
            shifts[7] = 1;
        }

        // A cell in column 5 keeps only the step to its left.
        if ((i + 1) % 6 == 0) {
            shifts[0] = 0;
            shifts[1] = 0;
            shifts[2] = 0;
            shifts[3] = 0;

            shifts[4] = -1;
            shifts[5] = -1;
            shifts[6] = -1;
            shifts[7] = -1;
        }

        // At most four candidates are kept; zero steps from the edge cases fill slots but are
        // skipped below.
        for (int j = 0; j < shifts.length; j++) {
            if (count >= tab.length) {
                break;
            }

            if (isPlayablePosition(i + shifts[j]) && playArea[i + shifts[j]].getType() == 1) {
                tab[count] = shifts[j];
                count++;
            }
        }

        boolean check = false;

        for (int j = 0; j < tab.length; j++) {
            if (tab[j] != 0) {
                position = i + tab[j];
                check = true;
                break;
            }
        }

        // Here every kept entry is 0, so the pick equals i.
        if (!check) {
            position = i + tab[RandomUtil.randomInt(tab.length)];
        }

        // Guards against an index outside the level shape.
        if (!isPlayablePosition(position)) {
            position = i;
        }

        objActualMove.placeAt(position);

        generateNewObject();

        // A new type-2 or type-3 object over an empty cell gets its merge preview at once.
        if (playArea[objActualMove.getCellIndex()].getType() == 1
           && (objActualMove.getType() == 2 || objActualMove.getType() == 3))
        {
            Log.log(100, "Game", new StringBuffer().append("objActualMove.getType():").append(objActualMove.getType()).toString());
            updateAfterMove();
        }

        Log.exit(100, "Game", "getNewPlace()");
    }

    /**
     * Picks the next cursor object for the level. randomInt(n) % n == 0 holds for one of the n
     * values 0..n-1. Level 0: type 2 at level 2 one time in 4 (level 3 in a third of those once
     * level 3 has appeared), otherwise level 1. Level 1: one in 40 is special, a third of them
     * type 4 (opening tutorial 14 the first time) and the rest type 3; otherwise type 2 at level 2
     * one time in 15, else level 1.
     */
    private void generateNewObject() {
        switch (currentLevel) {
            case 0:
                objActualMove.setType(2);

                if (RandomUtil.randomInt(4) % 4 == 0) {
                    if (GameResources.levelFlags[currentLevel][2]) {
                        if (RandomUtil.randomInt(3) % 3 == 0) {
                            objActualMove.setLevel(3);
                            return;
                        }
                        objActualMove.setLevel(2);
                        return;
                    }
                    objActualMove.setLevel(2);
                    return;
                }
                objActualMove.setLevel(1);
                return;
            case 1:
                if (RandomUtil.randomInt(40) % 40 == 0) {
                    if (RandomUtil.randomInt(3) % 3 == 0) {
                        objActualMove.setType(4);

                        if (!Profile.tutorialsSeen[14]) {
                            Profile.tutorialsSeen[14] = true;
                            nextTutorialMode = 14;
                            showTutorial();
                        }
                    } else {
                        objActualMove.setType(3);
                    }

                    objActualMove.setLevel(1);
                    return;
                }

                objActualMove.setType(2);

                if (RandomUtil.randomInt(15) % 15 == 0) {
                    objActualMove.setLevel(2);
                    return;
                }
                objActualMove.setLevel(1);
                return;
            case 2:
                // Level 2: type 3 at 1 in 40; else 1 in 13 gives type 4 (1 in 6 of those) or type
                // 5, counted in obstacleLevelCount; else type 2 at level 2 one time in 12, or
                // level 3 for 1 in 10 of those near the end. Paths that do not break end at level
                // 1.
                if (RandomUtil.randomInt(40) % 40 == 0) {
                    objActualMove.setType(3);
                } else {
                    if (RandomUtil.randomInt(13) % 13 == 0) {
                        if (RandomUtil.randomInt(6) % 6 == 0) {
                            objActualMove.setType(4);
                        } else {
                            objActualMove.setType(5);
                            obstacleLevelCount++;
                        }
                        objActualMove.setLevel(1);
                        break;
                    }

                    objActualMove.setType(2);

                    if (RandomUtil.randomInt(12) % 12 == 0) {
                        if (nearEndOfLevel) {
                            if (RandomUtil.randomInt(10) % 10 == 0) {
                                objActualMove.setLevel(3);
                                break;
                            }
                            objActualMove.setLevel(2);
                            break;
                        }
                        objActualMove.setLevel(2);
                        break;
                    }
                }
                objActualMove.setLevel(1);
                return;
            case 3:
                // Level 3: type 3 at 1 in 35; else 1 in 25 gives type 6 (1 in 15, counted in
                // bonusCount), type 4 (1 in 4 of the rest) or type 5; else type 2, rising to level
                // 2, 3 or, after the top level was reached, 4 at growing rarity.
                if (RandomUtil.randomInt(35) % 35 == 0) {
                    objActualMove.setType(3);
                } else {
                    if (RandomUtil.randomInt(25) % 25 == 0) {
                        if (RandomUtil.randomInt(15) % 15 == 0) {
                            objActualMove.setType(6);
                            bonusCount++;
                        } else if (RandomUtil.randomInt(4) % 4 == 0) {
                            objActualMove.setType(4);
                        } else {
                            objActualMove.setType(5);
                            obstacleLevelCount++;
                        }
                        objActualMove.setLevel(1);
                        return;
                    }

                    objActualMove.setType(2);

                    if (RandomUtil.randomInt(12) % 12 == 0) {
                        if (nearEndOfLevel) {
                            if (RandomUtil.randomInt(5) % 5 == 0) {
                                if (levelCompleted) {
                                    if (RandomUtil.randomInt(5) % 5 == 0) {
                                        objActualMove.setLevel(4);
                                        return;
                                    }
                                    objActualMove.setLevel(3);
                                    return;
                                }
                                objActualMove.setLevel(3);
                                return;
                            }
                            objActualMove.setLevel(2);
                            return;
                        }
                        objActualMove.setLevel(2);
                        return;
                    }
                }
                objActualMove.setLevel(1);
                break;
            default:
                break;
        }
    }

    /**
     * Looks the index up in the current level's cell list. Any index outside 0 to 35, including
     * wrapped neighbours such as 3 - 6 = -3, is absent from every list, so callers test an offset
     * cell with this before indexing playArea.
     */
    public static boolean isPlayablePosition(int newPos) {
        switch (currentLevel) {
            case 0: {
                for (int i = 0; i < level0Positions.length; i++) {
                    if (level0Positions[i] == newPos) {
                        return true;
                    }
                }
            }
            break;
            case 1: {
                for (int i = 0; i < level1Positions.length; i++) {
                    if (level1Positions[i] == newPos) {
                        return true;
                    }
                }
            }
            break;
            case 2: {
                for (int i = 0; i < level2Positions.length; i++) {
                    if (level2Positions[i] == newPos) {
                        return true;
                    }
                }
            }
            break;
            case 3: {
                for (int i = 0; i < level3Positions.length; i++) {
                    if (level3Positions[i] == newPos) {
                        return true;
                    }
                }
            }
            break;
            default:
                break;
        }

        return false;
    }

    /**
     * Runs the merge search from the cursor cell starting at pass count. It then empties every
     * matched neighbour of every pass, collecting 10 times each removed object's level, and
     * finally inserts the raised cursor object into its cell. The collected score is added only
     * while bShiftObjToTriple is set. Removing 4 objects on level 0, 5 on level 1 or 6 on level 3
     * awards achievement flag 0 once.
     */
    private void applyTripleMatch(int count) {

        Log.enter(100, "Game", "trippleFunction()");

        cleanTripleArea();
        findTripleMatches(count);

        int removedCount = 0;
        int scoreCounting = 0;

        for (int i = 0; i < tripleCount; i++) {
            for (int j = 0; j < tripleArea[tripleCount].length; j++) {
                if (tripleArea[i][j]) {
                    // Neighbours are found relative to the cursor, using the same moveOffsets
                    // index as in the search.
                    scoreCounting += playArea[objActualMove.getCellIndex() + moveOffsets[j]].getLevel() * 10;
                    playArea[objActualMove.getCellIndex() + moveOffsets[j]].setType(1);
                    playArea[objActualMove.getCellIndex() + moveOffsets[j]].setLevel(-1);
                    playArea[objActualMove.getCellIndex() + moveOffsets[j]].setEasyCounter(0);

                    Log.log(100, "Game", new StringBuffer().append("Stop animation on position:").append(objActualMove.getCellIndex() + moveOffsets[j]).toString());

                    // Trials in findBestSolution leave the real animations running.
                    if (!simulating) animations[objActualMove.getCellIndex() + moveOffsets[j]].stop();

                    removedCount++;
                }
            }
        }

        if (!simulating) {
            if (bShiftObjToTriple) {
                Log.log(100, "Game", new StringBuffer().append("scoreCounting:").append(scoreCounting).toString());
                playerScore += scoreCounting;
            }

            if (removedCount == 4 && currentLevel == 0 && !Profile.levelFlags[currentLevel][0]) {
                Profile.levelFlags[currentLevel][0] = true;
                awardBonus();
            }
            if (removedCount == 5 && currentLevel == 1 && !Profile.levelFlags[currentLevel][0]) {
                Profile.levelFlags[currentLevel][0] = true;
                awardBonus();
            }
            if (removedCount == 6 && currentLevel == 3 && !Profile.levelFlags[currentLevel][0]) {
                Profile.levelFlags[currentLevel][0] = true;
                awardBonus();
            }
        }

        // The cursor now carries the level reached by the merge passes.
        insertObjToAreaAndIncLevel(objActualMove, playArea, objActualMove.getCellIndex(), 0);

        Log.exit(100, "Game", "trippleFunction()");
    }

    /**
     * Clears the passes below tripleCount; the row at tripleCount is rewritten by the next search
     * before it is read.
     */
    private void cleanTripleArea() {
        Log.enter(100, "Game", "cleanTripleArea()");
        tripleFound = false;

        for (int y = 0; y < tripleCount; y++) {
            for (int x = 0; x < tripleArea[tripleCount].length; x++) {
                tripleArea[y][x] = false;
                tripleDirection[y][x] = 0;
            }
        }

        Log.exit(100, "Game", "cleanTripleArea()");
    }

    /**
     * Repeated merge search at the cursor cell. Each pass marks which of the 12 moveOffsets
     * neighbours hold the cursor's type and level, ignoring cells that would wrap past a board
     * edge. A two-step cell counts only if the cell between matches, and a diagonal only if an
     * adjacent straight cell matches. With 2 to 8 matches left, addObjectToArea raises the cursor
     * by one level in its cell and the next pass looks for the new level. Example: level 1 at 14
     * with level 1 at 13 and 15 gives 2 matches, 14 becomes level 2, and the next pass looks for
     * level-2 neighbours.
     */
    private void findTripleMatches(int startCount) {
        tripleCount = startCount;

        while (true) {
            final int position = objActualMove.getCellIndex();
            int moveCounter = 0;

            for (int i = 0; i < tripleArea[tripleCount].length; i++) {
                final int offset = moveOffsets[i];
                boolean valid;

                if (isPlayablePosition(position + offset)) {
                    // In column 5, +1, +2, +7 and -5 would wrap; column 0 likewise loses -1, -2,
                    // -7 and +5, and the top and bottom rows lose their vertical steps.
                    if ((position + 1) % 6 == 0 && (offset == 1 || offset == 2 || offset == 7 || offset == -5)) {
                        valid = false;
                    } else if (position % 6 == 0 && (offset == -1 || offset == -2 || offset == -7 || offset == 5)) {
                        valid = false;
                    } else if (position < 6 && (offset == -6 || offset == -12)) {
                        valid = false;
                    } else if (position >= 30 && (offset == 6 || offset == 12)) {
                        valid = false;
                    } else if ((offset != 2 || (position + offset) % 6 != 0)
                            && (offset != -2 || (position - 1) % 6 != 0)
                            && position + offset >= 0
                            && position + offset <= 35
                            && (position != 5 || offset != -6)
                            && objActualMove.getType() == playArea[position + offset].getType()
                            && objActualMove.getLevel() == playArea[position + offset].getLevel()
                            && isPlayablePosition(position + offset)) {
                        Log.log(100, "Game", new StringBuffer().append("type:").append(playArea[position + offset].getType()).append(" level:").append(playArea[position + offset].getLevel()).toString());
                        valid = true;
                    } else {
                        valid = false;
                    }
                } else {
                    valid = false;
                }

                // Every entry of the current pass row is written, so stale values from earlier
                // calls are overwritten.
                tripleArea[tripleCount][i] = valid;

                if (tripleArea[tripleCount][i]) {
                    tripleDirection[tripleCount][i] = moveOffsets[i];
                    Log.log(100, "Game", new StringBuffer().append("i:").append(i).append(" bTrippleArea[").append(tripleCount).append("][").append(i).append("]:").append(tripleArea[tripleCount][i]).append(" iMoveArea:").append(moveOffsets[i]).toString());
                    moveCounter++;
                }
            }

            final boolean[] area = tripleArea[tripleCount];
            int tripleRemove = 0;

            // a cell two steps away only counts when the cell between matches too
            if (area[0] && !area[2]) {
                area[0] = false;
                tripleRemove++;
            }
            if (area[4] && !area[5]) {
                area[4] = false;
                tripleRemove++;
            }
            if (area[7] && !area[6]) {
                area[7] = false;
                tripleRemove++;
            }
            if (area[11] && !area[9]) {
                area[11] = false;
                tripleRemove++;
            }

            // a diagonal cell only counts when a neighbouring straight cell matches
            if (area[1] && !area[2] && !area[5]) {
                area[1] = false;
                tripleRemove++;
            }
            if (area[3] && !area[2] && !area[6]) {
                area[3] = false;
                tripleRemove++;
            }
            if (area[8] && !area[5] && !area[9]) {
                area[8] = false;
                tripleRemove++;
            }
            if (area[10] && !area[6] && !area[9]) {
                area[10] = false;
                tripleRemove++;
            }

            // Matches left after pruning; fewer than 2 end the search, and only completed passes
            // remain in tripleCount.
            final int valCount = moveCounter - tripleRemove;

            Log.log(100, "Game", new StringBuffer().append(" valCount:").append(valCount).toString());

            if (!(valCount >= 2 && valCount <= 8)) {
                return;
            }

            // At the top level no further pass is possible.
            if (!addObjectToArea()) {
                break;
            }

            tripleFound = true;

            tripleCount++;
        }
    }

    /**
     * Raises the cursor by one level and writes it into its cell, as long as its level is below
     * the length of GameResources.levelFlags for this level; returns false otherwise.
     */
    private boolean addObjectToArea() {
        Log.enter(100, "Game", "addObjectToArea()");

        if (objActualMove.getLevel() < GameResources.levelFlags[currentLevel].length) {
            playArea[objActualMove.getCellIndex()].setType(objActualMove.getType());
            playArea[objActualMove.getCellIndex()].setLevel(objActualMove.getLevel() + 1);
            objActualMove.setLevel(objActualMove.getLevel() + 1);
            objActualMove.update();
            Log.exit(100, "Game", "addObjectToArea() - true");
            return true;
        }

        Log.exit(100, "Game", "addObjectToArea() - false");
        return false;
    }

    /**
     * Undo: resets the counter, restores board and cursor from the pre-move copies, restarts the
     * cell animations and plays the undo sound.
     */
    private void moveBack() {
        Log.enter(100, "GAME", "moveBack()");
        undoCounter = 0;
        undoCounterText = undoCounter + "/10";
        animCounter = 0;

        restorePlayArea();
        restoreObjFromFire();

        refreshAnimations();

        if (Profile.soundOn) GameApplication.soundPlayer.play(SoundId.UNDO, 1);

        Log.exit(100, "GAME", "moveBack()");
    }

    /**
     * Restarts animations from cell contents: type 2 gets its level animation, type 3 at level 3
     * the coin bounce, and type 5 up to level 4 its obstacle animation.
     */
    private void refreshAnimations() {
        for (int i = 0; i < 36; i++) {
            switch (playArea[i].getType()) {
                case 2: playBackgroundAnim(i, 1); break;
                case 3: if (playArea[i].getLevel() == 3) playCoinAnim(i); break;
                case 5: if (playArea[i].getLevel() <= 4) playObstacleAnim(i); break;
                default: break;
            }
        }
    }

    private static void playCoinAnim(int i) {
        animations[i].setFrames(GameResources.bounceFrames, 3, true);
        animations[i].start(0, true, 0L);
    }

    /**
     * state 0 uses a tempo of 2000; other states use 2000 plus a random multiple of 1000 up to
     * 4000. The top level on level 2 loops its animation instead.
     */
    private static void playBackgroundAnim(int i, int state) {

        final int tempo = state == 0 ? 2000 : 2000 + 1000 * RandomUtil.randomInt(5);

        if (playArea[i].getLevel() == GameResources.levelSprites[currentLevel].length && currentLevel == 2) {
            animations[i].setFrames(GameResources.levelFrameSequences[currentLevel][playArea[i].getLevel() - 1],
                GameResources.levelFrameSizes[currentLevel][playArea[i].getLevel() - 1], true);
            animations[i].start(0, true, 0L);
            return;
        }

        animations[i].setFrames(GameResources.levelFrameSequences[currentLevel][playArea[i].getLevel() - 1],
                    GameResources.levelFrameSizes[currentLevel][playArea[i].getLevel() - 1], true);
        animations[i].start(0, false, tempo);
    }

    private static void playObstacleAnim(int i) {
        animations[i].setFrames(GameResources.extFrameSequences[playArea[i].getLevel() - 1],
                    GameResources.extFrameSizes[playArea[i].getLevel() - 1], true);
        animations[i].start(0, true, 0L);
    }

    // obstacles and hard obstacles; anim is null for the cursor and the help bar
    private static void drawObstacle(MainObject object, GraphicsContext g, Animation anim) {

        // Type 6 with an animation: frame 5 draws nothing, frame -1 (finished) returns to play
        // mode 0, frames 0 to 3 pick the sprite cell, and frame 4 empties the cell and stops the
        // animation. Without an animation, sprite cell 0 is drawn.
        if (object.getType() == 6) {
            if (anim != null && GameResources.loaded) {
                if (anim.getCurrentFrame() == 5) return;

                if (anim.getCurrentFrame() == -1) {
                    gameMode = 0;
                    GameResources.extUpSprite.setCellIndex(0);
                }

                if (anim.getCurrentFrame() < 4 && anim.getCurrentFrame() >= 0) {
                    GameResources.extUpSprite.setCellIndex(anim.getCurrentFrame());
                } else if (anim.getCurrentFrame() == 4) {
                    object.setType(1);
                    object.setLevel(-1);
                    object.setEasyCounter(0);
                    anim.stop();
                }
            } else {
                GameResources.extUpSprite.setCellIndex(0);
            }

            GameResources.extUpSprite.setPosition(object.getBaseX() + ((object.getColumnStride() - GameResources.extUpSprite.getWidth()) >> 1), object.getBaseY() + ((object.getRowStride() - GameResources.extUpSprite.getHeight()) >> 1));
            GameResources.extUpSprite.draw(g);
            return;
        }

        // Type 5 uses the extSprites entry for its level, centred in the cell.
        if (anim != null && GameResources.loaded) {
            GameResources.extSprites[object.getLevel() - 1].setCellIndex(anim.getCurrentFrame());
        } else {
            GameResources.extSprites[object.getLevel() - 1].setCellIndex(0);
        }

        GameResources.extSprites[object.getLevel() - 1].setPosition(
                           object.getBaseX() + ((object.getColumnStride() - GameResources.extSprites[object.getLevel() - 1].getWidth()) >> 1),
                           object.getBaseY() + ((object.getRowStride() - GameResources.extSprites[object.getLevel() - 1].getHeight()) >> 1));
        GameResources.extSprites[object.getLevel() - 1].draw(g);
    }

    public static int getLevel() {
        return currentLevel;
    }

    /**
     * Paints by gameMode. Play modes draw board and cursor; dialog modes add the dark background
     * at different depths, the pointer arrow and the dialog, which is translated down by
     * shakeVelocity while it closes. Nothing is drawn while simulating. An active achievement
     * blink is painted last.
     */
    public static void drawObjects(GraphicsContext gContext) {

        if (simulating) return;

        switch (gameMode) {
            case 0:
            case 12:
                drawGame(gContext);
                drawCursor(gContext);
                break;
            case 2:
                drawGame(gContext);
                drawCursor(gContext);
                drawBackground(gContext);

                // The translation moves only the dialog drawn after it, giving the slide-out.
                if (shaking) gContext.getGraphics().translate(0, shakeVelocity);

                drawTutorialBox(tutorialTableY, tutorialRows, tutorialColumns, shakeOffset, gContext);
                drawTutorialText(tutorialTextY, shakeOffset, gContext);
                drawTutorialArrows(gContext, shakeOffset, true);
                break;
            case 3:
                drawGame(gContext);
                drawBackground(gContext);
                drawCursor(gContext);
                drawArrow(gContext);

                if (shaking) gContext.getGraphics().translate(0, shakeVelocity);

                drawTutorialBox(tutorialTableY, tutorialRows, tutorialColumns, shakeOffset, gContext);
                drawTutorialText(tutorialTextY, shakeOffset, gContext);
                drawTutorialArrows(gContext, shakeOffset, false);
                break;
            case 4:
                drawGame(gContext);
                drawBackground(gContext);
                drawCursor(gContext);
                drawArrow(gContext);

                // the objects of the tutorial stay visible above the dark background
                if (playArea[16].getType() != 1) {
                    drawLevelIcon(playArea[16], gContext, animations[16]);
                }
                if (playArea[21].getType() != 1) {
                    drawLevelIcon(playArea[21], gContext, animations[21]);
                }

                if (shaking) gContext.getGraphics().translate(0, shakeVelocity);

                drawTutorialBox(tutorialTableY, tutorialRows, tutorialColumns, shakeOffset, gContext);
                drawTutorialText(tutorialTextY, shakeOffset, gContext);
                drawTutorialArrows(gContext, shakeOffset, false);
                break;
            case 5:
                drawGame(gContext);
                drawBackground(gContext);

                // In mode 5 the cursor blinks with the arrow bob.
                if (bobGoingDown) {
                    drawCursor(gContext);
                }

                drawArrow(gContext);

                if (shaking) gContext.getGraphics().translate(0, shakeVelocity);

                drawTutorialBox(tutorialTableY, tutorialRows, tutorialColumns, shakeOffset, gContext);
                drawTutorialText(tutorialTextY, shakeOffset, gContext);
                drawTutorialArrows(gContext, shakeOffset, false);
                break;
            case 6:
                drawGame(gContext);
                drawCursor(gContext);
                drawArrow(gContext);
                break;
            case 7:
            case 13:
                drawGame(gContext);
                drawBackground(gContext);
                drawCursor(gContext);
                drawArrow(gContext);

                if (shaking) gContext.getGraphics().translate(0, shakeVelocity);

                drawTutorialBox(tutorialTableY, tutorialRows, tutorialColumns, shakeOffset, gContext);
                drawTutorialText(tutorialTextY, shakeOffset, gContext);
                drawTutorialArrows(gContext, shakeOffset, true);
                break;
            case 9:
            case 10:
                drawGame(gContext);
                drawCursor(gContext);
                drawArrow(gContext);

                if (shaking) gContext.getGraphics().translate(0, shakeVelocity);

                drawTutorialBox(tutorialTableY, tutorialRows, tutorialColumns, shakeOffset, gContext);
                drawTutorialText(tutorialTextY, shakeOffset, gContext);
                drawTutorialArrows(gContext, shakeOffset, false);
                break;
            case 14:
            case 16:
            case 19:
            case 20:
                drawGame(gContext);
                drawBackground(gContext);
                drawCursor(gContext);
                drawArrow(gContext);

                if (shaking) gContext.getGraphics().translate(0, shakeVelocity);

                drawTutorialBox(tutorialTableY, tutorialRows, tutorialColumns, shakeOffset, gContext);
                drawTutorialText(tutorialTextY, shakeOffset, gContext);
                drawTutorialArrows(gContext, shakeOffset, true);
                break;
            case 15:
            case 17:
            case 18:
                drawGame(gContext);
                drawBackground(gContext);
                drawCursor(gContext);

                if (shaking) gContext.getGraphics().translate(0, shakeVelocity);

                drawTutorialBox(tutorialTableY, tutorialRows, tutorialColumns, shakeOffset, gContext);
                drawTutorialText(tutorialTextY, shakeOffset, gContext);
                drawTutorialArrows(gContext, shakeOffset, true);
                break;
            default:
                break;
        }

        if (achievementShown) {
            paintAchievementReached(gContext);
        }
    }

    // blinks the achievement sprite four times
    private static void paintAchievementReached(GraphicsContext g) {
        Log.logPlain(100, "Game", "paintAchievementReached");

        // Shown for frames 0 to 10, then hidden for -9 to -1 after the reset to -10 and the
        // increment below; four such blinks end the display.
        if (achievementFrame >= 0) {
            final int x = GameResources.screenWidth - GameResources.achievementSprite.getWidth() >> 1;
            final int y = GameResources.screenHeight - GameResources.achievementSprite.getHeight() >> 1;

            Log.logPlain(100, "Game", new StringBuffer().append("paint sprite on position [x,y]:[").append(x).append(",").append(y).append("]").toString());

            GameResources.drawSprite(g, GameResources.achievementSprite, GameResources.achievementSpriteFrame, x, y);

            if (achievementFrame == 10) {
                achievementBlink++;
                achievementFrame = -10;

                if (achievementBlink == 4) {
                    achievementBlink = 0;
                    achievementFrame = 0;
                    achievementShown = false;
                }
            }
        }

        achievementFrame++;
    }

    private static void drawArrow(GraphicsContext g) {
        if (flipSprite) {
            GameResources.drawSpriteWithFlags(g, GameResources.arrowSprite, 0, spriteX, spriteY, true, false);
            return;
        }
        GameResources.drawSpriteWithFlags(g, GameResources.arrowSprite, 0, spriteX, spriteY, false, false);
    }

    /**
     * Draws a type-2 object with the current level's sprite for its object level, centred in its
     * cell; without an animation (cursor, help bar) sprite cell 0 is used.
     */
    private static void drawLevelIcon(MainObject object, GraphicsContext g, Animation anim) {
        if (anim != null && GameResources.loaded) {
            GameResources.levelSprites[currentLevel][object.getLevel() - 1].setCellIndex(anim.getCurrentFrame());
        } else {
            GameResources.levelSprites[currentLevel][object.getLevel() - 1].setCellIndex(0);
        }

        GameResources.levelSprites[currentLevel][object.getLevel() - 1].setPosition(
                           object.getBaseX() + ((object.getColumnStride() - GameResources.levelSprites[currentLevel][object.getLevel() - 1].getWidth()) >> 1),
                           object.getBaseY() + ((object.getRowStride() - GameResources.levelSprites[currentLevel][object.getLevel() - 1].getHeight()) >> 1));
        GameResources.levelSprites[currentLevel][object.getLevel() - 1].draw(g);
    }

    /**
     * Types 3 and 4 share extraSprites. Level 1 uses index 0 for type 3 and 1 for type 4, while
     * other levels use their level as index. Only index 1 for a type 4 and index 3 take the
     * animation frame. While simulating, sprite 0 is set to its first cell.
     */
    private static void drawExtraObject(MainObject object, GraphicsContext g, Animation anim) {
        int animation = 0;

        if (!simulating) {
            if (object.getLevel() == 1) {
                if (object.getType() == 3) {
                    animation = 0;
                } else if (object.getType() == 4) {
                    animation = 1;
                }
            } else {
                animation = object.getLevel();
            }

            if (anim != null && GameResources.loaded && animation == 1 && object.getType() == 4 || animation == 3)
            {
                Log.log(100, "Game", new StringBuffer().append("fontans frame:").append(anim.getCurrentFrame()).append(" animation:").append(anim.isPlaying()).toString());
                GameResources.extraSprites[animation].setCellIndex(anim.getCurrentFrame());
            } else {
                GameResources.extraSprites[animation].setCellIndex(0);
            }
        } else {
            GameResources.extraSprites[0].setCellIndex(0);
        }

        GameResources.extraSprites[animation].setPosition(
                                      object.getBaseX() + ((object.getColumnStride() - GameResources.extraSprites[animation].getWidth()) >> 1),
                                      object.getBaseY() + ((object.getRowStride() - GameResources.extraSprites[animation].getHeight()) >> 1));
        GameResources.extraSprites[animation].draw(g);
    }

    /**
     * Draws the tiled bar background and, spaced by each icon's width plus helpGap, each level's
     * icon once it has appeared, or a question mark centred in its place.
     */
    public static void drawHelpBar(GraphicsContext g, int y) {
        GameResources.drawTiledSprite(g, GameResources.achievementBackground, helpBackX, y, helpBackColumns, helpBackRows);

        int gap = 0;

        for (int i = 0; i < GameResources.levelSprites[currentLevel].length; i++) {
            if (GameResources.levelFlags[currentLevel][i]) {
                helpObj.setLevel(i + 1);

                helpObj.setBaseX(helpX + gap);
                helpObj.setBaseY(y - ((GameResources.levelSprites[currentLevel][i].getHeight()
                        - (GameResources.achievementBackground.getHeight() * 3)) >> 1));
                drawLevelIcon(helpObj, g, null);
            } else {
                GameResources.questionMark.drawAt(g, helpX + gap + ((GameResources.levelSprites[currentLevel][i].getWidth()
                        - GameResources.questionMark.getWidth()) >> 1),
                        y - ((GameResources.questionMark.getHeight()
                        - (GameResources.achievementBackground.getHeight() * helpBackRows)) >> 1));
            }

            gap += GameResources.levelSprites[currentLevel][i].getWidth() + helpGap;
        }
    }

    /**
     * Tiles backDarkImage over the whole screen, covering what was drawn before it.
     */
    public static void drawBackground(GraphicsContext g) {
        for (int y = 0; y < GameResources.screenHeight; y += GameResources.backDarkImage.getHeight()) {
            for (int x = 0; x < GameResources.screenWidth; x += GameResources.backDarkImage.getWidth()) {
                GameResources.backDarkImage.drawAt(g, x, y);
            }
        }
    }

    /**
     * Draws one play frame: the pre-rendered grid, the HUD, the frames around the side cell and
     * its object, every active board object, the soft buttons (the left one only outside touch
     * mode) and the help bar when shown.
     */
    private static void drawGame(GraphicsContext g) {

        if (!playGroundReady) return;

        backLayer.drawAt(g, 0, 0);
        GameResources.coinImage.drawAt(g, hudX, hudY);
        GameResources.statusFont.drawString(g, scoreX, scoreY, Integer.toString(playerScore));

        // At 10 the undo icon alternates frames 1 and 0 with the arrow bob. Once tutorial 9 is
        // seen, 30 lit frames are counted, after which frame 0 stays.
        if (undoCounter == 10) {
            // blink the full undo counter until its tutorial was seen
            if (animCounter < 30 && bobGoingDown) {
                GameResources.drawSprite(g, GameResources.statusArrows, 1, undoIconX, undoIconY);

                if (Profile.tutorialsSeen[9]) animCounter++;
            } else {
                GameResources.drawSprite(g, GameResources.statusArrows, 0, undoIconX, undoIconY);
            }
        }
        else {
            GameResources.drawSprite(g, GameResources.statusArrows, 1, undoIconX, undoIconY);
        }

        GameResources.statusFont.drawString(g, undoTextX, undoTextY, undoCounterText);

        // Frame edges are drawn above and below the side cell, with the object between them.
        GameResources.cellFrame.drawAt(g, backgroundX - 3, backgroundY);

        //object parked in the progress cell
        switch (progressObj.getType()) {
            case 2:
                drawLevelIcon(progressObj, g, mainAnim);
                break;
            case 3:
            case 4:
                drawExtraObject(progressObj, g, mainAnim);
                break;
            case 5:
            case 6:
                drawObstacle(progressObj, g, mainAnim);
                break;
            default:
                break;
        }

        if (GameResources.screenWidth <= 128) {
            GameResources.cellFrame.drawAt(g, backgroundX - 3, backgroundY + cellHeight - (GameResources.cellFrame.getHeight() >> 1));
        } else {
            GameResources.cellFrame.drawAt(g, backgroundX - 3, backgroundY + cellHeight - GameResources.cellFrame.getHeight());
        }

        for (int i = 0; i < 36; i++) {
            // Inactive cells (outside the level shape) are skipped.
            if (playArea[i].isActive()) {
                switch (playArea[i].getType()) {
                    case 2:
                        drawLevelIcon(playArea[i], g, animations[i]);
                        break;
                    case 3:
                        drawExtraObject(playArea[i], g, animations[i]);
                        break;
                    case 5:
                    case 6:
                        drawObstacle(playArea[i], g, animations[i]);
                        break;
                    default:
                        break;
                }
            }
        }

        if (!GameResources.touchMode) {
            GameResources.drawLeftButton(g, GameResources.leftButtonFrame);
        }

        GameResources.drawRightButton(g, GameResources.rightButtonFrame);

        if (helpShown) {
            drawHelpBar(g, helpBackY);
        }
    }

    /**
     * State 0 clears both flips, 1 sets only setFlipY, 2 only setFlipX, 3 both; other values leave
     * the sprite unchanged.
     */
    private static void setTileFlip(int state) {
        switch (state) {
            case 0:
                GameResources.tilesSprite.setFlipX(false);
                GameResources.tilesSprite.setFlipY(false);
                break;
            case 1:
                GameResources.tilesSprite.setFlipX(false);
                GameResources.tilesSprite.setFlipY(true);
                return;
            case 2:
                GameResources.tilesSprite.setFlipY(false);
                GameResources.tilesSprite.setFlipX(true);
                return;
            case 3:
                GameResources.tilesSprite.setFlipX(true);
                GameResources.tilesSprite.setFlipY(true);
                return;
            default:
                break;
        }
    }

    /**
     * Pre-renders the grid into a screen-sized image that drawGame then draws in one call: each
     * tile with its flip state, the side cell (tile 34) over the tile to its left, and decoration
     * strips on screens wider than 128.
     */
    private static BitmapImage createBackLayerImage() {

        Log.enter(100, "Game", "createBackLayerImage()");

        final BitmapImage backBackLayer = new BitmapImage(GameResources.screenWidth, GameResources.screenHeight);
        final GraphicsContext g = backBackLayer.getSurface();

        for (int row = 0; row < playGroundRows; row++) {
            for (int col = 0; col < playGroundColumns; col++) {
                Log.log(100, "Game", new StringBuffer().append("rectInactive[x,y]:[").append(playGroundRects[row][col].left).append(",").append(playGroundRects[row][col].top).append("]").toString());

                // the progress cell is drawn over the tile left of it
                if (playGroundTypes[row][col] == 34) {
                    GameResources.tilesSprite.setCellIndex(playGroundTypes[row][col - 1]);
                    GameResources.tilesSprite.setPosition(playGroundRects[row][col].left, playGroundRects[row][col].top);
                    setTileFlip(playGroundFlags[row][col]);
                    GameResources.tilesSprite.draw(g);
                }

                // On screens up to 128 wide only the underlying tile shows at the side cell.
                if (playGroundTypes[row][col] != 34 || GameResources.screenWidth > 128) {
                    GameResources.tilesSprite.setCellIndex(playGroundTypes[row][col]);
                    GameResources.tilesSprite.setPosition(playGroundRects[row][col].left, playGroundRects[row][col].top);
                    setTileFlip(playGroundFlags[row][col]);
                    GameResources.tilesSprite.draw(g);
                }

                // Decorations in the last grid row are shifted left, and on screens up to 176 wide
                // all decorations are raised, by fractions of the rect's right and bottom values.
                if (playGroundOverlay[row][col] && GameResources.screenWidth > 128) {
                    GameResources.levelDecorSprite.setCellIndex(playGroundDirs[row][col]);

                    if (GameResources.screenWidth <= 176) {
                        if (row == playGroundRows - 1) {
                            GameResources.levelDecorSprite.setPosition(playGroundRects[row][col].left - (playGroundRects[row][col].right >> 1), playGroundRects[row][col].top - (playGroundRects[row][col].bottom >> 2));
                        } else {
                            GameResources.levelDecorSprite.setPosition(playGroundRects[row][col].left, playGroundRects[row][col].top - (playGroundRects[row][col].bottom >> 2));
                        }
                    } else if (row == playGroundRows - 1) {
                        GameResources.levelDecorSprite.setPosition(playGroundRects[row][col].left - (playGroundRects[row][col].right >> 1), playGroundRects[row][col].top);
                    } else {
                        GameResources.levelDecorSprite.setPosition(playGroundRects[row][col].left, playGroundRects[row][col].top);
                    }

                    GameResources.levelDecorSprite.draw(g);
                }
            }
        }

        Log.exit(100, "Game", "createBackLayerImage()");

        return backBackLayer;
    }

    /**
     * Draws the selector centred on the cursor cell, then the cursor object by type; while
     * simulating only the type-3 sprite path is used.
     */
    private static void drawCursor(GraphicsContext g) {
        GameResources.selectorImage.drawAt(g, objActualMove.getBaseX() - centerX, objActualMove.getBaseY() - centerY);

        if (simulating) {
            drawExtraObject(objActualMove, g, null);
            return;
        }

        switch (objActualMove.getType()) {
            case 2:
                drawLevelIcon(objActualMove, g, null);
                return;
            case 3:
            case 4:
                drawExtraObject(objActualMove, g, null);
                return;
            case 5:
            case 6:
                drawObstacle(objActualMove, g, null);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the higher of the current and recorded scores, then saves the profile.
     */
    public static void saveLevelScore() {
        if (playerScore > Profile.levelScores[currentLevel]) {
            Profile.levelScores[currentLevel] = playerScore;
        }
        Profile.printAllData();
        Profile.save();
    }

    /**
     * Up keys scroll back by half a font height, stopping at 0. Down keys scroll forward by the
     * same step, stopping at the text height minus 1.5 tile heights. Example: font 16, 6 lines,
     * tile 24 gives a limit of 96 - 36 = 60, reached in steps of 8 as 8, ..., 56, 60.
     */
    private static void scrollForKey(KeyState key) {
        if (key.keyCode == Canvas.KEY_NUM2 || key.gameAction == Canvas.UP || key.keyCode == 101 || key.keyCode == 116) {
            if ((scrollOffset -= (HelpText.getFontHeight() >> 1)) < 0) {
                scrollOffset = 0;
                return;
            }
        } else
            if (key.keyCode == Canvas.KEY_NUM8 || key.gameAction == Canvas.DOWN || key.keyCode == 120 || key.keyCode == 98) {
            int offsetCounter = HelpText.getFontHeight() * GameResources.textLines.size() - (GameResources.tabulaSprite.getHeight() * 3 / 2);
            // Text shorter than the visible area does not scroll down at all.
            if (offsetCounter > 0) {
                if ((scrollOffset += (HelpText.getFontHeight() >> 1)) > offsetCounter) {
                    scrollOffset = offsetCounter;
                }
            }
        }
    }

    /**
     * Dispatches a key by gameMode. In play (0, 12) keys are ignored while busy, and a pending
     * first tutorial (2, 13, 16) opens instead. Otherwise the left soft key uses the side cell, 0
     * undoes at a full counter, digits 1, 3, 7 and 9 replace the cursor object with types 3, 5, 4
     * and 6, fire places it, and direction keys move it. Dialog modes advance, scroll or act per
     * mode.
     */
    public final void keyPressed(KeyState key) {

        switch (gameMode) {
            case 0:
            case 12:
                if (busy) return;

                // Levels 1 and 2 prepare their first dialog without showing it; the first key
                // press opens it.
                if (nextTutorialMode == 2 || nextTutorialMode == 13 || nextTutorialMode == 16) {
                    resetShake();
                    showTutorial();
                    return;
                }

                if (key.keyCode == KeyInput.leftSoftKey) {
                    handleCoinBag();
                    return;
                }

                if (key.keyCode == Canvas.KEY_NUM0 || key.keyCode == 109) {
                    // Undo only works with the counter at 10; on level 0 the first undo awards
                    // achievement flag 1.
                    if (undoCounter == 10) {
                        if (currentLevel == 0 && !Profile.levelFlags[currentLevel][1]) {
                            Profile.levelFlags[currentLevel][1] = true;
                            awardBonus();
                        }

                        moveBack();
                        updateAfterMove();
                    }
                    return;
                }

                if (key.keyCode == Canvas.KEY_NUM1) {
                    objActualMove.setType(3);
                    objActualMove.setLevel(1);
                    return;
                }
                if (key.keyCode == Canvas.KEY_NUM3) {
                    objActualMove.setType(5);
                    objActualMove.setLevel(1);

                    if (objActualMove.getType() == 5) {
                        obstacleLevelCount++;
                    }
                    return;
                }
                if (key.keyCode == Canvas.KEY_NUM7) {
                    objActualMove.setType(4);
                    objActualMove.setLevel(1);
                    return;
                }
                if (key.keyCode == Canvas.KEY_NUM9) {
                    objActualMove.setType(6);
                    objActualMove.setLevel(1);
                    return;
                }

                // Fire waits while obstacle merge animations or obstacle moves run, and during
                // mode 12.
                if (key.gameAction == Canvas.FIRE || key.keyCode == Canvas.KEY_NUM5 || key.keyCode == 100 || key.keyCode == 103) {
                    if (GameResources.loaded && (obstacleAnimRunning || obstacleAnimRunningSecond || movesQueued)) return;

                    if (gameMode == 12) return;

                    pushFire(false);

                    // While a merge slide runs, the preview is not rebuilt.
                    if (!bShiftObjToTriple) {
                        updateAfterMove();
                    }
                    return;
                }

                if (key.gameAction == Canvas.LEFT || key.keyCode == Canvas.KEY_NUM4 || key.keyCode == 115 || key.keyCode == 83) {
                    objActualMove.moveLeft();

                    // A type-3 cursor is rendered at its new cell before updateAfterMove runs
                    // findBestSolution, during which drawObjects paints nothing.
                    if (objActualMove.getType() == 3) {
                        gameApp.render();
                    }

                    updateAfterMove();
                    return;
                }

                if (key.gameAction == Canvas.RIGHT || key.keyCode == Canvas.KEY_NUM6 || key.keyCode == 102 || key.keyCode == 70) {
                    objActualMove.moveRight();

                    if (objActualMove.getType() == 3) {
                        gameApp.render();
                    }

                    updateAfterMove();
                    return;
                }

                if (key.gameAction == Canvas.UP || key.keyCode == Canvas.KEY_NUM2 || key.keyCode == 101 || key.keyCode == 116) {
                    objActualMove.moveUp();

                    if (objActualMove.getType() == 3) {
                        gameApp.render();
                    }

                    updateAfterMove();
                    return;
                }

                if (key.gameAction == Canvas.DOWN || key.keyCode == Canvas.KEY_NUM8 || key.keyCode == 120 || key.keyCode == 98) {
                    objActualMove.moveDown();

                    if (objActualMove.getType() == 3) {
                        gameApp.render();
                    }

                    updateAfterMove();
                    return;
                }
                break;
            case 1:
                if (key.keyCode == KeyInput.leftSoftKey) {
                    nextTutorialMode = 0;
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                // The left soft key closes dialogs 2 to 7 (mode 5 places the cursor object first)
                // and starts the closing slide toward mode + 1.
                if (key.keyCode == KeyInput.leftSoftKey) {
                    if (gameMode == 5) {
                        pushFire(false);
                    }

                    markTutorialSeen();
                    shaking = true;
                    shakeVelocity = 1;
                    return;
                }

                // Non-fire keys only scroll, and only in bottom mode.
                if (key.gameAction != Canvas.FIRE && key.keyCode != Canvas.KEY_NUM5 && key.keyCode != 100 && key.keyCode != 103) {
                    if (tutorialAtBottom) {
                        scrollForKey(key);
                        return;
                    }
                    break;
                }

                // Fire places the prepared object only in modes 3, 4 and 5, then moves on like the
                // soft key.
                if (gameMode != 3 && gameMode != 4 && gameMode != 5 && gameMode != 13) {
                    break;
                }

                if (gameMode == 2 && objActualMove.getCellIndex() != 16) {
                    return;
                }

                pushFire(false);

                markTutorialSeen();
                shaking = true;
                shakeVelocity = 1;
                return;
            // Mode 6 shows only the arrow; any key moves on to mode 7.
            case 6:
                markTutorialSeen();
                shaking = true;
                shakeVelocity = 1;
                return;
            // Undo tutorial: the undo key undoes the last move but leaves the counter full, marks
            // the tutorial seen and returns to play.
            case 9:
                if (key.keyCode != Canvas.KEY_NUM0 && key.keyCode != 109) {
                    if (tutorialAtBottom) {
                        scrollForKey(key);
                        return;
                    }
                    break;
                }

                moveBack();
                updateAfterMove();
                Profile.tutorialsSeen[gameMode] = true;
                // moveBack reset the counter to 0, so it is set back to 10 here.
                undoCounter = 10;
                undoCounterText = undoCounter + "/10";
                gameMode = 0;
                return;
            // Side cell tutorial: the left soft key uses the side cell, marks the tutorial seen
            // and returns to play.
            case 10:
                if (key.keyCode == KeyInput.leftSoftKey) {
                    handleCoinBag();
                    Profile.tutorialsSeen[gameMode] = true;
                    gameMode = 0;
                    return;
                }

                if (tutorialAtBottom) {
                    scrollForKey(key);
                    return;
                }
                break;
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                // The left soft key closes one-off dialogs 13 to 20. Dialog 15 first resets the
                // cursor to a level-2 type-2 object at cell 14, and dialog 19 draws a new cursor
                // object. The slide then returns to play, since the next mode is 0.
                if (key.keyCode == KeyInput.leftSoftKey) {
                    if (gameMode == 15) {
                        objActualMove.setType(2);
                        objActualMove.setLevel(2);
                        objActualMove.setCellIndex(14);
                    }

                    if (gameMode == 19) {
                        generateNewObject();
                    }

                    Profile.tutorialsSeen[gameMode] = true;
                    nextTutorialMode = 0;
                    shaking = true;
                    shakeVelocity = 1;
                    animCounter = 0;
                    return;
                }

                if (tutorialAtBottom) {
                    scrollForKey(key);
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches gameMode to nextTutorialMode and prepares that step. Steps of the level-0 tutorial
     * place a level-1 object at 16, 15, 14 or 20 and point the arrow at it; 6 points at the second
     * help icon; 9 and 10 put the flipped arrow below the undo icon or the side cell; the others
     * only choose their text. Mode 8 returns to play at once.
     */
    private void showTutorial() {
        switch (gameMode = nextTutorialMode) {
            case 0:
                return;
            case 3:
                objActualMove.placeAt(16);
                objActualMove.setType(2);
                objActualMove.setLevel(1);
                tutorialTextIndex = 2;
                prepareTutorialText(2);
                pointArrowAtCursor();
                return;
            case 4:
                objActualMove.placeAt(15);
                objActualMove.setType(2);
                objActualMove.setLevel(1);
                tutorialTextIndex = 3;
                prepareTutorialText(2);
                pointArrowAtCursor();
                // The preview runs so the bounce shows which neighbours the placement would merge.
                updateAfterMove();
                return;
            case 5:
                objActualMove.placeAt(14);
                objActualMove.setType(2);
                objActualMove.setLevel(1);
                tutorialTextIndex = 4;
                prepareTutorialText(2);
                pointArrowAtCursor();
                return;
            case 6:
                flipSprite = false;
                bobPhase = 0;
                bobGoingDown = false;
                // The arrow is centred one cell width plus helpGap right of helpX, above the help
                // bar.
                spriteX = helpX + (cellWidth + helpGap) + (objActualMove.getColumnStride() - GameResources.arrowSprite.getWidth() >> 1);
                bobBaseY = helpBackY - GameResources.arrowSprite.getHeight();
                return;
            case 7:
                helpShown = false;
                objActualMove.placeAt(20);
                objActualMove.setType(2);
                objActualMove.setLevel(1);
                tutorialTextIndex = 5;
                prepareTutorialText(2);
                pointArrowAtCursor();
                // The old preview is dropped before updateAfterMove builds the one for cell 20.
                cleanTripleArea();
                updateAfterMove();
                return;
            case 8:
                gameMode = 0;
                return;
            case 9:
                tutorialTextIndex = 6;
                prepareTutorialText(2);
                bobPhase = 0;
                flipSprite = true;
                bobGoingDown = false;
                // Below the undo icon, centred on it.
                spriteX = undoIconX + (GameResources.statusArrows.getWidth() - GameResources.arrowSprite.getWidth() >> 1);
                bobBaseY = undoIconY + GameResources.statusArrows.getHeight();
                return;
            case 10:
                tutorialTextIndex = 7;
                prepareTutorialText(2);
                bobPhase = 0;
                flipSprite = true;
                bobGoingDown = false;
                // Below the side cell, centred on it.
                spriteX = progressObj.getBaseX() + (progressObj.getColumnStride() - GameResources.arrowSprite.getWidth() >> 1);
                bobBaseY = progressObj.getBaseY() + progressObj.getRowStride();
                return;
            case 11:
                tutorialTextIndex = 7;
                prepareTutorialText(2);
                return;
            case 12:
                return;
            case 13:
                tutorialTextIndex = 27;
                prepareTutorialText(2);
                pointArrowAtCursor();
                return;
            case 14:
                objActualMove.placeAt(9);
                objActualMove.setType(4);
                objActualMove.setLevel(1);
                tutorialTextIndex = 29;
                prepareTutorialText(2);
                pointArrowAtCursor();
                return;
            case 15:
                tutorialTextIndex = 28;
                prepareTutorialText(2);
                return;
            case 16:
                tutorialTextIndex = 30;
                prepareTutorialText(2);
                pointArrowAtCursor();
                return;
            case 17:
                tutorialTextIndex = 32;
                prepareTutorialText(2);
                return;
            case 18:
                tutorialTextIndex = 31;
                prepareTutorialText(2);
                return;
            case 19:
                tutorialTextIndex = 44;
                prepareTutorialText(2);
                pointArrowAtCursor();
                return;
            case 20:
                tutorialTextIndex = 45;
                prepareTutorialText(2);
                pointArrowAtCursor();
                break;
            default:
                break;
        }
    }

    /**
     * Centres the arrow above the cursor cell, unflipped, with its bob starting from phase 0.
     */
    private static void pointArrowAtCursor() {
        bobPhase = 0;
        flipSprite = false;
        bobGoingDown = false;
        spriteX = objActualMove.getBaseX() + (objActualMove.getColumnStride() - GameResources.arrowSprite.getWidth() >> 1);
        bobBaseY = objActualMove.getBaseY() - GameResources.arrowSprite.getHeight();
    }

    /**
     * Records the current dialog as seen and queues the next mode in sequence, e.g. 3 then 4.
     */
    private static void markTutorialSeen() {
        Profile.tutorialsSeen[gameMode] = true;
        nextTutorialMode = gameMode + 1;
        Log.log(100, "Game", new StringBuffer().append("iNextMode:").append(nextTutorialMode).toString());
    }
}
