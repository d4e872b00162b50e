/*
 * Runs the front-end menu screens as one state machine keyed by mode. A screen change is requested
 * by storing nextMode and starting a ScreenTransition; reset() then enters nextMode, clears and
 * refills the shared MenuSystem, and caches that screen's layout in fields. update() does
 * per-frame work: one-time resource loading, instruction scrolling and advancing the transition.
 * paint() draws the background, menu and soft buttons, while render() draws each item's
 * mode-specific content. Pointer taps become synthetic key events on one reused KeyState, so keys
 * and taps share keyEvent(), and onSelect() can hand control to a new GameScreen.
 */
package app.game2;

import javax.microedition.lcdui.Canvas;

import app.core.Application;
import app.file.FileSystem;
import app.graphics.GraphicsContext;
import app.input.KeyInput;
import app.input.KeyState;
import app.log.Log;

/**
 * Displays the app menu.
 */
public final class ScreenMenu implements GameListener, SelectionListener, ItemRenderer, ScreenCallback {
    // modes and submodes
    private static final int MODE_LOADING_ZOO = 1;
    /**
     * Modes are only compared with each other. startGame and onSelect set mode to 0 after handing
     * over to the game screen, so no mode constant may use 0.
     */
    private static final int MODE_MAIN = 2;
    private static final int MODE_ABOUT = 3;
    private static final int MODE_INSTRUCTION = 4;
    private static final int MODE_AWARD = 5;
    private static final int MODE_ZOO = 7;
    private static final int MODE_QUIT = 9;
    private static final int MODE_GAME = 10;

    // current and next menu modes
    private int mode, nextMode;

    // menus
    private MenuSystem menu = null;
    /**
     * Game application singleton, used here mainly to request repaints through render().
     */
    private GameApplication application = null;
    /**
     * Pixels the help text has been scrolled by keys in non-touch mode. It is subtracted from the
     * text start Y and clamped between 0 and the text height minus one and a half table rows. It
     * is static, so it outlives an instance, but the instruction branch of reset() zeroes it.
     */
    private static int keyScrollOffset;

    /**
     * Scroll arrow positions on the instruction screen, computed in reset(). pointerPressed reuses
     * them as tap hit boxes.
     */
    private static int upArrowY;

    private static int upArrowX;

    private static int downArrowY;

    private static int downArrowX;

    /**
     * Top Y of the main menu block (logo followed by three buttons), set by buildMainMenu.
     * render() draws the logo here and slides it in from above this value.
     */
    private int itemsStartY;

    /**
     * X that centres the logo image horizontally; it is not the screen centre.
     */
    private int menuCenterX;

    /**
     * Top-left corner of the play button on the zoo page. pointerPressed uses it as the hit box.
     */
    private int playX;

    private int playY;

    /**
     * Corner of the larger play image, computed and drawn only for non-touch screens wider than
     * 176 pixels when that image exists.
     */
    private int playLargeX;

    private int playLargeY;

    /**
     * Top Y shared by both page arrows on the zoo page, centred vertically on the level picture.
     */
    private int arrowTopY;

    private int leftArrowX;

    private int rightArrowX;

    /**
     * Top-left corner of the level picture on the zoo page, one gap below the title bar.
     */
    private int pictureY;

    private int pictureX;

    /**
     * Left edge of the score panel. It is placed so that a block of coinColumns background tiles
     * ends exactly at the screen centre.
     */
    private int coinsStartX;

    private int coinsY;

    /**
     * Height of the score panel in background tiles; reset() always sets it to 4.
     */
    private int coinRowCount;

    private int coinColumns;

    /**
     * Panel width in tiles. render() recomputes it for every draw from the length of the score
     * text.
     */
    private int recordColumns;

    private int centerX;

    private int coinTextY;

    private int coinY;

    private int coinX;

    /**
     * Vertical gap on the zoo page: a third of the height left over between the title bar and the
     * play button.
     */
    private int gapSize;

    /**
     * Zoo page that last had focus. render() copies it from the menu focus while the page slides.
     * onSelect starts this level, so it is only correct once render has run after the focus moved.
     */
    private static int selectedItemIndex;

    // state
    private static boolean firstLaunch = true;

    /**
     * Zoo page to restore when the zoo screen is rebuilt. It is stored when the award view opens
     * and set to 0 when a new game begins.
     */
    private static int savedCursor;

    /**
     * While the item is focused, its x offset swings between 0 and this value as menu.holdCount
     * advances, then reverses direction; see render().
     */
    private int menuScrollRange = 4; // max pixels of menu bounce
    private boolean bounceReversed = false; // bounce direction

    /**
     * Polled for held keys, so holding a key keeps scrolling the help text on every frame, not
     * just once per press.
     */
    private KeyInput keyInput;
    /**
     * Only keyCode is written on this reused event, so any other field keeps the value it already
     * had.
     */
    private KeyState pendingKeyEvent;

    /**
     * Wrapped help text height plus four spare lines. Together with tableHeight it sets the lowest
     * drag offset, -(contentHeight - tableHeight).
     */
    private static int contentHeight;

    /**
     * Pixel height of the tiled table background (tile height times rowCount).
     */
    private static int tableHeight;

    /**
     * Valid range is from -(contentHeight - tableHeight) up to 0. At 0 the top of the text shows;
     * more negative values move the text up.
     */
    private static int dragScrollOffset = 0; // scroll offset from dragging

    private static int lastPointerY = 0; // last dragged pointer Y

    /**
     * Signed pixel distance of the last drag step. update() keeps applying it as momentum while
     * neither arrow is held, shrinking it toward 0 each frame.
     */
    private static int scrollVelocity = 0;

    /**
     * Momentum decay per frame. For example, a velocity of 7 moves the text 7, 5, 3 and then 1
     * pixel, after which the velocity is clamped to 0.
     */
    private static int scrollDeceleration = 2;

    /**
     * Item positions fixed by the order of addItem calls in buildMainMenu and
     * prepareStartMenuItems. Activation compares the chosen index against them.
     */
    private int playItemIndex;
    private int instructionsItemIndex;
    private int aboutItemIndex;
    private int continueItemIndex;
    private int newGameItemIndex;
    /**
     * While a touch holds a scroll arrow these stay set, so update() scrolls again every frame.
     * pointerReleased clears them.
     */
    private boolean instructionDownPressed = false; // arrow press state
    private boolean instructionUpPressed = false;

    /**
     * Constructs the menu screen handler.
     */
    public ScreenMenu() {
        // The instance starts in the loading mode, so the first update() loads resources and
        // creates the menu before anything else uses it.
        Log.enter(0, "ScreenMenu", "ScreenMenu()");

        application = GameApplication.getGameInstance();

        // The page index is static and is reset here for each new menu screen.
        selectedItemIndex = 0;

        // set initial mode
        mode = MODE_LOADING_ZOO;
        keyInput = Application.getInstance().getManager().getInput(); // key input service
        pendingKeyEvent = new KeyState(); // reuse object

        Log.exit(0, "ScreenMenu", "ScreenMenu()");
    }

