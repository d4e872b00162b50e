/*
 * Runs the game's front-end menus as a state machine keyed on the static mode. The states are
 * resource loading, a four-button main menu, an info page, scrollable instructions, a paged grid
 * of 30 levels and an exit prompt. Key and pointer handlers either act at once or store nextMode
 * and start a fade-out through Transition; advance copies nextMode into mode and rebuilds the
 * MenuSystem items for that screen. updateFrame drives loading, inertial scrolling and the touch
 * hold timer, while paint and the handle render callback draw each mode. startGame releases menu
 * resources and hands control to a new GameScreen.
 */
package app.ui;

import app.GameApp;
import app.render.Painter;
import input.KeyEvent;
import input.Keys;
import javax.microedition.lcdui.Canvas;
import log.Log;

/**
 * The same object receives key and pointer events, item activations and per-item render calls from
 * MenuSystem. Mode values used here: 0 after the game starts, 1 loading, 2 main menu, 3 info page,
 * 4 instructions, 5 and 6 handled only for keys, 7 level select, 9 exit prompt.
 */
public final class ScreenMenu implements GameListener, ItemListener, Callback, Phase {

    /**
     * Item indexes assigned in buildMainMenu in insertion order; onItemSelected compares the
     * activated index against them.
     */
    private int startItem;
    private int instructionsItem;
    private int soundItem;
    private int optionsItem;
    /**
     * Current screen; static, so startGame can reset it to 0 without an instance.
     */
    private static int mode;
    /**
     * Target screen stored before a fade-out and applied by advance, or directly by the mode-6 key
     * handler.
     */
    private int nextMode;

    private MenuSystem menuPanel = null;
    private MainApplication app = null;

    /**
     * Keyboard scroll position of the instructions text, from 0 up to scrollLimit minus the
     * visible window height.
     */
    private static int textOffsetY;
    private static int scrollUpY;
    private static int scrollUpX;
    private static int scrollDownY;
    private static int scrollDownX;

    /**
     * True only until the first loading pass; later passes present a frame with text shown before
     * reloading.
     */
    private static boolean firstLoad = true;
    /**
     * Travel of the selected main-menu icon's sway, and the direction flag flipped at each end of
     * it.
     */
    private int scrollSteps = 4;
    private boolean scrollToggle = false;
    private Keys keyState;
    private KeyEvent syntheticKey;

    /**
     * contentHeight is the full wrapped instruction height and viewHeight the scrollable window;
     * touch scrolling only happens when contentHeight - viewHeight is not negative.
     */
    private static int contentHeight, viewHeight;
    /**
     * Touch scroll position of the instructions, kept between -(contentHeight - viewHeight) and 0.
     */
    private static int tableOffsetY = 0;
    /**
     * Last pointer y, the anchor for the next drag delta.
     */
    private static int pointerY = 0;
    /**
     * Inertia in pixels per frame, moved toward 0 by scrollDeceleration on each update.
     */
    private static int scrollVelocity = 0;
    private static int scrollDeceleration = 2;
    /**
     * When set, the next loading pass opens the level select instead of the main menu and clears
     * this flag.
     */
    public static boolean resumeRequested = false;
    /**
     * Time accumulated while a touch press on a level is pending; reaching 300 ms starts the
     * level.
     */
    private static long elapsedMillis = 0;
    /**
     * Unshifted top-left corners of every level button; levelShift is added when drawing to bring
     * later rows into view.
     */
    private static int[][][] levelPositions = null;  // [ row, col, [x,y] ]
    private static int levelColumns;
    private static int levelRows;

    /**
     * Offsets of the label, stars and lock inside one level button, computed in buildLevelSelect.
     */
    private static int labelOffsetY;
    private static int starOffsetY;
    private static int starOffsetX1;
    private static int starOffsetX2;
    private static int starOffsetX3;
    private static int lockOffsetY;
    private static int lockOffsetX;
    /**
     * Level number 1..30 that is highlighted or chosen in the level select; a value of 30 also
     * triggers the first-unfinished-level search during loading.
     */
    public static int activeLevel;
    private static int panelHeight;
    /**
     * Vertical shift of the whole grid: 0 for levels 1-9 and one more negative levelShiftStep for
     * each later page of nine levels.
     */
    private static int levelShift;
    private static int levelShiftStep;
    private static int arrowX;
    private static int upArrowY;
    private static int downArrowY;


    /**
     * Total instruction text height in pixels, equal to contentHeight, used as the keyboard scroll
     * bound.
     */
    private static int scrollLimit = 0;
    private static int lineHeight = 0;
    /**
     * Nonzero while a touch press on a level is pending; cleared by each new press in level select
     * and when the select is built in touch mode.
     */
    private static long pressStartTime = 0L;

    /**
     * Forces the loading mode so the first updateFrame loads resources, and keeps the shared key
     * state for polling held keys. The reusable synthetic event lets taps on soft buttons go
     * through keyPressed.
     */
    public ScreenMenu() {
        Log.enter(0, "ScreenMenu", "ScreenMenu()");
        this.app = MainApplication.getInstance();
        mode = 1;

        this.keyState = GameApp.getInstance().getManager().getInputHandler();
        syntheticKey = new KeyEvent();
        Log.exit(0, "ScreenMenu", "ScreenMenu()");
    }

    /**
     * Applies nextMode and builds the items for the new screen. Modes 2, 3, 4 and 9 start a
     * fade-in here; mode 7 does so inside buildLevelSelect and then selects its only item. Any
     * other value only changes mode.
     */
    @Override
    public final void advance() {
        switch (mode = nextMode) {
        case 2:
            buildMainMenu();
            break;
        case 3:
            this.menuPanel.init();
            // The info page reuses the table layout and shows one title item at the top of the
            // table.
            Resources.layoutTable();
            int buttonWidth = Resources.menuImage.getWidth();
            int buttonHeight = Resources.menuImage.getHeight();
            this.menuPanel.addItem(new MenuItem(TextRenderer.getMessage(6), Resources.menuX, Resources.tableMinY, buttonWidth, buttonHeight));
            Transition.startFadeIn(this);
            break;
        case 4:
            this.prepareInstructions();
            break;

        case 7:
            this.buildLevelSelect();
            this.menuPanel.selected = 0;
            break;

        case 9:
            this.menuPanel.init();
            String exitText = TextRenderer.getMessage(4);
            int exitWidth = TextRenderer.stringWidth(exitText);
            int exitHeight = TextRenderer.getHeight();
            // Shift binds looser than minus, so this centres the text: a height of 320 and a text
            // height of 20 give (320-20)>>1 = 150.
            int buttonY = Resources.screenHeight - exitHeight >> 1;
            int buttonX = Resources.screenWidth - exitWidth >> 1;
            this.menuPanel.addItem(new MenuItem(exitText, buttonX, buttonY, exitWidth, exitHeight));
            Transition.startFadeIn(this);
            break;
        }
    }

    @Override
    public final void hide() {
        this.app.present();
    }

