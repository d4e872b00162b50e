/*
 * Runs one game session as a state machine keyed on the static mode field, with modes for loading,
 * pre-level help, play, pause, instructions, tutorial overlays, level result, time-off slide and
 * game over. updateFrame, paint, keyPressed and the pointer callbacks each dispatch on mode. A
 * mode changes either at once, by assigning mode, or in two steps: a handler stages nextMode, then
 * advance() or applyMode() copies it into mode and builds that mode's menu items and layout.
 * MenuSystem draws its items by calling back into handle(). Most fields are static, so a new
 * instance shares the board, slide, scroll and animation state with earlier ones. Level results
 * are read from and written to GameProfile's star table and tutorial flags.
 */
package app.ui;

import app.GameApp;
import app.board.Animation;
import app.board.Background;
import app.board.Game;
import app.board.GameBoard;
import app.board.ParticleSystem;
import app.render.Bitmap;
import app.render.Painter;
import event.RandomUtil;
import input.KeyEvent;
import input.Keys;
import javax.microedition.lcdui.Canvas;
import log.Log;
import sprite.TileSprite;

/**
 * Only the animation objects, the bubble arrays and the mode are rebuilt per instance. Every
 * static field not touched by the constructor keeps its value from any earlier screen.
 */
public final class GameScreen implements GameListener, ItemListener, Callback, Phase {
    /**
     * Current screen state, and the selector for every update, paint and input switch. It is
     * public and static, so other classes can read or change it. The literal values 10 and 16 are
     * also used as modes: 10 shows the help table and 16 re-enters the tutorial overlay.
     */
    public static int mode;
    /**
     * Staged target mode. Setting it alone changes nothing; it takes effect only when advance() or
     * applyMode() copies it into mode.
     */
    private int nextMode;
    /**
     * Countdown in milliseconds used only in play mode. While it is positive, updateGame skips the
     * board update and only counts down, then calls applyMode when it reaches zero.
     */
    private int timer;
    /**
     * X of the centred label text. Each prepare method stores it for the label it builds, and
     * handle() reads it for the question, game-over and result panels.
     */
    private static int textX;
    private MainApplication application;
    private MenuSystem menu;
    /**
     * Shared across instances and created only once, so each session reuses and resets the same
     * Game rather than allocating a new one.
     */
    private static Game board;
    /**
     * Synthetic key event reused by the pointer handlers to feed soft-key presses into keyPressed.
     * pointerReleased clears its codes afterwards.
     */
    private KeyEvent menuKeyEvent;
    /**
     * When set, the next switch into play or pre-level mode runs resetGame and board.reset instead
     * of the full setupGame path, and then clears the flag.
     */
    private static boolean retryPending = false;
    /**
     * Public flag polled once per play frame. When it is found set, the screen switches to the
     * time-off slide and clears it.
     */
    public static boolean transitionPending = false;
    /**
     * Board row and column of the water tile picked for each of the four bubble slots. They keep
     * their last value when a scan finds no water.
     */
    private static int[] bubbleRows;
    private static int[] bubbleCols;
    /**
     * Full-screen image of the game captured on entering pause. The pause, question and
     * instruction screens draw it as their backdrop, and it is dropped whenever play or pre-level
     * mode starts.
     */
    private static Bitmap snapshot = null;
    /**
     * Message id of the text shown in the tutorial, game-over or result frame. tutorialTextY is
     * the first text line's y, and the other four fields give the frame's centred origin and its
     * size in tiles.
     */
    private int tutorialId;
    private int tutorialTextY;
    private int tutorialX;
    private int tutorialY;
    private int tutorialCols;
    private int tutorialRows;
    /**
     * Slide-in state for framed panels. slideOffset starts at slideMax and decays to zero, and it
     * is used as both the frame inset and the text clip offset. slideActive makes the next
     * updateSlide call commit nextMode.
     */
    private static int slideMax;
    private static int slideOffset;
    private static int slideY;
    private static boolean slideActive;
    /**
     * Right shift applied to slideOffset each frame. A value of 1 removes half the remaining
     * offset per step.
     */
    private static int slideShift = 1;
    /**
     * Number of milliseconds-worth of steps over which the time-off image travels one screen
     * height. It is the divisor in prepareCloseScreen.
     */
    private static int closeTicks = 300;
    private static int closeStep;
    /**
     * Position of the time-off image in 8.8 fixed point. closeY is its integer part, in pixels
     * from the top.
     */
    private static int closeAccum;
    private static int closeY;
    private String message;
    private int messageX;
    private int messageY;
    private int scoreLabelX;
    private int scoreX;
    /**
     * Left x of the three star slots on the result panel, set in prepareCongratulation. starY is
     * their shared top.
     */
    public static int starX1;
    public static int starX2;
    public static int starX3;
    private String scoreLabel;
    private int scoreY;
    public static int starY;
    private int farmerY;
    private int farmerX;
    /**
     * Horizontal offset of the farmer image on the result panel, in pixels. scoreAccum holds the
     * same value shifted left by 8 bits.
     */
    private int scoreProgress;
    private boolean rising;
    /**
     * Set once the farmer has finished its move. From then on the result panel adds
     * Resources.totalScore into score whenever tickScore reports progress.
     */
    private boolean scoreFull;
    private int scoreAccum;
    private int scoreStep;
    private String timeLabel;
    private int timeLabelX;
    private int timeY;
    private int timeX;
    private int score;
    /**
     * Star tier earned on the current level, read from Resources.getTier. It is reset to -1 by
     * resetGame, and a tier of 1 or 2 stops particle bursts after that many stars.
     */
    private int tier;
    /**
     * Cleared when the burst for the earned tier has fired, which ends both star spawning and the
     * star position resets in updateCongrats.
     */
    private boolean canSpawn;
    /**
     * Set by finishLevel when the active level was advanced. Read at level 30 to decide whether an
     * end-of-game tutorial still has to be shown.
     */
    private static boolean gameCompleted;
    /**
     * When true, drawGame paints one flat colour instead of the board, giving a plain backdrop for
     * the final tutorial messages.
     */
    private static boolean darkBackground;
    /**
     * Pixel height of all wrapped instruction lines, that is lineSpacing times the line count. Key
     * scrolling is limited to this height minus (tableRows - 4) tile heights.
     */
    private static int totalHeight = 0;
    private static int lineSpacing = 0;
    /**
     * Maximum horizontal sway in pixels of the selected menu item's icon. swayDirection says
     * whether it is currently moving back toward zero.
     */
    private int swayRange;
    private boolean swayDirection = false;
    private long stateTime = 0L;
    /**
     * One flag per star slot, so each slot's particle burst fires at most once per result panel.
     * They are reset in prepareCongratulation.
     */
    private static boolean spawnedA = false;
    private static boolean spawnedB = false;
    private static boolean spawnedC = false;
    private static boolean flipDir = false;
    /**
     * Time of the last particle burst, from System.currentTimeMillis. The result panel shakes for
     * 300 ms after it.
     */
    private static long lastSpawnTime = 0L;
    private int frameCounter = 0;
    private int scrollAccum;
    /**
     * Height of the instruction text, copied from totalHeight. Touch scrolling allows scrollPos
     * down to -(contentHeight - tableTopLimit).
     */
    private static int contentHeight;
    /**
     * Table height minus four tile heights, the part of the instruction text that stays visible at
     * the scroll limit.
     */
    private static int tableTopLimit;
    /**
     * Touch-mode scroll position, always kept at 0 or below. A more negative value moves the text
     * further up.
     */
    private static int scrollPos = 0;
    private static int lastPointerY = 0;
    /**
     * Pixels per frame of touch momentum, set from the last drag step and decayed by scrollDecel
     * in updateTableScroll.
     */
    private static int scrollVelocity = 0;
    private static int scrollDecel = 2;
    /**
     * Key-mode scroll position, kept at 0 or above. It is subtracted from the y of the instruction
     * and tutorial text.
     */
    private static int scrollOffset;
    private static int arrowTopY;
    private static int arrowLeftX;
    private static int arrowBottomY;
    private static int arrowCenterX;
    /**
     * Index into GameProfile.levelFlags of the tutorial now on screen. The tutorial key handler
     * sets that flag once the message is dismissed; -1 means none is pending.
     */
    private static int pendingTutorial = -1;
    private static Animation frogAnim;
    /**
     * Two frame sequences for the frog, one chosen at random each time the frog animation
     * restarts.
     */
    private static int[][] frogFrames = {{0, 1, 2, 3, 4, 5, 4, 4, 4, 4, 4, 5, 4, 4, 5, 4, 3, 2, 1, 0},
            {0, 1, 2, 1, 2, 3, 4, 5, 4, 4, 4, 4, 4, 4, 5, 4, 4, 4, 4, 5, 4, 3, 2, 1, 0}};
    private static Animation waveAnim;
    private static int[] waveFrames = {0, 1, 2, 3, 4, 5, 6, 7, 8};
    /**
     * One timer shared by all four bubble slots. It grows once per idle slot per frame, so it
     * fills faster when several slots are idle.
     */
    private static long bubbleTimer;
    private static Animation[] bubbleAnims;
    private static int[] bubbleFrames = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    private static int[] bubbleX;
    private static int[] bubbleY;
    private static int frogX;
    private static int frogY;
    /**
     * Milliseconds until the frog reappears. drawGame rearms it with a random 5000 or more when
     * the frog animation has stopped, and updateGame counts it down.
     */
    private static long idleCountdown;
    private static int leftLilyX;
    private static int leftLilyY;
    private static int rightLilyX;
    private static boolean hasLeftLily = false;
    private static boolean hasRightLily = false;
    /**
     * Board cell of the frog. checkFrogTap compares tapped cells against it, and setFrogAnimation
     * starts it at 10,10 before searching for water.
     */
    private static int frogCol;
    private static int frogRow;
    /**
     * Set once the frog is tapped. From then on the frog is hidden and the bonus time text is
     * drawn, until setFrogAnimation clears it.
     */
    public static boolean frogSelected;
    /**
     * Vertical jitter applied to the whole result panel. updateCongrats moves it by 2 in
     * alternating directions.
     */
    private static int shakeX = 0;
    private static int shakeY = 0;
    /**
     * Values of mode. 10 and 16 are used as plain literals alongside these.
     */
    private static final int MODE_LOADING_RES = 1;
    private static final int MODE_PLAY = 2;
    private static final int MODE_PAUSE = 3;
    private static final int MODE_INSTRUCTIONS_ACHIVEMENTS = 4;
    private static final int MODE_TUTORIAL = 13;
    private static final int MODE_GAME_OVER = 7;
    private static final int MODE_APPLICATION_CLOSE = 14;
    private static final int MODE_BEFORE_PLAY = 15;
    private static final int MODE_CONGRATULATION = 12;
    private static final int MODE_MAIN_MENU_QUESTION = 11;
    private static final int MODE_AFTER_GAMEPLAY_MENU = 9;
    private static final int ID_HELP_BASE = 21;
    /**
     * The game-over tutorial ids double as indices into GameProfile.levelFlags, like every other
     * pendingTutorial value.
     */
    private static final int TUT_GAME_OVER_ALL_LEVELS = 11;
    private static final int TUT_GAME_OVER_ALL_STARS = 12;
    private static final int TUT_GAME_OVER_ALL_DONE = 13;

    public GameScreen() {
        canSpawn = true;
        swayRange = 4;
        tutorialTextY = 0;
        tutorialId = 0;
        menu = null;
        application = MainApplication.getInstance();
        // The board and the reusable key event are created lazily, so a screen built after an
        // earlier one keeps the same board object.
        if (board == null) {
            board = new Game();
        }
        if (menuKeyEvent == null) {
            menuKeyEvent = new KeyEvent();
        }
        frogAnim = new Animation();
        waveAnim = new Animation();
        // Four bubble slots, each with its own animation and a cell and pixel position kept in the
        // parallel arrays below.
        bubbleAnims = new Animation[4];
        for (int i = 0; i < 4; i++) {
            bubbleAnims[i] = new Animation();
        }
        bubbleRows = new int[4];
        bubbleCols = new int[4];
        bubbleX = new int[4];
        bubbleY = new int[4];
        // The first updateFrame call therefore runs loadResources.
        mode = MODE_LOADING_RES;
    }

    /**
     * Runs once from the first updateFrame. It wires the menu to this screen, loads game and
     * achievement assets, resets the board and starts the looping music. It then chooses between
     * the pre-level help and a tutorial.
     */
    private void loadResources() {
        Log.enter(100, "ScreenGame", "updateModeLoadingRes()");
        // The flag is raised and a frame is presented before the slow loads, then lowered once
        // they finish.
        MainApplication.showText = true;
        GameApp.getInstance().present();
        menu = MenuSystem.getInstance();
        // The menu must call back into this screen, both for item selection and for drawing items,
        // before any menu items are added.
        menu.setListener(this);
        menu.setRenderer(this);
        Resources.loadGameResources();
        Resources.loadAchievementResources();
        Resources.prepareMenuImage();
        board.reset();
        if (GameProfile.soundEnabled) {
            MainApplication.soundPlayer.stopAll();
            // A count of -1 loops the game music.
            MainApplication.soundPlayer.play(
                    GameResources.gameMusicIndex, -1);
        }
        MainApplication.showText = false;
        // setupGame saves the profile, resets the board and, from level 15 on, places the frog.
        setupGame();
        // Goes straight to the pre-level help unless this is the first game or the level is one of
        // 2, 4, 7, 10 or 15 whose intro flag (14, 5, 7, 9, 16) is still unset. These are the same
        // level and flag pairs that setTutorialDescription and handleCongratKey use.
        if (!GameProfile.firstGame
                && (GameProfile.levelFlags[14]
                        || ScreenMenu.activeLevel != 2)
                && (GameProfile.levelFlags[5]
                        || ScreenMenu.activeLevel != 4)
                && (GameProfile.levelFlags[7]
                        || ScreenMenu.activeLevel != 7)
                && (GameProfile.levelFlags[9]
                        || ScreenMenu.activeLevel != 10)
                && (GameProfile.levelFlags[16]
                        || ScreenMenu.activeLevel != 15)) {
            mode = MODE_BEFORE_PLAY;
            prepareBeforePlay();
        } else {
            setTutorialDescription();
            mode = MODE_TUTORIAL;
        }
        Log.exit(100, "ScreenGame", "updateModeLoadingRes()");
    }