    /**
     * Enters the mode stored in nextMode: each branch refills the shared menu and caches the new
     * screen's layout, then starts the closing half of the transition. It uses menu, so it depends
     * on the loading branch of update() having run first.
     */
    public final void reset() {
        // read next start mode
        mode = nextMode;

        switch (mode) {

            // main menu
            case MODE_MAIN: {
                buildMainMenu();
                break;
            }

            // options menu
            case MODE_ABOUT: {
                // The about screen has a single title item. render() draws the logo and text
                // around it.
                menu.reset();

                int width = GameResources.menuItem.getWidth();
                int height = GameResources.menuItem.getHeight();

                menu.addItem(new MenuItem(GameText.localizedText(GameText.GL_MENU_ABOUT),
                    GameResources.titleX, GameResources.titleY, width, height));

                ScreenTransition.startClose(this); // run opening animation
                break;
            }

            // instruction menu
            case MODE_INSTRUCTION: {
                menu.reset();

                int width = GameResources.menuItem.getWidth();
                int height = GameResources.menuItem.getHeight();

                menu.addItem(new MenuItem(GameText.localizedText(GameText.GL_MENU_HELP),
                    GameResources.titleX, GameResources.titleY, width, height));

                // Start at the top for both the key offset and the drag offset, whichever input
                // mode is active.
                keyScrollOffset = 0;
                dragScrollOffset = 0;
                GameResources.layoutMenu();

                // Help text wraps to the table width, which is the tile width times colCount.
                int tableWidth = GameResources.tabulaSprite.getWidth() * GameResources.colCount;
                tableHeight = GameResources.tabulaSprite.getHeight() * GameResources.rowCount;
                upArrowY = GameResources.offsetY + (GameResources.achievementArrows.getHeight() >> 1);
                // both arrows sit side by side at the bottom of the table
                upArrowY = downArrowY = GameResources.offsetY + tableHeight - (GameResources.achievementArrows.getHeight() >> 1);
                // The down arrow's left edge sits at the screen centre and the up arrow is one
                // arrow width to its left. For example, on a 240-pixel screen with 20-pixel
                // arrows, down is at x 120 and up at x 100.
                upArrowX = (downArrowX = GameResources.screenWidth >> 1) - GameResources.achievementArrows.getWidth();
                // Both help pages are shown as one scrolling text, separated by a blank line.
                String text = HelpText.getHelpText(33) + "\n\n" + HelpText.getHelpText(34);

                // Screens up to 128 pixels wide wrap at the full screen width. Wider screens wrap
                // at the table width minus one font height, which leaves a margin.
                if (GameResources.screenWidth <= 128) {
                    GameResources.loadTextLines(text, GameResources.screenWidth);
                } else {
                    GameResources.loadTextLines(text, tableWidth - HelpText.getFontHeight());
                }

                // The four spare lines let drag scrolling lift the last line clear of the table
                // bottom. For example, 20 lines with a 12-pixel font give 12 * 24 = 288.
                contentHeight = HelpText.getFontHeight() * (GameResources.textLines.size() + 4);

                ScreenTransition.startClose(this);
                break;
            }

            // award menu
            case MODE_AWARD: {
                menu.reset();

                int width = GameResources.menuItem.getWidth();
                int height = GameResources.menuItem.getHeight();

                menu.addItem(new MenuItem(GameText.localizedText(GameText.GL_MENU_ACHIEVE),
                    GameResources.titleX, GameResources.titleY, width, height));

                ScreenTransition.startClose(this); // run opening animation
                break;
            }

            // zoo menu
            case MODE_ZOO: {
                menu.reset();
                menu.setNavFlags(4);

                int titleWidth = GameText.stringWidth(GameText.localizedText(GameText.GL_TUTORIAL1));

                int titleX = (GameResources.screenWidth - titleWidth) / 2;
                // Centres the font height inside the title bar. Shift binds more loosely than
                // minus, so this is (barHeight - fontHeight) / 2.
                int titleY = GameResources.titleY + (GameResources.menuItem.getHeight() - GameText.fontHeight() >> 1);
                int imageHeight = GameResources.achievementPictures[0].getHeight();

                int bgHeight = GameResources.achievementBackground.getHeight();
                int playHeight = GameResources.achievementPlay.getHeight();
                int bgWidth = GameResources.achievementBackground.getWidth();
                // Evaluates as (screenWidth - buttonWidth) / 2, because shift has lower precedence
                // than minus.
                playX = GameResources.screenWidth - GameResources.achievementPlay.getWidth() >> 1;
                // Small screens pin the button to the bottom edge. Elsewhere its bottom sits 10
                // pixels below the table's bottom edge.
                if (GameResources.screenWidth <= 128) {
                    playY = GameResources.screenHeight - GameResources.achievementPlay.getHeight();
                } else {
                    playY = GameResources.offsetY + GameResources.tabulaSprite.getHeight() * GameResources.rowCount - playHeight + 10;
                }

                if (!GameResources.touchMode && GameResources.screenWidth > 176 && GameResources.achievementPlayLarge != null) {
                    // Centres the large image on the small one, then shifts it left by half its
                    // own width.
                    playLargeX = playX + (GameResources.achievementPlay.getWidth() - GameResources.achievementPlayLarge.getWidth() >> 1) - (GameResources.achievementPlayLarge.getWidth() >> 1);
                    playLargeY = playY + (GameResources.achievementPlay.getHeight() - GameResources.achievementPlayLarge.getHeight() >> 1);
                }
                coinRowCount = 4;
                // Free height between the title bar bottom and playY, minus the picture and four
                // tile rows, divided into three gaps. For example, 200 free pixels, a 60-pixel
                // picture and 4 rows of 20 give (200 - 60 - 80) / 3 = 20.
                gapSize = (playY - (GameResources.titleY + GameResources.menuItem.getHeight()) - imageHeight - bgHeight * coinRowCount) / 3;

                // Columns follow the coin image width measured in background tiles, plus four.
                coinColumns = GameResources.coinImage.getWidth() / bgWidth + 4;
                coinsStartX = (GameResources.screenWidth >> 1) - GameResources.achievementBackground.getWidth() * coinColumns;
                // The panel starts below the title bar, the picture and two gaps: one gap above
                // the picture and one between picture and panel.
                coinsY = GameResources.titleY + GameResources.menuItem.getHeight() + (gapSize << 1) + GameResources.achievementPictures[0].getHeight();

                // Centres the coin image inside the coinColumns-wide block that ends at the screen
                // centre.
                coinX = (GameResources.screenWidth >> 1) - bgWidth * coinColumns + (coinColumns * bgWidth - GameResources.coinImage.getWidth() >> 1);
                // Centres the coin vertically within the four panel rows.
                coinY = coinsY + (bgHeight * coinRowCount - GameResources.coinImage.getHeight() >> 1);
                Log.log(100, "ScreenMenu", "iPosXCoin:" + coinX + " iPosYCoin:" + coinY);
                // The score text is centred vertically in the same rows, using the status font's
                // line height.
                coinTextY = coinsY + (bgHeight * coinRowCount - GameResources.statusFont.getLineHeight() >> 1);
                centerX = GameResources.screenWidth >> 1;
                // On small screens the page title sits at the very top, overriding the centred
                // value.
                if (GameResources.screenWidth <= 128) {
                    titleY = 0;
                }
                // Four pages, one per level, share one position. Each item uses titleWidth for
                // both width and height; render() uses only the width, to centre the text.
                menu.addItem(new MenuItem(GameText.localizedText(GameText.GL_TUTORIAL1), titleX, titleY, titleWidth, titleWidth));
                menu.addItem(new MenuItem(GameText.localizedText(GameText.GL_TUTORIAL2), titleX, titleY, titleWidth, titleWidth));
                menu.addItem(new MenuItem(GameText.localizedText(GameText.GL_TUTORIAL3), titleX, titleY, titleWidth, titleWidth));
                menu.addItem(new MenuItem(GameText.localizedText(GameText.GL_TUTORIAL4), titleX, titleY, titleWidth, titleWidth));

                pictureY = gapSize + GameResources.titleY + GameResources.menuItem.getHeight();
                pictureX = GameResources.screenWidth - GameResources.achievementPictures[0].getWidth() >> 1;
                // Arrows are centred vertically on the picture.
                arrowTopY = pictureY + (GameResources.achievementPictures[0].getHeight() - GameResources.achievementArrows.getHeight() >> 1);
                // The left arrow overhangs the picture's left edge by a third of the arrow width.
                // The right arrow mirrors this on the other side.
                leftArrowX = pictureX - GameResources.achievementArrows.getWidth() / 3;
                rightArrowX = pictureX + GameResources.achievementPictures[0].getWidth() + GameResources.achievementArrows.getWidth() / 3 - GameResources.achievementArrows.getWidth();

                ScreenTransition.startClose(this); // run opening animation
                // Restores the remembered page, so coming back from the award view or a new game
                // shows the intended page.
                menu.m_Focus = savedCursor;
                break;
            }

            // about menu
            case MODE_QUIT: {
                // Exit confirmation: one text item, centred horizontally and centred vertically in
                // the area above buttonY.
                menu.reset();

                String text = GameText.localizedText(GameText.GL_MENU_EXIT);
                int textWidth = GameText.stringWidth(text);
                int textHeight = GameText.fontHeight();

                int textY = GameResources.buttonY - textHeight >> 1;
                int textX = GameResources.screenWidth - textWidth >> 1;

                menu.addItem(new MenuItem(text, textX, textY, textWidth, textHeight));

                ScreenTransition.startClose(this); // run opening animation
                break;
            }

            // start game menu
            case MODE_GAME: {
                // Continue / new game choice, shown when a game is in progress.
                prepareStartMenuItems();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Paused: only repaints, with no change to state.
     */
    public final void pause() {
        application.render();
    }

    /**
     * Per-frame tick. It runs the current mode's work, then advances the transition and repaints
     * while a transition phase is active or menu.canRepeat() is true.
     */
    public final void update(long t) {
        switch (mode) {
            // loads menu resources first time around
            case MODE_LOADING_ZOO: {
                Log.enter(0, "ScreenMenu", "updateModeLoadingRes()");

                // On every load after the first, transitioning is raised and a frame is rendered
                // before the loading work. On the first launch neither happens, and firstLaunch is
                // static, so this holds across instances.
                GameApplication.transitioning = !firstLaunch;

                if (!firstLaunch) {
                    Application.getInstance().render();
                }

                firstLaunch = false;

                // Order matters here: resources load first, then layouts are computed, then the
                // menu is fetched and wired to this screen before buildMainMenu reads both
                // resources and menu.
                GameResources.loadMenuResources(); // load menu resources

                // setup layout and screen
                GameResources.computeCellLayout();
                GameResources.layoutMenu();
                GameResources.layoutMenuTexts();

                menu = MenuSystem.getInstance();
                // Registers this screen for activation callbacks (onSelect) and per-item drawing
                // (render).
                menu.setSelectionListener(this);
                menu.setItemListener(this);

                buildMainMenu();

                // start background track
                if (Profile.soundOn) {
                    // Anything already playing is stopped before track 0 starts, so tracks never
                    // overlap.
                    GameApplication.soundPlayer.stopAll();
                    GameApplication.soundPlayer.play(0, -1); // play theme
                }

                GameApplication.transitioning = false;

                // paint actual values
                application.render();
                // Loading runs once per instance. After this, MODE_MAIN has no per-frame branch in
                // the switch.
                mode = MODE_MAIN;

                Log.exit(0, "ScreenMenu", "updateModeLoadingRes()");
                break;
            }

            case MODE_INSTRUCTION: {
                // Non-touch: held keys move the offset half a line per frame. For example, a
                // 12-pixel font scrolls 6 pixels per frame.
                if (!GameResources.touchMode) {
                    // scroll up keys
                    if (keyInput.isHeld(Canvas.KEY_NUM2) || keyInput.isHeld(Canvas.UP) || keyInput.isHeld(116) || keyInput.isHeld(101)) {
                        keyScrollOffset -= HelpText.getFontHeight() >> 1;

                        if (keyScrollOffset < 0) {
                            keyScrollOffset = 0;
                        }
                    // scroll down keys
                    } else if (keyInput.isHeld(Canvas.KEY_NUM8) || keyInput.isHeld(Canvas.DOWN) || keyInput.isHeld(98) || keyInput.isHeld(120)) {
                        // The lowest key offset is the full text height minus one and a half table
                        // rows. For example, 30 lines at 12 pixels with 40-pixel tiles gives 360 -
                        // 60 = 300. Text shorter than that does not scroll down.
                        int maxOffset = HelpText.getFontHeight() * GameResources.textLines.size() - GameResources.tabulaSprite.getHeight() * 3 / 2;

                        if (maxOffset > 0) {
                            keyScrollOffset += HelpText.getFontHeight() >> 1;

                            if (keyScrollOffset > maxOffset) {
                                keyScrollOffset = maxOffset;
                            }
                        }
                    }
                } else if (instructionDownPressed) {
                    // Touch: a held down arrow moves the text up (a more negative offset), clamped
                    // at the bottom limit.
                    dragScrollOffset -= HelpText.getFontHeight() >> 1;

                    if (dragScrollOffset < -(contentHeight - tableHeight)) {
                        dragScrollOffset = -(contentHeight - tableHeight);
                    }
                } else if (instructionUpPressed) {
                    // A held up arrow moves the offset back toward 0, which is the top of the
                    // text.
                    dragScrollOffset += HelpText.getFontHeight() >> 1;

                    if (dragScrollOffset > 0) {
                        dragScrollOffset = 0;
                    }
                } else if (scrollVelocity > 0) {
                    // Momentum after a downward drag: apply the velocity, decay it, and stop dead
                    // when the offset reaches the top.
                    dragScrollOffset += scrollVelocity;
                    scrollVelocity -= scrollDeceleration;

                    if (scrollVelocity < 0) {
                        scrollVelocity = 0;
                    }

                    if (dragScrollOffset > 0) {
                        dragScrollOffset = 0;
                        scrollVelocity = 0;
                    }
                } else if (scrollVelocity < 0) {
                    // Mirror case for an upward drag: the velocity rises toward 0 and stops at the
                    // bottom limit.
                    dragScrollOffset += scrollVelocity;
                    scrollVelocity += scrollDeceleration;

                    if (scrollVelocity > 0) {
                        scrollVelocity = 0;
                    }

                    if (dragScrollOffset < -(contentHeight - tableHeight)) {
                        dragScrollOffset = -(contentHeight - tableHeight);
                        scrollVelocity = 0;
                    }
                }
                // Repaints every frame so scrolling is visible even without input.
                application.render();
                break;
            }

            default:
                break;
        }
        // Runs in every mode. menu is already set, because the constructor's mode makes the
        // loading branch run on the first call.
        if (ScreenTransition.phase != 0 || menu.canRepeat()) {
            ScreenTransition.update();
            application.render();
        }
    }

    /**
     * Lays out the logo and the play, help and about buttons as one vertical block above buttonY,
     * records itemsStartY and menuCenterX for render(), and starts the reveal transition.
     */
    private void buildMainMenu() {
        menu.reset();

        int gap = 10;

        int itemWidth = GameResources.menuItem.getWidth();
        int itemHeight = GameResources.menuItem.getHeight();

        int logoWidth = GameResources.menuTop.getWidth();
        int logoHeight = GameResources.menuTop.getHeight();

        if (GameResources.screenWidth <= 128) {
            gap = 1;
        }

        int itemX = GameResources.screenWidth - itemWidth >> 1;
        // Example: buttonY 300, items 40 high, logo 60 high, gap 10 gives (300 - 150 - 60 + 10) /
        // 2 = 50. The logo top is at 50 and the buttons at 120, 170 and 220.
        int itemY = (GameResources.buttonY - 3 * (itemHeight + gap) - logoHeight + gap) / 2;
        itemsStartY = itemY;
        menuCenterX = GameResources.screenWidth - logoWidth >> 1;
        itemY += logoHeight + gap;
        menu.addItem(new MenuItem(GameText.localizedText(GameText.GL_MENU_PLAY), itemX, itemY, itemWidth, itemHeight));
        itemY += itemHeight + gap;
        // These indices must match the order of the addItem calls; reordering the adds means
        // updating them too.
        playItemIndex = 0;
        menu.addItem(new MenuItem(GameText.localizedText(GameText.GL_MENU_HELP), itemX, itemY, itemWidth, itemHeight));

        itemY += itemHeight + gap;
        instructionsItemIndex = 1;
        menu.addItem(new MenuItem(GameText.localizedText(GameText.GL_MENU_ABOUT), itemX, itemY, itemWidth, itemHeight));

        aboutItemIndex = 2;

        ScreenTransition.startClose(this);
    }

    /**
     * Each mode draws the background, then the menu, then the soft-button icons that match what
     * keyEvent does with the soft keys in that mode.
     */
    public final void paint(GraphicsContext g) {
        switch (mode) {
            case MODE_MAIN:
                paintBackground(g);
                menu.paint(g);

                // get music state
                if (Profile.soundOn) {
                    // The left button's icon reflects the sound setting, which the left soft key
                    // toggles in keyEvent.
                    GameResources.drawLeftButton(g, GameResources.spriteIndex3); // left button
                } else {
                    GameResources.drawLeftButton(g, GameResources.spriteIndex2); // left button
                }
                GameResources.drawRightButton(g, GameResources.exitIcon); // right button
                break;

            case MODE_ABOUT:
                paintBackground(g);
                menu.paint(g);
                GameResources.drawRightButton(g, GameResources.spriteIndex6); // back item
                break;

            case MODE_INSTRUCTION:
                paintBackground(g);
                menu.paint(g);
                GameResources.drawRightButton(g, GameResources.spriteIndex6); // back item
                break;

            case MODE_AWARD:
                paintBackground(g);
                menu.paint(g);
                GameResources.drawRightButton(g, GameResources.spriteIndex6); // back item
                break;

            case MODE_ZOO:
                paintBackground(g);
                menu.paint(g);
                GameResources.drawRightButton(g, GameResources.spriteIndex6); // back item
                GameResources.drawLeftButton(g, GameResources.playIcon);
                break;

            case MODE_QUIT:
                paintBackground(g);
                menu.paint(g);
                GameResources.drawLeftButton(g, 0);
                GameResources.drawRightButton(g, GameResources.spriteIndex1); // back item
                break;

            case MODE_GAME:
                paintBackground(g);
                menu.paint(g);
                GameResources.drawRightButton(g, GameResources.spriteIndex6); // back item
                break;

            default:
                break;
        }
    }

    // draws menu background
    private static void paintBackground(GraphicsContext g) {
        // Fills the whole screen first, so areas beside the centred background image are covered.
        g.setColor(373480);
        g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);

        // The background image is centred horizontally and anchored at the top.
        int backgroundX = (GameResources.screenWidth - GameResources.menuBackground.getWidth()) / 2;
        GameResources.menuBackground.drawAt(g, backgroundX, 0);
    }

    /**
     * Per-item draw callback. In zoo mode only the focused item draws a whole page, sliding
     * sideways. The main, quit and start-game modes draw buttons that slide in and bounce. The
     * instruction, about and award modes draw a table and title that slide down during
     * transitions.
     */
    public final void render(GraphicsContext g, MenuItem item, boolean active) {
        if (mode == MODE_ZOO) {
            if (active) {
                // During a transition the page offset starts at minus one table width and moves
                // with ScreenTransition.progress.
                int tableWidth = GameResources.colCount * GameResources.tabulaSprite.getWidth();
                item.offsetX = 0;
                if (ScreenTransition.phase != 0) {
                    if (GameResources.loaded) {
                        item.offsetX = -tableWidth + FileSystem.scale(ScreenTransition.progress, ScreenTransition.duration, tableWidth);
                    }
                } else {
                    // slide from the previously selected page to the current one
                    int selectedShift = (GameResources.screenWidth - item.width >> 1) - menu.getItem(menu.m_Focus).x;
                    // selectedShift and distance are built from the x positions of the new and old
                    // focus. offsetX then moves from one toward the other as menu.holdCount runs
                    // up to 10.
                    int distance = selectedShift - ((GameResources.screenWidth - item.width >> 1) - menu.getItem(menu.m_OldFocus).x);
                    // Keeps selectedItemIndex in step with the focus; onSelect reads it to pick
                    // the level.
                    selectedItemIndex = menu.m_Focus;
                    item.offsetX = selectedShift - distance + FileSystem.scale(menu.holdCount, 10, distance);
                }
                // Sign is flipped; every draw below adds offsetX to its x.
                item.offsetX = -item.offsetX;

                // draw frame and table
                if (!Profile.openGames[item.index]) {
                    // A locked page repaints the background before drawing its table.
                    paintBackground(g);
                }
                GameResources.drawTiledSprite(g, GameResources.tabulaSprite, GameResources.gridLeft + item.offsetX, GameResources.offsetY, GameResources.colCount, GameResources.rowCount);
                GameResources.menuItem.drawAt(g, GameResources.titleX + item.offsetX, GameResources.titleY);

                // show title
                int stringWidth = GameText.stringWidth(item.text);
                // Centres the title text within the item width.
                int zooItemX = item.width - stringWidth >> 1;
                GameText.drawText(g, item.getX() + item.offsetX + zooItemX, item.getY(), item.text);

                // draw animal
                GameResources.achievementPictures[item.index].drawAt(g, pictureX + item.offsetX, pictureY);

                GameResources.drawSpriteWithFlags(g, GameResources.achievementArrows, 1, leftArrowX + item.offsetX, arrowTopY, false, true); // left
                GameResources.drawSpriteWithFlags(g, GameResources.achievementArrows, 1, rightArrowX + item.offsetX, arrowTopY, false, false); // right

                // Locked level: a framed block of tiles with a lock icon centred in it. Open
                // level: the best-score panel and the play button.
                if (!Profile.openGames[item.index]) {
                    // The frame is the cell grid plus a one-tile border on each side, hence + 2.
                    int iWidthTotal = GameResources.achievementBackground.getWidth() * (GameResources.cellsPerRow + 2);
                    int iHeightTotal = GameResources.achievementBackground.getHeight() * (GameResources.cellsPerColumn + 2);
                    int iXFrameStart = GameResources.screenWidth - iWidthTotal >> 1;
                    // A third of the table height left after the picture and the frame; one such
                    // gap separates the picture from the frame.
                    int iYFrameGap = (GameResources.tabulaSprite.getHeight() * GameResources.rowCount - GameResources.achievementPictures[0].getHeight() - iHeightTotal) / 3;
                    int iY = pictureY + GameResources.achievementPictures[0].getHeight() + iYFrameGap;
                    int iXLockStart = iWidthTotal - GameResources.iconsSprite.getWidth() >> 1;
                    int iYLockStart = iHeightTotal - GameResources.iconsSprite.getHeight() >> 1;

                    // lock
                    GameResources.drawTiledSprite(g, GameResources.achievementBackground, iXFrameStart + item.offsetX, iY, GameResources.cellsPerRow + 2, GameResources.cellsPerColumn + 2);
                    GameResources.drawSprite(g, GameResources.iconsSprite, GameResources.lockFrame, iXFrameStart + iXLockStart + item.offsetX, iY + iYLockStart);
                } else {
                    // draw records
                    String recordText = Integer.toString(Profile.levelScores[item.index]);
                    // The panel widens with the score text: one extra tile for each tile-width of
                    // text, plus three.
                    recordColumns = coinColumns + GameResources.statusFont.measureString(recordText) / GameResources.achievementBackground.getWidth() + 3;
                    GameResources.drawTiledSprite(g, GameResources.achievementBackground, coinsStartX + item.offsetX, coinsY, recordColumns, coinRowCount); // coin background
                    GameResources.coinImage.drawAt(g, coinX + item.offsetX, coinY); // coin icon
                    GameResources.statusFont.drawString(g, centerX + item.offsetX, coinTextY, recordText);

                    // play button
                    GameResources.achievementPlay.drawAt(g, playX + item.offsetX, playY);

                    // Same condition as in reset(), so playLargeX and playLargeY are always
                    // computed before they are used here.
                    if (!GameResources.touchMode && GameResources.screenWidth > 176 && GameResources.achievementPlayLarge != null) {
                        GameResources.achievementPlayLarge.drawAt(g, playLargeX + item.offsetX, playLargeY);
                    }
                }
            }
            // An unfocused zoo item draws nothing, so only the current page appears.
            return;
        }

        // Button-style screens: main, quit and start game.
        if (mode != MODE_INSTRUCTION && mode != MODE_ABOUT && mode != MODE_AWARD) {
            int slideY = 0;
            item.offsetY = 0;
            if (GameResources.loaded && ScreenTransition.phase != 0) {
                // During a transition each button slides down from above its final Y, and the logo
                // slides in from above itemsStartY.
                item.offsetY = -item.getY() + FileSystem.scale(ScreenTransition.progress, ScreenTransition.duration, item.getY());
                slideY = -itemsStartY + FileSystem.scale(ScreenTransition.progress, ScreenTransition.duration, itemsStartY);
            }

            // Ping-pong bounce for the focused button. When it reaches menuScrollRange the
            // direction flips and holdCount restarts; when it falls back to 0 it flips again.
            int bounce = 0;
            if (active) {
                if (bounceReversed) {
                    bounce = menuScrollRange - FileSystem.scale(menu.holdCount, 10, menuScrollRange);
                } else {
                    bounce = FileSystem.scale(menu.holdCount, 10, menuScrollRange);
                }

                if (bounce == menuScrollRange && !bounceReversed) {
                    bounceReversed = true;
                    menu.holdCount = 0;
                } else if (bounce == 0 && bounceReversed) {
                    bounceReversed = false;
                    menu.holdCount = 0;
                }
            }

            // The logo appears only on the main screen.
            if (mode == MODE_MAIN) {
                GameResources.menuTop.drawAt(g, menuCenterX, itemsStartY + slideY);
            }

            int textWidth = GameText.stringWidth(item.text);
            int x = (item.width - textWidth) / 2;
            int y = item.height - GameText.fontHeight() >> 1;
            // Touch mode never bounces, whatever was computed above.
            if (GameResources.touchMode) {
                bounce = 0;
            }
            // The quit screen draws text only, with no button frame and no bounce.
            if (mode != MODE_QUIT) {
                GameResources.menuItem.drawAt(g, item.getX() + bounce, item.getY());
                GameText.drawText(g, item.getX() + x + bounce, item.getY() + y, item.text);
                return;
            }
            GameText.drawText(g, item.getX() + x, item.getY() + y, item.text);
            return;
        }

        int slideY = 0;
        // Slide distance is the table height plus 5 pixels, so the table starts fully above its
        // resting place.
        int tableSpan = GameResources.rowCount * GameResources.tabulaSprite.getHeight() + 5;
        if (GameResources.loaded && ScreenTransition.phase != 0) {
            slideY = -tableSpan + FileSystem.scale(ScreenTransition.progress, ScreenTransition.duration, tableSpan);
        }

        // Each table screen has exactly one item, so the table background and header are drawn
        // once, together with item 0.
        if (item.index == 0) {
            GameResources.drawTiledSprite(g, GameResources.tabulaSprite, GameResources.gridLeft, GameResources.offsetY + slideY, GameResources.colCount, GameResources.rowCount); // tileTableBg
        }

        // show menu header
        int stringWidth = GameText.stringWidth(item.text);
        int textOffsetX = item.width - stringWidth >> 1;
        int textOffsetY = item.height - GameText.fontHeight() >> 1;

        GameResources.menuItem.drawAt(g, GameResources.titleX, GameResources.titleY + slideY);
        if (item.index == 0) {
            GameText.drawText(g, item.getX() + textOffsetX, item.getY() + slideY + textOffsetY, item.text);
        }

        if (mode == MODE_INSTRUCTION) {
            // Clips the help text to the table area below textY. The clip height is rowCount - 1
            // tile heights minus one font height, adjusted by slideY during transitions.
            g.setClip(0, GameResources.textY, GameResources.screenWidth, (GameResources.rowCount - 1) * GameResources.tabulaSprite.getHeight() - HelpText.getFontHeight() + slideY);
            int lineY;
            if (GameResources.touchMode) {
                // Touch mode adds the drag offset (0 or negative); key mode subtracts the key
                // offset (0 or positive). Both move the text up as scrolling proceeds.
                lineY = GameResources.textY + slideY + dragScrollOffset;
            } else {
                lineY = GameResources.textY + slideY - keyScrollOffset;
            }

            for (int line = 0; line < GameResources.textLines.size(); line++) {
                String lineText = (String) GameResources.textLines.elementAt(line);
                int lineWidth = HelpText.stringWidth(lineText);
                // Each line is centred on its own width, which overwrites GameResources.textX on
                // every line.
                GameResources.textX = (GameResources.screenWidth - lineWidth) / 2;
                HelpText.drawString(g, GameResources.textX, lineY, lineText);
                lineY += HelpText.getFontHeight();
            }

            // Restores the full-screen clip so later drawing is not cut off.
            g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);

            if (GameResources.touchMode) {
                // Each arrow is drawn only while more scrolling is possible in its direction.
                if (dragScrollOffset != 0) {
                    GameResources.drawSpriteWithFlags(g, GameResources.achievementArrows, 0, upArrowX, upArrowY + slideY, false, false);
                }

                if (dragScrollOffset != -(contentHeight - tableHeight)) {
                    GameResources.drawSpriteWithFlags(g, GameResources.achievementArrows, 0, downArrowX, downArrowY + slideY, true, false);
                }
            } else {
                if (keyScrollOffset != 0) {
                    GameResources.drawSpriteWithFlags(g, GameResources.achievementArrows, 0, upArrowX, upArrowY + slideY, false, false);
                }

                // Uses the same key-mode maximum that update() and keyEvent clamp to.
                if (keyScrollOffset != HelpText.getFontHeight() * GameResources.textLines.size() - GameResources.tabulaSprite.getHeight() * 3 / 2) {
                    GameResources.drawSpriteWithFlags(g, GameResources.achievementArrows, 0, downArrowX, downArrowY + slideY, true, false);
                }
            }
            return;
        }

        if (mode == MODE_ABOUT) {
            // Centres the logo in the area above buttonY.
            int logoY = GameResources.buttonY - GameResources.lightImage.getHeight() >> 1;
            int logoX = GameResources.screenWidth - GameResources.lightImage.getWidth() >> 1;
            GameResources.lightImage.drawAt(g, logoX, logoY + slideY);

            String versionText = "ZOO TOWN V 1.0.3";
            // The label sits two font heights above the table's bottom edge.
            int versionY = GameResources.offsetY + GameResources.rowCount * GameResources.tabulaSprite.getHeight() - (GameText.fontHeight() << 1);
            GameText.drawText(g, GameResources.screenWidth - GameText.stringWidth(versionText) >> 1, versionY + slideY, versionText);
            return;
        }

        if (mode == MODE_AWARD) {
            // The award grid for the selected page is drawn by GameResources.
            GameResources.drawMenuItems(g, slideY, selectedItemIndex);
        }
    }

    /**
     * Handles a key press for the current mode. All input is ignored while a transition phase is
     * active, so no screen changes mid-animation. Soft keys navigate by setting nextMode and
     * starting a transition; other keys go to the menu. A repaint follows unless a branch returns
     * early.
     */
    public final void keyEvent(KeyState keyEventState) {
        Log.log(100, "ScreenMenu", "iMode:" + mode);
        if (ScreenTransition.phase != 0) {
            // no input during transitions
            return;
        }

        switch (mode) {
            case MODE_MAIN:

                // Left soft key toggles sound: turning it off disables and stops the player only
                // if it reports playing; turning it on enables it and restarts track 0.
                if (keyEventState.keyCode == KeyInput.leftSoftKey) { // leftSoftKey
                    Log.log(100, "ScreenMenu", "keyPressedMainMenu - left key, Profile.bMusic:" + Profile.soundOn);

                    if (Profile.soundOn) {
                        Profile.soundOn = false;
                        boolean playing = GameApplication.soundPlayer.isPlaying();

                        // stop bg music
                        if (playing) {
                            GameApplication.soundPlayer.setEnabled(false);
                            GameApplication.soundPlayer.stopAll();
                        }
                    } else {
                        Profile.soundOn = true;

                        // play bg music
                        GameApplication.soundPlayer.setEnabled(true);
                        GameApplication.soundPlayer.play(0, -1);
                    }
                    Log.log(100, "ScreenMenu", "keyPressedMainMenu - return");
                } else if (keyEventState.keyCode == KeyInput.rightSoftKey) {
                    // Right soft key on the main screen opens the exit confirmation.
                    nextMode = MODE_QUIT;
                    ScreenTransition.startOpen(this);
                } else {
                    Log.log(100, "ScreenMenu", "keyPressedMainMenu");
                    menu.keyPressed(keyEventState);
                }
                break;

            case MODE_ABOUT: {
                if (keyEventState.keyCode == KeyInput.rightSoftKey) {
                    nextMode = MODE_MAIN;
                    ScreenTransition.startOpen(this);
                }
                break;
            }

            case MODE_AWARD: {
                if (keyEventState.keyCode == KeyInput.rightSoftKey) {
                    // Back from the award view returns to the zoo pages, not to the main menu.
                    nextMode = MODE_ZOO;
                    ScreenTransition.startOpen(this);
                }
                break;
            }

            case MODE_INSTRUCTION: {
                if (keyEventState.keyCode == KeyInput.rightSoftKey) {
                    nextMode = MODE_MAIN;
                    ScreenTransition.startOpen(this);
                } else {
                    // scroll up keys
                    if (keyInput.isHeld(Canvas.KEY_NUM2) ||
                        keyInput.isHeld(Canvas.UP) ||
                        keyEventState.keyCode == Canvas.KEY_NUM2 ||
                        keyEventState.gameAction == Canvas.UP ||
                        keyInput.isHeld(116) ||
                        keyInput.isHeld(101)) {

                        // The test above also checks this event's own keyCode and gameAction, so a
                        // single tap and pointer-made events scroll, not just held keys. Touch
                        // mode moves the drag offset toward 0 instead.
                        if (!GameResources.touchMode) {
                            keyScrollOffset -= HelpText.getFontHeight() >> 1;

                            if (keyScrollOffset < 0) {
                                keyScrollOffset = 0;
                            }
                        } else {
                            dragScrollOffset += HelpText.getFontHeight() >> 1;

                            if (dragScrollOffset > 0) {
                                dragScrollOffset = 0;
                            }
                        }
                    // scroll down keys
                    } else if (keyInput.isHeld(Canvas.KEY_NUM8) ||
                        keyInput.isHeld(Canvas.DOWN) ||
                        keyEventState.gameAction == Canvas.DOWN ||
                        keyEventState.keyCode == Canvas.KEY_NUM8 ||
                        keyInput.isHeld(98) ||
                        keyInput.isHeld(120)) {
                        // Down is refused when the text fits. Each break here leaves the switch,
                        // so the repaint at the end still runs.
                        int maxScrollOffset = HelpText.getFontHeight() * GameResources.textLines.size() - GameResources.tabulaSprite.getHeight() * 3 / 2;

                        if (maxScrollOffset <= 0) {
                            break;
                        }
                        if (GameResources.touchMode) {
                            dragScrollOffset -= HelpText.getFontHeight() >> 1;

                            if (dragScrollOffset < -(contentHeight - tableHeight)) {
                                dragScrollOffset = -(contentHeight - tableHeight);
                            }
                            break;
                        }

                        keyScrollOffset += HelpText.getFontHeight() >> 1;

                        if (keyScrollOffset > maxScrollOffset) {
                            keyScrollOffset = maxScrollOffset;
                        }
                    }
                }
                break;
            }

            case MODE_ZOO: {
                if (keyEventState.keyCode == KeyInput.rightSoftKey) {
                    nextMode = MODE_MAIN;
                    ScreenTransition.startOpen(this);
                    return;
                }

                if (keyEventState.keyCode == KeyInput.leftSoftKey) {
                    // Remembers the current page for the return trip and passes it to
                    // GameResources.buildMenuLines before the award view opens.
                    GameResources.buildMenuLines(savedCursor = menu.m_Focus);
                    nextMode = MODE_AWARD;
                    ScreenTransition.startOpen(this);
                    return;
                }

                menu.keyPressed(keyEventState);
                break;
            }

            case MODE_QUIT: {
                if (keyEventState.keyCode == KeyInput.leftSoftKey) {
                    // Left soft key on the exit screen stops the application.
                    Application.getInstance().stop();
                    return;
                }

                if (keyEventState.keyCode == KeyInput.rightSoftKey) {
                    nextMode = MODE_MAIN;
                    ScreenTransition.startOpen(this);
                    return;
                }

                break;
            }
            case MODE_GAME: {

                Log.log(100, "ScreenMenu", "keypressd:" + keyEventState.keyCode);

                if (keyEventState.keyCode == KeyInput.rightSoftKey) {
                    nextMode = MODE_MAIN;
                    ScreenTransition.startOpen(this);
                    return;
                }

                menu.keyPressed(keyEventState);
                break;
            }
            default:
                break;
        }
        application.render();
    }

    /**
     * Called when a menu item is activated; dispatches on the current mode.
     */
    public final void onSelect(int iMenuItem) {

        Log.enter(100, "ScreenMenu", "activateMenuItem(" + iMenuItem + ")");
        switch (mode) {
            case MODE_MAIN:
                activateMainMenuItem(iMenuItem);
                break;

            case MODE_ABOUT:
                activateOptionsMenuItem(iMenuItem);
                break;

            case MODE_ZOO:
                // The level is the page in selectedItemIndex. Locked levels ignore the selection.
                if (Profile.openGames[selectedItemIndex]) {
                    startGame(selectedItemIndex);
                }
                break;

            case MODE_GAME:
                // New game restarts at zoo page 0.
                if (iMenuItem == newGameItemIndex) {
                    savedCursor = 0;

                    // select zoo menu
                    nextMode = MODE_ZOO;
                    ScreenTransition.startOpen(this);
                } else if (iMenuItem == 0) {
                    GameResources.releaseMenuResources();
                    GameApplication.listener = GameApplication.gameScreen = new GameScreen(-1);
                    GameApplication.menuScreen = null;
                    mode = 0;
                    System.gc();
                }
                break;

            default:
                break;
        }
        Log.exit(100, "ScreenMenu", "activateMenuItem()");
    }

    /**
     * Hands control to a GameScreen for the given level. It frees the menu resources, makes the
     * game screen the active listener, clears the menu reference, and sets mode 0 so later calls
     * on this instance fall through every switch.
     */
    private void startGame(int iLevel) {

        Log.enter(100, "ScreenMenu", "startGame():" + iLevel);

        GameResources.releaseMenuResources();

        GameApplication.listener = GameApplication.gameScreen = new GameScreen(iLevel);
        GameApplication.menuScreen = null;

        System.gc();
        mode = 0;

        Log.exit(100, "ScreenMenu", "startGame()");
    }

    /**
     * Turns taps into synthetic key events on pendingKeyEvent, so they share keyEvent's handling.
     * Soft-button areas are checked before menu items.
     */
    public final void pointerPressed(int x, int y) {
        switch (mode) {
            case MODE_MAIN:
            case MODE_QUIT:
                if (GameResources.isLeftButtonPressed(x, y)) {
                    pendingKeyEvent.keyCode = KeyInput.leftSoftKey;
                    keyEvent(pendingKeyEvent);
                    return;
                }
                if (GameResources.isRightButtonPressed(x, y)) {
                    pendingKeyEvent.keyCode = KeyInput.rightSoftKey;
                    keyEvent(pendingKeyEvent);
                    return;
                }
                // check rect list items
                menu.pointerPressed(x, y);
                break;

            case MODE_ABOUT:
            case MODE_AWARD:
                if (GameResources.isRightButtonPressed(x, y)) {
                    pendingKeyEvent.keyCode = KeyInput.rightSoftKey;
                    keyEvent(pendingKeyEvent);
                    return;
                }
                break;

            case MODE_INSTRUCTION: {
                Log.enter(100, "ScreenMenu", "pointerPressedInstruction()");

                // Stores the start Y so the first drag step is measured from the press point.
                lastPointerY = y;

                int arrowWidth = GameResources.achievementArrows.getWidth();
                int arrowHeight = GameResources.achievementArrows.getHeight();

                // A down-arrow tap scrolls once through keyEvent, then the held flag lets update()
                // keep scrolling until release. The break skips the exit log.
                if (y >= downArrowY && y <= downArrowY + arrowHeight && x >= downArrowX && x <= downArrowX + arrowWidth) {
                    Log.log(100, "ScreenMenu", "pressedInstructionDown = true");
                    pendingKeyEvent.keyCode = Canvas.KEY_NUM8;
                    keyEvent(pendingKeyEvent);
                    instructionDownPressed = true;
                    break;
                }

                if (y >= upArrowY && y <= upArrowY + arrowHeight && x >= upArrowX && x <= upArrowX + arrowWidth) {
                    Log.log(100, "ScreenMenu", "pressedInstructionUp = true");
                    pendingKeyEvent.keyCode = Canvas.KEY_NUM2;
                    keyEvent(pendingKeyEvent);
                    instructionUpPressed = true;
                    break;
                }

                if (GameResources.isRightButtonPressed(x, y)) {
                    pendingKeyEvent.keyCode = KeyInput.rightSoftKey;
                    keyEvent(pendingKeyEvent);
                    break;
                }
                Log.exit(100, "ScreenMenu", "pointerPressedInstruction()");
                break;
            }
            case MODE_ZOO: {
                if (GameResources.isLeftButtonPressed(x, y)) {
                    pendingKeyEvent.keyCode = KeyInput.leftSoftKey;
                    keyEvent(pendingKeyEvent);
                    return;
                }
                if (GameResources.isRightButtonPressed(x, y)) {
                    pendingKeyEvent.keyCode = KeyInput.rightSoftKey;
                    keyEvent(pendingKeyEvent);
                    return;
                }

                Log.enter(100, "ScreenMenu", "pressedPlay()");
                int playWidth = GameResources.achievementPlay.getWidth();
                int playHeight = GameResources.achievementPlay.getHeight();

                // A play-button tap sends KEY_NUM5 to the menu; this and the arrow checks below
                // are tested in turn.
                if (y >= playY && y <= playY + playHeight && x >= playX && x <= playX + playWidth) {
                    Log.exit(100, "ScreenMenu", "pressedPlay = true");
                    pendingKeyEvent.keyCode = Canvas.KEY_NUM5;
                    keyEvent(pendingKeyEvent);
                }

                if (isRightArrowPressed(x, y)) {
                    pendingKeyEvent.keyCode = Canvas.KEY_NUM6;
                    keyEvent(pendingKeyEvent);
                }

                Log.enter(100, "ScreenMenu", "pressedLeft()");
                int arrowWidth = GameResources.achievementArrows.getWidth();
                int arrowHeight = GameResources.achievementArrows.getHeight();

                // A left-arrow tap sends KEY_NUM4, using the same box size as the right arrow.
                if (y >= arrowTopY && y <= arrowTopY + arrowHeight && x >= leftArrowX && x <= leftArrowX + arrowWidth) {
                    Log.exit(100, "ScreenMenu", "pressedLeft = true");
                    pendingKeyEvent.keyCode = Canvas.KEY_NUM4;
                    keyEvent(pendingKeyEvent);
                }

                if (isRightArrowPressed(x, y)) {
                    pendingKeyEvent.keyCode = Canvas.KEY_NUM2;
                    keyEvent(pendingKeyEvent);
                }
                break;
            }
            case MODE_GAME:
                if (GameResources.isRightButtonPressed(x, y)) {
                    pendingKeyEvent.keyCode = KeyInput.rightSoftKey;
                    keyEvent(pendingKeyEvent);
                    return;
                }
                menu.pointerPressed(x, y);
                break;

            default:
                break;
        }

        application.render();
    }

    /**
     * Hit test for the right page arrow; all edges are inclusive. For example, an arrow at x 200
     * that is 20 wide accepts x from 200 to 220.
     */
    private boolean isRightArrowPressed(int posX, int posY) {
        Log.enter(100, "ScreenMenu", "pressedRight()");

        boolean bMoveBackPressed = false;

        int width = GameResources.achievementArrows.getWidth();
        int height = GameResources.achievementArrows.getHeight();

        if ((posY >= arrowTopY && posY <= arrowTopY + height) && (posX >= rightArrowX && posX <= rightArrowX + width))
            bMoveBackPressed = true;

        if (bMoveBackPressed)
            Log.exit(100, "ScreenMenu", "pressedLeft = true");

        return bMoveBackPressed;
    }

    // Activates a main menu item at a given index.
    private void activateMainMenuItem(int index) {

        Log.enter(100, "ScreenMenu", "activateMainMenuItem(" + index + ")");

        // Play first loads the profile. With no score on level 0 it jumps straight into level 0.
        // Otherwise it opens the level pages when the game is over, or the continue / new game
        // screen when it is not.
        if (index == 0) {

            Profile.loadInit();
            Profile.printData();

            if (Profile.levelScores[0] == 0) {
                selectedItemIndex = 0;
                startGame(selectedItemIndex);
                return;
            }

            if (Profile.gameOver) {
                savedCursor = 0;
                nextMode = MODE_ZOO;
            } else {
                nextMode = MODE_GAME;
            }

            ScreenTransition.startOpen(this);
            return;
        }
        if (index == aboutItemIndex) {
            nextMode = MODE_ABOUT;
            ScreenTransition.startOpen(this);
            return;
        }
        if (index == instructionsItemIndex) {
            // Labels are laid out before the help screen is entered.
            GameResources.layoutLabels();
            nextMode = MODE_INSTRUCTION;
            ScreenTransition.startOpen(this);
            return;
        }

        Log.exit(100, "ScreenMenu", "activateMainMenuItem()");
    }

    // Rebuilds the start menu with appropriate features of the game.
    private void prepareStartMenuItems() {

        Log.enter(100, "ScreenMenu", "prepareStartMenuItems()");
        menu.reset();
        int width = GameResources.menuItem.getWidth();
        int height = GameResources.menuItem.getHeight();

        int itemX = GameResources.screenWidth - width >> 1;
        // The two buttons are centred on the full screen height with a 10-pixel gap. For example,
        // screen height 600 and items 40 high give (600 - 100) / 2 = 250, with the items at 250
        // and 300.
        int itemY = (GameResources.screenHeight - 2 * (height + 10)) / 2;

        menu.addItem(new MenuItem(GameText.localizedText(GameText.GL_MENU_CONTINUE), itemX, itemY, width, height));
        itemY += height + 10;
        continueItemIndex = 0;
        menu.addItem(new MenuItem(GameText.localizedText(GameText.GL_MENU_NEW_GAME), itemX, itemY, width, height));
        newGameItemIndex = 1;

        ScreenTransition.startClose(this);
        Log.exit(100, "ScreenMenu", "prepareStartMenuItems()");
    }

    // Activates an options menu item at a given index.
    private void activateOptionsMenuItem(int index) {

        Log.enter(100, "ScreenMenu", "activateOptionsMenuItem(" + index + ")");

        // The about screen's item only triggers a repaint.
        application.render();

        Log.exit(100, "ScreenMenu", "activateOptionsMenuItem()");
    }

    /**
     * Called when canvas is released via pointer.
     */
    public final void pointerReleased() {
        // Snaps the drag offset back inside its range and stops momentum only when it overshot.
        // Otherwise the velocity survives the release and update() carries on the motion. The
        // arrow flags are cleared in every mode.
        if (mode == MODE_INSTRUCTION) {
            Log.log(100, "ScreenMenu", "pointer released, set table move");

            if (dragScrollOffset < -(contentHeight - tableHeight)) {
                dragScrollOffset = -(contentHeight - tableHeight);
                scrollVelocity = 0;
            }

            if (dragScrollOffset > 0) {
                dragScrollOffset = 0;
                scrollVelocity = 0;
            }
        }

        instructionDownPressed = false;
        instructionUpPressed = false;
    }

    /**
     * Called when canvas is dragged via pointer.
     */
    public final void pointerDragged(int y) {
        // Both branches give y - lastPointerY. For example, moving from 100 to 92 gives -8 and
        // lifts the text 8 pixels. No clamping happens here; update() and pointerReleased do it.
        if (mode == MODE_INSTRUCTION) {
            if (y < lastPointerY) {
                scrollVelocity = -(lastPointerY - y);
            } else {
                scrollVelocity = y - lastPointerY;
            }
            dragScrollOffset += scrollVelocity;
            lastPointerY = y;
        }
    }

    public final void resume() {
        Log.logPlain(100, "ScreenMenu", "onResume");
        // When music was paused, sound is switched on and track 0 restarts.
        if (GameApplication.musicPaused) {
            Log.logPlain(100, "ScreenMenu", "PlayMusic");
            Profile.soundOn = true;

            // play bg music
            GameApplication.soundPlayer.setEnabled(true);
            GameApplication.soundPlayer.play(0, -1);
        }
    }
}