    /**
     * Mode 1 loads and builds the first screen, mode 4 scrolls the instructions and mode 7 times a
     * touch hold; afterward any running transition or active panel is advanced and redrawn.
     */
    @Override
    public final void updateFrame(long frameMillis) {
        switch (mode) {
        case 1:
            Log.enter(0, "ScreenMenu", "updateModeLoadingRes()");
            
            // Text is shown only after the first load, and a frame is presented with it before the
            // slow resource load.
            MainApplication.showText = !firstLoad;
            if (MainApplication.showText) {
                GameApp.getInstance().present();
            }

            firstLoad = false;
            Resources.loadMenuResources();
            Resources.layoutBottomIcons();
            Resources.layoutTable();
            this.menuPanel = MenuSystem.getInstance();
            this.menuPanel.setListener(this);
            this.menuPanel.setRenderer(this);
            buildMainMenu();
            // Stops any playing sound and loops the menu music, only when sound is enabled in the
            // profile.
            if (GameProfile.soundEnabled) {
                MainApplication.soundPlayer.stopAll();
                MainApplication.soundPlayer.play(GameResources.menuMusicIndex, -1);
            }

            MainApplication.showText = false;
            this.app.present();
            // A resume request skips the main menu and opens the level grid directly.
            if (resumeRequested) {
                this.buildLevelSelect();
                resumeRequested = false;
                mode = 7;
                break;
            } else {
              // Reaching level 30 sends the player to the first level with fewer than three stars;
              // if every level has three, lastActiveLevel keeps its value. Stars {3,3,2,...} give
              // lastActiveLevel 3, which buildLevelSelect copies into activeLevel.
              if (activeLevel == 30) {
                for (int i = 0; i< GameProfile.levelStars.length; i++) {
                  if (GameProfile.levelStars[i] < 3) {
                    GameProfile.lastActiveLevel = i + 1;
                    break;
                  }
                }
                this.buildLevelSelect();
                mode = 7;
              } else {
                mode = 2;
              }
            }
            Log.exit(0, "ScreenMenu", "updateModeLoadingRes()");
            break;

        case 4:
            // Keys are polled here so a held key keeps scrolling on every frame; touch devices run
            // the inertia below instead.
            if (!Resources.touchMode) {
                // Up keys win when both directions are held. Down keys scroll only when there is
                // more text than the window.
                if (!(this.keyState.isPressed(Canvas.KEY_NUM2) || this.keyState.isPressed(Canvas.UP) || this.keyState.isPressed(116) || this.keyState.isPressed(101))) {
                    // Maximum keyboard offset is scrollLimit minus a window of tableRows - 4
                    // tiles: 400 - 16*10 = 240.
                    int expectedTextMoveY;
                    if ((this.keyState.isPressed(Canvas.KEY_NUM8) || this.keyState.isPressed(Canvas.DOWN) || this.keyState.isPressed(120) || this.keyState.isPressed(98))
                        && (expectedTextMoveY = scrollLimit - Resources.buttonBg1Sprite.getHeight() * (Resources.tableRows - 4)) > 0) {
                        textOffsetY += lineHeight >> 1;
                        if (textOffsetY > expectedTextMoveY) {
                            textOffsetY = expectedTextMoveY;
                        }
                    }
                } else {
                    // Up keys step by half the font height and stop at the top.
                    if ((textOffsetY -= TextUtil.fontHeight() >> 1) < 0) {
                        textOffsetY = 0;
                    }
                }
            } else {
                // Each frame adds velocity to the offset and shrinks the velocity by
                // scrollDeceleration. A velocity of 7 moves the offset by +7, +5, +3 and +1, then
                // stops; reaching either end stops it at once.
                if (contentHeight - viewHeight >= 0) {
                    if (scrollVelocity > 0) {
                        tableOffsetY += scrollVelocity;
                        if ((scrollVelocity -= scrollDeceleration) < 0) {
                            scrollVelocity = 0;
                        }
                        if (tableOffsetY > 0) {
                            tableOffsetY = 0;
                            scrollVelocity = 0;
                        }
                    } else if (scrollVelocity < 0) {
                        tableOffsetY += scrollVelocity;
                        if ((scrollVelocity += scrollDeceleration) > 0) {
                            scrollVelocity = 0;
                        }
                        if (tableOffsetY < -(contentHeight - viewHeight)) {
                            tableOffsetY = -(contentHeight - viewHeight);
                            scrollVelocity = 0;
                        }
                    }
                }
            }
            this.app.present();
            break;

        case 7:
          // a level tapped in touch mode starts after a short hold
          if (pressStartTime != 0) {
            // Frame times add up in elapsedMillis; once 300 ms pass the counter resets, and a
            // locked level (-1 stars) is not started.
            elapsedMillis += frameMillis;
            if (elapsedMillis >= 300) {
              elapsedMillis = 0;
              if (GameProfile.levelStars[activeLevel - 1] != -1) {
                GameProfile.lastActiveLevel = activeLevel;
                startGame();
              }
            }
          }
        }

        // Runs the transition and repaints while a fade is in progress or the panel is animating.
        if (Transition.state != 0 || this.menuPanel.isActive()) {
            Transition.update();
            this.app.present();
        }
    }

    /**
     * Lays out four equal buttons, centred horizontally and as a block vertically, with a gap that
     * shrinks on narrow screens. On a 240x320 screen with button height 40 and gap 15, menuY =
     * (320 - 4*55)/2 = 50, giving rows at 50, 105, 160 and 215.
     */
    private void buildMainMenu() {
        this.menuPanel.init();

        int offsetY = 15;
        final int width = Resources.menuImage.getWidth();
        final int height = Resources.menuImage.getHeight();

        if (Resources.screenWidth <= 128) {
          offsetY = 1;
        } else if (Resources.screenWidth <= 176) {
          offsetY = 10;
        }

        int menuX = Resources.screenWidth - width >> 1;
        int menuY = (Resources.screenHeight - 4 * (height + offsetY)) / 2;

        this.menuPanel.addItem(new MenuItem(TextRenderer.getMessage(2), menuX, menuY, width, height));
        menuY += height + offsetY;

        this.startItem = 0;
        this.menuPanel.addItem(new MenuItem(TextRenderer.getMessage(3), menuX, menuY, width, height));
        menuY += height + offsetY;

        this.instructionsItem = 1;
        this.menuPanel.addItem(new MenuItem(TextRenderer.getMessage(6), menuX, menuY, width, height));
        menuY += height + offsetY;

        this.optionsItem = 2;
        String soundLabel;
        // The sound label joins one fixed message with an on or off message; onItemSelected
        // rewrites the same text when sound is toggled.
        if (!GameProfile.soundEnabled) {
            soundLabel = TextRenderer.getMessage(28) + TextRenderer.getMessage(29);
            this.menuPanel.addItem(new MenuItem(soundLabel, menuX, menuY, width, height));
        } else {
            soundLabel = TextRenderer.getMessage(28) + TextRenderer.getMessage(30);
            this.menuPanel.addItem(new MenuItem(soundLabel, menuX, menuY, width, height));
        }

        this.soundItem = 3;
        Transition.startFadeIn(this);
    }