    /**
     * Builds the two pre-level items around the help table: a level label just above it and the
     * start prompt just below it. It then fades the menu in.
     */
    private void prepareBeforePlay() {
        Log.enter(100, "ScreenGame", "prepareBeforePlay()");
        menu.init();
        ParticleSystem.clearAll();
        // Both items are two tiles narrower than the menu image. Because shift binds more loosely
        // than minus, the x line computes (screenWidth - w) >> 1, which centres the item.
        int w = Resources.menuImage.getWidth()
                - (Resources.buttonBg1Sprite.getWidth() << 1);
        int h = Resources.menuImage.getHeight();
        int x = Resources.screenWidth - w >> 1;
        String startMsg = TextRenderer.getMessage(20);
        String levelText = new StringBuffer().append(
                TextRenderer.getMessage(17)).append(" ").append(
                Integer.toString(ScreenMenu.activeLevel)).toString();
        Log.note(100, "ScreenGame",
                new StringBuffer().append("ScreenMenu.iLevelActive:").append(
                        ScreenMenu.activeLevel).toString());
        // The timers and help table must be computed first, because helpY and helpRowCount are
        // read straight after.
        Game.initTimers();
        Game.computeHelpTable();
        // The label sits one pixel above the table's top, and the prompt one pixel below its last
        // row of tiles.
        int y1 = Game.helpY - h - 1;
        int y2 = Game.helpY + Game.helpRowCount
                * Resources.buttonBg1Sprite.getHeight() + 1;
        menu.addItem(new MenuItem(levelText, x, y1, w, h));
        menu.addItem(new MenuItem(startMsg, x, y2, TextRenderer
                .stringWidth(startMsg), h));
        Transition.startFadeIn(this);
        Log.exit(100, "ScreenGame", "prepareBeforePlay()");
    }

    /**
     * Lays out the four pause items (resume question, instructions, sound toggle, main menu
     * question) in that order. The order matches onItemSelected indices 0 to 3 and the icon switch
     * in handle().
     */
    private void preparePauseMenu() {
        Log.enter(100, "ScreenGame", "preparePauseMenuItems()");
        menu.init();
        int itemPadding = 15;
        int w = Resources.menuImage.getWidth();
        int h = Resources.menuImage.getHeight();
        // Item gap by screen width: 1 pixel up to 128 wide, 10 up to 176, and 15 above that.
        if (Resources.screenWidth <= 128) {
            itemPadding = 1;
        } else if (Resources.screenWidth <= 176) {
            itemPadding = 10;
        }
        int x = Resources.screenWidth - w >> 1;
        // The block is sized for five slots and centred vertically, and the first item sits one
        // gap below its top. For example, with height 320, item height 40 and gap 15: totalH 275,
        // y0 22, and items at 37, 92, 147 and 202.
        int totalH = 5 * (h + itemPadding);
        int y0 = (Resources.screenHeight - totalH) / 2;
        // A negative text offset, so icons drawn in handle() sit higher on the item as the gap
        // grows.
        Resources.menuTextY = -itemPadding;
        int y1 = y0 + itemPadding;
        menu.addItem(new MenuItem(TextRenderer.getMessage(11), x,
                y1, w, h));
        int y2 = y1 + (h + itemPadding);
        menu.addItem(new MenuItem(TextRenderer.getMessage(3), x,
                y2, w, h));
        int y3 = y2 + (h + itemPadding);
        // The label is message 28 followed by 30 when sound is on, or by 29 when it is off.
        // onItemSelected rewrites it with the same pairs when sound is toggled.
        if (GameProfile.soundEnabled) {
            menu.addItem(new MenuItem(new StringBuffer().append(
                    TextRenderer.getMessage(28)).append(
                    TextRenderer.getMessage(30)).toString(), x, y3, w,
                    h));
        } else {
            menu.addItem(new MenuItem(new StringBuffer().append(
                    TextRenderer.getMessage(28)).append(
                    TextRenderer.getMessage(29)).toString(), x, y3, w,
                    h));
        }
        menu.addItem(new MenuItem(TextRenderer.getMessage(5), x,
                y3 + (h + itemPadding), w, h));
        Transition.startFadeIn(this);
        Log.exit(100, "ScreenGame", "preparePauseMenuItems()");
    }

    /**
     * Wraps message tutorialTextId into Resources.textLines and sizes a centred tile frame around
     * it. The frame is two rows taller than the text and at least 9 tiles wide. The slide is reset
     * so the frame animates in again.
     */
    private void prepareTutorial(int tutorialTextId) {
        Log.enter(100, "ScreenGame", new StringBuffer().append(
                "prepareTutorial():").append(tutorialTextId).toString());
        resetSlide();
        tutorialId = tutorialTextId;
        // Language 2 wraps at 10 tiles and every other language at 9. The frame width is computed
        // separately below.
        if (TextRenderer.language == 2) {
            Resources.setTextLines(TextRenderer.getMessage(tutorialId),
                    Resources.buttonBg1Sprite.getWidth() * 10);
        } else {
            Resources.setTextLines(TextRenderer.getMessage(tutorialId),
                    Resources.buttonBg1Sprite.getWidth() * 9);
        }
        int totalH = Resources.textLines.size() * TextRenderer.getHeight();
        int cols = 9;
        // Text height in whole tiles plus 2 rows for the top and bottom edges. For example, 5
        // lines of 16 px with 20 px tiles gives 80/20 + 2 = 6 rows.
        int rows = (totalH / Resources.buttonBg1Sprite.getHeight()) + 2;
        int maxW = 0;
        for (int i = 0; i < Resources.textLines.size(); i++) {
            String line = (String) Resources.textLines.elementAt(i);
            int lw = TextRenderer.stringWidth(line);
            if (lw > maxW) {
                maxW = lw;
            }
        }
        // Widens the frame when a line is too long. For example, with 20 px tiles a 205 px line
        // exceeds 180, so cols becomes 205/20 + 1 = 11.
        if (maxW > Resources.buttonBg1Sprite.getWidth() * 9) {
            cols = (maxW / Resources.buttonBg1Sprite.getWidth()) + 1;
        }
        setTutorialGrid(cols, rows);
        // Text starts half a tile below the frame's top edge.
        tutorialTextY = tutorialY
                + (Resources.buttonBg1Sprite.getHeight() >> 1);
        Log.exit(100, "ScreenGame", "prepareTutorial()");
    }

    /**
     * Stores the grid size and centres the frame on screen in both axes, using (screen - tiles *
     * tileSize) >> 1.
     */
    private void setTutorialGrid(int cols, int rows) {
        tutorialCols = cols;
        tutorialRows = rows;
        tutorialX = Resources.screenWidth
                - (Resources.buttonBg1Sprite.getWidth() * tutorialCols) >> 1;
        tutorialY = Resources.screenHeight
                - (Resources.buttonBg1Sprite.getHeight() * tutorialRows) >> 1;
    }

    /**
     * Rewinds the slide. The offset returns to 1.5 times the game button background width, so
     * framed panels start inset with their text hidden, and any pending slideActive commit is
     * cancelled.
     */
    private static void resetSlide() {
        slideMax = Resources.gameButtonBgSprite.getWidth() * 3 >> 1;
        slideOffset = slideMax;
        slideY = 0;
        slideActive = false;
    }

    /**
     * Advances the slide one frame. When slideActive was set by a key handler, it resets the slide
     * and commits nextMode through applyMode.
     */
    private void updateSlide() {
        if (!Resources.animationsOn) {
            slideOffset = 0;
        }
        if (slideOffset != 0) {
            // Offsets below 4 snap to zero, and larger ones lose half each frame. For example, 30
            // becomes 15, 8, 4, 2 and then 0. With animations off the panel appears at once.
            if (slideOffset < 4) {
                slideOffset = 0;
            }
            slideOffset -= slideOffset >> slideShift;
        }
        if (slideActive) {
            resetSlide();
            applyMode();
        }
    }

    /**
     * Draws the wrapped text lines centred and clipped to the frame, starting scrollOffset above
     * startY. It draws nothing until the slide offset has reached zero.
     */
    private void paintTutorialLines(int startY, int offset, Painter painter) {
        if (slideOffset != 0) {
            return;
        }
        int count = Resources.textLines.size();
        int y = startY - scrollOffset;
        int step;
        // Line step is the full font height only on screens wider than 176, and not on 320-wide
        // screens unless they are 480 high. Otherwise it is three quarters of the font height,
        // e.g. 16 becomes 12.
        if (Resources.screenWidth > 176) {
            if (Resources.screenWidth != 320
                    || Resources.screenHeight == 480) {
                step = TextRenderer.getHeight();
            } else {
                step = TextRenderer.getHeight()
                        - (TextRenderer.getHeight() >> 2);
            }
        } else {
            step = TextRenderer.getHeight()
                    - (TextRenderer.getHeight() >> 2);
        }
        Log.raw(100, "ScreenGame",
                new StringBuffer().append("animation:").append(offset)
                        .toString());
        // The clip covers the frame's rows minus a quarter tile and shrinks by the slide offset,
        // so text never spills past the bottom edge.
        int clipY = startY + offset;
        int clipH = Resources.buttonBg1Sprite.getHeight() * tutorialRows
                - (Resources.buttonBg1Sprite.getHeight() >> 2) - offset;
        painter.setClipRect(0, clipY, Resources.screenWidth, clipH);
        for (int i = 0; i < count; i++) {
            String line = (String) Resources.textLines.elementAt(i);
            int w = TextRenderer.stringWidth(line);
            int x = Resources.screenWidth - w >> 1;
            TextRenderer.drawString(painter, x, y, line);
            y += step;
        }
        painter.setClipRect(0, 0, Resources.screenWidth, Resources.screenHeight);
    }

    /**
     * Draws a nine-part tiled frame centred horizontally at y, with rows and cols in tiles. Sprite
     * frames 0–2 form the top edge, 3–5 the middle rows and 6–8 the bottom edge. inset pulls the
     * left, right, top and bottom pieces inward while the panel slides in.
     */
    private static void paintBorderFrame(int y, int rows, int cols, int inset, Painter painter) {
        TileSprite sprite = Resources.buttonBg1Sprite;
        int tw = sprite.getWidth();
        int th = sprite.getHeight();
        int frameW = tw * cols;
        int frameH = th * rows;
        int x = Resources.screenWidth - frameW >> 1;
        // Clips to the inset rectangle so the pulled-in pieces do not overdraw outside it. The
        // full-screen clip is restored at the end.
        painter.setClipRect(x + inset, y + inset, frameW - inset, frameH - inset);
        sprite.setFrame(0);
        sprite.setPosition(x + inset, y + inset);
        sprite.paint(painter);
        // Fills columns 1 to cols-2, so 9 columns give a left piece, 7 centre tiles and a right
        // piece. With 3 or fewer columns a single centre tile is drawn.
        if (cols > 3) {
            for (int i = 0; i <= cols - 3; i++) {
                sprite.setFrame(1);
                sprite.setPosition(x + tw * (i + 1), y + inset);
                sprite.paint(painter);
            }
        } else {
            sprite.setFrame(1);
            sprite.setPosition(x + tw, y + inset);
            sprite.paint(painter);
        }
        sprite.setFrame(2);
        sprite.setPosition(x + tw * (cols - 1) - inset, y + inset);
        sprite.paint(painter);
        // Draws rows-2 middle rows below the top edge; y advances by one tile per row before each
        // is drawn.
        for (int iy = 0; iy < rows - 2; iy++) {
            y += th;
            sprite.setFrame(3);
            sprite.setPosition(x + inset, y);
            sprite.paint(painter);
            if (cols > 3) {
                for (int ix = 0; ix <= cols - 3; ix++) {
                    sprite.setFrame(4);
                    sprite.setPosition(x + tw * (ix + 1), y);
                    sprite.paint(painter);
                }
            } else {
                sprite.setFrame(4);
                sprite.setPosition(x + tw, y);
                sprite.paint(painter);
            }
            sprite.setFrame(5);
            sprite.setPosition(x + tw * (cols - 1) - inset, y);
            sprite.paint(painter);
        }
        // The bottom edge goes one tile below the last middle row, raised by the inset.
        y += th;
        sprite.setFrame(6);
        sprite.setPosition(x + inset, y - inset);
        sprite.paint(painter);
        if (cols > 3) {
            for (int i = 0; i <= cols - 3; i++) {
                sprite.setFrame(7);
                sprite.setPosition(x + tw * (i + 1), y - inset);
                sprite.paint(painter);
            }
        } else {
            sprite.setFrame(7);
            sprite.setPosition(x + tw, y - inset);
            sprite.paint(painter);
        }
        sprite.setFrame(8);
        sprite.setPosition(x + tw * (cols - 1) - inset, y - inset);
        sprite.paint(painter);
        painter.setClipRect(0, 0, Resources.screenWidth, Resources.screenHeight);
    }

