/*
 * Runs the in-game screen as a state machine keyed on the int mode. The first update loads
 * resources, builds the 6x6 board hit grid and starts or resumes the game. After that, update,
 * keyEvent, paint and render each branch on mode. Mode changes are mostly staged in nextMode and
 * then started with ScreenTransition.startOpen(this); reset copies nextMode into mode and builds
 * the menu items for it. During play, one-shot flags raised by Game are turned into message tables
 * after a short countdown in modeTimer. Pointer handlers fill a reused KeyState and pass it to
 * keyEvent, so touch input runs through the same branches as key input.
 */
package app.game2;

import javax.microedition.lcdui.Canvas;

import app.core.Application;
import app.file.FileSystem;
import app.game.Game;
import app.game.LevelData;
import app.graphics.GraphicsContext;
import app.input.KeyInput;
import app.input.KeyState;
import app.log.Log;
import app.util.Rect;

/**
 * One object serves as the game listener, the menu's selection listener, its item renderer and the
 * transition callback. The loading step registers it with the menu through setSelectionListener
 * and setItemListener, and what each callback does depends on the current mode.
 */
public final class GameScreen
        implements GameListener, SelectionListener, ItemRenderer, ScreenCallback
{

    /**
     * Hit rectangles for the 36 board cells, filled row by row during loading so that index = row
     * * 6 + col. handleObjectPress adds right to left and bottom to top, so it treats those two
     * fields as a width and a height.
     */
    public static Rect cells[] = new Rect[36];
    /**
     * Mode values used by every switch below. MODE_LOADING_RES is the state the constructor leaves
     * the screen in, and the first update moves it on to MODE_GAME.
     */
    private final static int MODE_LOADING_RES = 1;
    private final static int MODE_GAME = 2;
    private final static int MODE_PAUSE = 3;
    private final static int MODE_INSTRUCTIONS = 4;
    private final static int MODE_ACHIEVEMENTS = 5;
    private final static int MODE_PENULTIMATE = 6;
    private final static int MODE_GAME_OVER = 7;
    private final static int MODE_LEVEL_START_MESSAGE = 8;
    private final static int MODE_MYSTIC_ANIMAL_TABLE = 9;
    private final static int MODE_BONUS_TABLE = 10;
    /**
     * resetGame sets this value after handing control to the menu screen. No case in update,
     * paint, keyEvent or pointerPressed handles 0.
     */
    private final static int MODE_EXIT_GAME = 0;
    private final static int MODE_CONFIRM_NEW_GAME = 11;
    private final static int MODE_CONFIRM_MAIN_MENU = 12;
    private final static int MODE_CONFIRM_RESTART = 13;
    /**
     * mode is the state that is running now. nextMode is the state that reset or the MODE_GAME
     * countdown will switch to.
     */
    private int mode;
    private int nextMode;
    /**
     * Counts down by elapsedTime on each MODE_GAME update. Once it reaches zero or below, mode
     * becomes nextMode. The event checks set it to 1000, and the level-start schedule sets it to
     * 500.
     */
    private int modeTimer;
    private GameApplication application;

    private MenuSystem menu = null;
    /**
     * Static, so it is shared by every GameScreen. The first constructor creates it and later
     * instances reuse it.
     */
    private static Game gameState;

    private int frameCount = 0;

    /**
     * -1 means resume the saved game. Any other value is the level the loading step starts.
     */
    private int startLevel = -1;

    /**
     * Does no loading itself. It only fixes the start level and leaves mode at MODE_LOADING_RES,
     * so the first update does the heavy setup.
     */
    public GameScreen(int startLevel)
    {
        application = GameApplication.getGameInstance();
        this.startLevel = startLevel;
        if(gameState == null)
            gameState = new Game();

        if(pendingKeyEvent == null)
            pendingKeyEvent = new KeyState();

        mode = MODE_LOADING_RES;
    }

    /**
     * Rebuilds the pause menu as four stacked buttons. Their indexes 0 to 3 (restart, help,
     * achievements, back to menu) are the values onSelect switches on. The level sprite sits above
     * the first button, and the whole block is centred vertically. Example: screenHeight 320,
     * buttonHeight 40, spacing 10, sprite 60 gives startY = (320 - 200 - 60) / 2 = 30, and buttons
     * at y 100, 150, 200 and 250.
     */
    private void buildMainMenu()
    {
        menu.reset();

        int buttonSpacing = 10;
        int buttonWidth = GameResources.menuItem.getWidth();
        int buttonHeight = GameResources.menuItem.getHeight();
        // The level sprite row comes from the current level, so the gap above the buttons follows
        // that level's sprite height.
        int levelSpriteHeight = GameResources.levelSprites[Game.getLevel()][0].getHeight();

        // On screens 128 pixels wide or less, the gap between buttons drops to 1 so that all four
        // buttons and the sprite still fit.
        if (GameResources.screenWidth <= 128)
        {
            buttonSpacing = 1;
        }

        int buttonX = (GameResources.screenWidth - buttonWidth) >> 1;
        int startY = GameResources.screenHeight - 4 * (buttonHeight + buttonSpacing) - levelSpriteHeight;
        startY /= 2; // center within frame

        // Kept for render, which draws the help bar at this y (plus the item's scrollOffset) under
        // the selected pause item.
        m_textOffsetY = startY;

        int currentY = startY + (buttonSpacing + levelSpriteHeight);

        MenuItem restartButton = new MenuItem(GameText.localizedText(GameText.GL_MENU_RESET), buttonX, currentY, buttonWidth, buttonHeight);
        menu.addItem(restartButton);

        currentY += buttonSpacing + buttonHeight;
        MenuItem instructionsButton = new MenuItem(GameText.localizedText(GameText.GL_MENU_HELP), buttonX, currentY, buttonWidth, buttonHeight);
        menu.addItem(instructionsButton);

        currentY += buttonSpacing + buttonHeight;
        MenuItem achievementsButton = new MenuItem(GameText.localizedText(GameText.GL_MENU_ACHIEVE), buttonX, currentY, buttonWidth, buttonHeight);
        menu.addItem(achievementsButton);

        currentY += buttonSpacing + buttonHeight;
        MenuItem menuButton = new MenuItem(GameText.localizedText(GameText.GL_MENU_PASS), buttonX, currentY, buttonWidth, buttonHeight);
        menu.addItem(menuButton);

        // Starts the closing half of the transition once the items are in place, so the new menu
        // is what gets revealed.
        ScreenTransition.startClose(this);
    }

    // =========================================================================
    // Show message screen
    // =========================================================================

    private String m_title;
    /**
     * Geometry of the message table, in sprite tiles and pixels. showMessage writes these fields
     * and the message-table branch of render reads them.
     */
    private int columnWidth = 0; // table width in sprite blocks
    private int rowCount = 0;
    private int tableX = 0;
    private int tableY = 0;
    private int titleX = 0;
    private int titleY = 0;
    private int rowStartY = 0;

    /**
     * Lays out a titled message table with one OK item. It wraps the text into
     * GameResources.textLines, sizes the table in whole tabulaSprite tiles to fit the text plus
     * room for the title, centres it above buttonY, and works out where the title and the first
     * text line go. Example: spriteHeight 32, fontHeight 14, five lines of 12 gives
     * textBlockHeight 60 and rowCount = (60 + 28) / 32 + 1 = 3.
     */
    private void showMessage(String title, String text)
    {
        menu.reset();
        int buttonWidth = GameResources.menuItem.getWidth();
        int buttonHeight = GameResources.menuItem.getHeight();

        // The table is 3 tiles wide, or 4 on screens 128 pixels wide or less, to give the wrapped
        // text more room there.
        columnWidth = 3;
        if (GameResources.screenWidth <= 128) columnWidth++;

        final int spriteWidth = GameResources.tabulaSprite.getWidth();
        final int spriteHeight = GameResources.tabulaSprite.getHeight();
        // Wrap width is the table width minus half a tile. Example: 48-pixel tiles, 3 columns: 144
        // - 24 = 120 pixels.
        final int availableWidth = spriteWidth * columnWidth - (spriteWidth >> 1); // Margin for borders

        m_title = title;

        // --- Prepare multiline text content ---
        GameResources.loadTextLines(text, availableWidth);

        final int lineHeight = HelpText.getFontHeight();
        final int totalLines = GameResources.textLines.size();
        int textBlockHeight = lineHeight * totalLines;

        // --- Table dimensions ---
        rowCount = (textBlockHeight + (GameText.fontHeight() << 1)) / spriteHeight + 1;

        Log.log(100, "ScreenGame", "numb of coun in height:" + rowCount + " textHeight:" + textBlockHeight + " tableHeigh:" + GameResources.tabulaSprite.getHeight());
        Log.log(100, "ScreenGame", "text:"+text);
        // Short messages still get at least a two-row table.
        if (rowCount <= 2) rowCount = 2;

        // --- Center table on screen ---
        tableX = (GameResources.screenWidth - columnWidth * spriteWidth) >> 1;
        // Centres vertically in the area above buttonY rather than the full screen, so the table
        // stays clear of the soft-key row.
        tableY = (GameResources.buttonY - rowCount * spriteHeight) >> 1;

        // --- Title position (centered horizontally, almost vertically) ---
        titleY = tableY + (GameText.fontHeight() >> 1);
        titleX = (GameResources.screenWidth - GameText.stringWidth(title)) >> 1;

        // --- Compute starting Y position for the first text line ---
        // Free table space is spread evenly around the text lines
        final int titleBottom = titleY + GameText.fontHeight();
        // Free pixels in the table after the text and a share of the title height. Dividing by
        // totalLines + 1 gives the gap above the first line. With empty text the divisor is 1, so
        // it never divides by zero.
        int midSpace = rowCount * spriteHeight - (GameText.fontHeight() << 1) / 3 - textBlockHeight;
        rowStartY = titleBottom + midSpace / (totalLines + 1);

        Log.log(100, "ScreenGame", "table [x,y]:[" + tableX + "," + tableY + "]");

        // --- Position "OK" button near top of table ---
        int buttonX = GameResources.titleX;
        // The OK item goes at the shared title x, 5 pixels lower than a button's height above the
        // table.
        int buttonY = tableY - buttonHeight + 5;
        MenuItem okButton = new MenuItem(GameText.localizedText(18), buttonX, buttonY, buttonWidth, buttonHeight);
        menu.addItem(okButton);

        ScreenTransition.startClose(this);
    }

    /**
     * Reused event object. The pointer handlers fill in keyCode and pass it to keyEvent, and
     * pointerReleased zeroes it.
     */
    private KeyState pendingKeyEvent;
    private int scrollDelta;
    /**
     * Key-driven help scroll in pixels. It ranges from 0 up to the max computed in update and
     * keyEvent, and render subtracts it from the text y.
     */
    private static int tableOffset;
    /**
     * scrollMax is the pixel height of the wrapped help text plus four lines. scrollRange is the
     * table height. Touch scrolling keeps scrollPos between -(scrollMax - scrollRange) and 0.
     */
    private static int scrollMax;
    private static int scrollRange;
    /**
     * Touch-driven help scroll, never above 0. render adds it to the text y, so more negative
     * values show text further down.
     */
    private static int scrollPos = 0;
    /**
     * Arrow hit boxes and draw positions for the help table, set in reset for MODE_INSTRUCTIONS.
     */
    private static int upArrowY;
    private static int upArrowX;
    private static int downArrowY;
    private static int downArrowX;
    /**
     * pointerUpHeld is set when the down arrow is pressed, and update then lowers scrollPos each
     * frame. pointerDownHeld is set by the up arrow and raises it. pointerReleased clears both.
     */
    private boolean pointerUpHeld = false;
    private boolean pointerDownHeld = false;

    /**
     * Bounds of the move-back button. They are public and static so other code can place it, and
     * isMoveBackPressed reads them.
     */
    public static int moveBackX;
    public static int moveBackY;
    public static int moveBackWidth;
    public static int moveBackHeight;

    /**
     * Enters nextMode and builds what it needs. Most modes rebuild the menu and start the closing
     * transition. MODE_GAME only restarts the level when resumeFlag is set. MODE_CONFIRM_NEW_GAME
     * builds nothing: it advances a level and drops straight into MODE_GAME. Modes with no case
     * just become current.
     */
    public final void reset()
    {
        mode = nextMode;
        int buttonHeight;
        int buttonWidth;
        int buttonX;
        int buttonY;
        switch (mode)
        {
            case MODE_GAME:
            {
                // resumeFlag is true only after the restart confirmation, so returning from pause
                // by the other routes keeps the level as it was.
                if (resumeFlag)
                    gameState.startLevel(Game.getLevel());
                break;
            }
            case MODE_PAUSE:
            {
                buildMainMenu();
                return;
            }
            case MODE_INSTRUCTIONS:
            {
                // Every entry into the help screen starts scrolled to the top for both input
                // styles, and the frame counter restarts.
                scrollDelta = 0;

                menu.reset();

                buttonWidth = GameResources.menuItem.getWidth();
                buttonHeight = GameResources.menuItem.getHeight();

                MenuItem instructionsTitle = new MenuItem(GameText.localizedText(GameText.GL_MENU_HELP), GameResources.titleX, GameResources.titleY, buttonWidth, buttonHeight);
                // must be added to menu object to receive input
                menu.addItem(instructionsTitle);

                frameCount = 0;
                scrollDelta = 0;
                tableOffset = 0;
                scrollPos = 0;

                GameResources.layoutMenu();
                int tableWidth = GameResources.tabulaSprite.getWidth() * GameResources.colCount;
                int tableHeight;
                // scrollRange is the visible table height, the window that touch scrolling moves
                // the text through.
                scrollRange = tableHeight = GameResources.tabulaSprite.getHeight() * GameResources.rowCount;

                upArrowY = GameResources.offsetY + (GameResources.arrowSprite.getHeight() >> 1);
                // both arrows end up side by side on the table's bottom row
                upArrowY = downArrowY = GameResources.offsetY + tableHeight - (GameResources.arrowSprite.getHeight() >> 1);
                // The down arrow starts at the screen centre and the up arrow ends there, so the
                // two touch side by side. Example: width 240, arrow 20: down at x 120, up at x
                // 100.
                upArrowX = (downArrowX = GameResources.screenWidth >> 1) - GameResources.arrowSprite.getWidth();
                String bodyText = HelpText.getHelpText(33) + "\n\n" + HelpText.getHelpText(34);
                // Small screens wrap to the full screen width. Larger ones wrap to the table width
                // less one font height of margin.
                if (GameResources.screenWidth <= 128)
                {
                    GameResources.loadTextLines(bodyText, GameResources.screenWidth);
                }
                else
                {
                    GameResources.loadTextLines(bodyText, tableWidth - HelpText.getFontHeight());
                }
                // Four extra lines of slack beyond the text. Example: 30 lines of 12 pixels gives
                // 408, and with a 320-pixel table scrollPos can go down to -88.
                scrollMax = HelpText.getFontHeight() * (GameResources.textLines.size() + 4);
                ScreenTransition.startClose(this);
                return;
            }
            case MODE_ACHIEVEMENTS:
            {

                menu.reset();

                buttonWidth = GameResources.menuItem.getWidth();
                buttonHeight = GameResources.menuItem.getHeight();

                buttonX = GameResources.titleX;
                buttonY = GameResources.titleY;

                MenuItem achievementsTitle = new MenuItem(GameText.localizedText(GameText.GL_MENU_ACHIEVE), buttonX, buttonY, buttonWidth, buttonHeight);
                menu.addItem(achievementsTitle);

                ScreenTransition.startClose(this);
                return;
            }

            case MODE_LEVEL_START_MESSAGE:
            {
                // The welcome text is picked by offsetting the help index by the current level.
                showMessage(GameText.localizedText(GameText.GL_WELCOME), HelpText.getHelpText(20 + Game.getLevel()));
                return;
            }

            case MODE_BONUS_TABLE:
            {
                // The bonus text index moves with Profile.progress. It is appended after the fixed
                // lead-in text.
                int bonus = Profile.progress;
                String bodyText = HelpText.getHelpText(35) + " " + HelpText.getHelpText(bonus + 35);
                showMessage(GameText.localizedText(GameText.GL_CONGRAT), bodyText);
                return;
            }

            case MODE_CONFIRM_NEW_GAME:
            {
                // No confirmation items are built here. The level advances at once and mode is set
                // directly, so no transition follows.
                advanceLevel();
                mode = MODE_GAME;
                return;
            }

            case MODE_CONFIRM_MAIN_MENU:
            case MODE_CONFIRM_RESTART:
            {

                menu.reset();

                buttonWidth = GameResources.menuItem.getWidth();
                buttonHeight = GameResources.menuItem.getHeight();

                buttonX = (GameResources.screenWidth - buttonWidth) >> 1;
                // Centred horizontally, and vertically within the area above buttonY.
                buttonY = (GameResources.buttonY - buttonHeight) >> 1;

                // The two confirmation modes differ only in the label of their single item.
                if (mode == MODE_CONFIRM_MAIN_MENU)
                {
                    menu.addItem(new MenuItem(GameText.localizedText(GameText.GL_MENU_RETURN), buttonX, buttonY, buttonWidth, buttonHeight));
                }
                else if (mode == MODE_CONFIRM_RESTART)
                {
                    menu.addItem(new MenuItem(GameText.localizedText(GameText.GL_MENU_RESET) + "?", buttonX, buttonY, buttonWidth, buttonHeight));
                }

                ScreenTransition.startClose(this);
                return;
            }
            default:
                break;
        }
    }

    /**
     * Draws one menu item in the style of the current mode. Help and achievements draw the tiled
     * table, title and scrolled lines or menu lines. The message modes draw the table built by
     * showMessage. All other modes draw a plain button that wiggles sideways while selected, plus
     * the help bar.
     */
    public final void render(GraphicsContext g,MenuItem item, boolean selected)
    {
        if ((mode == MODE_INSTRUCTIONS) || (mode == MODE_ACHIEVEMENTS))
        {

            int tableHeight;

            int scroll = 0;
            int fontHeight = HelpText.getFontHeight();
            int height = GameResources.textLines.size();

            tableHeight = GameResources.rowCount * GameResources.tabulaSprite.getHeight() + 5;

            // While a transition is running, the whole table is shifted up by tableHeight, with
            // scaled transition progress added back. That moves the content relative to its
            // resting place as the transition runs.
            if(GameResources.loaded && ScreenTransition.phase != 0) {
                scroll = -tableHeight + FileSystem.scale(ScreenTransition.progress, ScreenTransition.duration, tableHeight);
            }

            GameResources.drawTiledSprite(g, GameResources.tabulaSprite, GameResources.gridLeft, GameResources.offsetY + scroll, GameResources.colCount, GameResources.rowCount);

            int itemTextWidth = GameText.stringWidth(item.text);
            int labelX = (item.width - itemTextWidth) / 2;
            int itemTextHeight = GameText.fontHeight();
            int labelY = (item.height - itemTextHeight) >> 1;
            GameResources.menuItem.drawAt(g, GameResources.titleX, GameResources.titleY + scroll);
            GameText.drawText(g, item.getX() + labelX, item.getY() + scroll + labelY, item.text);

            if (mode == MODE_INSTRUCTIONS)
            {
                // Clips to the text area so scrolled lines don't spill over the title or the
                // bottom row. The clip is reset to the full screen after the loop.
                g.setClip(0, GameResources.textY, GameResources.screenWidth, (GameResources.rowCount - 1) * GameResources.tabulaSprite.getHeight() - HelpText.getFontHeight() + scroll);
                int accumulatedHeight;
                // Both input styles move the text up as the user scrolls down. Touch adds
                // scrollPos, which is 0 or negative, and keys subtract tableOffset, which is 0 or
                // positive.
                if (GameResources.touchMode)
                    accumulatedHeight = GameResources.textY + scroll + scrollPos;
                else
                    accumulatedHeight = GameResources.textY + scroll - tableOffset;
                for (int li = 0; li < height; li++)
                {
                    String line = (String) (GameResources.textLines.elementAt(li));
                    // Each line is centred on its own. The shared textX is overwritten for every
                    // line.
                    int lineX = (GameResources.screenWidth - HelpText.stringWidth(line)) / 2;
                    GameResources.textX = lineX;
                    HelpText.drawString(g, GameResources.textX, accumulatedHeight, line);
                    accumulatedHeight += fontHeight;
                }
                g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);

                if (GameResources.touchMode)
                {
                    // The up arrow is hidden at the top (scrollPos 0) and the down arrow at the
                    // lower limit, so each arrow shows only while that direction can still move.
                    if (scrollPos != 0)
                        GameResources.drawSpriteWithFlags(g, GameResources.arrowSprite, 0, upArrowX, upArrowY + scroll, false, false);
                    if (scrollPos != -(scrollMax - scrollRange))
                        GameResources.drawSpriteWithFlags(g, GameResources.arrowSprite, 0, downArrowX, downArrowY + scroll, true, false);
                }
                else
                {
                    if (tableOffset != 0)
                        GameResources.drawSpriteWithFlags(g, GameResources.arrowSprite, 0, upArrowX, upArrowY + scroll, false, false);
                    // The same lower limit that update and keyEvent clamp tableOffset to: text
                    // height minus one and a half tiles.
                    if (tableOffset != (HelpText.getFontHeight() * GameResources.textLines.size() - (GameResources.tabulaSprite.getHeight() * 3) / 2))
                        GameResources.drawSpriteWithFlags(g, GameResources.arrowSprite, 0, downArrowX, downArrowY + scroll, true, false);
                }
                return;
            }

            // Only achievements get here, because the help branch returned above. It draws the
            // level-specific menu lines with the same slide offset.
            GameResources.drawMenuItems(g, scroll, Game.getLevel());
        }
        else if ((mode == MODE_GAME_OVER) || (mode == MODE_BONUS_TABLE) || (mode == MODE_PENULTIMATE) || (mode == MODE_LEVEL_START_MESSAGE) || (mode == MODE_MYSTIC_ANIMAL_TABLE))
        {

            // The message table slides in the same way as the help table. The offset is kept on
            // the item and applied to the table, the title and every line.
            int tableHeight = rowCount * GameResources.tabulaSprite.getHeight();
            item.scrollOffset = 0;
            if(GameResources.loaded && ScreenTransition.phase != 0) {
                item.scrollOffset = -tableHeight + FileSystem.scale(ScreenTransition.progress, ScreenTransition.duration, tableHeight);
            }

            // Draw base table
            GameResources.drawTiledSprite(g, GameResources.tabulaSprite, tableX, tableY + item.scrollOffset, columnWidth, rowCount);

            // Draw title
            GameText.drawText(g, titleX, titleY + item.scrollOffset, m_title);

            // Text parameters
            final int lineHeight = HelpText.getFontHeight();
            final int totalLines = GameResources.textLines.size();

            // rowStartY comes from showMessage, so the lines are laid out with the spacing
            // computed there.
            int textY = rowStartY;

            // Draw each line
            for (int i = 0; i < totalLines; i++)
            {
                String line = (String) GameResources.textLines.elementAt(i);
                int lineWidth = HelpText.stringWidth(line);
                int lineX = (GameResources.screenWidth - lineWidth) / 2;
                HelpText.drawString(g, lineX, textY + item.scrollOffset, line);
                textY += lineHeight;
            }
        }
        else
        {
            // For plain buttons, scrollOffset is used only for the help bar's y below. The button
            // itself is drawn at its resting position.
            item.scrollOffset = 0;
            if (GameResources.loaded && ScreenTransition.phase != 0)
                item.scrollOffset = -item.getY() + FileSystem.scale(ScreenTransition.progress, ScreenTransition.duration, item.getY());


            int scroll = 0;
            if (selected)
            {
                // selected item moves back and forth between 0 and blinkMax
                if (bounceBack)
                    scroll = blinkMax - FileSystem.scale(menu.holdCount, 10, blinkMax);
                else
                    scroll = FileSystem.scale(menu.holdCount, 10, blinkMax);
                if ((scroll == blinkMax) && !bounceBack)
                {
                    bounceBack = true;
                    menu.holdCount = 0;
                }
                else if ((scroll == 0) && bounceBack)
                {
                    bounceBack = false;
                    menu.holdCount = 0;
                }
            }


            // In touch mode no button is selected by moving focus, so the wiggle is switched off.
            if (GameResources.touchMode)
            {
                scroll = 0;
            }

            int textWidth = GameText.stringWidth(item.text);
            int offsetX = (item.width - textWidth) / 2;
            int lineHeight = GameText.fontHeight();
            int offsetY = (item.height - lineHeight) >> 1;

            GameResources.menuItem.drawAt(g,item.getX() + scroll, item.getY());

            int textX = item.getX() + offsetX + scroll;
            int textY = item.getY() + offsetY;
            GameText.drawText(g, textX, textY, item.text);

            // The help bar follows the selected pause item. The confirmation screens have no help
            // bar.
            if (selected && (mode != MODE_CONFIRM_MAIN_MENU) && (mode != MODE_CONFIRM_RESTART))
                Game.drawHelpBar(g, m_textOffsetY + item.scrollOffset);
        }

    }

    /**
     * Nothing is stopped here. It only asks the application for one more frame.
     */
    public final void pause()
    {
        application.render();
    }

    /**
     * canContinue decides whether the game-over restart key replays the current level or leaves
     * for the menu screen. Setting up the game-over event clears it, and only some game-over
     * outcomes set it again.
     */
    private static boolean canContinue = false;
    /**
     * Set only by the restart confirmation. When reset enters MODE_GAME it then restarts the
     * current level.
     */
    private static boolean resumeFlag = false;
    /**
     * True when the game-over table offers both soft keys. keyEvent and paint both branch on it.
     */
    private static boolean gameOverFlag;

    private int m_textOffsetY = 0;

    /**
     * Largest sideways shift, in pixels, of the selected button's wiggle.
     */
    private int blinkMax = 4;
    private boolean bounceBack = false;

    /**
     * Per-frame step. The current mode does its own work first. Afterwards, as long as a
     * transition is running or the menu wants a repeat, the transition is stepped and another
     * frame is rendered.
     */
    public final void update(long elapsedTime)
    {
        switch (mode)
        {
            case MODE_LOADING_RES:
            {
                // Loading step. It runs once, then hands over to MODE_GAME at the end of this
                // case.
                Log.enter(100, "ScreenGame", "updateModeLoadingRes()");
                GameApplication.transitioning = true;
                Application.getInstance().render();
                // menu stays null until this line runs, so buildMainMenu, showMessage and reset
                // may only run after the first update.
                menu = MenuSystem.getInstance();
                menu.setSelectionListener(this);
                menu.setItemListener(this);
                GameResources.loadCommonGameResources();
                Game.calculateBackgroundPosition();
                // Builds the 36 cells row by row from Game's cell size and board offset. Example:
                // cell 8 is row 1, column 2, at x = 2 * cellWidth + offsetW and y = cellHeight +
                // offsetH.
                for (int row = 0; row < 6; row++)
                {
                    for (int col = 0; col < 6; col++)
                    {
                        cells[row * 6 + col] = new Rect(col * Game.cellWidth + Game.offsetW, row * Game.cellHeight + Game.offsetH,
                                Game.cellWidth, Game.cellHeight);
                    }
                }
                // The new instance is not kept; only what its constructor does counts here.
                new LevelData();
                GameApplication.transitioning = false;
                if (Profile.soundOn)
                    playMusic();
                Log.exit(100, "ScreenGame", "updateModeLoadingRes()");

                Log.enter(100, "ScreenGame", "setupGame()");
                gameState.initGame();
                resumeFlag = false;
                canContinue = false;
                // -1 resumes the saved game state. Any other value starts that level fresh.
                if (startLevel == -1)
                {
                    gameState.resumeGame();
                }
                else
                {
                    gameState.startLevel(startLevel);
                    Log.exit(100, "ScreenGame", "setupGame()");
                }
                // A level above 0 that has never scored gets its welcome table after a 500
                // countdown. Level 0 never gets it from this path.
                if (startLevel > 0 && Profile.levelScores[startLevel] == 0)
                {
                    modeTimer = 500;
                    nextMode = MODE_LEVEL_START_MESSAGE;
                }
                mode = MODE_GAME;
                break;
            }
            case MODE_GAME:
            {
                // Inside this case mode is MODE_GAME, so only modeTimer > 0 decides whether the
                // countdown runs.
                if (((mode == MODE_GAME)||(mode == MODE_MYSTIC_ANIMAL_TABLE)) && (modeTimer > 0))
                {
                    modeTimer -= elapsedTime;
                    if (modeTimer <= 0)
                    {
                        // mode is switched without going through reset, so every case below must
                        // build its own table with showMessage.
                        mode = nextMode;
                        int bonus;

                        switch (mode)
                        {
                            case MODE_PENULTIMATE:
                            {
                                Game.penultimateReached = false;
                                // Level 3 is the last level here. It gets a closing text, while
                                // levels 0 to 2 get a text naming the next level.
                                if (Game.getLevel() == 3)
                                {
                                    showMessage(GameText.localizedText(GameText.GL_CONGRAT), HelpText.getHelpText(25));
                                    break;
                                }
                                String nextNumber = ".";
                                switch (Game.getLevel())
                                {
                                    case 0:
                                        nextNumber = HelpText.getHelpText(46);
                                        break;
                                    case 1:
                                        nextNumber = HelpText.getHelpText(47);
                                        break;
                                    case 2:
                                        nextNumber = HelpText.getHelpText(48);
                                        break;
                                }
                                // Message = lead-in text + the level-specific part + newline + the
                                // second text.
                                String text = HelpText.getHelpText(19) + nextNumber + "\n" + HelpText.getHelpText(20);
                                showMessage(GameText.localizedText(GameText.GL_CONGRAT), text);
                                break;
                            }
                            case MODE_LEVEL_START_MESSAGE:
                            {
                                showMessage(GameText.localizedText(GameText.GL_WELCOME), HelpText.getHelpText(20 + Game.getLevel()));
                                break;
                            }
                            case MODE_BONUS_TABLE:
                            {
                                bonus = Profile.progress;
                                String nextNumber = HelpText.getHelpText(bonus + 35);
                                String text = HelpText.getHelpText(35) + " " + nextNumber;
                                showMessage(GameText.localizedText(GameText.GL_CONGRAT), text);
                                break;
                            }
                            case MODE_MYSTIC_ANIMAL_TABLE:
                            {
                                Game.mysticAnimalShown = false;
                                if (Game.getLevel() == 3)
                                {
                                    showMessage(GameText.localizedText(GameText.GL_CONGRAT), HelpText.getHelpText(26));
                                    break;
                                }
                                else
                                {
                                    showMessage(GameText.localizedText(GameText.GL_CONGRAT), HelpText.getHelpText(24));
                                    break;
                                }
                            }

                            case MODE_GAME_OVER:
                            {
                                Game.showGameOverTable = false;
                                Log.log(100, "Game", "Game over");
                                int score = Game.playerScore;
                                String text = "\n\n" + HelpText.getHelpText(49) + score;
                                if (Profile.soundOn)
                                    GameApplication.soundPlayer.play(SoundId.GAME_OVER, 1);
                                // The outcome depends on two per-level profile flags (indexes 2
                                // and 3), on Game.nearEndOfLevel and levelCompleted, and on
                                // whether the level is below 3. Each branch sets gameOverFlag and
                                // picks a title and text. Example: both flags set, near the end,
                                // not completed, level 1 gives gameOverFlag true, canContinue true
                                // and the GL_MYSTIC title.
                                if (!Profile.levelFlags[Game.getLevel()][2])
                                {
                                    gameOverFlag = false;
                                    canContinue = true;
                                    showMessage(GameText.localizedText(GameText.GL_GAME_OVER), HelpText.getHelpText(8) + text);
                                }
                                else if (!Profile.levelFlags[Game.getLevel()][3])
                                {
                                    canContinue = true;
                                    if ((Game.getLevel() < 3) && Game.nearEndOfLevel)
                                    {
                                        gameOverFlag = true;
                                        showMessage(GameText.localizedText(GameText.GL_MYSTIC), HelpText.getHelpText(40) + text);
                                    }
                                    else
                                    {
                                        gameOverFlag = false;
                                        showMessage(GameText.localizedText(GameText.GL_GAME_OVER), HelpText.getHelpText(50) + text);
                                    }
                                }
                                else if (Profile.levelFlags[Game.getLevel()][2] && Profile.levelFlags[Game.getLevel()][3])
                                {
                                    if (!Game.nearEndOfLevel)
                                    {
                                        gameOverFlag = false;
                                        canContinue = true;
                                        showMessage(GameText.localizedText(GameText.GL_GAME_OVER), HelpText.getHelpText(8) + text);
                                    }
                                    else if (!Game.levelCompleted)
                                    {

                                        if (Game.getLevel() < 3)
                                        {
                                            gameOverFlag = true;
                                            canContinue = true;
                                            showMessage(GameText.localizedText(GameText.GL_MYSTIC), HelpText.getHelpText(40) + text);
                                        }
                                        else
                                        {
                                            // canContinue was cleared when this event was
                                            // scheduled and is not set again here, so the only
                                            // button leads back to the menu screen.
                                            gameOverFlag = false;
                                            showMessage(GameText.localizedText(GameText.GL_GAME_OVER), HelpText.getHelpText(50) + text);
                                        }

                                    }
                                    else if (Game.getLevel() < 3)
                                    {
                                        // canContinue stays false, so the right key leaves for the
                                        // menu screen. The left key still advances a level or asks
                                        // to start a new game.
                                        gameOverFlag = true;
                                        showMessage(GameText.localizedText(GameText.GL_OK), HelpText.getHelpText(41) + text);
                                    }
                                    else
                                    {
                                        Log.log(100, "Game", "find if achievements OK");
                                        gameOverFlag = false;
                                        boolean ok = true;
                                        // All four flags of the current level must be set for the
                                        // better of the two closing texts.
                                        for (int i = 0; i < 4; i++)
                                            if (!Profile.levelFlags[Game.getLevel()][i])
                                                ok = false;
                                        if (ok)
                                            showMessage(GameText.localizedText(GameText.GL_CONGRAT), HelpText.getHelpText(43) + text);
                                        else
                                            showMessage(GameText.localizedText(GameText.GL_CONGRAT), HelpText.getHelpText(42) + text);
                                    }

                                }
                                break;
                            }

                        }

                    }
                }

                // Each Game event flag is one-shot: it is cleared here and schedules nextMode
                // after a 1000 countdown. The checks share modeTimer and nextMode, so when several
                // fire in one frame the later check wins, and game over, checked last, wins over
                // all.
                if (Game.penultimateReached && !Game.bShiftObjToTriple)
                {
                    Game.penultimateReached = false;
                    modeTimer = 1000;
                    nextMode = MODE_PENULTIMATE;
                }

                if (Game.mysticAnimalShown)
                {
                    Game.mysticAnimalShown = false;
                    modeTimer = 1000;
                    nextMode = MODE_MYSTIC_ANIMAL_TABLE;
                }

                if (Game.bonusUnlocked)
                {
                    Game.bonusUnlocked = false;
                    Log.log(100,"ScreenGame","iNextMode:"+nextMode+" iMode:"+mode);
                    // If the mystic table is pending or showing, the bonus is held back in
                    // waitForMode. A later left key on the level-start or bonus table then
                    // schedules it.
                    if((nextMode == MODE_MYSTIC_ANIMAL_TABLE)||(mode == MODE_MYSTIC_ANIMAL_TABLE))
                    {
                        Log.log(100,"ScreenGame","updateModeGame - set bWaitForMode true");

                        waitForMode = true;
                    }
                    else
                    {
                        modeTimer = 1000;
                        nextMode = MODE_BONUS_TABLE;
                    }
                }

                if (Game.showGameOverTable)
                {
                    Log.log(100,"ScreenGame","Game.showGameOverTable:"+Game.showGameOverTable);
                    Game.showGameOverTable = false;
                    // Cleared before the game-over outcome is chosen, so branches that don't set
                    // it leave the restart key leading to the menu screen.
                    canContinue = false;
                    modeTimer = 1000;
                    nextMode = MODE_GAME_OVER;
                }

                // Game logic runs every frame, even while a countdown is pending, and is then
                // drawn.
                gameState.updateGame();
                application.render();
                break;
            }
            case MODE_PAUSE:
            {
                application.render();
                break;
            }
            case MODE_ACHIEVEMENTS:
            {
                application.render();
                break;
            }

            case MODE_INSTRUCTIONS:
            {

                frameCount++;

                // scrollDelta grows faster each frame because the added step is four times the
                // rising frame count.
                scrollDelta = scrollDelta + frameCount * 4;

                // Touch scrolling. A held arrow moves half a font height per frame. Otherwise a
                // fling keeps moving, with velocity reduced by scrollFriction each frame. Example:
                // velocity 7 moves 7, 5, 3 and 1, then the velocity passes 0 and is clamped, for
                // 16 pixels in all.
                if (GameResources.touchMode)
                {
                    if (pointerUpHeld)
                    {
                        scrollPos -= (HelpText.getFontHeight() >> 1);
                        if (scrollPos < -(scrollMax - scrollRange))
                            scrollPos = -(scrollMax - scrollRange);
                    }
                    else if (pointerDownHeld)
                    {
                        scrollPos += (HelpText.getFontHeight() >> 1);
                        if (scrollPos > 0)
                            scrollPos = 0;
                    }
                    else if (GameScreen.scrollVelocity > 0)
                    {
                        scrollPos += GameScreen.scrollVelocity;
                        GameScreen.scrollVelocity -= (GameScreen.scrollFriction);
                        if (GameScreen.scrollVelocity < 0)
                            GameScreen.scrollVelocity = 0;
                        // Hitting the top edge also stops the fling, so it cannot keep pushing
                        // past 0.
                        if (scrollPos > 0)
                        {
                            scrollPos = 0;
                            GameScreen.scrollVelocity = 0;
                        }
                    }
                    else if (GameScreen.scrollVelocity < 0)
                    {
                        scrollPos += GameScreen.scrollVelocity;
                        GameScreen.scrollVelocity += (GameScreen.scrollFriction);
                        if (GameScreen.scrollVelocity > 0)
                            GameScreen.scrollVelocity = 0;
                        if (scrollPos < -(scrollMax - scrollRange))
                        {
                            scrollPos = -(scrollMax - scrollRange);
                            GameScreen.scrollVelocity = 0;
                        }
                    }
                }
                else
                {
                    KeyInput ev = Application.getInstance().getManager().getInput();
                    // Key scrolling repeats every frame while a key is held, half a font height
                    // per frame. This is separate from the single step keyEvent makes on the press
                    // itself.
                    if (ev.isHeld(Canvas.KEY_NUM2) || ev.isHeld(Canvas.UP) || ev.isHeld(116) || ev.isHeld(101))
                    {
                        tableOffset = tableOffset - (HelpText.getFontHeight() >> 1);
                        if (tableOffset < 0)
                            tableOffset = 0;
                    }
                    else if (ev.isHeld(Canvas.KEY_NUM8) || ev.isHeld(Canvas.DOWN) || ev.isHeld(98) || ev.isHeld(120))
                    {
                        int n = GameResources.textLines.size();
                        // The largest offset is the text height minus one and a half tiles.
                        // Example: 30 lines of 12 with 32-pixel tiles gives 360 - 48 = 312. If it
                        // is 0 or less the text already fits and the key does nothing.
                        int max = HelpText.getFontHeight() * n - (GameResources.tabulaSprite.getHeight() * 3) / 2;
                        if (max > 0)
                        {
                            tableOffset = tableOffset + (HelpText.getFontHeight() >> 1);
                            if (tableOffset > max)
                            {
                                tableOffset = max;
                            }
                        }
                    }
                }

                application.render();
                break;
            }
        }

        // Runs for every mode. This is what drives the opening and closing transitions started
        // from key, pointer and menu handlers.
        if (ScreenTransition.phase != 0 ||
                menu.canRepeat())
        {
            // update and render animation
            ScreenTransition.update();
            application.render();
        }
    }


    /**
     * Stops everything first so the game music never overlaps other sounds. It is played with -1,
     * while the game-over sound is played with 1.
     */
    private static void playMusic()
    {
        GameApplication.soundPlayer.stopAll();
        GameApplication.soundPlayer.play(SoundId.MUSIC_GAME, -1);
    }

    /**
     * Routes a key by mode, and ignores every key while a transition is running. Pointer handlers
     * also come through here with a synthetic KeyState, so the two input styles share one path.
     */
    public final void keyEvent(KeyState keyEvent)
    {
        if (ScreenTransition.phase != 0)
            return;

        switch (mode)
        {
            case MODE_GAME:
            {
                // The right soft key pauses the game only in gameMode 0. It saves the level score,
                // sets the pause mode directly and builds the menu. The key is still passed on to
                // gameState afterwards.
                if (Game.gameMode == 0 && keyEvent.keyCode == KeyInput.rightSoftKey)
                {
                    Game.saveLevelScore();
                    Game.resetHelpShown();
                    resumeFlag = false;
                    mode = MODE_PAUSE;
                    buildMainMenu();
                }
                gameState.keyPressed(keyEvent);
                return;
            }
            case MODE_PAUSE:
            {
                Log.enter(100,"ScreenGame","keyPressedModePause()");

                // The right key goes back to the game. Because resumeFlag is left as it is, reset
                // continues the level rather than restarting it.
                if(keyEvent.keyCode ==  KeyInput.rightSoftKey)
                {
                    nextMode = MODE_GAME;
                    ScreenTransition.startOpen(this);
                }
                else if(keyEvent.keyCode ==  KeyInput.leftSoftKey) // dzwiek
                {
                    if(!Profile.soundOn)
                    {
                        Profile.soundOn = true;
                        GameApplication.soundPlayer.setEnabled(true);

                        playMusic();
                    }
                    else
                    {
                        Profile.soundOn = false;
                        // Only an enabled player is disabled and stopped. soundOn is cleared
                        // either way.
                        if(GameApplication.soundPlayer.isEnabled())
                        {
                            GameApplication.soundPlayer.setEnabled(false);
                            GameApplication.soundPlayer.stopAll();
                        }
                    }
                }
                else
                {
                    // pass input to the menu to handle key events
                    menu.keyPressed(keyEvent);
                    Log.exit(100,"ScreenGame","keyPressedModePause()");

                }
                return;
            }
            case MODE_INSTRUCTIONS:
            case MODE_ACHIEVEMENTS:
            {
                KeyInput ev = Application.getInstance().getManager().getInput();
                // Right soft key returns to the pause menu. Up and down keys step the scroll once
                // per press, on the touch variable or the key variable depending on the input
                // mode, with the same clamps update uses.
                if (keyEvent.keyCode == KeyInput.rightSoftKey)
                {
                    nextMode = MODE_PAUSE;
                    ScreenTransition.startOpen(this);
                }
                else if (ev.isHeld(Canvas.KEY_NUM2) || ev.isHeld(Canvas.UP) || keyEvent.gameAction == Canvas.UP || keyEvent.keyCode == Canvas.KEY_NUM2 || ev.isHeld(116) || ev.isHeld(101))
                {
                    if (GameResources.touchMode)
                    {
                        scrollPos += (HelpText.getFontHeight() >> 1);
                        if (scrollPos > 0)
                            scrollPos = 0;
                    }
                    else
                    {
                        tableOffset = tableOffset - (HelpText.getFontHeight() >> 1);
                        if (tableOffset < 0)
                            tableOffset = 0;
                    }

                }
                else if ((ev.isHeld(Canvas.KEY_NUM8) || ev.isHeld(Canvas.DOWN) || keyEvent.gameAction == Canvas.DOWN || keyEvent.keyCode == Canvas.KEY_NUM8 || ev.isHeld(98) || ev.isHeld(120)))
                {
                    int n = GameResources.textLines.size();
                    int max = HelpText.getFontHeight() * n - (GameResources.tabulaSprite.getHeight() * 3) / 2;
                    if (max > 0)
                    {
                        if (GameResources.touchMode)
                        {
                            scrollPos -= (HelpText.getFontHeight() >> 1);
                            if (scrollPos < -(scrollMax - scrollRange))
                            {
                                scrollPos = -(scrollMax - scrollRange);
                            }
                        }
                        else
                        {
                            tableOffset = tableOffset + (HelpText.getFontHeight() >> 1);
                            if (tableOffset > max)
                            {
                                tableOffset = max;
                            }
                        }

                    }
                }

                return;
            }
            case MODE_PENULTIMATE:
            {
                if((GameResources.loaded)&&(ScreenTransition.phase!= 0))
                    return;

                // Left continues the game with resumeFlag cleared, so the level is not restarted.
                // Right, offered only below level 3, advances a level and shows its welcome table.
                if (keyEvent.keyCode == KeyInput.leftSoftKey)
                {
                    resumeFlag = false;
                    nextMode = MODE_GAME;
                    ScreenTransition.startOpen(this);
                }
                if (Game.getLevel() != 3)
                {
                    if (keyEvent.keyCode == KeyInput.rightSoftKey)
                    {
                        int level=Game.getLevel();
                        if(level < 3)
                            advanceLevel();
                        nextMode = MODE_LEVEL_START_MESSAGE;
                        ScreenTransition.startOpen(this);
                    }
                }

                return;
            }

            case MODE_LEVEL_START_MESSAGE:
            case MODE_BONUS_TABLE:
            {
                if((GameResources.loaded)&&(ScreenTransition.phase!= 0))
                    return;
                if (keyEvent.keyCode == KeyInput.leftSoftKey)
                {
                    // A bonus held back by waitForMode is shown now: the transition goes to the
                    // bonus table instead of back to the game.
                    if(GameScreen.waitForMode)
                    {
                        GameScreen.waitForMode = false;
                        modeTimer = 1000;
                        nextMode = MODE_BONUS_TABLE;
                    }
                    else
                    {
                        nextMode = MODE_GAME;
                    }
                    ScreenTransition.startOpen(this);
                    return;
                }

                break;
            }

            case MODE_GAME_OVER:
            {
                Log.log(100,"ScreenGame","MODE_GAME_OVER keypressed:"+keyEvent.keyCode);
                if((GameResources.loaded)&&(ScreenTransition.phase!= 0)) {
                    Log.log(100,"ScreenGame","MenuAnimation.iState != MenuAnimation.MSTATE_IDLE return");

                    return;
                }
                Log.enter(100,"ScreenGame","keyPressedModeGameOver()");
                // Every key that gets this far marks the profile as game over and saves it, even
                // keys that then do nothing.
                Profile.gameOver = true;
                Profile.save();

                if (gameOverFlag)
                {
                    // Two-button table. Right replays the level or, without canContinue, leaves
                    // for the menu screen. Left moves on to the next level.
                    if (keyEvent.keyCode == KeyInput.rightSoftKey)
                    {
                        if (canContinue)
                        {
                            gameState.startLevel(Game.getLevel());
                            nextMode = MODE_GAME;
                            ScreenTransition.startOpen(this);
                        }
                        else
                        {
                            resetGame();
                        }
                    }

                    if (keyEvent.keyCode == KeyInput.leftSoftKey)
                    {
                        // If the next level has never scored and this is not the last level, the
                        // game advances now with a welcome table. Otherwise it goes to
                        // MODE_CONFIRM_NEW_GAME, whose reset advances and starts play at once.
                        if ((Profile.levelScores[Game.getLevel() + 1] == 0) && (Game.getLevel() < 3))
                        {
                            advanceLevel();
                            nextMode = MODE_LEVEL_START_MESSAGE;
                        }
                        else
                        {
                            nextMode = MODE_CONFIRM_NEW_GAME;
                        }
                        ScreenTransition.startOpen(this);
                    }
                }
                else if (keyEvent.keyCode == KeyInput.leftSoftKey)
                {
                    if (canContinue)
                    {
                        gameState.startLevel(Game.getLevel());
                        nextMode = MODE_GAME;
                        ScreenTransition.startOpen(this);
                    }
                    else
                    {
                        resetGame();
                    }

                }
                Log.exit(100,"ScreenGame","keyPressedModeGameOver()");

                return;
            }

            case MODE_CONFIRM_MAIN_MENU:
            {
                // Right goes back to the pause menu. Left saves the level score, clears the
                // game-over mark and leaves for the menu screen.
                if (keyEvent.keyCode == KeyInput.rightSoftKey)
                {
                    nextMode = MODE_PAUSE;
                    ScreenTransition.startOpen(this);
                    break;
                }

                if (keyEvent.keyCode == KeyInput.leftSoftKey)
                {
                    Profile.gameOver = false;
                    Game.saveLevelScore();
                    resetGame();
                }

                return;
            }

            case MODE_CONFIRM_RESTART:
            {
                if((GameResources.loaded)&&(ScreenTransition.phase!= 0))
                    return;

                // Left confirms the restart: resumeFlag makes reset restart the current level on
                // entering MODE_GAME. Right goes back to the pause menu.
                if (keyEvent.keyCode == KeyInput.leftSoftKey)
                {
                    resumeFlag = true;
                    nextMode = MODE_GAME;
                    ScreenTransition.startOpen(this);
                }

                if (keyEvent.keyCode == KeyInput.rightSoftKey)
                {
                    nextMode = MODE_PAUSE;
                    ScreenTransition.startOpen(this);
                }
                break;
            }

            case MODE_MYSTIC_ANIMAL_TABLE:
            {
                if((GameResources.loaded)&&(ScreenTransition.phase!= 0))
                    return;

                // Right returns to the game. Left advances to the next level with its welcome
                // table, or on level 3 simply returns to the game.
                if (keyEvent.keyCode == KeyInput.rightSoftKey)
                {
                    nextMode = MODE_GAME;
                    ScreenTransition.startOpen(this);
                }

                if (keyEvent.keyCode == KeyInput.leftSoftKey)
                {
                    if (Game.getLevel() != 3)
                    {
                        if (Game.getLevel() < 3)
                            advanceLevel();
                        nextMode = MODE_LEVEL_START_MESSAGE;
                        ScreenTransition.startOpen(this);
                        return;
                    }
                    else
                    {
                        nextMode = MODE_GAME;
                        ScreenTransition.startOpen(this);
                        return;
                    }
                }

                break;
            }
        }
    }

    /**
     * Leaves the game for a new menu screen. It stops sound if it is on, releases the shared game
     * resources, and points GameApplication's listener and menu screen at the new ScreenMenu. It
     * also drops the game screen reference and sets mode to the exit value.
     */
    private void resetGame()
    {
        if (Profile.soundOn)
        {
            GameApplication.soundPlayer.stopAll();
        }
        GameResources.releaseCommonGameResources();
        GameApplication.listener = new ScreenMenu();
        GameApplication.menuScreen = (ScreenMenu) GameApplication.listener;
        GameApplication.gameScreen = null;
        System.gc();
        mode = MODE_EXIT_GAME;
    }

    /**
     * Keeps the best score for the current level, resets the running score, and starts the next
     * level. Example: score 500 against a stored 300 stores 500. Against a stored 700, 700 stays.
     */
    private void advanceLevel()
    {
        if (Game.playerScore > Profile.levelScores[Game.getLevel()]) Profile.levelScores[Game.getLevel()] = Game.playerScore;
        Game.playerScore = 0;

        gameState.startLevel(Game.getLevel() + 1);
    }

    //
    // Input handlers
    //
    private static int lastPointerY = 0;
    private static int scrollVelocity = 0;
    private static int scrollFriction = 2;


    //
    // rendering
    //
    public final void paint(GraphicsContext g)
    {
        // Draws the current mode's background and soft-key buttons around the menu. The buttons
        // drawn match the keys keyEvent accepts there. The game mode draws only the game objects,
        // and the help, achievements and confirmation screens fill with black when resources are
        // not loaded.
        switch (mode)
        {
            case MODE_GAME:
            {
                Game.drawObjects(g);
                return;
            }
            case MODE_PAUSE:
            {
                Game.drawObjects(g);
                Game.drawBackground(g);
                menu.paint(g);
                GameResources.drawLeftButtonCell(g);
                // The left button's sprite shows the current sound setting, which the left key
                // toggles.
                if(Profile.soundOn)
                    GameResources.drawLeftButton(g, GameResources.spriteIndex3);
                else
                    GameResources.drawLeftButton(g, GameResources.spriteIndex2);
                GameResources.drawRightButtonCell(g);
                GameResources.drawRightButton(g, GameResources.spriteIndex4);
                return;
            }
            case MODE_INSTRUCTIONS:
            case MODE_ACHIEVEMENTS:
            {
                if (GameResources.loaded)
                {
                    Game.drawObjects(g);
                    Game.drawBackground(g);
                }
                else
                {
                    g.setColor(0x000000);
                    g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
                }
                menu.paint(g);

                GameResources.drawRightButtonCell(g);
                GameResources.drawRightButton(g, GameResources.spriteIndex6);
                return;
            }

            case MODE_PENULTIMATE:
            case MODE_MYSTIC_ANIMAL_TABLE:
            {
                Game.drawObjects(g);
                Game.drawBackground(g);
                menu.paint(g);
                GameResources.drawLeftButtonCell(g);
                GameResources.drawLeftButton(g, 0);
                // The right button is hidden on level 3, where the penultimate table ignores the
                // right key.
                if (Game.getLevel() != 3)
                {
                    GameResources.drawRightButtonCell(g);
                    GameResources.drawRightButton(g, GameResources.spriteIndex1);
                }

                return;
            }

            case MODE_LEVEL_START_MESSAGE:
            case MODE_BONUS_TABLE:
            {
                Game.drawObjects(g);
                Game.drawBackground(g);
                menu.paint(g);
                GameResources.drawLeftButtonCell(g);
                GameResources.drawLeftButton(g, 0);
                return;
            }

            case MODE_GAME_OVER:
            {
                Game.drawObjects(g);
                Game.drawBackground(g);
                menu.paint(g);
                // Two-button game-over tables draw both soft keys. Others draw only the left one,
                // the only key the one-button table handles.
                if (gameOverFlag)
                {
                    GameResources.drawLeftButtonCell(g);
                    GameResources.drawRightButtonCell(g);

                    GameResources.drawLeftButton(g, 0);
                    GameResources.drawRightButton(g, GameResources.spriteIndex1);
                }
                else
                {
                    GameResources.drawLeftButtonCell(g);
                    GameResources.drawLeftButton(g, 0);
                }
                return;
            }

            case MODE_CONFIRM_MAIN_MENU:
            case MODE_CONFIRM_RESTART:
            {
                if (GameResources.loaded)
                {
                    Game.drawObjects(g);
                    Game.drawBackground(g);
                }
                else
                {
                    g.setColor(0x000000);
                    g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
                }
                menu.paint(g);
                GameResources.drawRightButtonCell(g);
                GameResources.drawRightButton(g, GameResources.spriteIndex1);

                GameResources.drawLeftButtonCell(g);
                GameResources.drawLeftButton(g, 0);
                break;
            }
        } // SWITCH : MODE
    }

    /**
     * Turns a touch into a synthetic key event for keyEvent, or acts on it directly for board
     * cells. In MODE_GAME the hit tests run in a fixed order and the first match wins:
     * mode-specific buttons, soft keys, dialog arrows, board cells, the progress area, then
     * move-back.
     */
    public final void pointerPressed(int x, int y)
    {
        switch (mode)
        {
            case MODE_GAME:
            {

                // While Game.bShiftObjToTriple is set, all touches during play are dropped.
                if (Game.bShiftObjToTriple)
                    return;

                // gameMode 10 accepts only the progress area, as a left soft key. gameMode 9
                // accepts only the move-back button, as KEY_NUM0.
                if (Game.gameMode == 10)
                {
                    if (isInTableBounds(x, y))
                    {
                        pendingKeyEvent.keyCode = KeyInput.leftSoftKey;
                        keyEvent(pendingKeyEvent);
                    }
                    return;
                }
                else if (Game.gameMode == 9)
                {
                    if (GameScreen.isMoveBackPressed(x, y))
                    {
                        pendingKeyEvent.keyCode = Canvas.KEY_NUM0;
                        keyEvent(pendingKeyEvent);
                    }
                    return;
                }

                // The left button counts only outside gameModes 0, 3, 4 and 5, and only while
                // Game.shakeOffset is 0.
                if ((Game.gameMode != 0) && (Game.gameMode != 3) && (Game.gameMode != 4) && (Game.gameMode != 5))
                {
                    if (GameResources.isLeftButtonPressed(x, y) && (Game.shakeOffset == 0))
                    {
                        pendingKeyEvent.keyCode = KeyInput.leftSoftKey;
                        keyEvent(pendingKeyEvent);
                        return;
                    }
                }

                if (Game.gameMode == 0)
                {
                    if (GameResources.isRightButtonPressed(x, y))
                    {
                        pendingKeyEvent.keyCode = KeyInput.rightSoftKey;
                        keyEvent(pendingKeyEvent);
                        return;
                    }
                }

                if (Game.gameMode != 0)
                {
                    int arrowWidth = GameResources.arrowSprite.getWidth() + 30;
                    int arrowHeight = GameResources.arrowSprite.getHeight();

                    Log.log(100, "ScreenGame", "pressedDownButton - x,y - width,height " + Game.dialogX + "," + Game.dialogY + " - " + arrowWidth + "," + arrowHeight);
                    // The down-arrow area has no lower y bound. Anything from dialogY down,
                    // between dialogX - 100 and dialogX plus the arrow width plus 30, counts as
                    // KEY_NUM8.
                    boolean pressedDownButton = ((
                            ((y >= Game.dialogY)
                                    && ((x >= Game.dialogX - 100) && (x <= Game.dialogX + arrowWidth)))));
                    if (pressedDownButton)
                    {
                        pendingKeyEvent.keyCode = Canvas.KEY_NUM8;
                        keyEvent(pendingKeyEvent);
                        return;
                    }
                }
                if (Game.gameMode != 0)
                {
                    int arrowWidth = GameResources.arrowSprite.getWidth();
                    int arrowHeight = GameResources.arrowSprite.getHeight();

                    Log.log(100, "ScreenGame", "pressedUpButton - x,y - width,height " + Game.dialogX + "," + Game.dialogTopY + " - " + arrowWidth + "," + arrowHeight);
                    // The up area spans from 100 pixels above dialogTopY to one arrow height below
                    // it, with the same left reach of 100. It sends KEY_NUM2.
                    boolean pressedUpButton = ((
                            ((y >= Game.dialogTopY - 100) && (y <= Game.dialogTopY + arrowHeight))
                                    && (
                                    (x >= Game.dialogX - 100) && (x <= Game.dialogX + arrowWidth))));
                    if (pressedUpButton)
                    {
                        pendingKeyEvent.keyCode = Canvas.KEY_NUM2;
                        keyEvent(pendingKeyEvent);
                        return;
                    }
                }

                // Board cells are not tested in gameMode 2. Elsewhere a handled cell ends the
                // search.
                if (Game.gameMode != 2)
                    if (handleObjectPress(x, y))
                        return;

                if (isInTableBounds(x, y))
                {
                    pendingKeyEvent.keyCode = KeyInput.leftSoftKey;
                    keyEvent(pendingKeyEvent);
                    return;

                }

                if (GameScreen.isMoveBackPressed(x, y))
                {
                    Log.log(100, "ScreenGame", "pressed move back button");
                    pendingKeyEvent.keyCode = Canvas.KEY_NUM0;
                    keyEvent(pendingKeyEvent);
                }
                // A frame is rendered even when nothing matched.
                application.render();

                return;
            }
            case MODE_PAUSE:
            case MODE_CONFIRM_MAIN_MENU:
            {
                // Soft buttons are tested before the menu items, so a touch on a soft button never
                // reaches the menu.
                if (GameResources.isLeftButtonPressed(x, y))
                {
                    pendingKeyEvent.keyCode = KeyInput.leftSoftKey;
                    keyEvent(pendingKeyEvent);
                    return;
                }
                else if (GameResources.isRightButtonPressed(x, y))
                {
                    pendingKeyEvent.keyCode = KeyInput.rightSoftKey;
                    keyEvent(pendingKeyEvent);
                    return;
                }
                else
                {
                    menu.pointerPressed(x, y);
                    return;
                }

            }
            case MODE_INSTRUCTIONS:
            case MODE_ACHIEVEMENTS:
            {
                // Stored so pointerDragged can measure the first drag step from this press.
                lastPointerY = y;

                int arrowWidth = GameResources.arrowSprite.getWidth();
                int arrowHeight = GameResources.arrowSprite.getHeight();

                // The down arrow scrolls once now, and pointerUpHeld keeps update scrolling in
                // that direction until release. The up arrow below does the same with
                // pointerDownHeld.
                boolean pressedInstructionDown = ((y >= downArrowY) && (y <= downArrowY + arrowHeight)) && ((x >= downArrowX) && (x <= downArrowX + arrowWidth));
                if (pressedInstructionDown)
                {
                    Log.log(100, "ScreenMenu", "pressedInstructionDown = true");
                    pendingKeyEvent.keyCode = Canvas.KEY_NUM8;
                    keyEvent(pendingKeyEvent);
                    pointerUpHeld = true;
                    return;
                }

                int upArrowWidth = GameResources.arrowSprite.getWidth();
                int upArrowHeight = GameResources.arrowSprite.getHeight();

                boolean pressedInstructionUp = ((y >= upArrowY) && (y <= upArrowY + upArrowHeight)) && ((x >= upArrowX) && (x <= upArrowX + upArrowWidth));

                if (pressedInstructionUp)
                {
                    Log.log(100, "ScreenMenu", "pressedInstructionUp = true");
                    pendingKeyEvent.keyCode = Canvas.KEY_NUM2;
                    keyEvent(pendingKeyEvent);
                    pointerDownHeld = true;
                    return;
                }

                // The right soft key leads back to the pause menu.
                if (GameResources.isRightButtonPressed(x, y))
                {
                    pendingKeyEvent.keyCode = KeyInput.rightSoftKey;
                    keyEvent(pendingKeyEvent);
                    return;
                }
                break;

            }

            case MODE_PENULTIMATE:
            case MODE_GAME_OVER:
            case MODE_MYSTIC_ANIMAL_TABLE:
            case MODE_CONFIRM_RESTART:
            {
                if (GameResources.isLeftButtonPressed(x, y))
                {
                    pendingKeyEvent.keyCode = KeyInput.leftSoftKey;
                    keyEvent(pendingKeyEvent);
                    return;
                }
                if (GameResources.isRightButtonPressed(x, y))
                {
                    pendingKeyEvent.keyCode = KeyInput.rightSoftKey;
                    keyEvent(pendingKeyEvent);
                    return;
                }
                break;
            }
            case MODE_LEVEL_START_MESSAGE:
            case MODE_BONUS_TABLE:
            {
                if (GameResources.isLeftButtonPressed(x, y))
                {
                    pendingKeyEvent.keyCode = KeyInput.leftSoftKey;
                    keyEvent(pendingKeyEvent);
                    return;
                }
                break;
            }
        }

    }

    /**
     * Checks only the bottom, left and right edges of the move-back rectangle. Any y at or above
     * its bottom edge passes, and all edges are inclusive.
     */
    private static boolean isMoveBackPressed(int x, int y)
    {
        // check if button obj was pressed
        Log.log(100, "ScreenGame", "pressedMoveBack - x,y - width,height " + moveBackX + "," + moveBackY + " - " + moveBackWidth + "," + moveBackHeight);
        if (y > moveBackY + moveBackHeight)
            return false;

        if (x < moveBackX)
            return false;

        if (x > moveBackX + moveBackWidth)
            return false;

        return true;
    }

    /**
     * Tests the rectangle that starts at the progress object's base point and has the progress
     * button sprite's size, with inclusive edges. Each failed axis is logged.
     */
    private static boolean isInTableBounds(int x, int y)
    {
        int buttonWidth = GameResources.progressButton.getWidth();
        int buttonHeight = GameResources.progressButton.getHeight();
        if ((y < Game.progressObj.getBaseY()) || (y > Game.progressObj.getBaseY() + buttonHeight))
        {
            Log.log(100, "ScreenGame", "y:" + y + " out of bounds [" + (Game.progressObj.getBaseY()) + "," + (Game.progressObj.getBaseY() + buttonHeight) + "]");
            return false;
        }
        else if ((x < Game.progressObj.getBaseX()) || (x > Game.progressObj.getBaseX() + buttonWidth))
        {
            Log.log(100, "ScreenGame", "x:" + x + " out of bounds [" + (Game.progressObj.getBaseX()) + "," + (Game.progressObj.getBaseX() + buttonWidth) + "]");
            return false;
        }
        return true;
    }

    /**
     * Finds the first cell containing the point, with inclusive edges, so a point on a shared
     * border goes to the lower index. Tapping the cell of the current move sends KEY_NUM5. In
     * gameModes 3, 4, 5 and 7 no other cell is taken. Otherwise the move is placed there and the
     * game updates. A non-playable cell returns false without trying other cells.
     */
    private boolean handleObjectPress(int x, int y)
    {
        for (int i = 0; i < cells.length; i++)
        {
            Rect cellRect = cells[i];
            if ((x >= cellRect.left) && (x <= cellRect.left + cellRect.right) && (y >= cellRect.top) && (y <= cellRect.top + cellRect.bottom))
            {
                if (Game.isPlayablePosition(i))
                {
                    if (Game.objActualMove.getCellIndex() == i)
                    {
                        pendingKeyEvent.keyCode = Canvas.KEY_NUM5;
                        keyEvent(pendingKeyEvent);
                        return true;
                    }
                    if ((Game.gameMode == 3)
                            || (Game.gameMode == 4)
                            || (Game.gameMode == 5)
                            || (Game.gameMode == 7))
                        return false;

                    Game.objActualMove.placeAt(i);
                    gameState.updateAfterMove();

                    return true;
                }
                else
                    Log.log(100, "ScreenGame", "Game.objActualMove.position:" + Game.objActualMove.getCellIndex());

                return false;
            }
        }

        return false;
    }

    /**
     * Drags are not clamped, so the help scroll is pulled back inside its range here and any fling
     * into the edge is stopped. The synthetic key and both held flags are cleared in every mode.
     */
    public final void pointerReleased()
    {
        if (mode == MODE_INSTRUCTIONS)
        {
            Log.log(100, "ScreenMenu", "pointer released, set table move");

            if (scrollPos < -(scrollMax - scrollRange))
            {
                scrollPos = -(scrollMax - scrollRange);
                scrollVelocity = 0;
            }
            if (scrollPos > 0)
            {
                scrollPos = 0;
                scrollVelocity = 0;
            }
        }

        pendingKeyEvent.keyCode = 0;
        pendingKeyEvent.gameAction = 0;
        pointerUpHeld = false;
        pointerDownHeld = false;
    }

    /**
     * The velocity is simply the y step since the last event, and both branches give that same
     * value. Example: last 200, now 185 gives -15, moving the text up. Only the help screen
     * reacts.
     */
    public final void pointerDragged(int y)
    {
        if (mode == MODE_INSTRUCTIONS)
        {
            if (y < lastPointerY)
                scrollVelocity = -(lastPointerY - y);
            else
                scrollVelocity = y - lastPointerY;
            scrollPos += scrollVelocity;
            lastPointerY = y;
        }
    }

    /**
     * Handles pause menu picks by index, in the order buildMainMenu added the items. Help and
     * achievements prepare their layout or lines before the transition starts. Other modes ignore
     * selections.
     */
    public final void onSelect(int index)
    {

        switch (mode)
        {
            case MODE_PAUSE:
            {
                switch (index)
                {
                    case 0:
                    {

                        nextMode = MODE_CONFIRM_RESTART;
                        ScreenTransition.startOpen(this);
                        return;
                    }
                    case 1:
                    {
                        GameResources.layoutLabels();
                        nextMode = MODE_INSTRUCTIONS;
                        ScreenTransition.startOpen(this);
                        return;
                    }
                    case 2:
                    {
                        GameResources.buildMenuLines(Game.getLevel());
                        nextMode = MODE_ACHIEVEMENTS;
                        ScreenTransition.startOpen(this);
                        return;
                    }
                    case 3:
                    {
                        nextMode = MODE_CONFIRM_MAIN_MENU;
                        ScreenTransition.startOpen(this);
                        return;
                    }
                    default:
                        return;
                }
            }
            default:
                break;
        }

    }

    /**
     * Called when the app comes back. Music paused by the application is turned on again, and play
     * always resumes on the pause menu rather than straight into the game.
     */
    public final void resume()
    {
        Log.logPlain(100,"ScreenGame","onResume");

        if(GameApplication.musicPaused)
        {
            Profile.soundOn = true;
            GameApplication.soundPlayer.setEnabled(true);

            playMusic();
        }

        mode = MODE_PAUSE;
        buildMainMenu();
        application.render();
    }

    /**
     * Set when a bonus arrives while the mystic table is pending or showing. The left key on the
     * level-start or bonus table clears it and opens the bonus table.
     */
    private static boolean waitForMode = false;

}