    /**
     * Builds the instructions page: a title item at the table top, reset scroll positions, wrapped
     * text lines, and the heights that bound both scrolling styles.
     */
    private void prepareInstructions() {
        Log.enter(100, "ScreenGame", "prepareInstructions()");
        this.menuPanel.init();

        final int width = Resources.menuImage.getWidth();
        final int height = Resources.menuImage.getHeight();
        Resources.layoutTable();
        this.menuPanel.addItem(new MenuItem(TextRenderer.getMessage(3), Resources.menuX, Resources.tableMinY, width, height));
        textOffsetY = 0;

        tableOffsetY = 0;
        final int tableWidth = Resources.buttonBg1Sprite.getWidth() * Resources.tableColumns;
        final int fullHeight = Resources.buttonBg1Sprite.getHeight() * Resources.tableRows;
        // The window is the table minus four tile rows: 14 rows of 16 px leave 160 px for text.
        final int maxScrollableViewHeight = Resources.buttonBg1Sprite.getHeight() * (Resources.tableRows - 4);

        viewHeight = maxScrollableViewHeight;

        scrollUpY = Resources.tableOffsetY + (Resources.arrowsSprite.getHeight() >> 1);
        // Both arrows share a y just inside the table bottom. Up sits one arrow width left of the
        // centre line and down starts at it, so the two appear side by side.
        scrollUpY = scrollDownY = Resources.tableOffsetY + fullHeight - (Resources.arrowsSprite.getHeight() >> 1);
        scrollUpX = (scrollDownX = Resources.screenWidth >> 1) - Resources.arrowsSprite.getWidth();

        String message1 = TextUtil.getText(1) + "\n\n" + TextUtil.getText(2) + "\n\n" + TextUtil.getText(3);
        // Text wraps one tile narrower than the table.
        int wrapWidth = tableWidth - Resources.buttonBg1Sprite.getWidth();
        Resources.setInstructionLines(message1, wrapWidth);
        lineHeight = TextUtil.fontHeight() + FontTables.fontScaleY;
        // 25 lines at 14 px give 350 px for both contentHeight and scrollLimit.
        contentHeight = scrollLimit = lineHeight * Resources.instructionLines.size();
        Transition.startFadeIn(this);
        Log.exit(100, "ScreenGame", "prepareInstructions()");
    }

    /**
     * Writes the level grid to standard output, one row of [x,y] pairs per line.
     */
    private static void printLevelPositions() {
        Log.enter(100, "ScreenMenu", "printSelectedSetMenuXY()");
        for (int i = 0; i < levelRows; i++) {
            for (int j = 0; j < levelColumns; j++) {
                System.out.print("[");
                System.out.print(levelPositions[i][j][0]);
                System.out.print(",");
                System.out.print(levelPositions[i][j][1]);
                System.out.print("]  ");
            }
            System.out.print("\n");
        }
        System.out.print("\n");
        Log.exit(100, "ScreenMenu", "printSelectedSetMenuXY()");
    }

    /**
     * Builds the level grid at 3 columns by 10 rows of 3x3-tile buttons, which holds 30 levels
     * with a single row on the last page. Spacing comes from fitting three rows and three columns
     * on screen. Only one MenuItem is added, and its render call draws the whole grid.
     */
    private void buildLevelSelect() {
      this.menuPanel.init();
      menuPanel.setMask(16);

      int levelButtonWidth = (Resources.buttonBg1Sprite.getWidth() * 3);
      int levelButtonHeight = (Resources.buttonBg1Sprite.getHeight() * 3);

      levelColumns = Resources.screenWidth / levelButtonWidth;
      levelRows = Resources.screenHeight / levelButtonHeight;

      levelColumns--;
      levelRows--;

      levelColumns =3;
      levelRows =3;

      // Free space is divided by 6. A 240x320 screen with 48x48 buttons gives rowSpacing
      // (240-144)/6 = 16 and colSpacing (320-144)/6 = 29, so the grid starts at x 32 and y 58.
      final int rowSpacing = (Resources.screenWidth - (levelButtonWidth * levelColumns)) / (levelColumns + 3);
      final int colSpacing = (Resources.screenHeight - (levelButtonHeight * levelRows)) / (levelRows + 3);

      int startX = rowSpacing + rowSpacing;
      int startY = colSpacing + colSpacing;

      levelRows = 10;
      levelPositions = new int[levelRows][levelColumns][2];


      for (int i = 0; i < levelRows; ++i) {
        // Row pitch is button height plus colSpacing, so rows in that example start at 58, 135,
        // 212 and so on; startY stays at 2*colSpacing after each row.
        int y = startY + (i * (levelButtonHeight + colSpacing));
        for (int j = 0; j < levelColumns; ++j) {
          levelPositions[i][j][0] = startX + (j * (levelButtonWidth + rowSpacing));
          levelPositions[i][j][1] = y;
        }

        startY = colSpacing << 1;
      }

      // label, star and lock placement inside a level button
      int labelHeight = TextRenderer.getHeight();
      // The label gap is two fifths of the height left after the text and a star, with integer
      // rounding; stars sit half a gap below the label.
      labelOffsetY = (levelButtonHeight - labelHeight - Resources.levelStarImage.getHeight()) / 5;
      labelOffsetY <<= 1;
      starOffsetY = labelHeight + labelOffsetY + labelOffsetY / 2;

      int starWidth = Resources.levelStarImage.getWidth();
      // Star x positions are built from g = (width - 3 star widths)/6. A width of 48 and star
      // width 10 give g = 3, so stars land at 9, 22 and 35.
      starOffsetX1 = (levelButtonWidth - (3 * starWidth)) / 6;
      starOffsetX1 *= 3;
      starOffsetX2 = (starOffsetX1 / 3 << 2) + starWidth;
      starOffsetX3 = starOffsetX1 / 3 * 5 + (starWidth * 2);

      // The lock is centred in the button; the shift applies after the subtraction.
      lockOffsetY = levelButtonHeight - Resources.levelLockImage.getHeight() >> 1;
      lockOffsetX = levelButtonWidth - Resources.levelLockImage.getWidth() >> 1;

      activeLevel = GameProfile.lastActiveLevel;

      // The visible panel is three buttons plus twice colSpacing. One page step is three full row
      // pitches, 3*48 + 3*29 = 231, so shifting by it moves exactly three rows.
      panelHeight = (levelButtonHeight * 3);
      panelHeight += colSpacing + colSpacing;

      levelShiftStep = panelHeight + colSpacing;
      arrowX = (Resources.screenWidth - Resources.levelArrowSprite.getWidth()) >> 1;
      // The up arrow is centred in the top margin of 2*colSpacing; the down arrow sits the same
      // distance below the third row.
      upArrowY = (colSpacing << 1) - Resources.levelArrowSprite.getHeight() >> 1;
      downArrowY = levelPositions[2][0][1] + levelButtonHeight + upArrowY;
      levelShift = 0;

      // Pages hold nine levels: activeLevel 20 exceeds both 9 and 18, so levelShift starts at -2 *
      // levelShiftStep.
      if (activeLevel > 9) {
        levelShift -= levelShiftStep;
      }
      if (activeLevel > 18) {
        levelShift -= levelShiftStep;
      }
      if (activeLevel > 27) {
        levelShift -= levelShiftStep;
      }

      Log.raw(100, "ScreenMenu", "iLevelShift:" + levelShift + " iLevelActive:" + activeLevel);
      printLevelPositions();

      // Clears any pending hold so an earlier press cannot start a level.
      if (Resources.touchMode) {
        pressStartTime = 0L;
      }

      // The single item, placed on the third row, carries the grid rendering through handle.
      this.menuPanel.addItem(new MenuItem("1", levelPositions[2][0][0], (levelPositions[2][0][1] + labelOffsetY), levelButtonWidth, levelButtonHeight));
      Transition.startFadeIn(this);
    }