    /**
     * Updates level progress after a result. It counts levels with 0 stars and records the
     * one-based index of the last such level, then unlocks one or two levels and moves activeLevel
     * on by one. In the stars table, -1 marks a locked level and 0 an open but unscored one.
     */
    private static void finishLevel() {
        int unplayed = 0;
        int emptyIndex = 0;
        for (int i = 0; i < 30; i++) {
            if (GameProfile.levelStars[i] == 0) {
                unplayed++;
                emptyIndex = i + 1;
            }
        }
        gameCompleted = false;
        int prevLevel = ScreenMenu.activeLevel;
        // activeLevel may temporarily jump to the last open level, which decides which level index
        // is unlocked below.
        if (emptyIndex > ScreenMenu.activeLevel) {
            ScreenMenu.activeLevel = emptyIndex;
        }
        boolean scoreOnly = unplayed == 0;
        // With exactly two open levels nothing is unlocked: the active level simply moves to the
        // next one and the session is marked as advanced.
        if (unplayed == 2) {
            ScreenMenu.activeLevel = prevLevel;
            ScreenMenu.activeLevel = prevLevel + 1;
            GameProfile.lastActiveLevel++;
            gameCompleted = true;
            return;
        }
        // levelStars[activeLevel] is the level after activeLevel in one-based numbering, so it is
        // unlocked by changing -1 to 0.
        if (ScreenMenu.activeLevel < 30) {
            if (GameProfile.levelStars[ScreenMenu.activeLevel] == -1) {
                GameProfile.levelStars[ScreenMenu.activeLevel] = 0;
            }
            // When no level was open, the level after that is unlocked too. For example, from
            // level 5 with every level scored, levels 6 and 7 open and activeLevel becomes 6.
            if ((ScreenMenu.activeLevel < 29) && scoreOnly) {
                if (GameProfile.levelStars[ScreenMenu.activeLevel + 1] == -1) {
                    GameProfile.levelStars[ScreenMenu.activeLevel + 1] = 0;
                }
            }
            // In every branch that advances, the active level ends as the previous level plus one,
            // whatever the temporary jump above set. At level 30 or beyond nothing changes and
            // gameCompleted stays false.
            ScreenMenu.activeLevel = prevLevel;
            ScreenMenu.activeLevel = prevLevel + 1;
            GameProfile.lastActiveLevel++;
            gameCompleted = true;
        }
    }

    /**
     * Renders the current game and its overlay into a screen-sized bitmap once, so the pause and
     * instruction screens can draw it as a cheap backdrop every frame.
     */
    private void captureBackground() {
        snapshot = new Bitmap(Resources.screenWidth, Resources.screenHeight);
        Painter painter = snapshot.getPainter();
        drawGame(painter);
        Resources.drawBackground(painter);
        System.gc();
    }

    /**
     * Builds the single item for a yes/no question. mode must already hold the question mode,
     * because the text is chosen from it: message 10 for the main menu question, and message 11
     * plus "?" after gameplay.
     */
    private void prepareMenuQuestion() {
        Log.enter(100, "ScreenGame", "prepareMenuQuestionItem()");
        menu.init();
        int w = Resources.menuImage.getWidth();
        int h = Resources.menuImage.getHeight();
        int x = Resources.screenWidth - w >> 1;
        // The item is centred in the space above the bottom icon row, at (bottomIconY - h) >> 1.
        int y = Resources.bottomIconY - h >> 1;
        String text = "";
        if (mode == MODE_MAIN_MENU_QUESTION) {
            text = TextRenderer.getMessage(10);
        } else if (mode == MODE_AFTER_GAMEPLAY_MENU) {
            text = new StringBuffer().append(
                    TextRenderer.getMessage(11)).append("?")
                    .toString();
        }
        // The text is centred across the whole screen and stored for handle(); the item itself
        // keeps its own x.
        textX = Resources.screenWidth - TextRenderer.stringWidth(text) >> 1;
        menu.addItem(new MenuItem(text, x, y, w, h));
        Transition.startFadeIn(this);
        Log.exit(100, "ScreenGame", "prepareMenuQuestionItem()");
    }

    public void dispose() {
    }

    /**
     * Commits nextMode to mode and prepares the new mode. Play and pre-level modes drop the
     * snapshot, and either reset after a retry or, in the pre-level case, run the full setup. Menu
     * modes rebuild their items, and 16 reopens the tutorial overlay.
     */
    public void advance() {
        Log.enter(100, "ScreenGame", "onMenuClosed()");
        mode = nextMode;
        Log.note(100, "ScreenGame",
                new StringBuffer().append("change mode to:").append(mode)
                        .toString());
        switch (mode) {
        case MODE_PLAY:
            snapshot = null;
            // The full board reset is done only for a retry. A plain resume from pause keeps the
            // board as it was.
            if (retryPending) {
                resetGame();
                board.reset();
            }
            retryPending = false;
            break;
        case MODE_AFTER_GAMEPLAY_MENU:
            prepareMenuQuestion();
            break;
        case MODE_PAUSE:
            preparePauseMenu();
            break;
        case MODE_INSTRUCTIONS_ACHIVEMENTS:
            prepareInstructions();
            break;
        case MODE_BEFORE_PLAY:
            snapshot = null;
            if (retryPending) {
                resetGame();
                board.reset();
                retryPending = false;
            } else {
                setupGame();
            }
            prepareBeforePlay();
            break;
        case MODE_MAIN_MENU_QUESTION:
            prepareMenuQuestion();
            break;
        // Mode 16 is never shown itself: it re-reads the tutorial text for the current state and
        // switches straight to the tutorial mode.
        case 16:
            resetSlide();
            setTutorialDescription();
            mode = MODE_TUTORIAL;
            break;
        default:
            break;
        }
        Log.exit(100, "ScreenGame", "onMenuClosed()");
    }

    /**
     * Commits nextMode to mode from in-screen timers and slides. Unlike advance() it also handles
     * the result panel, the tutorial, game over, the time-off slide and the help table, and play
     * mode runs setupGame when no retry is pending.
     */
    private void applyMode() {
        mode = nextMode;
        switch (mode) {
        case MODE_BEFORE_PLAY:
            snapshot = null;
            if (retryPending) {
                resetGame();
                board.reset();
                retryPending = false;
            } else {
                setupGame();
            }
            prepareBeforePlay();
            break;
        case MODE_CONGRATULATION:
            prepareCongratulation();
            break;
        case MODE_MAIN_MENU_QUESTION:
            prepareMenuQuestion();
            break;
        // The game is set up anew before the tutorial text is chosen, so the board behind the
        // overlay is already fresh.
        case MODE_TUTORIAL:
            setupGame();
            setTutorialDescription();
            break;
        case MODE_PLAY:
            snapshot = null;
            if (retryPending) {
                resetGame();
                board.reset();
                retryPending = false;
            } else {
                setupGame();
            }
            break;
        // The game-over sound is played once (count 1), and the slide is reset so the message
        // frame animates in.
        case MODE_GAME_OVER:
            Log.note(100, "Game", "Game over");
            prepareGameOver();
            resetSlide();
            if (GameProfile.soundEnabled) {
                MainApplication.soundPlayer.play(
                        GameResources.gameOverSoundIndex, 1);
            }
            break;
        case MODE_APPLICATION_CLOSE:
            prepareCloseScreen();
            break;
        case 10:
            Game.computeHelpTable();
            break;
        case 16:
            resetSlide();
            setTutorialDescription();
            mode = MODE_TUTORIAL;
            break;
        default:
            break;
        }
    }

    /**
     * Builds the game-over panel: a level label near the top and message 8 wrapped at 8 tiles
     * inside a 9-column frame, with the frame made tall enough for the text. It then fades the
     * menu in.
     */
    private void prepareGameOver() {
        Log.enter(100, "ScreenGame", "preparePauseMenuItems()");
        menu.init();
        int w = Resources.menuImage.getWidth()
                - (Resources.buttonBg1Sprite.getWidth() << 1);
        int h = Resources.menuImage.getHeight();
        int x = Resources.screenWidth - w >> 1;
        int y = h >> 1;
        String levelText = new StringBuffer().append(
                TextRenderer.getMessage(17)).append(" ").append(
                Integer.toString(ScreenMenu.activeLevel)).toString();
        textX = Resources.screenWidth - TextRenderer.stringWidth(levelText) >> 1;
        setTutorialGrid(9, 9);
        menu.addItem(new MenuItem(levelText, x, y, w, h));
        tutorialId = 8;
        Resources.setTextLines(TextRenderer.getMessage(tutorialId),
                Resources.buttonBg1Sprite.getWidth() << 3);
        int totalH = Resources.textLines.size() * TextRenderer.getHeight();
        // The 9×9 grid set just before is replaced here, with the row count computed the same way
        // as in prepareTutorial.
        setTutorialGrid(9, totalH / Resources.buttonBg1Sprite.getHeight() + 2);
        tutorialTextY = tutorialY
                + (Resources.buttonBg1Sprite.getHeight() >> 1);
        Transition.startFadeIn(this);
        Log.exit(100, "ScreenGame", "preparePauseMenuItems()");
    }

    /**
     * Picks the tutorial text for the current state, in priority order. The first game comes
     * first, then a just-finished level, then the intro for levels 2, 4, 7, 10 and 15, then the
     * level-30 end messages, and finally the all-done or all-played messages. If none matches,
     * prepareTutorial is not called and the previous text stays.
     */
    private void setTutorialDescription() {
        Log.enter(100, "ScreenGame", "setTutorialDescription()");
        if (GameProfile.firstGame) {
            pendingTutorial = 0;
            prepareTutorial(ID_HELP_BASE);
            Log.exit(100, "ScreenGame", "setTutorialDescription() - ID_HELP_BASE");
            return;
        }
        // A finished level shows message 7 without changing pendingTutorial, so on dismissal the
        // tutorial key handler goes to the result panel instead of setting a flag.
        if (GameBoard.levelComplete) {
            prepareTutorial(7);
            return;
        }
        // Each intro stores the profile flag that marks it as seen. loadResources and
        // handleCongratKey test the same flags to decide whether this overlay is needed.
        if (ScreenMenu.activeLevel == 2) {
            pendingTutorial = 14;
            prepareTutorial(34);
            return;
        }
        if (ScreenMenu.activeLevel == 4) {
            pendingTutorial = 5;
            prepareTutorial(25);
            return;
        }
        if (ScreenMenu.activeLevel == 7) {
            pendingTutorial = 7;
            prepareTutorial(26);
            return;
        }
        if (ScreenMenu.activeLevel == 10) {
            pendingTutorial = 9;
            prepareTutorial(27);
            return;
        }
        if (ScreenMenu.activeLevel == 15) {
            pendingTutorial = 16;
            prepareTutorial(36);
            return;
        }
        // At level 30 an open level outranks a level still below three stars, so the player is
        // first told about unplayed levels.
        if (ScreenMenu.activeLevel == 30) {
            if (hasUnplayedLevel()) {
                pendingTutorial = TUT_GAME_OVER_ALL_LEVELS;
                prepareTutorial(31);
                Log.exit(100, "ScreenGame", "setTutorialDescription() - TUT_GAME_OVER_ALL_LEVELS");
                return;
            }
            if (hasLowStarLevel()) {
                pendingTutorial = TUT_GAME_OVER_ALL_STARS;
                prepareTutorial(32);
                Log.exit(100, "ScreenGame", "setTutorialDescription() TUT_GAME_OVER_ALL_STARS");
                return;
            }
        }
        // When every level has three stars the all-done message is chosen. Otherwise, when none is
        // merely open, the all-stars message is chosen.
        if (!hasLowStarLevel()) {
            Log.note(100, "ScreenGame", "TUT_GAME_OVER_ALL_DONE");
            pendingTutorial = TUT_GAME_OVER_ALL_DONE;
            prepareTutorial(33);
        } else if (!hasUnplayedLevel()) {
            pendingTutorial = TUT_GAME_OVER_ALL_STARS;
            prepareTutorial(32);
        }
        Log.exit(100, "ScreenGame", "setTutorialDescription()");
    }