    /**
     * Fills the background, lets the panel draw its items through handle, then draws the soft-key
     * icons for each mode.
     */
    @Override
    public final void paint(Painter g) {
        switch (mode) {
        case 2:
            paintBackground(g);
            this.menuPanel.paint(g);
            Resources.drawRightIcon(g, 2);
            return;
        case 3:
            paintBackground(g);
            this.menuPanel.paint(g);
            Resources.drawRightIcon(g, 10);
            return;
        case 4:
            paintBackground(g);
            this.menuPanel.paint(g);
            Resources.drawRightIcon(g, 10);
            return;
        case 7:
            paintBackground(g);
            this.menuPanel.paint(g);
            if (levelShift != 0) {
              // The shared arrow sprite is flipped only for the up arrow and flipped back so the
              // down arrow is drawn upright. Up shows on every page but the first, down on every
              // page but the last (levels 28-30).
              Resources.levelArrowSprite.setFlipVertical(true);
              Resources.drawSprite(g, Resources.levelArrowSprite, 0, arrowX, upArrowY);
              Resources.levelArrowSprite.setFlipVertical(false);
            }

            if (activeLevel <= 27) {
              Resources.drawSprite(g, Resources.levelArrowSprite, 0, arrowX, downArrowY);
            }
            Resources.drawRightIcon(g, 10);
            if (!Resources.touchMode) {
              Resources.drawLeftIcon(g, 6);
            }

            return;
        case 9:
            paintBackground(g);
            this.menuPanel.paint(g);
            Resources.drawLeftIcon(g, 8);
            Resources.drawRightIcon(g, 9);
            break;
        }
    }

    private static void paintBackground(Painter g) {
        // Clears the whole screen before drawing the menu background art.
        g.setColor(373480);
        g.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
        Resources.drawMenuBackground(g);
    }

    /**
     * Draws all 30 level buttons, moved by levelShift plus the transition offset and clipped to
     * the panel so only the current page shows. The level number is column + row*3 + 1, and the
     * highlight appears only in key mode.
     */
    private static void paintLevelGrid(Painter g, int offset) {
      // clip to the visible level panel
      g.setClipRect(levelPositions[0][0][0], levelPositions[0][0][1], Resources.screenWidth, panelHeight);

      int oy = offset + levelShift;

      for (int i = 0; i < levelRows; ++i) {
        for (int j = 0; j < levelColumns; ++j) {
          int currentLevelNum = j + i * levelColumns + 1;

          if (activeLevel == currentLevelNum && !Resources.touchMode) {
            Resources.drawTileGrid(g, Resources.buttonBg2Sprite, levelPositions[i][j][0], levelPositions[i][j][1] + oy, 3, 3);
          } else {
            Resources.drawTileGrid(g, Resources.buttonBg1Sprite, levelPositions[i][j][0], levelPositions[i][j][1] + oy, 3, 3);
          }

          // Unlocked levels show their number centred in the button; locked ones (-1 stars) show
          // only the lock.
          if (GameProfile.levelStars[currentLevelNum - 1] != -1) {
            String levelStr = Integer.toString(currentLevelNum);
            int nameLength = TextRenderer.stringWidth(levelStr);
            TextRenderer.drawString(g, levelPositions[i][j][0] + (Resources.buttonBg1Sprite.getWidth() * 3 - nameLength >> 1), levelPositions[i][j][1] + labelOffsetY + oy, levelStr);
          }

          // Cases fall through, so 3 stars draw the third, second and first star and 2 stars draw
          // the second and first.
          switch (GameProfile.levelStars[currentLevelNum - 1]) {
          case -1:
              Resources.levelLockImage.drawAt(g, levelPositions[i][j][0] + lockOffsetX, levelPositions[i][j][1] + lockOffsetY + oy);
              break;
          case 3:
              Resources.levelStarImage.drawAt(g, levelPositions[i][j][0] + starOffsetX3, levelPositions[i][j][1] + starOffsetY + oy);
          case 2:
              Resources.levelStarImage.drawAt(g, levelPositions[i][j][0] + starOffsetX2, levelPositions[i][j][1] + starOffsetY + oy);
          case 1:
              Resources.levelStarImage.drawAt(g, levelPositions[i][j][0] + starOffsetX1, levelPositions[i][j][1] + starOffsetY + oy);
              break;
          default:
              break;
          }
        }
      }

      // Resets the clip to the full screen for later drawing.
      g.setClipRect(0, 0, Resources.screenWidth, Resources.screenHeight);
    }

    /**
     * Render callback from MenuSystem, called per item. Level select draws the grid once through
     * the selected item; the info and instructions pages draw a sliding table with text; other
     * modes draw buttons with icons and labels, or plain text on the exit prompt.
     */
    @Override
    public final void handle(Painter g, MenuItem item, boolean selected) {
      int animY;
      if (mode == 7) {
        Log.raw(100, "ScreenMenu", "renderSelectSetMenuItem");

        if (!selected) return;

        // During a transition the grid follows the interpolated item position, and it is not drawn
        // at all if animations are off.
        if (Transition.state != 0) {
          if (Resources.animationsOn) {
            animY = Interpolator.interpolate(Transition.progress, Transition.limit, item.getY()) - item.getY();
            paintLevelGrid(g, animY);
          }
        } else {
          Log.raw(100, "ScreenMenu", "paint levels");
          paintLevelGrid(g, 0);
        }

        return;
      }

      if (mode == 4 || mode == 3 || mode ==5) {

        int offset = 0;
        // The slide distance is the table height plus 5; subtracting it from the interpolated
        // value draws the panel higher by the part of the slide not yet covered.
        animY = Resources.tableRows * Resources.buttonBg1Sprite.getHeight() + 5;
        if (Resources.animationsOn && Transition.state != 0) {
            offset = -animY + Interpolator.interpolate(Transition.progress, Transition.limit, animY);
        }

        // The table backdrop and the title text are drawn only for the first item.
        if (item.index == 0) {
            Resources.drawTileGrid(g, Resources.buttonBg1Sprite, Resources.tableOffsetX, Resources.tableOffsetY + offset, Resources.tableColumns, Resources.tableRows);
        }

        int i = TextRenderer.stringWidth(item.text);

        final int titleOffsetX = item.width - i >> 1;
        int titleOffsetY = TextRenderer.getHeight();
        titleOffsetY = item.height - titleOffsetY >> 1;

        Resources.drawTileGrid(g, Resources.buttonBg2Sprite, Resources.menuX, Resources.tableMinY + offset, Resources.menuColumns, Resources.menuRows);

        if (item.index == 0) {

            TextRenderer.drawString(g, 0 + item.x + titleOffsetX, item.getY() + offset + titleOffsetY, item.text);
        }

        if (mode == 4 ) {
            int arrowHalfHeight = Resources.arrowsSprite.getHeight() >> 1;
            int maxClipBottom = Resources.buttonBg2Sprite.getHeight() * Resources.menuRows;
            int arrowBaseHeight = Resources.tableRows * Resources.buttonBg1Sprite.getHeight();

            // The text clip runs from listY down to the table height less the title block and half
            // an arrow, and moves with the slide offset.
            int adjustedClipHeight = arrowBaseHeight - maxClipBottom - arrowHalfHeight + offset;
            g.setClipRect(0, Resources.listY, Resources.screenWidth, adjustedClipHeight);

            int drawY;
            if (Resources.touchMode) {
                // Touch offsets are zero or negative and are added; keyboard offsets are zero or
                // positive and are subtracted.
                drawY = Resources.listY + offset + tableOffsetY;
            } else {
                drawY = Resources.listY + offset - textOffsetY;
            }

            String line;
            for (int lineIndex = 0; lineIndex < Resources.instructionLines.size(); lineIndex++) {
                line = (String) Resources.instructionLines.elementAt(lineIndex);
                i = TextUtil.stringWidth(line);
                // Each line is centred by writing listX. Lines outside the band are skipped but
                // still advance drawY by lineHeight.
                Resources.listX = Resources.screenWidth - i >> 1;

                if (drawY > Resources.tableOffsetY && drawY < arrowBaseHeight - maxClipBottom - arrowHalfHeight + offset) {
                    TextUtil.drawString(g, Resources.listX, drawY, line);
                }
                drawY += lineHeight;
            }

            g.setClipRect(0, 0, Resources.screenWidth, Resources.screenHeight);

            // No arrows are drawn when all the text fits.
            if (contentHeight - viewHeight < 0) {
                return;
            }

            final int arrowCenterOffsetX = Resources.screenWidth - Resources.arrowsSprite.getWidth() >> 1;
            if (!Resources.touchMode) {
                // Up shows when not at the top and down when not at the maximum. When both show
                // they take their side-by-side positions; a lone arrow is centred.
                if (textOffsetY != 0) {
                    if (textOffsetY != scrollLimit - Resources.buttonBg1Sprite.getHeight() * (Resources.tableRows - 4)) {
                        Resources.drawSprite(g, Resources.arrowsSprite, 0, scrollUpX, scrollUpY + offset);
                    } else {
                        Resources.drawSprite(g, Resources.arrowsSprite, 0, arrowCenterOffsetX, scrollUpY + offset);
                    }
                }

                if (textOffsetY != scrollLimit - Resources.buttonBg1Sprite.getHeight() * (Resources.tableRows - 4)) {
                    if (textOffsetY != 0) {
                        Resources.drawSprite(g, Resources.arrowsSprite, 1, scrollDownX, scrollDownY + offset);
                        return;
                    }
                    Resources.drawSprite(g, Resources.arrowsSprite, 1, arrowCenterOffsetX, scrollDownY + offset);
                }
            } else {
                if (tableOffsetY != 0) {
                    if (tableOffsetY != -(contentHeight - viewHeight)) {
                        Resources.drawSprite(g, Resources.arrowsSprite, 0, scrollUpX, scrollUpY + offset);
                    } else {
                        Resources.drawSprite(g, Resources.arrowsSprite, 0, arrowCenterOffsetX, scrollUpY + offset);
                    }
                }

                if (tableOffsetY != -(contentHeight - viewHeight)) {
                    if (tableOffsetY != 0) {
                        Resources.drawSprite(g, Resources.arrowsSprite, 1, scrollDownX, scrollDownY + offset);
                        return;
                    }
                    Resources.drawSprite(g, Resources.arrowsSprite, 1, arrowCenterOffsetX, scrollDownY + offset);
                }
            }
        }

        if (mode == 3 ) {
          // Info page: the image is centred on screen, and the version text is centred two text
          // heights above the table bottom.
          final int adjustedScreenHeight = Resources.screenHeight - Resources.infoImage.getHeight() >> 1;
          final int adjustedScreenWidth = Resources.screenWidth - Resources.infoImage.getWidth() >> 1;
          Resources.infoImage.drawAt(g, adjustedScreenWidth, adjustedScreenHeight + offset);
          String copyright = "FARM RESCUE V 1.0.7";
          i = Resources.tableOffsetY + Resources.tableRows * Resources.buttonBg1Sprite.getHeight() - (TextRenderer.getHeight() << 1);
          TextRenderer.drawString(g, Resources.screenWidth - TextRenderer.stringWidth(copyright) >> 1, i + offset, copyright);
        }

        return;
      }

      // Other modes: while a transition runs, the item slides by the interpolated distance.
      item.offsetY = 0;
      if (Resources.animationsOn && Transition.state != 0) {
        item.offsetY = Interpolator.interpolate(Transition.progress, Transition.limit, item.getY()) - item.getY();
      }

      // the selected item's icon swings back and forth
      int swayX = 0;
      // Reaching scrollSteps flips scrollToggle so the sway counts back down, and reaching 0 flips
      // it again. idleTicks is reset at each turn so the interpolation restarts.
      if (selected) {
        if (scrollToggle) {
          swayX = scrollSteps - Interpolator.interpolate(this.menuPanel.idleTicks, 10, scrollSteps);
        } else {
          swayX = Interpolator.interpolate(this.menuPanel.idleTicks, 10, scrollSteps);
        }
        if (swayX == scrollSteps && !scrollToggle) {
          scrollToggle = true;
          this.menuPanel.idleTicks = 0;
        } else if (swayX == 0 && scrollToggle) {
          scrollToggle = false;
          this.menuPanel.idleTicks = 0;
        }
      }

      int i = TextRenderer.stringWidth(item.text);
      final int xOffset = (item.width - i) / 2;
      animY = TextRenderer.getHeight();
      // Centres the label vertically: (height - text height) >> 1.
      animY = item.height - animY >> 1;

      // Touch mode draws no sway and no highlight.
      if (Resources.touchMode) {
          swayX = 0;
      }

      if (mode == 9) {
        TextRenderer.drawString(g, 0 + item.x + xOffset, item.getY() + animY, item.text);
      } else {
        if (selected && !Resources.touchMode) {
          Resources.drawTileGrid(g, Resources.buttonBg2Sprite, 0 + item.x, item.getY(), Resources.menuColumns, Resources.menuRows);
        } else {
          Resources.drawTileGrid(g, Resources.buttonBg1Sprite, 0 + item.x, item.getY(), Resources.menuColumns, Resources.menuRows);
        }
        // The icon frame follows the item index; the sound button picks its frame from
        // soundEnabled.
        switch (item.index) {
          case 0:
              Resources.drawSprite(g, Resources.menuIconsSprite, 0, 0 + item.x + swayX + Resources.menuIconX, item.getY() + Resources.menuTextY);
              break;
          case 1:
              Resources.drawSprite(g, Resources.menuIconsSprite, 1, 0 + item.x + swayX + Resources.menuIconX, item.getY() + Resources.menuTextY);
              break;
          case 2:
              Resources.drawSprite(g, Resources.menuIconsSprite, 5, 0 + item.x + swayX + Resources.menuIconX, item.getY() + Resources.menuTextY);
              break;
          case 3:
              if (!GameProfile.soundEnabled) {
                Resources.drawSprite(g, Resources.menuIconsSprite, 8, 0 + item.x + swayX + Resources.menuIconX, item.getY() + Resources.menuTextY);
              } else {
                Resources.drawSprite(g, Resources.menuIconsSprite, 7, 0 + item.x + swayX + Resources.menuIconX, item.getY() + Resources.menuTextY);
              }
              break;
          default:
              break;
        }

        i = 0;
        // The label starts menuSpacing to the right of the button edge instead of being centred.
        i += item.x + Resources.menuSpacing;
        animY = item.getY() + animY;
        TextRenderer.drawString(g, i, animY, item.text);

      }
    }