    /**
     * True when any level is open but unscored (0 stars). Locked levels (-1) do not count.
     */
    private static boolean hasUnplayedLevel() {
        for (int i = 0; i < GameProfile.levelStars.length; i++) {
            if (GameProfile.levelStars[i] == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any level has fewer than three stars, including locked (-1) and unscored (0) ones.
     * It is false only once every level has at least three.
     */
    private static boolean hasLowStarLevel() {
        for (int i = 0; i < GameProfile.levelStars.length; i++) {
            if (GameProfile.levelStars[i] < 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws one menu item for MenuSystem. The instruction table has its own path. Other items
     * slide in with the transition, the selected item's icon sways, and the frame and label layout
     * depends on the mode.
     */
    public void handle(Painter painter, MenuItem item, boolean selected) {
        if (mode == MODE_INSTRUCTIONS_ACHIVEMENTS) {
            handleTableScroll(painter, item, selected);
            return;
        }
        item.offsetY = 0;
        if (Resources.animationsOn) {
            if (Transition.state != 0) {
                // While a transition runs, the item is drawn at an interpolated y between 0 and
                // its own y. offsetY is stored as the difference, so getY presumably includes it;
                // this is read only from the formula.
                item.offsetY = -item.getY()
                        + Interpolator.interpolate(
                                Transition.progress, Transition.limit, item.getY());
            }
        }
        int offsetX = 0;
        // The icon offset ping-pongs between 0 and swayRange over 10 idle ticks. Reaching either
        // end flips the direction and restarts the tick count.
        if (selected) {
            if (swayDirection) {
                offsetX = swayRange
                        - Interpolator.interpolate(menu.idleTicks, 10, swayRange);
            } else {
                offsetX = Interpolator.interpolate(menu.idleTicks, 10, swayRange);
            }
            if ((offsetX == swayRange) && !swayDirection) {
                swayDirection = true;
                menu.idleTicks = 0;
            } else if ((offsetX == 0) && swayDirection) {
                swayDirection = false;
                menu.idleTicks = 0;
            }
        }
        // In touch mode the sway is computed but not applied.
        if (Resources.touchMode) {
            offsetX = 0;
        }
        TileSprite frame = Resources.buttonBg1Sprite;
        int height = TextRenderer.getHeight();
        int textY = item.height - height >> 1;
        // The pre-level and game-over labels use a frame two columns narrower, matching the item
        // width set in their prepare methods.
        if (mode == MODE_BEFORE_PLAY) {
            int textX = Resources.screenWidth
                    - TextRenderer.stringWidth(item.text) >> 1;
            Resources.drawTileGrid(painter, frame, item.x, item.getY(), Resources.menuColumns - 2, Resources.menuRows);
            TextRenderer.drawString(painter, textX, item.getY() + textY, item.text);
        } else if (mode == MODE_MAIN_MENU_QUESTION) {
            Resources.drawTileGrid(painter, frame, item.x, item.getY(), Resources.menuColumns, Resources.menuRows);
            TextRenderer.drawString(painter, textX, item.getY() + textY, item.text);
        } else if (mode == MODE_AFTER_GAMEPLAY_MENU) {
            Resources.drawTileGrid(painter, frame, item.x, item.getY(), Resources.menuColumns, Resources.menuRows);
            TextRenderer.drawString(painter, textX, item.getY() + textY, item.text);
        } else if (mode == MODE_GAME_OVER) {
            Resources.drawTileGrid(painter, frame, item.x, item.getY(), Resources.menuColumns - 2, Resources.menuRows);
            TextRenderer.drawString(painter, textX, item.getY() + textY, item.text);
        } else if (mode == MODE_CONGRATULATION) {
            Resources.drawTileGrid(painter, frame, item.x, item.getY(), Resources.menuColumns - 1, Resources.menuRows);
            Resources.drawSprite(painter, Resources.menuIconsSprite, 6, item.x + Resources.menuIconX
                    - (Resources.menuIconsSprite.getWidth() >> 2), item.getY()
                    + Resources.menuTextY + (Resources.menuIconsSprite.getHeight() >> 4));
            TextRenderer.drawString(painter, textX, item.getY() + textY, item.text);
        } else {
            // Pause menu: in key mode the selected item gets the second background; touch mode
            // always uses the first. Icons by index are 3, 1, the sound icon (7 on, 8 off) and 5.
            if (selected) {
                if (Resources.touchMode) {
                    frame = Resources.buttonBg1Sprite;
                } else {
                    frame = Resources.buttonBg2Sprite;
                }
            } else {
                frame = Resources.buttonBg1Sprite;
            }
            Resources.drawTileGrid(painter, frame, item.x, item.getY(), Resources.menuColumns, Resources.menuRows);
            int icon;
            switch (item.index) {
            case 0:
                Resources.drawSprite(painter, Resources.menuIconsSprite, 3, item.x + offsetX + Resources.menuIconX, item.getY() + Resources.menuTextY);
                break;
            case 1:
                Resources.drawSprite(painter, Resources.menuIconsSprite, 1, item.x + offsetX + Resources.menuIconX, item.getY() + Resources.menuTextY);
                break;
            case 2:
                if (!GameProfile.soundEnabled) {
                    icon = 8;
                } else {
                    icon = 7;
                }
                Resources.drawSprite(painter, Resources.menuIconsSprite, icon, item.x + offsetX + Resources.menuIconX, item.getY() + Resources.menuTextY);
                break;
            case 3:
                Resources.drawSprite(painter, Resources.menuIconsSprite, 5, item.x + offsetX + Resources.menuIconX, item.getY() + Resources.menuTextY);
                break;
            default:
                break;
            }
            TextRenderer.drawString(painter, item.x + Resources.menuSpacing, item.getY() + textY,
                    item.text);
        }
    }

    /**
     * Draws the instructions screen. The table frame and its header button slide in together. The
     * wrapped instruction lines are clipped to the table and scrolled by scrollPos in touch mode
     * or by scrollOffset with keys, and up and down arrows are drawn when more text lies beyond
     * the view.
     */
    private void handleTableScroll(Painter painter, MenuItem item, boolean selected) {
        int headerInset = 0;
        // Slide distance for the table: its full height plus 5 px. headerInset runs from
        // -tableYCalculated back to 0 as the transition ends.
        int tableYCalculated = Resources.tableRows * Resources.buttonBg1Sprite.getHeight() + 5;
        if (Resources.animationsOn && Transition.state != 0) {
            headerInset = -tableYCalculated
                    + Interpolator.interpolate(
                            Transition.progress, Transition.limit, tableYCalculated);
        }
        TileSprite frame = Resources.buttonBg1Sprite;
        Resources.drawTileGrid(painter, frame, Resources.tableOffsetX, Resources.tableOffsetY + headerInset, Resources.tableColumns, Resources.tableRows);
        int textWidth = TextRenderer.stringWidth(item.text);
        int textX = item.width - textWidth >> 1;
        int height = TextRenderer.getHeight();
        int textY = item.height - height >> 1;
        Resources.drawTileGrid(painter, Resources.buttonBg2Sprite, Resources.menuX, Resources.tableMinY + headerInset, Resources.menuColumns, Resources.menuRows);
        TextRenderer.drawString(painter, textX + item.x, item.getY() + headerInset + textY, item.text);
        int tableH = Resources.tableRows * Resources.buttonBg1Sprite.getHeight();
        int y4 = (Resources.menuRows * Resources.buttonBg2Sprite.getHeight());
        // The clip ends the header's height plus half an arrow above the table's bottom, so text
        // stays clear of the arrow row.
        painter.setClipRect(0, Resources.listY, Resources.screenWidth,
                (tableH - (y4)) - (Resources.arrowsSprite.getHeight() >> 1) + headerInset);
        if (Resources.touchMode) {
            y4 = Resources.listY + headerInset + scrollPos;
        } else {
            y4 = Resources.listY + headerInset - scrollOffset;
        }
        for (int i = 0; i < Resources.instructionLines.size(); i++) {
            String line = (String) Resources.instructionLines.elementAt(i);
            textWidth = TextUtil.stringWidth(line);
            Resources.listX = Resources.screenWidth - textWidth >> 1;
            // A line is drawn only when its y lies strictly between the table top and the table
            // height. Lines outside are only stepped over.
            if ((y4 > Resources.tableOffsetY) && (y4 < tableH + headerInset)) {
                TextUtil.drawString(painter, Resources.listX, y4, line);
            }
            y4 += lineSpacing;
        }
        painter.setClipRect(0, 0, Resources.screenWidth, Resources.screenHeight);
        // A positive value means all the text fits. In touch mode no arrows are drawn then; in key
        // mode they are always considered.
        int visibleHeight = Resources.buttonBg1Sprite.getHeight() * (Resources.tableRows - 1) - contentHeight;
        if (visibleHeight <= 0 || !Resources.touchMode) {
            if (Resources.touchMode) {
                // Touch arrows: up unless at the top, down unless at the bottom limit. When only
                // one is shown it is centred; when both show, the up arrow goes left of centre and
                // the down arrow at centre.
                if (scrollPos != 0) {
                    if (scrollPos != -(contentHeight - tableTopLimit)) {
                        Resources.drawSprite(painter, Resources.arrowsSprite, 0, arrowLeftX, arrowTopY + headerInset);
                    } else {
                        Resources.drawSprite(painter, Resources.arrowsSprite, 0, Resources.screenWidth
                                - Resources.arrowsSprite.getWidth() >> 1, arrowTopY + headerInset);
                    }
                }
                if (scrollPos != -(contentHeight - tableTopLimit)) {
                    if (scrollPos != 0) {
                        Resources.drawSprite(painter, Resources.arrowsSprite, 1, arrowCenterX, arrowBottomY + headerInset);
                    } else {
                        Resources.drawSprite(painter, Resources.arrowsSprite, 1, Resources.screenWidth
                                - Resources.arrowsSprite.getWidth() >> 1, arrowBottomY + headerInset);
                    }
                }
            } else {
                // Key mode applies the same arrow rule, with the bottom limit being totalHeight
                // minus (tableRows - 4) tile heights.
                if (scrollOffset != 0) {
                    if (scrollOffset != totalHeight - Resources.buttonBg1Sprite.getHeight() * (Resources.tableRows - 4)) {
                        Resources.drawSprite(painter, Resources.arrowsSprite, 0, arrowLeftX, arrowTopY + headerInset);
                    } else {
                        Resources.drawSprite(painter, Resources.arrowsSprite, 0, Resources.screenWidth
                                - Resources.arrowsSprite.getWidth() >> 1, arrowTopY + headerInset);
                    }
                }
                if (scrollOffset != totalHeight - Resources.buttonBg1Sprite.getHeight() * (Resources.tableRows - 4)) {
                    if (scrollOffset != 0) {
                        Resources.drawSprite(painter, Resources.arrowsSprite, 1, arrowCenterX, arrowBottomY + headerInset);
                    } else {
                        Resources.drawSprite(painter, Resources.arrowsSprite, 1, Resources.screenWidth
                                - Resources.arrowsSprite.getWidth() >> 1, arrowBottomY + headerInset);
                    }
                }
            }
        }
    }

    /**
     * Asks the application to present; nothing else is done when the screen is hidden.
     */
    public void hide() {
        application.present();
    }

    /**
     * Clears per-attempt state: score, pending flags, the tier (-1) and the result time counter.
     * It also parks the flying star at the right edge at farmer height and clears particles.
     */
    private void resetGame() {
        score = 0;
        retryPending = false;
        transitionPending = false;
        tier = -1;
        Resources.allTimeCounter = 0L;
        Resources.setPosition(Resources.screenWidth, farmerY
                + (Resources.farmerImage.getWidth() >> 1));
        ParticleSystem.clearAll();
    }

    /**
     * Full level setup: game defaults, per-attempt reset, profile save and board reset, in that
     * order. The frog is placed only from level 15 on.
     */
    private void setupGame() {
        Log.enter(100, "ScreenGame", "setupGame()");
        Game.resetDefaults();
        resetGame();
        System.gc();
        GameProfile.save();
        board.reset();
        if (ScreenMenu.activeLevel >= 15) {
            setFrogAnimation();
        }
        Log.exit(100, "ScreenGame", "setupGame()");
    }

    /**
     * Per-frame update. It runs the current mode's logic, then advances any running menu
     * transition and presents whenever a transition is active or the menu is active.
     */
    public void updateFrame(long deltaTime) {
        switch (mode) {
        case MODE_LOADING_RES:
            loadResources();
            break;
        case MODE_PLAY:
            updateGame(deltaTime);
            break;
        case MODE_INSTRUCTIONS_ACHIVEMENTS:
            updateTableScroll();
            break;
        case MODE_GAME_OVER:
            updateSlide();
            break;
        case 10:
            board.tick();
            application.present();
            break;
        case MODE_CONGRATULATION:
            updateCongrats(deltaTime);
            break;
        case MODE_TUTORIAL:
            updateTutorialMode();
            break;
        case MODE_APPLICATION_CLOSE:
            updateClose(deltaTime);
            break;
        case MODE_BEFORE_PLAY:
            updateBeforePlay();
            break;
        default:
            break;
        }
        // Runs after the mode step, so a mode change made above still gets a transition step this
        // frame.
        if ((Transition.state != 0) || menu.isActive()) {
            Transition.update();
            application.present();
        }
    }

    /**
     * The tutorial overlay animates only its slide; a confirmed slide commits nextMode through
     * applyMode.
     */
    private void updateTutorialMode() {
        updateSlide();
        application.present();
    }

    /**
     * Animates the result panel. The farmer first slides left and then right; once done, the score
     * counts up. A flying star spawns particle bursts as it passes each earned star slot, and the
     * panel shakes briefly after each burst.
     */
    private void updateCongrats(long deltaTime) {
        updateSlide();
        if (!scoreFull) {
            // Movement is scoreStep times the frame time in 8.8 fixed point. Because scoreStep is
            // the start value over 300, the leftward move takes about 300 ms of frame time. For
            // example, a 60 px farmer gives 15360 and 51; at 30 ms per frame that is about 1530
            // per frame.
            int progress = scoreStep * (int) deltaTime;
            if (rising) {
                scoreAccum -= progress;
                if (scoreAccum <= 0) {
                    rising = false;
                }
            } else {
                scoreAccum += progress;
                // The rightward move stops once the integer offset reaches a quarter of the
                // farmer's width, e.g. 15 px for a 60 px image.
                if (scoreAccum >> 8 >= Resources.farmerImage.getWidth() / 4) {
                    scoreFull = true;
                }
            }
            scoreProgress = scoreAccum >> 8;
        }
        // tickScore is advanced by the frame time only after the farmer has settled. Each tick
        // that returns positive adds the current totalScore into score.
        if (scoreFull && Resources.tickScore(deltaTime) > 0) {
            score = (int) (score + Resources.totalScore);
        }
        if (canSpawn) {
            // Trigger margin around each slot: half a star wide by default, two thirds on screens
            // up to 176 wide, and a full star above 480.
            int margin = Resources.starImage.getWidth() >> 1;
            if (Resources.screenWidth <= 176) {
                margin = (Resources.starImage.getWidth() << 1) / 3;
            }
            if (Resources.screenWidth > 480) {
                margin = Resources.starImage.getWidth();
            }
            // The first burst fires as soon as the star's x falls below slot 1 plus the margin.
            // The second and third also need the time counter past the low or mid step plus
            // defaultStep. A tier of 1 or 2 ends spawning after that star, and the third burst
            // always ends it.
            if ((Resources.getPosX() < starX1 + margin) && !spawnedA) {
                int x = starX1 + (Resources.starImage.getWidth() >> 1);
                int y = starY + (Resources.starImage.getHeight() >> 1);
                spawnedA = true;
                if (tier == 1) {
                    canSpawn = false;
                }
                spawnParticles(x, y);
                lastSpawnTime = System.currentTimeMillis();
            }
            if ((Resources.getPosX() < starX2 + margin) && !spawnedB
                    && Resources.allTimeCounter > Resources.lowScoreStep + Resources.defaultStep) {
                int x = starX2 + (Resources.starImage.getWidth() >> 1);
                int y = starY + (Resources.starImage.getHeight() >> 1);
                spawnedB = true;
                if (tier == 2) {
                    canSpawn = false;
                }
                spawnParticles(x, y);
                lastSpawnTime = System.currentTimeMillis();
            }
            if ((Resources.getPosX() < starX3 + margin) && !spawnedC
                    && Resources.allTimeCounter > Resources.midScoreStep + Resources.defaultStep) {
                int x = starX3 + (Resources.starImage.getWidth() >> 1);
                int y = starY + (Resources.starImage.getHeight() >> 1);
                canSpawn = false;
                spawnedC = true;
                spawnParticles(x, y);
                lastSpawnTime = System.currentTimeMillis();
            }
            // While the counter sits inside the window just past a threshold, the star is sent
            // back to the right edge, so it flies across again toward the next slot.
            if (((Resources.allTimeCounter > Resources.lowScoreStep)
                    && (Resources.allTimeCounter < Resources.lowScoreStep + Resources.defaultStep))
                    || ((Resources.allTimeCounter > Resources.midScoreStep)
                    && (Resources.allTimeCounter < Resources.midScoreStep + Resources.defaultStep))) {
                Log.raw(100, "ScreenGame", "Resources.setDda()");
                Resources.setPosition(Resources.screenWidth, farmerY
                        + (Resources.farmerImage.getWidth() >> 1));
            }
        }
        // shake the panel for a short while after a star was hit
        if (System.currentTimeMillis() - lastSpawnTime < 300L) {
            // Alternates shakeX by plus and minus 2 each frame, so it oscillates between two
            // values for 300 ms after the last burst.
            if (flipDir) {
                shakeX += 2;
                shakeY -= 2;
                flipDir = false;
            } else {
                shakeX -= 2;
                shakeY += 2;
                flipDir = true;
            }
        }
        ParticleSystem.updateParticles();
    }

    /**
     * Updates the instruction scroll once per frame. In touch mode it applies the fling momentum
     * left by dragging; with keys it scrolls by half a font height per frame while up or down is
     * held, clamped to the text.
     */
    private void updateTableScroll() {
        Keys actionHandler;
        frameCounter++;
        scrollAccum += (frameCounter << 3);
        if (Resources.touchMode) {
            int visibleHeight = Resources.buttonBg1Sprite.getHeight() * (Resources.tableRows - 1) - contentHeight;
            if (visibleHeight <= 0 || !Resources.touchMode) {
                // Momentum moves scrollPos by scrollVelocity and then brings the velocity
                // scrollDecel closer to zero, stopping at either limit. For example, 7 moves 7, 5,
                // 3, 1 and then stops.
                if (scrollVelocity > 0) {
                    scrollPos += scrollVelocity;
                    scrollVelocity -= scrollDecel;
                    if (scrollVelocity < 0) {
                        scrollVelocity = 0;
                    }
                    if (scrollPos > 0) {
                        scrollPos = 0;
                        scrollVelocity = 0;
                    }
                } else if (scrollVelocity < 0) {
                    scrollPos += scrollVelocity;
                    scrollVelocity += scrollDecel;
                    if (scrollVelocity > 0) {
                        scrollVelocity = 0;
                    }
                    if (scrollPos < -(contentHeight - tableTopLimit)) {
                        scrollPos = -(contentHeight - tableTopLimit);
                        scrollVelocity = 0;
                    }
                }
            }
        } else {
            // Reads held keys from the input handler rather than key events, so holding a key
            // keeps scrolling every frame.
            actionHandler = GameApp.getInstance().getManager().getInputHandler();
            int allowScroll;
            if (actionHandler.isPressed(Canvas.KEY_NUM2)
                    || actionHandler.isPressed(Canvas.UP)
                    || actionHandler.isPressed(116)
                    || actionHandler.isPressed(101)) {
                scrollOffset -= TextUtil.fontHeight() >> 1;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
            } else if ((actionHandler.isPressed(Canvas.KEY_NUM8)
                            || actionHandler.isPressed(Canvas.DOWN)
                            || actionHandler.isPressed(120)
                            || actionHandler.isPressed(98))
                    && (allowScroll = totalHeight - Resources.buttonBg1Sprite.getHeight()
                            * (Resources.tableRows - 4)) > 0) {
                // Down scrolling is allowed only when the text is taller than the visible rows;
                // scrollOffset never exceeds that overflow.
                scrollOffset += TextUtil.fontHeight() >> 1;
                if (scrollOffset > allowScroll) {
                    scrollOffset = allowScroll;
                }
            }
        }
        application.present();
    }

    /**
     * Runs one play frame. While the level-end timer runs it only counts down. Otherwise it
     * watches for the level end, a frog bonus or a time-off request, updates the board, restarts
     * the frog when due and respawns idle bubbles on random water tiles.
     */
    private void updateGame(long deltaTime) {
        if ((mode == MODE_PLAY) && (timer > 0)) {
            timer = (int) (timer - deltaTime);
            if (timer <= 0) {
                applyMode();
            }
        } else {
            // A finished level arms a 300 ms delay, after which applyMode switches to mode 16 and
            // shows the level-complete message.
            if (GameBoard.levelComplete) {
                timer = 300;
                nextMode = 16;
            }
            // After the frog is tapped, the floating bonus text moves toward the time display each
            // frame.
            if (frogSelected) {
                Resources.moveTowards(Resources.timeTextX, Resources.timeTextY,
                        Resources.moveShift - 2);
            }
            // A time-off request switches to the time-off slide at once, without a fade.
            if (transitionPending) {
                nextMode = MODE_APPLICATION_CLOSE;
                applyMode();
                transitionPending = false;
            }
            board.update();
            idleCountdown -= deltaTime;
            // The frog restarts only when its countdown has expired, its animation has stopped and
            // the level is 15 or higher.
            if ((idleCountdown < 0L) && !frogAnim.isPlaying()
                    && (ScreenMenu.activeLevel >= 15)) {
                setFrogAnimation();
            }
            for (int i = 0; i < 4; i++) {
                // An idle slot adds this frame's time to the shared timer. When it reaches 2000
                // ms, the slot scans from a random row and column for the first cell marked 1 in
                // waterMap. Each row's column scan starts at a fresh random column.
                if (!bubbleAnims[i].isPlaying()) {
                    bubbleTimer += deltaTime;
                    if (bubbleTimer >= 2000L) {
                        bubbleTimer = 0L;
                        // first water tile found from a random start cell
                        boolean found = false;
                        for (int row = RandomUtil.nextBounded(Game.boardRows - 1); row < Game.boardRows; row++) {
                            for (int col = RandomUtil.nextBounded(Game.boardColumns); col < Game.boardColumns; col++) {
                                if (!found && GameProfile.waterMap[row][col] == 1) {
                                    found = true;
                                    bubbleRows[i] = row;
                                    bubbleCols[i] = col;
                                    break;
                                }
                            }
                        }
                        // The bubble is centred in its tile; Background's offset is added when it
                        // is drawn.
                        int offsetX = Resources.tileWidth - Resources.wavesWidth >> 1;
                        int offsetY = Resources.tileHeight - Resources.wavesHeight >> 1;
                        bubbleX[i] = bubbleCols[i] * Resources.tileWidth + offsetX;
                        bubbleY[i] = bubbleRows[i] * Resources.tileHeight + offsetY;
                        bubbleAnims[i].start(bubbleFrames, 6, true);
                        bubbleAnims[i].reset(0, false, 0L);
                    }
                }
                bubbleAnims[i].advance();
            }
            frogAnim.advance();
            waveAnim.advance();
        }
        application.present();
    }

    /**
     * Moves the time-off image up the screen. A step is taken only after 99 ms have gathered, and
     * its size uses the current frame's time. Once the image is fully above the top, game over is
     * applied.
     */
    private void updateClose(long deltaTime) {
        stateTime += deltaTime;
        if (stateTime >= 99L) {
            stateTime = 0L;
            int step = closeStep * (int) deltaTime;
            closeAccum -= step;
            // The image is gone when its top lies more than its own height above the screen.
            if ((closeY = (closeAccum >> 8)) < -Resources.timeOffImage.getHeight()) {
                nextMode = MODE_GAME_OVER;
                applyMode();
            }
        }
        application.present();
    }

    /**
     * The board ticks behind the pre-level help, except while a menu transition runs with the menu
     * active.
     */
    private void updateBeforePlay() {
        if ((Transition.state != 0) && menu.isActive()) {
            return;
        }
        board.tick();
    }

    /**
     * Called with a board cell. A tap on the frog's cell grants extra time once, marks the frog as
     * taken and starts the bonus text at the frog's pixel position.
     */
    public static void checkFrogTap(int x, int y) {
        if ((x == frogCol) && (y == frogRow) && !frogSelected) {
            Resources.addTime();
            frogSelected = true;
            Resources.setPosition(frogX, frogY);
        }
    }

    /**
     * Places the frog on a water cell found by scanning from a random row and random column, and
     * records which neighbour cells get lily-pad waves. It then starts the frog and wave
     * animations. If the search marks nothing, it returns without starting them.
     */
    private static void setFrogAnimation() {
        Log.enter(100, "ScreenGame", "setFrogAnimation()");
        frogCol = 10;
        frogRow = 10;
        frogSelected = false;
        boolean areaChecked = false;
        // Rows from the random start up to boardRows - 3 are scanned, each from a random column to
        // boardColumns - 2. Only the first water cell is kept.
        for (int i = RandomUtil.nextBounded(Game.boardRows - 1); i < Game.boardRows - 2; i++) {
            int j = RandomUtil.nextBounded(Game.boardColumns);
            while (j < Game.boardColumns - 1) {
                if (areaChecked || GameProfile.waterMap[i][j] != 1) {
                    j++;
                    continue;
                }
                areaChecked = true;
                frogRow = i;
                frogCol = j;
                Log.note(100, "ScreenGame",
                        new StringBuffer().append("find water i:").append(
                                i).append(" j:").append(j).toString());
                break;
            }
        }
        // The found flag is also raised when a used area from GameBoard sits on the frog's current
        // cell.
        for (int k = 0; k < GameBoard.usedAreas.length; k++) {
            if (!areaChecked && (GameBoard.usedAreas[k].getCol() == frogCol)
                    && (GameBoard.usedAreas[k].getRow() == frogRow)) {
                areaChecked = true;
                break;
            }
        }
        if (!areaChecked) {
            Log.exit(100, "ScreenGame", "don't find water");
            return;
        }
        // Centres the frog in its tile; as with the bubbles, Background's offset is added at draw
        // time.
        int iWShift = Resources.tileWidth - Resources.frogWidth >> 1;
        int iHShift = Resources.tileHeight - Resources.frogHeight >> 1;
        Log.note(100, "ScreenGame", new StringBuffer().append("iWShift:")
                .append(iWShift).append(" iHShift:").append(iHShift).toString());
        frogX = frogCol * Resources.tileWidth + iWShift;
        frogY = frogRow * Resources.tileHeight + iHShift;
        hasLeftLily = false;
        // A wave is drawn on each side only if the neighbour cell exists and is not a wall. The
        // left wave is centred on the frog's left edge and the right one on its right edge.
        if ((frogCol - 1 >= 0) && !Background.isWall(frogRow, frogCol - 1)) {
            hasLeftLily = true;
            leftLilyX = frogX - (Resources.frogWaveWidth >> 1);
        }
        leftLilyY = frogY;
        hasRightLily = false;
        if ((frogCol + 1 < Game.boardColumns) && !Background.isWall(frogRow, frogCol + 1)) {
            hasRightLily = true;
            rightLilyX = frogX + Resources.frogWidth
                    - (Resources.frogWaveWidth >> 1);
        }
        Log.note(100, "ScreenGame", new StringBuffer().append("iPosXFrog:").append(frogX)
                .append(" iPosYFrog:").append(frogY).toString());
        // Picks one of the two frame sequences at random, and zeroes the countdown so drawGame
        // rearms it when the animation ends.
        frogAnim.start(frogFrames[RandomUtil.nextBounded(frogFrames.length)], 3, true);
        frogAnim.reset(0, false, 0L);
        waveAnim.start(waveFrames, 5, true);
        waveAnim.reset(0, true, 0L);
        idleCountdown = 0L;
        Log.exit(100, "ScreenGame", "setFrogAnimation()");
    }

    /**
     * Builds the instructions screen: table layout, one header item, reset scroll state, arrow
     * positions and the wrapped text (texts 1 and 2 separated by a blank line). It then fades in.
     */
    private void prepareInstructions() {
        Log.enter(100, "ScreenGame", "prepareInstructions()");
        menu.init();
        int itemWidth = Resources.menuImage.getWidth();
        int itemHeight = Resources.menuImage.getHeight();
        Resources.layoutTable();
        menu.addItem(new MenuItem(TextRenderer.getMessage(3), Resources.menuX, Resources.tableMinY, itemWidth, itemHeight));
        frameCounter = 0;
        scrollAccum = 0;
        scrollOffset = 0;
        scrollPos = 0;
        int tableW = Resources.buttonBg1Sprite.getWidth() * Resources.tableColumns;
        int tableH = Resources.buttonBg1Sprite.getHeight() * Resources.tableRows;
        // Four tile rows are reserved for the header and arrows; the rest bounds how far touch
        // scrolling may go.
        tableTopLimit = tableH - (Resources.buttonBg1Sprite.getHeight() << 2);
        arrowTopY = Resources.tableOffsetY + (Resources.arrowsSprite.getHeight() >> 1);
        // both arrows sit side by side on the bottom row of the table
        arrowTopY = arrowBottomY = Resources.tableOffsetY + tableH - (Resources.arrowsSprite.getHeight() >> 1);
        // The up arrow sits one arrow width left of centre and the down arrow at the centre.
        arrowLeftX = (arrowCenterX = Resources.screenWidth >> 1) - Resources.arrowsSprite.getWidth();
        // The text is wrapped one tile narrower than the table.
        Resources.setInstructionLines(new StringBuffer().append(TextUtil.getText(1)).
                append("\n\n").append(TextUtil.getText(2)).toString(),
                tableW - Resources.buttonBg1Sprite.getWidth());
        // Line spacing adds the font's vertical scale to its height. totalHeight and contentHeight
        // both follow from it.
        lineSpacing = TextUtil.fontHeight() + FontTables.fontScaleY;
        totalHeight = lineSpacing * Resources.instructionLines.size();
        contentHeight = totalHeight;
        Transition.startFadeIn(this);
        Log.exit(100, "ScreenGame", "prepareInstructions()");
    }

    /**
     * Builds the result panel. It lays out the message, star slots, time and score inside a 10×9
     * tile frame, records the best star tier for the finished level, advances progress through
     * finishLevel and resets the farmer, star and particle animations.
     */
    private void prepareCongratulation() {
        Log.enter(100, "ScreenGame", "prepareCongratulation()");
        menu.init();
        int itemW = Resources.buttonBg1Sprite.getWidth()
                * (Resources.menuColumns - 1);
        int itemH = Resources.menuImage.getHeight();
        int x = Resources.screenWidth - itemW >> 1;
        int y = itemH >> 1;
        String levelText = new StringBuffer().append(
                TextRenderer.getMessage(17)).append(" ").append(
                Integer.toString(ScreenMenu.activeLevel)).toString();
        textX = Resources.screenWidth - TextRenderer.stringWidth(levelText) >> 1;
        setTutorialGrid(10, 9);
        menu.addItem(new MenuItem(levelText, x, y, itemW, itemH));
        message = TextRenderer.getMessage(9);
        // The 9 tile rows, minus three text lines and the star background, are split into 7 equal
        // gaps. For example, 180 - 48 - 40 = 92 gives 13. The message sits two gaps below the
        // frame top, then stars, time and score follow, each one gap apart.
        int spacing = (Resources.buttonBg1Sprite.getHeight() * 9
                - TextRenderer.getHeight() * 3 - Resources.starBgImage.getHeight()) / 7;
        messageX = Resources.screenWidth - TextRenderer.stringWidth(message) >> 1;
        messageY = tutorialY + (spacing << 1);
        starY = messageY + TextRenderer.getHeight() + spacing;
        timeY = starY + Resources.starBgImage.getHeight() + spacing;
        scoreY = timeY + TextRenderer.getHeight() + spacing;
        // Star slots are spaced by a sixth of the spare item width. The first starts two pads in
        // and each next one a star width plus a pad further.
        int pad = (itemW - Resources.starBgImage.getWidth() * 3) / 6;
        starX1 = tutorialX + (pad << 1);
        Log.note(100, "ScreenGame",
                new StringBuffer().append("iPosXStar1:").append(starX1)
                        .toString());
        starX2 = starX1 + Resources.starBgImage.getWidth() + pad;
        starX3 = starX2 + Resources.starBgImage.getWidth() + pad;
        scoreLabel = TextRenderer.getMessage(18);
        // Labels end at the screen centre and values start there, so each label and value pair
        // meets in the middle.
        scoreLabelX = (Resources.screenWidth >> 1)
                - TextRenderer.stringWidth(scoreLabel);
        scoreX = Resources.screenWidth >> 1;
        timeLabel = TextRenderer.getMessage(19);
        timeLabelX = (Resources.screenWidth >> 1)
                - TextRenderer.stringWidth(timeLabel);
        timeX = Resources.screenWidth >> 1;
        farmerY = Resources.screenHeight - Resources.farmerImage.getHeight();
        farmerX = Resources.screenWidth - Resources.farmerImage.getWidth();
        // The farmer offset starts at its full width, stored in 8.8 fixed point, and the step is
        // chosen so the slide back takes 300 units of frame time.
        scoreAccum = Resources.farmerImage.getWidth();
        scoreProgress = scoreAccum;
        scoreAccum <<= 8;
        scoreStep = scoreAccum / 300;
        rising = true;
        scoreFull = false;
        tier = Resources.getTier();
        // Stars are only ever raised, never lowered. This must run before finishLevel, because
        // activeLevel still names the finished level here.
        if (tier > GameProfile.levelStars[ScreenMenu.activeLevel - 1]) {
            GameProfile.levelStars[ScreenMenu.activeLevel - 1] = tier;
        }
        // From here activeLevel names the next level, so the log lines below report the new level.
        finishLevel();
        Resources.setPosition(Resources.screenWidth, farmerY
                + (Resources.farmerImage.getWidth() >> 1));
        Resources.setScoreTier(tier);
        Log.note(100, "ScreenGame", new StringBuffer().append(
                "Profile.iLevelStars[ScreenMenu.iLevelActive-1]:").append(
                GameProfile.levelStars[ScreenMenu.activeLevel - 1]).toString());
        Log.note(100, "ScreenGame",
                new StringBuffer().append("ScreenMenu.iLevelActive:").append(
                        ScreenMenu.activeLevel).toString());
        ParticleSystem.clearAll();
        canSpawn = true;
        spawnedA = false;
        spawnedB = false;
        spawnedC = false;
        Transition.startFadeIn(this);
        Log.exit(100, "ScreenGame", "prepareCongratulation()");
        resetSlide();
    }

    /**
     * Starts the time-off image at the bottom edge in 8.8 fixed point. The step is one screen
     * height divided by closeTicks.
     */
    private void prepareCloseScreen() {
        Log.enter(100, "ScreenGame", "prepareCloseScreen()");
        closeAccum = Resources.screenHeight;
        closeAccum <<= 8;
        closeStep = closeAccum / closeTicks;
        closeY = Resources.screenHeight;
        Log.exit(100, "ScreenGame", "prepareCloseScreen()");
    }

    /**
     * Emits 100 particles from one point, each with a random signed velocity doubled on both axes.
     * Screens at least 240 wide use random frames of the star sprite; smaller ones use plain
     * coloured particles. Each lifetime is 15 plus a bounded random value.
     */
    private static void spawnParticles(int x0, int y0) {
        Log.raw(100, "ScreenGame", new StringBuffer().append(
                "createParticles Resources.lAllTimeCounter:").append(
                Resources.allTimeCounter).toString());
        for (int i = 0; i < 100; i++) {
            if (Resources.screenWidth >= 240) {
                ParticleSystem.spawnSpriteParticle(x0, y0, RandomUtil.nextSigned(1024) << 1,
                        RandomUtil.nextSigned(1024) << 1, 0, 64,
                        Resources.starsSprite, RandomUtil.nextSigned(Resources.starsSprite.getFrameCount()),
                        RandomUtil.nextBounded(10) + 15);
            } else {
                ParticleSystem.spawnParticle(x0, y0, RandomUtil.nextSigned(1024) << 1,
                        RandomUtil.nextSigned(1024) << 1, 0, 64, 2, 0xFFFF00,
                        RandomUtil.nextBounded(10) + 15);
            }
        }
    }

    /**
     * Key input, ignored entirely while a menu transition runs. Each mode maps soft keys, and in
     * some modes direction keys, to mode changes. Play mode also forwards every key to the game
     * and can raise the level-1 tips.
     */
    public void keyPressed(KeyEvent key) {
        if (Transition.state != 0) {
            return;
        }
        switch (mode) {
        case MODE_PLAY:
            // The right soft key pauses at once: the menu is built, the current frame is captured
            // as the backdrop and the profile is saved.
            if (key.keyCode == Keys.rightSoftKey) {
                mode = MODE_PAUSE;
                preparePauseMenu();
                captureBackground();
                GameProfile.save();
            }
            // The left soft key switches straight to the help table (mode 10).
            if (key.keyCode == Keys.leftSoftKey) {
                mode = 10;
                Game.initTimers();
                Game.computeHelpTable();
            }
            // The key still reaches the game even when it just switched to pause or help.
            Game.onKeyPress(key);
            // On level 1 the first direction key shows tip 23, and the first fire key with an
            // object selected shows tip 24, each only while its flag is unset.
            if (ScreenMenu.activeLevel == 1) {
                if ((key.gameAction == Canvas.LEFT || key.keyCode == Canvas.KEY_NUM4 || key.keyCode == 115
                        || key.keyCode == 83 || key.gameAction == Canvas.RIGHT
                        || key.keyCode == Canvas.KEY_NUM6 || key.keyCode == 102
                        || key.keyCode == 70
                        || key.keyCode == Canvas.KEY_NUM2 || key.gameAction == Canvas.UP
                        || key.keyCode == 101 || key.keyCode == 116
                        || key.keyCode == Canvas.KEY_NUM8
                        || key.gameAction == Canvas.DOWN || key.keyCode == 120
                        || key.keyCode == 98)
                        && !GameProfile.levelFlags[2]) {
                    pendingTutorial = 2;
                    prepareTutorial(23);
                    mode = MODE_TUTORIAL;
                } else if ((key.gameAction == Canvas.FIRE || key.keyCode == Canvas.KEY_NUM5
                        || key.keyCode == 100 || key.keyCode == 103)
                        && !GameProfile.levelFlags[3]
                        && (GameBoard.selectedIndex != -1)) {
                    pendingTutorial = 3;
                    prepareTutorial(24);
                    mode = MODE_TUTORIAL;
                }
            }
            break;
        case MODE_PAUSE:
            Log.enter(100, "ScreenGame", "keyPressedModePause()");
            // The right soft key resumes play through a fade; other keys drive the pause menu.
            if (key.keyCode == Keys.rightSoftKey) {
                nextMode = MODE_PLAY;
                Transition.startFadeOut(this);
                return;
            }
            menu.onKeyPress(key);
            Log.exit(100, "ScreenGame", "keyPressedModePause()");
            break;
        case MODE_INSTRUCTIONS_ACHIVEMENTS:
            Log.enter(100, "ScreenGame", "keyPressedModeInstructionsAchevements()");
            Keys actionHandler = GameApp.getInstance().getManager().getInputHandler();
            int allowScroll;
            // Up moves toward the text start by half a font height. In touch mode that means
            // raising scrollPos toward 0; with keys it means lowering scrollOffset toward 0.
            if (key.keyCode == Keys.rightSoftKey) {
                nextMode = MODE_PAUSE;
                Transition.startFadeOut(this);
            } else if (actionHandler.isPressed(Canvas.KEY_NUM2)
                    || actionHandler.isPressed(Canvas.UP)
                    || (key.gameAction == Canvas.UP)
                    || (key.keyCode == Canvas.KEY_NUM2)
                    || actionHandler.isPressed(116)
                    || actionHandler.isPressed(101)) {
                if (Resources.touchMode) {
                    scrollPos += TextUtil.fontHeight() >> 1;
                    if (scrollPos > 0) {
                        scrollPos = 0;
                    }
                } else {
                    scrollOffset -= TextUtil.fontHeight() >> 1;
                    if (scrollOffset < 0) {
                        scrollOffset = 0;
                    }
                }
            } else if (((key.keyCode == Canvas.KEY_NUM8)
                    || (key.gameAction == Canvas.DOWN)
                    || (key.keyCode == 120) || (key.keyCode == 98))
                    && (allowScroll = totalHeight - Resources.buttonBg1Sprite.getHeight()
                            * (Resources.tableRows - 4)) > 0) {
                if (Resources.touchMode) {
                    scrollPos -= TextUtil.fontHeight() >> 1;
                    if (scrollPos < -(contentHeight - tableTopLimit)) {
                        scrollPos = -(contentHeight - tableTopLimit);
                    }
                } else {
                    scrollOffset += TextUtil.fontHeight() >> 1;
                    if (scrollOffset > allowScroll) {
                        scrollOffset = allowScroll;
                    }
                }
            }
            Log.exit(100, "ScreenGame", "keyPressedModeInstructionsAchevements()");
            break;
        case MODE_GAME_OVER:
            Log.note(100, "ScreenGame",
                    new StringBuffer().append("MODE_GAME_OVER keypressed:")
                            .append(key.keyCode).toString());
            if (Resources.animationsOn
                    && (Transition.state != 0)) {
                Log.note(100, "ScreenGame",
                        "MenuAnimation.iState != MenuAnimation.MSTATE_IDLE return");
                return;
            }
            handleGameOverKey(key);
            break;
        case MODE_AFTER_GAMEPLAY_MENU:
            if (Resources.animationsOn
                    && (Transition.state != 0)) {
                return;
            }
            // The left key retries the level (reset then play); the right key goes back to pause.
            if (key.keyCode == Keys.leftSoftKey) {
                retryPending = true;
                nextMode = MODE_PLAY;
                Transition.startFadeOut(this);
            }
            if (key.keyCode == Keys.rightSoftKey) {
                nextMode = MODE_PAUSE;
                Transition.startFadeOut(this);
            }
            break;
        // Any key leaves the help table and resumes play at once.
        case 10:
            mode = MODE_PLAY;
            break;
        case MODE_MAIN_MENU_QUESTION:
            if (key.keyCode == Keys.rightSoftKey) {
                nextMode = MODE_PAUSE;
                Transition.startFadeOut(this);
            } else if (key.keyCode == Keys.leftSoftKey) {
                // Saves progress, then returns to the main menu without resuming.
                Game.saveProfile();
                leaveGame(false);
            }
            break;
        case MODE_CONGRATULATION:
            Log.note(100, "ScreenGame",
                    new StringBuffer().append("MODE_CONGRATULATION keypressed:")
                            .append(key.keyCode).toString());
            if (Resources.animationsOn
                    && (Transition.state != 0)) {
                return;
            }
            handleCongratKey(key);
            break;
        case MODE_TUTORIAL:
            handleTutorialKey(key);
            break;
        case MODE_BEFORE_PLAY:
            // Before level 1 and level 2 starts, a one-time tip is shown first (flags 1 and 15).
            // Otherwise play starts after the fade.
            if ((ScreenMenu.activeLevel == 1)
                    && !GameProfile.levelFlags[1]) {
                pendingTutorial = 1;
                prepareTutorial(22);
                nextMode = MODE_TUTORIAL;
                Transition.startFadeOut(this);
                return;
            }
            if ((ScreenMenu.activeLevel == 2)
                    && !GameProfile.levelFlags[15]) {
                pendingTutorial = 15;
                prepareTutorial(35);
                nextMode = MODE_TUTORIAL;
                Transition.startFadeOut(this);
                return;
            }
            nextMode = MODE_PLAY;
            Transition.startFadeOut(this);
            break;
        default:
            break;
        }
    }

    /**
     * Dismisses the tutorial on the left soft key or a confirm key. It marks the slide for commit,
     * and records the tip as seen unless the overlay was the level-complete message. It then picks
     * what follows: the result panel, the pre-level help, play, or a return to the main menu once
     * the end-game conditions hold.
     */
    private void handleTutorialKey(KeyEvent keyEvent) {
        if (slideActive) {
            return;
        }
        darkBackground = false;
        if ((keyEvent.keyCode == Keys.leftSoftKey)
                || (keyEvent.gameAction == Canvas.FIRE)
                || (keyEvent.keyCode == Canvas.KEY_NUM5) || (keyEvent.keyCode == 100)
                || (keyEvent.keyCode == 68)
                || (keyEvent.keyCode == 103)) {
            // Setting slideActive makes the next updateSlide call apply nextMode; keys arriving
            // before then are ignored.
            GameProfile.firstGame = false;
            slideY = 1;
            slideActive = true;
            // The level-complete message leads to the result panel and clears the board's
            // completion flags, so the message is not shown again.
            if (GameBoard.levelComplete) {
                nextMode = MODE_CONGRATULATION;
                GameBoard.levelComplete = false;
                GameBoard.isSolved = false;
                return;
            }
            GameProfile.levelFlags[pendingTutorial] = true;
            // The first-game help and the level-2 intro both lead to the pre-level help.
            if ((pendingTutorial == 0) || (pendingTutorial == 14)) {
                nextMode = MODE_BEFORE_PLAY;
                pendingTutorial = -1;
                return;
            }
            // Tips 2, 3 and 4 appear during play, so play resumes directly without a commit; every
            // other tutorial switches to play through nextMode.
            if ((pendingTutorial != 2) && (pendingTutorial != 3)
                    && (pendingTutorial != 4)) {
                nextMode = MODE_PLAY;
            } else {
                mode = MODE_PLAY;
            }
            // With every level at three stars, the screen returns to the main menu in resume mode.
            if (!hasLowStarLevel()) {
                leaveGame(true);
            } else if (!hasUnplayedLevel() && (pendingTutorial == TUT_GAME_OVER_ALL_STARS)) {
                ScreenMenu.activeLevel = 0;
                int i = 0;
                while (ScreenMenu.activeLevel == 0) {
                    if (GameProfile.levelStars[i] < 3) {
                        ScreenMenu.activeLevel = i + 1;
                        GameProfile.lastActiveLevel = i + 1;
                    }
                    i++;
                }
                Log.raw(100, "ScreenGame",
                        new StringBuffer().append(
                                "iActualyUsetTutorial == Profile.TUT_GAME_OVER_ALL_STARS ScreenMenu.iLevelActive:").append(ScreenMenu.activeLevel).toString());
                leaveGame(true);
            }
            pendingTutorial = -1;
            // Still at level 30 and still the active listener, the screen leaves to the main menu
            // without resuming.
            if (ScreenMenu.activeLevel == 30 && MainApplication.listener == this) {
                leaveGame(false);
            }
        }
    }

    /**
     * Game over: the left key retries with a fade and slide, and the right key returns to the main
     * menu in resume mode.
     */
    private void handleGameOverKey(KeyEvent key) {
        Log.enter(100, "ScreenGame", "keyPressedModeGameOver()");
        if (key.keyCode == Keys.leftSoftKey) {
            retryPending = true;
            slideActive = true;
            slideY = 1;
            nextMode = MODE_PLAY;
            Transition.startFadeOut(this);
        }
        if (key.keyCode == Keys.rightSoftKey) {
            leaveGame(true);
        }
        Log.exit(100, "ScreenGame", "keyPressedModeGameOver()");
    }

    /**
     * Stops music, frees game resources and makes a new main menu the application's listener,
     * passing it the resume request. Setting mode to 0 leaves every dispatch switch in this screen
     * inert afterwards.
     */
    private void leaveGame(boolean resume) {
        if (GameProfile.soundEnabled) {
            MainApplication.soundPlayer.stopAll();
        }
        System.gc();
        Log.exit(100, "ScreenGame", "releaseResources() ");
        Resources.releaseGameResources();
        MainApplication.listener = MainApplication.menuScreen = new ScreenMenu();
        ScreenMenu.resumeRequested = resume;
        MainApplication.gameScreen = null;
        System.gc();
        mode = 0;
    }

    /**
     * Leaves the result panel. The left key continues: to a tutorial if the new level has an
     * unseen intro or the level-30 end messages are unseen, otherwise to the pre-level help. The
     * all-stars states override this. The right key returns to the main menu.
     */
    private void handleCongratKey(KeyEvent keyEvent) {
        Log.enter(100, "ScreenGame", "keyPressedCongrat()");
        if (keyEvent.keyCode == Keys.leftSoftKey) {
            boolean needsTutorial = false;
            // Same level and flag pairs as loadResources, checked against the level finishLevel
            // just advanced to.
            if ((ScreenMenu.activeLevel == 2)
                    && !GameProfile.levelFlags[14]) {
                needsTutorial = true;
            }
            if ((ScreenMenu.activeLevel == 4)
                    && !GameProfile.levelFlags[5]) {
                needsTutorial = true;
            }
            if ((ScreenMenu.activeLevel == 7)
                    && !GameProfile.levelFlags[7]) {
                needsTutorial = true;
            }
            if ((ScreenMenu.activeLevel == 10)
                    && !GameProfile.levelFlags[9]) {
                needsTutorial = true;
            }
            if ((ScreenMenu.activeLevel == 15)
                    && !GameProfile.levelFlags[16]) {
                needsTutorial = true;
            }
            // At level 30 the end message is needed only when progress did not advance and none of
            // the three end-message flags is set.
            if ((ScreenMenu.activeLevel == 30)
                    && !gameCompleted
                    && !GameProfile.levelFlags[13]
                    && !GameProfile.levelFlags[11]
                    && !GameProfile.levelFlags[12]) {
                needsTutorial = true;
            }
            if (needsTutorial) {
                nextMode = MODE_TUTORIAL;
                Log.note(100, "ScreenGame", "iNextMode = MODE_TUTORIAL;");
            } else {
                nextMode = MODE_BEFORE_PLAY;
                Log.note(100, "ScreenGame", "iNextMode = MODE_BEFORE_PLAY;");
            }
            // Continuing into a pre-level help for level 30 returns to the main menu instead. The
            // code below still runs afterwards.
            if ((ScreenMenu.activeLevel == 30) && (nextMode == MODE_BEFORE_PLAY)) {
                leaveGame(false);
            }
            // All three stars everywhere forces the tutorial. When every level is played but some
            // lack stars, the tutorial is also forced over a plain backdrop.
            if (!hasLowStarLevel()) {
                nextMode = MODE_TUTORIAL;
                Log.note(100, "ScreenGame",
                        "!allStarsNotFill() iNextMode = MODE_TUTORIAL;");
            } else {
                Log.note(100, "ScreenGame", "allStarsNotFill()");
                if (!hasUnplayedLevel()) {
                    darkBackground = true;
                    Log.note(100, "ScreenGame",
                            "allStarsNotFill() iNextMode = MODE_TUTORIAL;");
                    nextMode = MODE_TUTORIAL;
                }
            }
            // The fade and the slide both start; the slide's commit in updateSlide applies
            // nextMode.
            slideActive = true;
            slideY = 1;
            Log.note(100, "ScreenGame", "Keys.KEY_FNLEFT");
            Transition.startFadeOut(this);
        }
        if (keyEvent.keyCode == Keys.rightSoftKey) {
            leaveGame(true);
            Log.note(100, "ScreenGame", "Keys.KEY_FNRIGHT");
            Transition.startFadeOut(this);
        }
        // Bubble animations are stopped on every key press in this mode, not only on the soft
        // keys.
        for (int i = 0; i < 4; i++) {
            bubbleAnims[i].stop();
        }
        Log.exit(100, "ScreenGame", "keyPressedCongrat()");
    }

    /**
     * Key releases go only to the game, whatever the mode.
     */
    public void keyReleased(KeyEvent key) {
        Game.onKeyRelease(key);
    }

    /**
     * Draws the current mode. Pause and instruction screens rely on the captured snapshot, and
     * overlay modes draw the game underneath first.
     */
    public void paint(Painter painter) {
        switch (mode) {
        case MODE_PLAY:
            drawGame(painter);
            break;
        case MODE_PAUSE:
            paintModePause(painter);
            break;
        case MODE_INSTRUCTIONS_ACHIVEMENTS:
            paintModeInstructionsAchevements(painter);
            break;
        case MODE_GAME_OVER:
            paintGameOver(painter);
            break;
        case MODE_AFTER_GAMEPLAY_MENU:
        case MODE_MAIN_MENU_QUESTION:
            paintModeMainMenuQuestion(painter);
            break;
        case 10:
            paintHelp(painter);
            break;
        case MODE_CONGRATULATION:
            paintCongrats(painter);
            break;
        case MODE_TUTORIAL:
            paintTutorial(painter);
            break;
        case MODE_APPLICATION_CLOSE:
            paintCloseScreen(painter);
            break;
        case MODE_BEFORE_PLAY:
            paintBeforePlay(painter);
            break;
        default:
            break;
        }
    }

    /**
     * Game over: a solid fill, the level label menu and both soft-key icons, then the message
     * frame and text at the current slide offset.
     */
    private void paintGameOver(Painter painter) {
        painter.setColor(35542);
        painter.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
        painter.drawRect(0, 0, Resources.screenWidth, Resources.screenHeight);
        menu.paint(painter);
        Resources.drawLeftIcon(painter, 6);
        Resources.drawRightIcon(painter, 10);
        // While the slide is active, later drawing is shifted down by slideY through the
        // underlying graphics translate.
        if (slideActive) {
            painter.getGraphics().translate(0, slideY);
        }
        paintBorderFrame(tutorialY, tutorialRows, tutorialCols, slideOffset, painter);
        paintTutorialLines(tutorialTextY, slideOffset, painter);
    }

    /**
     * Shows the question over the captured frame when animations are on; a fallback fill is used
     * without a snapshot, and plain black is used when animations are off.
     */
    private void paintModeMainMenuQuestion(Painter painter) {
        Log.enter(100, "ScreenGame", "paintModeMainMenuQuestion()");
        if (Resources.animationsOn) {
            if (snapshot != null) {
                snapshot.drawAt(painter, 0, 0);
            } else {
                painter.setColorRgb(0, 120, 156);
                painter.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
                painter.drawRect(0, 0, Resources.screenWidth, Resources.screenHeight);
            }
        } else {
            painter.setColor(0);
            painter.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
        }
        menu.paint(painter);
        Resources.drawRightIcon(painter, 9);
        Resources.drawLeftIcon(painter, 8);
        Log.exit(100, "ScreenGame", "paintModeMainMenuQuestion()");
    }

    /**
     * Help mode draws the game's own full view plus the left soft-key icon.
     */
    private void paintHelp(Painter painter) {
        Game.drawAll(painter);
        Resources.drawLeftIcon(painter, 6);
    }

    /**
     * Tutorial overlay: the game with its backdrop overlay, the left icon in key mode only, then
     * the framed text.
     */
    private void paintTutorial(Painter painter) {
        drawGame(painter);
        Resources.drawBackground(painter);
        if (!Resources.touchMode) {
            Resources.drawLeftIcon(painter, 6);
        }
        if (slideActive) {
            painter.getGraphics().translate(0, slideY);
        }
        paintBorderFrame(tutorialY, tutorialRows, tutorialCols, slideOffset, painter);
        paintTutorialLines(tutorialTextY, slideOffset, painter);
    }

    /**
     * Draws the game with the time-off image at closeY and a fill below the image as it rises.
     */
    private void paintCloseScreen(Painter painter) {
        drawGame(painter);
        Resources.timeOffImage.drawAt(painter, 0, 0 + closeY);
        painter.setColorRgb(0, 120, 156);
        painter.fillRect(0, closeY + Resources.timeOffImage.getHeight(), Resources.screenWidth,
                Resources.screenHeight - closeY + Resources.timeOffImage.getHeight());
        painter.drawRect(0, closeY + Resources.timeOffImage.getHeight(), Resources.screenWidth,
                Resources.screenHeight - closeY + Resources.timeOffImage.getHeight());
    }

    /**
     * Draws the play view: background, active bubbles, the frog with its lily waves, board
     * objects, the bonus time text after a frog tap, and the HUD. All board-relative positions are
     * shifted by Background's offset.
     */
    private void drawGame(Painter painter) {
        if (darkBackground) {
            painter.setColorRgb(43, 164, 229);
            painter.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
            painter.drawRect(0, 0, Resources.screenWidth, Resources.screenHeight);
            return;
        }
        Background.drawBackground(painter);
        for (int i = 0; i < 4; i++) {
            if (bubbleAnims[i].isPlaying()) {
                Resources.drawSprite(painter, Resources.wavesSprite, bubbleAnims[i]
                        .getCurrentFrame(), Background.offsetX + bubbleX[i],
                        Background.offsetY + bubbleY[i]);
            }
        }
        // The frog and its waves are hidden once tapped.
        if (!frogSelected) {
            if (frogAnim.isPlaying()) {
                if (hasLeftLily) {
                    Resources.drawSpriteFlipped(painter, Resources.frogWaveSprite, waveAnim.getCurrentFrame(),
                            Background.offsetX + leftLilyX, Background.offsetY + leftLilyY,
                            false, false);
                }
                if (hasRightLily) {
                    Resources.drawSpriteFlipped(painter, Resources.frogWaveSprite, waveAnim.getCurrentFrame(),
                            Background.offsetX + rightLilyX, Background.offsetY + leftLilyY,
                            true, false);
                }
            }
            if (frogAnim.isPlaying()) {
                Resources.drawSprite(painter, Resources.frogSprite, frogAnim.getCurrentFrame(),
                        Background.offsetX + frogX, Background.offsetY + frogY);
            } else if (idleCountdown <= 0L) {
                idleCountdown = RandomUtil.nextBounded(5000) + 5000;
            }
        }
        GameBoard.drawObjects(painter);
        if (frogSelected) {
            TextRenderer.drawString(painter, Resources.getPosX(), Resources.getPosY(), "00:10");
        }
        Resources.drawHud(painter);
    }

    /**
     * Expects snapshot to hold the frame captured on entering pause.
     */
    private void paintModePause(Painter painter) {
        snapshot.drawAt(painter, 0, 0);
        menu.paint(painter);
        Resources.drawRightIcon(painter, 10);
    }

    private void paintModeInstructionsAchevements(Painter painter) {
        if (Resources.animationsOn) {
            snapshot.drawAt(painter, 0, 0);
        } else {
            painter.setColor(0);
            painter.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
        }
        menu.paint(painter);
        Resources.drawRightIcon(painter, 10);
    }

    /**
     * Result panel: game, overlay, header item and icons, then the shaking frame, texts and star
     * slots. It also draws the flying star, filled first and second slots once their thresholds
     * pass, particles and the farmer at its sliding offset.
     */
    private void paintCongrats(Painter painter) {
        drawGame(painter);
        Resources.drawBackground(painter);
        menu.paint(painter);
        Resources.drawLeftIcon(painter, 6);
        Resources.drawRightIcon(painter, 2);
        if (slideActive) {
            painter.getGraphics().translate(0, slideY);
        }
        // Each panel element's y includes shakeX, so the whole panel jitters together after a
        // burst.
        paintBorderFrame(tutorialY + shakeX, tutorialRows, Resources.menuColumns - 1, slideOffset, painter);
        TextRenderer.drawString(painter, messageX, messageY + shakeX, message);
        TextRenderer.drawString(painter, scoreLabelX, scoreY + shakeX, scoreLabel);
        TextRenderer.drawString(painter, scoreX, scoreY + shakeX, Integer.toString(score));
        TextRenderer.drawString(painter, timeLabelX, timeY + shakeX, timeLabel);
        TextRenderer.drawString(painter, timeX, timeY + shakeX, Resources.timeText);
        Resources.starBgImage.drawAt(painter, starX1, starY + shakeX);
        Resources.starBgImage.drawAt(painter, starX2, starY + shakeX);
        Resources.starBgImage.drawAt(painter, starX3, starY + shakeX);
        Resources.starImage.drawAt(painter, Resources.getPosX(), Resources.getPosY() + shakeX);
        // Filled stars follow the time counter directly: past the low step fills slot 1 and past
        // the mid step fills slot 2. Slot 3 is only shown by the flying star.
        if (Resources.allTimeCounter > Resources.lowScoreStep) {
            Resources.starImage.drawAt(painter, starX1, starY + shakeX);
        }
        if (Resources.allTimeCounter > Resources.midScoreStep) {
            Resources.starImage.drawAt(painter, starX2, starY + shakeX);
        }
        ParticleSystem.drawParticles(painter);
        Resources.farmerImage.drawAt(painter, farmerX + scoreProgress, farmerY);
        // The right icon is hidden while the panel slides out.
        if (!slideActive) {
            Resources.drawRightIcon(painter, 10);
        }
    }

    /**
     * Pre-level help: game, overlay, the help table (hidden while a transition runs with the menu
     * active), the label and start items, and the left icon.
     */
    private void paintBeforePlay(Painter painter) {
        drawGame(painter);
        Resources.drawBackground(painter);
        if ((Transition.state == 0) || !menu.isActive()) {
            Game.drawHelpTable(painter, 0);
        }
        menu.paint(painter);
        Resources.drawLeftIcon(painter, 6);
    }

    /**
     * Converts taps into soft keys or menu input for each mode. Screens without buttons treat any
     * tap as the left soft key.
     */
    public void pointerPressed(int x, int y) {
        switch (mode) {
        case MODE_PLAY:
            // A tap on a board object selects it. The first selection on a profile without flag 2
            // shows tip 23 over play.
            if (GameBoard.selectObjectAt(x, y)) {
                if (!GameProfile.levelFlags[2]) {
                    pendingTutorial = 2;
                    prepareTutorial(23);
                    mode = MODE_TUTORIAL;
                }
            } else if (Resources.isLeftButtonPressed(x, y, 30)) {
                menuKeyEvent.keyCode = Keys.leftSoftKey;
                keyPressed(menuKeyEvent);
            } else if (Resources.isRightButtonPressed(x, y)) {
                menuKeyEvent.keyCode = Keys.rightSoftKey;
                keyPressed(menuKeyEvent);
            } else {
                application.present();
            }
            break;
        case MODE_PAUSE:
            if (Resources.isLeftButtonPressed(x, y, 80)) {
                menuKeyEvent.keyCode = Keys.leftSoftKey;
                keyPressed(menuKeyEvent);
            } else if (Resources.isRightButtonPressed(x, y)) {
                menuKeyEvent.keyCode = Keys.rightSoftKey;
                keyPressed(menuKeyEvent);
            } else {
                menu.onPointerPress(x, y);
            }
            break;
        case MODE_INSTRUCTIONS_ACHIVEMENTS:
            lastPointerY = y;
            if (Resources.isRightButtonPressed(x, y)) {
                menuKeyEvent.keyCode = Keys.rightSoftKey;
                keyPressed(menuKeyEvent);
            }
            break;
        case MODE_GAME_OVER:
        case MODE_AFTER_GAMEPLAY_MENU:
        case MODE_MAIN_MENU_QUESTION:
        case MODE_CONGRATULATION:
            if (Resources.isLeftButtonPressed(x, y, 80)) {
                menuKeyEvent.keyCode = Keys.leftSoftKey;
                keyPressed(menuKeyEvent);
            } else if (Resources.isRightButtonPressed(x, y)) {
                menuKeyEvent.keyCode = Keys.rightSoftKey;
                keyPressed(menuKeyEvent);
            }
            break;
        // Help, tutorial and pre-level screens advance on any tap.
        case 10:
        case MODE_TUTORIAL:
        case MODE_BEFORE_PLAY:
            menuKeyEvent.keyCode = Keys.leftSoftKey;
            keyPressed(menuKeyEvent);
            break;
        default:
            break;
        }
    }

    /**
     * Ends a drag: in play it drops the selected object, and the first rightward move shows tip
     * 24. On the instructions screen it snaps a scroll past either end back to the limit and stops
     * the momentum. The synthetic key is cleared in both cases.
     */
    public void pointerReleased(int x, int y) {
        if (mode == MODE_PLAY) {
            GameBoard.dragSelected(x, y);
            if (!GameProfile.levelFlags[3] && GameBoard.moveRight) {
                pendingTutorial = 3;
                prepareTutorial(24);
                mode = MODE_TUTORIAL;
                return;
            }
        }
        if (mode == MODE_INSTRUCTIONS_ACHIVEMENTS) {
            Log.note(100, "ScreenMenu", "pointer released, set table move");
            if (scrollPos < -(contentHeight - tableTopLimit)) {
                scrollPos = -(contentHeight - tableTopLimit);
                scrollVelocity = 0;
            }
            if (scrollPos > 0) {
                scrollPos = 0;
                scrollVelocity = 0;
            }
        }
        menuKeyEvent.keyCode = 0;
        menuKeyEvent.gameAction = 0;
    }

    /**
     * Scrolls the instructions with the finger. The drag step becomes both an immediate move and
     * the momentum that updateTableScroll keeps applying after release. Drags are ignored while
     * all the text fits in touch mode.
     */
    public void pointerDragged(int y) {
        if (mode == MODE_INSTRUCTIONS_ACHIVEMENTS) {
            int visibleHeight = Resources.buttonBg1Sprite.getHeight() * (Resources.tableRows - 1) - contentHeight;
            if ((visibleHeight <= 0) || !Resources.touchMode) {
                if (y < lastPointerY) {
                    scrollVelocity = -(lastPointerY - y);
                } else {
                    scrollVelocity = y - lastPointerY;
                }
                scrollPos += scrollVelocity;
                lastPointerY = y;
            }
        }
    }

    /**
     * When the application is suspended during play, switches to pause with a captured backdrop.
     * The profile is saved in every mode.
     */
    public void pause() {
        if (mode == MODE_PLAY) {
            mode = MODE_PAUSE;
            preparePauseMenu();
            captureBackground();
        }
        GameProfile.save();
    }

    /**
     * On return, restarts the music if a pause stopped it, and shows play as paused with a fresh
     * backdrop.
     */
    public void resume() {
        Log.raw(100, "ScreenGame", "onResume");
        if (MainApplication.musicStoppedByPause) {
            GameProfile.soundEnabled = true;
            MainApplication.soundPlayer.setEnabled(true);
            MainApplication.soundPlayer.play(
                    GameResources.gameMusicIndex, -1);
        }
        if (mode == MODE_PLAY) {
            mode = MODE_PAUSE;
            preparePauseMenu();
            captureBackground();
        }
        GameProfile.save();
        application.present();
    }

    /**
     * Pause menu selection. Item 0 asks about restarting, item 1 opens the instructions after
     * laying out the list, and item 3 asks about leaving to the main menu. Item 2 toggles sound in
     * place, without a transition.
     */
    public void onItemSelected(int itemIndex) {
        switch (mode) {
        case MODE_PAUSE:
            switch (itemIndex) {
            case 0:
                nextMode = MODE_AFTER_GAMEPLAY_MENU;
                Transition.startFadeOut(this);
                break;
            case 1:
                Resources.layoutList();
                nextMode = MODE_INSTRUCTIONS_ACHIVEMENTS;
                Transition.startFadeOut(this);
                break;
            // Toggling rewrites the selected item's label at once, so the menu shows the new state
            // on the next paint.
            case 2: {
                if (GameProfile.soundEnabled) {
                    GameProfile.soundEnabled = false;
                    if (MainApplication.soundPlayer.isEnabled()) {
                        MainApplication.soundPlayer.setEnabled(false);
                        MainApplication.soundPlayer.stopAll();
                    }
                    MenuItem item = (MenuItem) menu.items
                            .elementAt(itemIndex);
                    item.text = new StringBuffer().append(
                            TextRenderer.getMessage(28)).append(
                            TextRenderer.getMessage(29)).toString();
                } else {
                    GameProfile.soundEnabled = true;
                    MainApplication.soundPlayer.setEnabled(true);
                    MainApplication.soundPlayer.play(
                            GameResources.gameMusicIndex, -1);
                    MenuItem item = (MenuItem) menu.items
                            .elementAt(itemIndex);
                    item.text = new StringBuffer().append(
                            TextRenderer.getMessage(28)).append(
                            TextRenderer.getMessage(30)).toString();
                }
                break;
            }
            case 3:
                nextMode = MODE_MAIN_MENU_QUESTION;
                Transition.startFadeOut(this);
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
    }
}