    /**
     * Ignores keys while a transition runs. Most modes switch by setting nextMode and fading out;
     * mode 6 switches at once, and mode 7 moves the level cursor.
     */
    public final void keyPressed(KeyEvent pKey) {
        Log.note(100, "ScreenMenu", "iMode:" + mode);
        if (Transition.state != 0) {
            return;
        }

        switch (mode) {
        case 2:
            // The right soft key opens the exit prompt; other keys go to the panel for navigation
            // and activation.
            if (pKey.keyCode == Keys.rightSoftKey) {
                this.nextMode = 9;
                Transition.startFadeOut(this);
                break;
            }
            Log.note(100, "ScreenMenu", "keyPressedMainMenu");
            this.menuPanel.onKeyPress(pKey);
            break;

        case 3:
            if (pKey.keyCode == Keys.rightSoftKey) {
                this.nextMode = 2;
                Transition.startFadeOut(this);
            }
            break;

        case 4:
            if (pKey.keyCode == Keys.rightSoftKey) {
                this.nextMode = 2;
                Transition.startFadeOut(this);
            } else if (!(this.keyState.isPressed(Canvas.KEY_NUM2) || this.keyState.isPressed(Canvas.UP) || pKey.gameAction == Canvas.UP || pKey.keyCode == Canvas.KEY_NUM2 || this.keyState.isPressed(116) || this.keyState.isPressed(101))) {
                int expectedTextMoveY;
                // Down keys scroll only when text overflows, then clamp: touch mode lowers
                // tableOffsetY by half the font height, and key mode raises textOffsetY by half a
                // line.
                if ((pKey.keyCode == Canvas.KEY_NUM8 || pKey.gameAction == Canvas.DOWN || pKey.keyCode == 120 || pKey.keyCode == 98)
                        && (expectedTextMoveY = scrollLimit - Resources.buttonBg1Sprite.getHeight() * (Resources.tableRows - 4)) > 0) {
                    if (Resources.touchMode) {
                        tableOffsetY -= TextUtil.fontHeight() >> 1;
                        if (tableOffsetY < -(contentHeight - viewHeight)) {
                            tableOffsetY = -(contentHeight - viewHeight);
                        }
                    } else {
                        textOffsetY += lineHeight >> 1;
                        Log.raw(100, "ScreenMenu", "textOffsetY:" + textOffsetY);
                        if (textOffsetY > expectedTextMoveY) {
                            textOffsetY = expectedTextMoveY;
                        }
                    }
                }
            } else {
                this.keyState.isPressed(Canvas.UP);
                // Up keys move the other way and clamp at the top.
                if (Resources.touchMode) {
                    tableOffsetY += TextUtil.fontHeight() >> 1;
                    if (tableOffsetY > 0) {
                        tableOffsetY = 0;
                    }
                } else {
                    textOffsetY -= lineHeight >> 1;
                    if (textOffsetY < 0) {
                        textOffsetY = 0;
                    }
                }
            }
            break;

        case 5:
            if (pKey.keyCode == Keys.rightSoftKey) {
                this.nextMode = 7;
                Transition.startFadeOut(this);
            }
            break;

        case 6 /* MODE_CONTINUE */:
          Log.note(100, "ScreenMenu", "Keypressed: MODE_CONTINUE");
            if (pKey.keyCode == Keys.leftSoftKey || pKey.gameAction == Canvas.FIRE || pKey.keyCode == 103) {
                Log.note(100, "ScreenMenu", "change mode to:" + this.nextMode);
                // Applies nextMode directly, without a fade, and restarts the menu music if a
                // pause stopped it.
                mode = this.nextMode;

                if (MainApplication.musicStoppedByPause) {
                  Log.raw(100, "ScreenMenu", "PlayMusic");
                  GameProfile.soundEnabled = true;
                  MainApplication.soundPlayer.setEnabled(true);
                  MainApplication.soundPlayer.play(GameResources.menuMusicIndex, -1);
                }
            }
            break;

        case 7:
            Log.enter(100, "ScreenMenu", "keyPressedSetLevel pKey.iValue:" + pKey.keyCode + " pKey.iGameAction:" + pKey.gameAction);
            // In key mode, select keys start the chosen level if it is unlocked; in touch mode,
            // levels start from the pointer handlers instead.
            if (pKey.keyCode == Keys.leftSoftKey || pKey.gameAction == Canvas.FIRE || pKey.keyCode == Canvas.KEY_NUM5 || pKey.keyCode == 100 || pKey.keyCode == 68 || pKey.keyCode == 103) {
              if (!Resources.touchMode) {
                Log.note(100, "ScreenMenu", "iLevelActive:" + activeLevel);

                if (GameProfile.levelStars[activeLevel - 1] == -1) {
                  Log.exit(100, "ScreenMenu", "keyPressedSetLevel Profile.iLevelStars[iLevelActive-1] == Resources.NO_STAR");
                  break;
                }

                GameProfile.lastActiveLevel = activeLevel;
                startGame();
              }
            } else if (pKey.keyCode == Keys.rightSoftKey) {
              this.nextMode = 2;
              GameProfile.lastActiveLevel = activeLevel;
              Transition.startFadeOut(this);
              Log.exit(100, "ScreenMenu", "keyPressedSetLevel pKey.iValue == Keys.KEY_FNRIGH");
              break;
            } else if (pKey.gameAction == Canvas.LEFT || pKey.keyCode == Canvas.KEY_NUM4 || pKey.keyCode == 115 || pKey.keyCode == 83) {
              if (activeLevel == 1) {
                Log.exit(100, "ScreenMenu", "keyPressedSetLevel iLevelActive == 1");
                break;
              }
              Log.note(100, "ScreenMenu", "press left");
              activeLevel--;

              // Leaving the first level of a page moves back one page: going from 10 to 9 raises
              // levelShift by one step and starts transition kind 4.
              if (activeLevel == 9 || activeLevel == 18 || activeLevel == 27) {
                levelShift += levelShiftStep;
                Transition.start(this, 4);
              }
              Log.exit(100, "ScreenMenu", "keyPressedSetLevel");
            } else if (pKey.gameAction == Canvas.RIGHT || pKey.keyCode == Canvas.KEY_NUM6 || pKey.keyCode == 102 || pKey.keyCode == 70) {
              if (activeLevel == 30) {
                Log.exit(100, "ScreenMenu", "keyPressedSetLevel iLevelActive == 30");
                break;
              }
              Log.note(100, "ScreenMenu", "press right");
              activeLevel++;
              // Entering a new page starts transition kind 3. levelShift is not changed here;
              // dispose lowers it by one page step.
              if (activeLevel == 10 || activeLevel == 19 || activeLevel == 28) {
                Transition.start(this, 3);
              }
              Log.exit(100, "ScreenMenu", "keyPressedSetLevel");
            } else if (pKey.keyCode == Canvas.KEY_NUM2 || pKey.gameAction == Canvas.UP || pKey.keyCode == 101 || pKey.keyCode == 116) {
              // Up moves one row; landing on 7-9, 16-18 or 25-27 means the previous page's last
              // row, so the page moves back.
              if (activeLevel - 3 < 1) {
                Log.exit(100, "ScreenMenu", "keyPressedSetLevel iLevelActive - 3 < 1");
                break;
              }
              Log.note(100, "ScreenMenu", "press up");
              activeLevel -= 3;

              if (activeLevel == 7 || activeLevel == 8 || activeLevel == 9 || activeLevel == 16 || activeLevel == 17 || activeLevel == 18 || activeLevel == 25 || activeLevel == 26 || activeLevel == 27) {
                advanceLevelPage();
              }
              Log.exit(100, "ScreenMenu", "keyPressedSetLevel");
            } else if (pKey.keyCode == Canvas.KEY_NUM8 || pKey.gameAction == Canvas.DOWN || pKey.keyCode == 120 || pKey.keyCode == 98) {
              if (activeLevel + 3 > 30) {
                Log.exit(100, "ScreenMenu", "keyPressedSetLevel iLevelActive + 3 > Resources.ALL_LEVELS");
                break;
              }
              Log.note(100, "ScreenMenu", "press down");
              activeLevel += 3;

              // Down landing on 10-12, 19-21 or 28-30 crosses into the next page.
              if (activeLevel == 10 || activeLevel == 11 || activeLevel == 12 || activeLevel == 19 || activeLevel == 20 || activeLevel == 21 || activeLevel == 28 || activeLevel == 29 || activeLevel == 30) {
                Transition.start(this, 3);
              }
              Log.exit(100, "ScreenMenu", "keyPressedSetLevel");
            } else {
              Log.exit(100, "ScreenMenu", "keyPressedSetLevel");
            }
            break;

        case 9:
            // The left soft key saves the profile and stops the application.
            if (pKey.keyCode == Keys.leftSoftKey) {
                GameProfile.save();
                GameApp.getInstance().stop();
                return;
            }
            if (pKey.keyCode == Keys.rightSoftKey) {
                this.nextMode = 2;
                Transition.startFadeOut(this);
                return;
            }
            break;
        }
        Log.raw(100, "ScreenMenu", "pMyApplication.repaintScreen()");
        // Redraws after any key that reaches this point.
        this.app.present();
    }

    /**
     * Lowers levelShift by one page step, bringing the next page of levels into the panel.
     */
    @Override
    public final void dispose() {
        levelShift -= levelShiftStep;
    }

    /**
     * Moves the grid back one page and starts transition kind 4.
     */
    private void advanceLevelPage() {
        levelShift += levelShiftStep;
        Transition.start(this, 4);
    }

    /**
     * Acts on an activated panel item. In the main menu, item 0 starts the game directly on a
     * first game and otherwise opens the level select; the sound item toggles sound and rewrites
     * its label in place.
     */
    @Override
    public final void onItemSelected(int itemIndex) {
        Log.enter(100, "ScreenMenu", "activateMenuItem(" + itemIndex + ")");

        switch (mode) {
        case 2:
            Log.enter(100, "ScreenMenu", "activateMainMenuItem(" + itemIndex + ")");

            if (itemIndex == 0) {
                if (GameProfile.firstGame) {
                    activeLevel = 1;
                    startGame();
                } else {
                    this.nextMode = 7;
                    Transition.startFadeOut(this);
                }
            } else if (itemIndex == this.optionsItem) {
                this.nextMode = 3;
                Transition.startFadeOut(this);
            } else if (itemIndex == this.instructionsItem) {
                Resources.layoutList();

                this.nextMode = 4;
                Transition.startFadeOut(this);
            } else if (itemIndex == this.soundItem) {
                if (GameProfile.soundEnabled) {
                    GameProfile.soundEnabled = false;
                    if (MainApplication.soundPlayer.isEnabled()) {
                        MainApplication.soundPlayer.setEnabled(false);
                        MainApplication.soundPlayer.stopAll();
                    }
                    MenuItem item = (MenuItem) this.menuPanel.items.elementAt(itemIndex);
                    item.text = TextRenderer.getMessage(28) + TextRenderer.getMessage(29);
                } else {
                    GameProfile.soundEnabled = true;
                    MainApplication.soundPlayer.setEnabled(true);
                    MainApplication.soundPlayer.play(GameResources.menuMusicIndex, -1);
                    MenuItem item = (MenuItem) this.menuPanel.items.elementAt(itemIndex);
                    item.text = TextRenderer.getMessage(28) + TextRenderer.getMessage(30);
                }
            } else {
                Log.exit(100, "ScreenMenu", "activateMainMenuItem()");
            }
            break;

        case 3:
            Log.enter(100, "ScreenMenu", "activateOptionsMenuItem(" + itemIndex + ")");
            this.app.present();
            Log.exit(100, "ScreenMenu", "activateOptionsMenuItem()");
            break;

        // Level select has one item, so activating it starts the game without updating
        // lastActiveLevel.
        case 7:
          startGame();
          break;

        case 9:
            break;
        }
        Log.exit(100, "ScreenMenu", "activateMenuItem()");
    }

    public final void pause() {
    }

    /**
     * Releases menu images and the grid, installs a new GameScreen as the application listener and
     * clears the menu screen reference. It then requests garbage collection and sets mode 0, which
     * no switch in this class handles.
     */
    private static void startGame() {
        Log.enter(100, "ScreenMenu", "startGame()");
        Resources.releaseMenuResources();
        levelPositions = null;
        MainApplication.listener = MainApplication.gameScreen = new GameScreen();
        MainApplication.menuScreen = null;
        System.gc();
        mode = 0;
        Log.exit(100, "ScreenMenu", "startGame()");
    }

    public final void keyReleased(KeyEvent pKey) {
    }

    /**
     * Maps taps to key actions: soft-button hits become synthetic key events passed to keyPressed,
     * and other main-menu and exit taps go to the panel. Instructions record the drag anchor;
     * level select handles the page arrows and level hits.
     */
    public final void pointerPressed(int pX, int pY) {
      switch (mode) {
      case 2:
      case 9:
        if (Resources.isLeftButtonPressed(pX, pY, 80)) {
          syntheticKey.keyCode = Keys.leftSoftKey;
          this.keyPressed(syntheticKey);
          return;
        } else if (Resources.isRightButtonPressed(pX, pY)) {
          syntheticKey.keyCode = Keys.rightSoftKey;
          this.keyPressed(syntheticKey);
          return;
        } else {
          this.menuPanel.onPointerPress(pX, pY);
        }
        break;
      case 3:
      case 5:
          if (Resources.isRightButtonPressed(pX, pY)) {
            syntheticKey.keyCode = Keys.rightSoftKey;
            this.keyPressed(syntheticKey);
            return;
          }
          break;
      case 4:
          pointerY = pY;
          if (Resources.isRightButtonPressed(pX, pY)) {
            syntheticKey.keyCode = Keys.rightSoftKey;
            this.keyPressed(syntheticKey);
          }
          break;
        case 7:
          // Any new press cancels a pending hold first.
          pressStartTime = 0L;

          if (Resources.isLeftButtonPressed(pX, pY, 30)) {
            syntheticKey.keyCode = Keys.leftSoftKey;
            this.keyPressed(syntheticKey);
          } else if (Resources.isRightButtonPressed(pX, pY)) {
            syntheticKey.keyCode = Keys.rightSoftKey;
            this.keyPressed(syntheticKey);
          } else {
            boolean down;
            boolean up;

            up = false;

            Log.enter(100, "ScreenMenu", "pressedUpSetLevel()");

            // The up arrow's hit box spans levelArrowWidth by levelArrowHeight from arrowX,
            // upArrowY; a hit moves nine levels back and one page up.
            if ((pY < upArrowY) || (pY > (upArrowY + Resources.levelArrowHeight))) {
              Log.exit(100, "ScreenMenu", "pressedUpSetLevel = false");
              up = false;
            } else {
              if ((pX < arrowX) || (pX > (arrowX + Resources.levelArrowWidth))) {
                Log.exit(100, "ScreenMenu", "pressedUpSetLevel = false");
                up = false;
              } else {
                Log.exit(100, "ScreenMenu", "pressedUpSetLevel = true");
                up = true;
              }
            }

            if (up) {
              if (activeLevel > 9) {
                activeLevel -= 9;
                advanceLevelPage();
              }

              break;
            }

            down = false;

            Log.enter(100, "ScreenMenu", "pressedDownSetLevel()");

            if ((pY < downArrowY) || (pY > (downArrowY + Resources.levelArrowHeight))) {
              Log.exit(100, "ScreenMenu", "pressedDownSetLevel = false");
              down = false;
            } else {
              if ((pX < arrowX) || (pX > (arrowX + Resources.levelArrowWidth))) {
                Log.exit(100, "ScreenMenu", "pressedDownSetLevel = false");
                down = false;
              } else {
                Log.exit(100, "ScreenMenu", "pressedDownSetLevel = true");
                down = true;
              }
            }

            if (down) {
              // The down arrow moves nine levels forward, capped at 28 where the last page starts:
              // 19 becomes 28, and 22 becomes 31 and then 28.
              if (activeLevel < 28) {
                activeLevel += 9;
                if (activeLevel > 27) {
                  activeLevel = 28;
                }
                Transition.start(this, 3);
              }

              break;
            }

            boolean found = false;

            Log.enter(100, "ScreenMenu", "pressedLevel()");

            // Hit tests use unshifted positions from row 0, so the row found counts within the
            // current page; the last page checks only its single row.
            int w = Resources.buttonBg1Sprite.getWidth() * 3;
            int h = Resources.buttonBg1Sprite.getHeight() * 3;

            int row = 0;

            int maxRows = levelRows;

            int idx = (activeLevel - 1) / 9;

            if (idx == 3) {
              maxRows = 1;
            }

            int j = 0;

            for (; row < maxRows; row++) {
              for (j = 0; j < levelColumns; j++) {
                if ((pY >= levelPositions[row][j][1]) && (pY <= (levelPositions[row][j][1] + h)) && (pX >= levelPositions[row][j][0]) && (pX <= (levelPositions[row][j][0] + w))) {
                  Log.note(100, "ScreenMenu", "i:" + row + " j:" + j);
                  // The level comes from page and cell: page 1, row 2, column 1 (all 0-based)
                  // gives 9 + 6 + 2 = 17.
                  activeLevel = idx * 9 + (row * levelColumns) + (j + 1);
                  Log.note(100, "ScreenMenu", "iLevelActive:" + activeLevel);
                  Log.exit(100, "ScreenMenu", "pressedLevel() true");
                  found = true;
                  break;
                }
              }

              if (found) {
                break;
              }
            }

            if (found) {
              // Records the press; the release, or a 300 ms hold counted in updateFrame, then
              // starts the level.
              pressStartTime = System.currentTimeMillis();
            } else {
              Log.exit(100, "ScreenMenu", "pressedLevel() - false");
            }
          }
          break;
        default:
          break;
        }

        this.app.present();
      }

    /**
     * In instructions, a release clamps an overscrolled offset to its range and stops the inertia.
     * In level select, releasing after a level hit starts that level if it is unlocked.
     */
    @Override
    public final void pointerReleased(int pX, int pY) {
      if (mode == 4 ) {
        Log.note(100, "ScreenMenu", "pointer released, set table move");
        if (tableOffsetY < -(contentHeight - viewHeight)) {
          tableOffsetY = -(contentHeight - viewHeight);
          scrollVelocity = 0;
        }
        if (tableOffsetY > 0) {
          tableOffsetY = 0;
          scrollVelocity = 0;
        }
      }

      if (mode == 7 ) {
        if (pressStartTime == 0) {
          return;
        }
        if (GameProfile.levelStars[activeLevel - 1] == -1) {
          return;
        }
        GameProfile.lastActiveLevel = activeLevel;
        startGame();
      }
    }

    /**
     * The velocity is the signed y change since the last event, so moving from 200 to 180 gives
     * -20, which is added to the offset at once without clamping. updateFrame then coasts on the
     * last velocity and clamps at the bounds.
     */
    @Override
    public final void pointerDragged(int pY) {
      if (mode == 4 ) {
        if ((contentHeight - viewHeight) < 0) {
          return;
        }

        if (pY < pointerY) {
          scrollVelocity = -(pointerY - pY);
        } else {
          scrollVelocity = pY - pointerY;
        }

        tableOffsetY += scrollVelocity;
        pointerY = pY;
      }
    }

    /**
     * Turns sound back on and restarts the menu music when a pause had stopped it.
     */
    @Override
    public final void resume() {
      Log.raw(100, "ScreenMenu", "onResume");

      if (MainApplication.musicStoppedByPause) {
        Log.raw(100, "ScreenMenu", "PlayMusic");
        GameProfile.soundEnabled = true;
        MainApplication.soundPlayer.setEnabled(true);
        MainApplication.soundPlayer.play(GameResources.menuMusicIndex, -1);
      }
    }
}
