/*
 * Holds the game's images, sprites, screen layout values and HUD timer and score state as static
 * fields, loaded and released in groups for the splash, menu, achievement and game phases. Layout
 * methods fill in positions that the draw methods then read. So loadInitialResources must run
 * first for the screen size, layoutBottomIcons before layoutTable, layoutTable before layoutList,
 * and loadGameResources plus loadAchievementResources before layoutHud and drawHud. The countdown
 * lives in timeLeft in milliseconds: isTimeUp and addTime change it during play, and setScoreTier
 * followed by repeated tickScore calls drains it into score while moveTowards animates a point
 * toward the star positions.
 */
package app.ui;

import app.GameApp;
import app.board.Game;
import app.board.GameBoard;
import app.render.Bitmap;
import app.render.Painter;
import log.Log;
import sprite.TileSprite;
import java.util.Vector;

public final class Resources
{
  // discarded allocation made when the class is initialized
  static
  {
    new StringBuffer();
  }

  public static boolean touchMode = false;
  public static boolean animationsOn = true;
  
  public static Bitmap infoImage;
  private static Bitmap menuBackgroundImage = null;
  
  public static TileSprite tilesSheet = null;
  /**
   * loadGameResources sets this from the tiles sheet, but loadPauseMenuResources, which
   * loadGameResources calls last, overwrites it with the ring sprite's width, so the ring width is
   * the value left in place.
   */
  public static int tileWidth;
  public static int tileHeight;
  public static TileSprite ringSprite = null;
  public static TileSprite strawSprite = null;
  public static TileSprite selectorSprite = null;
  /**
   * loadGameResources fills slots 0 to 5; slot 6 is not assigned in this class. drawHud picks a
   * slot by the selected area's animal kind.
   */
  public static TileSprite[] animalSprites = null;
  
  private static int animalWidth;

  public static TileSprite arrow1Sprite = null;
  public static TileSprite arrow2Sprite = null;
  private static TileSprite ropeSprite = null;
  private static int ropeWidth;
  private static int ropeHeight;

  public static TileSprite gameButtonBgSprite;

  public static Bitmap starBgImage;
  
  public static Bitmap starImage;
  
  public static Bitmap farmerImage;

  private static TileSprite achievementBgSprite = null;
  
  /**
   * Always at least three characters, zero-padded by updateCounterText; counter 7 gives "007".
   */
  private static String counterText = "000";
  
  public static String timeText = "00:00";

  public static int counter = 0;

  /**
   * Remaining level time in milliseconds; isTimeUp and tickScore clamp it at 0.
   */
  private static long timeLeft = 0;
  
  public static TileSprite menuIconsSprite = null;

  public static int menuIconX;

  public static int menuTextY;

  public static int menuSpacing;

  public static TileSprite buttonBg2Sprite = null;
  public static TileSprite buttonBg1Sprite = null;

  public static Bitmap menuImage;

  private static int buttonBg1Width;

  private static int buttonBg1Height;

  private static int menuPixelWidth = 0;
  private static int menuPixelHeight = 0;

  public static int menuColumns;
  public static int menuRows;

  public static Bitmap menuStarImage;

  public static Bitmap levelStarImage;

  public static Bitmap levelLockImage;

  public static TileSprite levelArrowSprite;

  public static int levelArrowHeight;

  public static int levelArrowWidth;

  public static Bitmap timeOffImage;

  public static TileSprite frogSprite;

  public static int frogWidth;

  public static int frogHeight;

  public static TileSprite frogWaveSprite;

  public static int frogWaveWidth;

  public static TileSprite wavesSprite;

  public static int wavesWidth;

  public static int wavesHeight;

  public static TileSprite starsSprite;

  public static TileSprite particleSprite;

  public static Bitmap splashImage;

  public static Bitmap rotatingImage;

  public static TileSprite arrowsSprite;

  public static int screenWidth;

  public static int screenHeight;

  public static int bottomIconY;

  public static int tableOffsetX;

  public static int tableOffsetY;

  public static int tableRows;

  public static int tableColumns;

  public static int listY;

  public static int listX;

  public static int menuX;

  public static int tableMinY;
  
  /**
   * Shift that tickScore passes to moveTowards; 6 makes each step 64 pixels along the longer axis.
   */
  static int moveShift = 6;

  private static int pendingCount = 0;

  static Vector textLines = new Vector();
  
  public static Vector instructionLines = new Vector();

  public static int timeTextX;

  public static int timeTextY;

  /**
   * Set by setScoreTier as timeLeft divided by the tier's step, truncated.
   */
  public static long totalScore = 0;

  /**
   * These steps serve twice: as divisors in setScoreTier, and as millisecond thresholds on
   * allTimeCounter in tickScore that decide which star the point moves toward.
   */
  public static int midScoreStep = 1000;
  public static int lowScoreStep = 500;
  public static int defaultStep = 100;

  /**
   * Milliseconds summed by tickScore; nothing in this class resets it.
   */
  public static long allTimeCounter = 0;

  /**
   * Chosen by setScoreTier; a tier other than 1, 2 or 3 keeps the divisor from the previous call.
   */
  private static long scoreDivisor = 0;
  
  private static long scoreCounter = 0;

  /**
   * Milliseconds taken off timeLeft on each draining step of tickScore, 100 times totalScore.
   */
  private static long scoreDelta = 0;

  private static int highScoreStep = 1500;

  /**
   * lastTimeLeft and lastBlinkTime let drawHud restart the blink window each time the displayed
   * time changes.
   */
  private static long lastTimeLeft;

  private static long lastBlinkTime;

  private static int posX;

  private static int posY;

  private static int bottomRightX;

  private static int bottomRightY;

  private static int bottomLeftX;

  private static int bottomLeftY;

  private static int rightIconX;

  private static int rightIconY;

  private static int leftIconX;

  private static int tableTopY;

  private static int animalX;

  private static int timerStartX;

  private static int slotY;

  private static int slotEndX;

  private static int slotStartY;

  private static int scoreTextX;

  private static int scoreTextY;

  private static int buttonX;

  private static int hudY;

  private static int hudLeftX;

  private static int hudOffset;

  private static int levelSlots;

  private static TileSprite iconsSprite = null;
  
  private static TileSprite gameIconsSprite = null;
  
  private static Bitmap darkBackgroundImage = null;

  public static void loadInitialResources()
  {
    Log.enter(100, "Resources", "loadInitialResources()");
    // The screen size must be read before any layout method runs, since they all measure against
    // it.
    screenWidth = GameApp.getInstance().getManager().getRenderer().getScreenWidth();
    screenHeight = GameApp.getInstance().getManager().getRenderer().getScreenHeight();
    Log.exit(100, "Resources", "loadInitialResources()");
  }

  public static void loadSplashResources()
  {
    Log.enter(100, "Resources", "loadSplashResources()");
    splashImage = new Bitmap("/s.png");
    rotatingImage = new Bitmap("/rot.png");
    Log.exit(100, "Resources", "loadSplashResources()");
  }

  public static void releaseSplashResources()
  {
    Log.enter(100, "Resources", "releaseSplashResources()");
    splashImage = null;
    // Only the splash image is dropped; rotatingImage stays loaded.
    System.gc();
    Log.exit(100, "Resources", "releaseSplashResources()");
  }

  public static void loadMenuResources()
  {
    Log.enter(100, "Resources", "loadMenuResources()");
    // menuBackgroundImage doubles as the loaded flag, so repeated calls do nothing until
    // releaseMenuResources clears it.
    if (menuBackgroundImage != null)
    {
      Log.exit(100, "Resources", "loadMenuResources()");
      return;
    }
    menuBackgroundImage = new Bitmap("/menu_bg.png");
    
    infoImage = new Bitmap("/I.png");
    iconsSprite = new TileSprite(new Bitmap("/icons.png"), 11, 1);
    // Builds both button backgrounds, the menu icons, the ring and the menu image before the menu
    // is drawn.
    loadPauseMenuResources();
    arrowsSprite = new TileSprite(new Bitmap("/arows.png"), 2, 1);
    menuStarImage = new Bitmap("/starxx.png");
    levelStarImage = new Bitmap("/level_star.png");
    levelLockImage = new Bitmap("/level_lock.png");
    levelArrowSprite = new TileSprite(new Bitmap("/level_arow.png"), 1, 1);
    levelArrowWidth = levelArrowSprite.getWidth();
    levelArrowHeight = levelArrowSprite.getHeight();
    Log.exit(100, "Resources", "loadMenuResources()");
  }

  public static void releaseMenuResources()
  {
    Log.enter(100, "Resources", "releaseMenuResources()");
    // Button backgrounds, menu icons and menuImage are kept, so prepareMenuImage's early return
    // still holds after this.
    menuBackgroundImage = null;
    infoImage = null;
    iconsSprite = null;
    arrowsSprite = null;
    menuStarImage = null;
    levelStarImage = null;
    levelLockImage = null;
    levelArrowSprite = null;
    Log.exit(100, "Resources", "releaseMenuResources()");
  }

  public static void loadAchievementResources()
  {
    // Icons are loaded only if missing, while the achievement background is reloaded on every
    // call. layoutHud and drawHud read gameIconsSprite and achievementBgSprite, which only this
    // method loads.
    if (iconsSprite == null)
    {
      iconsSprite = new TileSprite(new Bitmap("/icons.png"), 11, 1);
    }
    if (gameIconsSprite == null)
    {
      gameIconsSprite = new TileSprite(new Bitmap("/game_icons.png"), 2, 1);
    }
    achievementBgSprite = new TileSprite(new Bitmap("/achv_bck.png"), 3, 3);
  }

  private static void loadPauseMenuResources()
  {
    Log.enter(100, "Resources", "loadPauseMenuResources()");
    // drawTileGrid uses each 3 by 3 sheet as nine frames: 0 to 2 for the top row, 3 to 5 for the
    // middle and 6 to 8 for the bottom.
    buttonBg1Sprite = new TileSprite(new Bitmap("/botons_bg1.png"), 3, 3);
    buttonBg2Sprite = new TileSprite(new Bitmap("/botons_bg2.png"), 3, 3);
    buttonBg1Width = buttonBg1Sprite.getWidth();
    buttonBg1Height = buttonBg1Sprite.getHeight();
    menuIconsSprite = new TileSprite(new Bitmap("/menu_icons.png"), 9, 1);
    arrowsSprite = new TileSprite(new Bitmap("/arows.png"), 2, 1);
    ringSprite = new TileSprite(new Bitmap("/ring.png"), 1, 1);
    // When called from loadGameResources, this replaces the tiles sheet width.
    tileWidth = ringSprite.getWidth();
    prepareMenuImage();
    Log.exit(100, "Resources", "loadPauseMenuResources()");
  }

  public static void loadGameResources()
  {
    tilesSheet = new TileSprite(new Bitmap("/tiles.png"), 11, 5);
    tileWidth = tilesSheet.getWidth();
    tileHeight = tilesSheet.getHeight();
    ringSprite = new TileSprite(new Bitmap("/ring.png"), 1, 1);
    strawSprite = new TileSprite(new Bitmap("/straw.png"), 1, 1);
    selectorSprite = new TileSprite(new Bitmap("/selector.png"), 2, 1);
    // Seven slots are allocated; the six assignments below fill indices 0 to 5.
    animalSprites = new TileSprite[7];
    animalSprites[0] = new TileSprite(new Bitmap("/dog.png"), 5, 1);
    animalSprites[1] = new TileSprite(new Bitmap("/cat.png"), 5, 1);
    animalSprites[2] = new TileSprite(new Bitmap("/sheep.png"), 5, 1);
    animalSprites[4] = new TileSprite(new Bitmap("/cow.png"), 5, 1);
    animalSprites[3] = new TileSprite(new Bitmap("/rabbit.png"), 5, 1);
    animalSprites[5] = new TileSprite(new Bitmap("/pig.png"), 5, 1);
    // The dog sprite's width stands for every animal when layoutHud centres the animal.
    animalWidth = animalSprites[0].getWidth();
    arrow1Sprite = new TileSprite(new Bitmap("/arow1.png"), 5, 1);
    arrow2Sprite = new TileSprite(new Bitmap("/arow2.png"), 5, 1);
    ropeSprite = new TileSprite(new Bitmap("/rope.png"), 3, 1);
    ropeWidth = ropeSprite.getWidth();
    ropeHeight = ropeSprite.getHeight();
    gameButtonBgSprite = new TileSprite(new Bitmap("/botons_bg2.png"), 3, 3);
    darkBackgroundImage = new Bitmap("/back_dark_transparent.png");
    farmerImage = new Bitmap("/farmer.png");
    timeOffImage = new Bitmap("/time_off.png");
    wavesSprite = new TileSprite(new Bitmap("/waves.png"), 10, 1);
    wavesWidth = wavesSprite.getWidth();
    wavesHeight = wavesSprite.getHeight();
    starBgImage = new Bitmap("/star_bg.png");
    starImage = new Bitmap("/starxx.png");
    frogSprite = new TileSprite(new Bitmap("/frog.png"), 6, 1);
    frogWidth = frogSprite.getWidth();
    frogHeight = frogSprite.getHeight();
    frogWaveSprite = new TileSprite(new Bitmap("/frog_wave.png"), 9, 1);
    frogWaveWidth = frogWaveSprite.getWidth();
    starsSprite = new TileSprite(new Bitmap("/stars.png"), 7, 1);
    particleSprite = new TileSprite(new Bitmap("/water.png"), 7, 1);
    // Runs last so the pause menu pieces and menuImage exist during play; it also resets tileWidth
    // to the ring width.
    loadPauseMenuResources();
  }

  public static void prepareMenuImage()
  {
    Log.enter(100, "Resources", "prepareAndCreateMenuImage()");
    // The image is built only once; later calls return even if tileWidth or the board size has
    // changed since.
    if (menuImage != null)
    {
      Log.exit(100, "Resources", "prepareAndCreateMenuImage() image created");
      return;
    }
    // Loads the pieces it needs itself, so the method also works when called on its own.
    if (buttonBg1Sprite == null)
    {
      buttonBg1Sprite = new TileSprite(new Bitmap("/botons_bg1.png"), 3, 3);
      buttonBg1Width = buttonBg1Sprite.getWidth();
      buttonBg1Height = buttonBg1Sprite.getHeight();
    }
    if (menuIconsSprite == null)
    {
      menuIconsSprite = new TileSprite(new Bitmap("/menu_icons.png"), 9, 1);
    }
    int menuWidth = Game.boardColumns * tileWidth;
    // The menu is two button tiles narrower than the board. For example, 8 board columns of 30
    // pixels give 240; with 24-pixel button tiles that is 10 - 2 = 8 columns, a 192-pixel-wide
    // image.
    menuColumns = (menuWidth / buttonBg1Width - 2);
    // With two rows, drawTileGrid draws only top frames 0 to 2 and bottom frames 6 to 8, with no
    // middle row.
    menuRows = 2;
    menuPixelWidth = menuColumns * buttonBg1Width;
    menuPixelHeight = menuRows * buttonBg1Height;
    menuImage = new Bitmap(menuPixelWidth, menuPixelHeight);
    Painter painter = menuImage.getPainter();
    drawTileGrid(painter, buttonBg1Sprite, 0, 0, menuColumns, menuRows);
    // The icon inset is one eighth of an icon width; a 32-pixel icon gives 4.
    menuIconX = menuIconsSprite.getWidth() >> 3;
    menuTextY = -15;
    if (screenWidth <= 176)
    {
      menuTextY = -10;
    }
    // The distance between icons is the inset plus the icon width plus a quarter width: 4 + 32 + 8
    // = 44 for a 32-pixel icon.
    menuSpacing = menuIconX + menuIconsSprite.getWidth() + (menuIconsSprite.getWidth() >> 2);
    Log.exit(100, "Resources", "prepareAndCreateMenuImage()");
  }

  public static void releaseGameResources()
  {
    Log.enter(100, "Resources", "releaseCommonGameResources()");
    tilesSheet = null;
    ringSprite = null;
    strawSprite = null;
    selectorSprite = null;
    
    // Each slot is cleared before the array itself; rope sizes, tileWidth, the button backgrounds,
    // the menu icons and menuImage stay set.
    animalSprites[0] = null;
    animalSprites[1] = null;
    animalSprites[2] = null;
    animalSprites[4] = null;
    animalSprites[3] = null;
    animalSprites[5] = null;
    animalSprites = null;
    
    arrow1Sprite = null;
    arrow2Sprite = null;
    ropeSprite = null;
    gameButtonBgSprite = null;
    darkBackgroundImage = null;
    starBgImage = null;
    starImage = null;
    farmerImage = null;
    timeOffImage = null;
    wavesSprite = null;
    frogSprite = null;
    frogWaveSprite = null;
    starsSprite = null;
    particleSprite = null;
    System.gc();
    Log.exit(100, "Resources", "releaseCommonGameResources()");
  }

  public static void drawMenuBackground(Painter painter)
  {
    // Requires loadMenuResources to have run.
    menuBackgroundImage.drawAt(painter, 0, 0);
  }
  
  public static boolean isLeftButtonPressed(int x, int y, int eps)
  {
    System.out.println("pressedLeftButton?");
    // The hit area is the bottom-left corner, one icon plus eps in each direction. A 32-pixel
    // icon, eps 10 and a 320-pixel-high screen accept y from 278 and x up to 42, both inclusive.
    int w = iconsSprite.getWidth() + eps;
    int h = iconsSprite.getHeight() + eps;
    if (y < screenHeight - h)
    {
      return false;
    }
    if (x > w)
    {
      return false;
    }
    System.out.println("YES");
    return true;
  }

  public static void layoutList()
  {
    int fontHeight = TextUtil.fontHeight();
    int linesNum = instructionLines.size() + 2;
    int listHeight = fontHeight * linesNum;
    // Depends on tableTopY, so layoutTable must run first.
    listY = tableTopY + buttonBg1Sprite.getHeight() + 5;
    listX = 0;
    // The centring term reduces to one font height whatever the line count, since (fontHeight * (n
    // + 2) - n * fontHeight) / 2 = fontHeight. So listY ends at tableTopY + button height + 5 +
    // fontHeight.
    listY += (listHeight - instructionLines.size() * fontHeight) / 2;
  }
  
  public static void layoutTable()
  {
    Log.enter(100, "Resources", "prepareTable()");
    int cellWidth = buttonBg1Sprite.getWidth();
    int cellHeight = buttonBg1Sprite.getHeight();
    // Rows fit above the bottom icons, so layoutBottomIcons must run first to set rightIconY;
    // screens under 320 pixels high get one extra row.
    tableRows = rightIconY / cellHeight;
    if (screenHeight < 320)
    {
      tableRows++;
    }
    // One column fewer than fits, except at 128 pixels wide or less, where that column is given
    // back.
    tableColumns = screenWidth / cellWidth - 1;
    if (screenWidth <= 128)
    {
      tableColumns++;
    }
    // The shift binds looser than the minus, so this is (screenWidth - table width) / 2. On a
    // 240x320 screen with 24-pixel cells and 32-pixel icons, rightIconY 288 gives 12 rows and 9
    // columns, offsetX (240 - 216) / 2 = 12 and offsetY (320 - 32 - 288) / 2 = 0.
    tableOffsetX = screenWidth - tableColumns * cellWidth >> 1;
    tableOffsetY = screenHeight - iconsSprite.getHeight() - tableRows * cellHeight >> 1;
    tableTopY = tableOffsetY;
    // Needs menuImage from prepareMenuImage.
    menuX = screenWidth - menuImage.getWidth() >> 1;
    tableMinY = tableOffsetY - 5;
    // tableMinY is never below -2; with offsetY 0, the raw -5 is raised to -2.
    if (tableMinY < -2)
    {
      tableMinY = -2;
    }
    Log.exit(100, "Resources", "prepareTable()");
  }

  public static void drawRopes(Painter painter, int startX, int startY, boolean[] directions)
  {
    // directions needs at least eight entries, one per neighbour of the tile at startX, startY.
    // Entries 0, 2, 5 and 7 are corners using frame 0, with 2 and 5 flipped vertically. Entries 1
    // and 6 are the top and bottom centres using frame 1, and 3 and 4 are the left and right
    // middles using frame 2, with 4 flipped. Each branch sets both flips because ropeSprite keeps
    // its flip state between draws.
    if (directions[0])
    {
      ropeSprite.setFlipVertical(false);
      ropeSprite.setFlipHorizontal(false);
      // The 2-pixel nudges on the corner ropes pull them toward the tile centre.
      drawSprite(painter, ropeSprite, 0, startX - (ropeWidth >> 1) + 2, startY - (ropeHeight >> 1) + 2);
    }
    
    if (directions[1])
    {
      ropeSprite.setFlipVertical(false);
      ropeSprite.setFlipHorizontal(false);
      drawSprite(painter, ropeSprite, 1, startX + (tileWidth - ropeWidth >> 1), startY - (ropeHeight >> 1));
    }
    if (directions[2])
    {
      ropeSprite.setFlipVertical(true);
      ropeSprite.setFlipHorizontal(false);
      drawSprite(painter, ropeSprite, 0, startX + tileWidth - (ropeWidth >> 1) - 2, startY - (ropeHeight >> 1) + 2);
    }

    if (directions[3])
    {
      ropeSprite.setFlipVertical(false);
      ropeSprite.setFlipHorizontal(false);
      drawSprite(painter, ropeSprite, 2, startX - (ropeWidth >> 1), startY + (tileHeight - ropeHeight >> 1));
    }

    if (directions[4])
    {
      ropeSprite.setFlipVertical(true);
      ropeSprite.setFlipHorizontal(false);
      drawSprite(painter, ropeSprite, 2, startX + tileWidth - (ropeWidth >> 1), startY + (tileHeight - ropeHeight >> 1));
    }

    if (directions[5])
    {
      ropeSprite.setFlipVertical(true);
      ropeSprite.setFlipHorizontal(false);
      drawSprite(painter, ropeSprite, 0, startX - (ropeWidth >> 1) + 2, startY + tileHeight - (ropeHeight >> 1) - 2);
    }

    if (directions[7])
    {
      ropeSprite.setFlipVertical(false);
      ropeSprite.setFlipHorizontal(false);
      drawSprite(painter, ropeSprite, 0, startX + tileWidth - (ropeWidth >> 1) - 2, startY + tileHeight - (ropeHeight >> 1) - 2);
    }

    // Index 7 is checked before 6, so the bottom centre rope is drawn after, and over, the
    // bottom-right one where they overlap.
    if (directions[6])
    {
      ropeSprite.setFlipVertical(false);
      ropeSprite.setFlipHorizontal(false);
      drawSprite(painter, ropeSprite, 1, startX + (tileWidth - ropeWidth >> 1), startY + tileHeight - (ropeHeight >> 1));
    }
  }

  public static void drawSprite(Painter painter, TileSprite tileSprite, int frame, int positionX, int positionY)
  {
    // Frame and position are set on the shared sprite before each paint, so one sprite can be
    // drawn at many places in a frame.
    tileSprite.setFrame(frame);
    tileSprite.setPosition(positionX, positionY);
    tileSprite.paint(painter);
  }

  public static void drawSpriteFlipped(Painter painter, TileSprite tileSprite, int frame, int positionX, int positionY, boolean flipHorizontal, boolean flipVertical)
  {
    tileSprite.setFrame(frame);
    tileSprite.setPosition(positionX, positionY);
    tileSprite.setFlipVertical(flipVertical);
    tileSprite.setFlipHorizontal(flipHorizontal);
    tileSprite.paint(painter);
    // The flips are reset after painting, so later drawSprite calls on the same shared sprite draw
    // unflipped.
    tileSprite.setFlipVertical(false);
    tileSprite.setFlipHorizontal(false);
  }

  public static void drawTileGrid(Painter painter, TileSprite tileSprite, int startX, int startY, int numCols, int numRows)
  {
    // Draws a nine-patch: row 0 uses frames 0 to 2, the last row 6 to 8, and all others 3 to 5, so
    // 3 by 3 gives 0,1,2 / 3,4,5 / 6,7,8. A single row gets only the top frames.
    for (int row = 0; row < numRows; row++)
    {
      if (row == 0)
      {
        drawTileColumn(painter, tileSprite, startX, startY, numCols, 0);
      }
      else
      {
        if (row == numRows - 1)
        {
          drawTileColumn(painter, tileSprite, startX, startY, numCols, 6);
        }
        else
        {
          drawTileColumn(painter, tileSprite, startX, startY, numCols, 3);
        }
      }
      startY += tileSprite.getHeight();
    }
  }

  private static void drawTileColumn(Painter painter, TileSprite tileSprite, int startX, int startY, int numRows, int baseFrame)
  {
    // The count argument is the number of tiles across. The first tile uses baseFrame, the last
    // baseFrame + 2 and those between baseFrame + 1; a count of 1 draws just baseFrame, and a
    // count of 2 has no middle tile.
    for (int col = 0; col < numRows; col++)
    {
      if (col == 0)
      {
        drawSprite(painter, tileSprite, baseFrame, startX, startY);
      }
      else
      {
        if (col == numRows - 1)
        {
          drawSprite(painter, tileSprite, baseFrame + 2, startX, startY);
        }
        else
        {
          drawSprite(painter, tileSprite, baseFrame + 1, startX, startY);
        }
      }
      startX += tileSprite.getWidth();
    }
  }

  public static void layoutHud()
  {
    // Needs animalWidth and tileHeight from loadGameResources, gameIconsSprite and
    // achievementBgSprite from loadAchievementResources, and iconsSprite.
    animalX = screenWidth - animalWidth >> 1;
    // bottomLeftX is only ever set to 0 in this class, so the slots span from half a game icon to
    // the animal. A 240 screen and a 40 animal give animalX 100; a 32-pixel icon gives a left
    // bound of 16 and a span of 84, and 12-pixel tiles give 7 slots.
    levelSlots = (animalX - (bottomLeftX + (gameIconsSprite.getWidth() >> 1))) / achievementBgSprite.getWidth();
    
    int spacing = animalX - (bottomLeftX + (gameIconsSprite.getWidth() >> 1));
    // The leftover span is split evenly, so the left slot strip is centred in its gap and the
    // right strip mirrors it after the animal. With the numbers above the leftover is 0,
    // timerStartX is 16 and slotEndX is 140.
    timerStartX = bottomLeftX + (gameIconsSprite.getWidth() >> 1) + ((spacing - achievementBgSprite.getWidth() * levelSlots) >> 1);
    slotEndX = animalX + animalWidth + ((spacing - achievementBgSprite.getWidth() * levelSlots) >> 1);
    buttonX = screenWidth - iconsSprite.getWidth() - 5;
    hudY = 0;
    hudLeftX = 5;
    hudOffset = 0;
    
    // Both strips are three tiles high, centred in the top bar of height tileHeight.
    slotStartY = slotY = tileHeight - achievementBgSprite.getHeight() * 3 >> 1;
    // Centres a "00.00"-wide text between the right edge of the left HUD icon and the start of the
    // last left slot column.
    timeTextX = hudLeftX + iconsSprite.getWidth() + (timerStartX + achievementBgSprite.getWidth() * (levelSlots - 1) - (hudLeftX + iconsSprite.getWidth()) - TextRenderer.stringWidth("00.00") >> 1);
    // Centres a "000"-wide text between slotEndX and one tile past buttonX.
    scoreTextX = slotEndX + (buttonX + achievementBgSprite.getWidth() - slotEndX - TextRenderer.stringWidth("000") >> 1);
    // Both texts share a y centred within the three-tile strip.
    scoreTextY = timeTextY = slotY + (achievementBgSprite.getHeight() * 3 - TextRenderer.getHeight() >> 1);
    // The corner icons are placed last; drawHud reads them.
    bottomRightX = screenWidth - gameIconsSprite.getWidth();
    bottomRightY = screenHeight - gameIconsSprite.getHeight();
    bottomLeftX = 0;
    bottomLeftY = bottomRightY;
  }

  public static void drawBackground(Painter painter)
  {
    // Tiles the dark image from the top-left; the last row and column may run past the screen
    // edge.
    for (int y = 0; y < screenHeight; y += darkBackgroundImage.getHeight())
    {
      for (int x = 0; x < screenWidth; x += darkBackgroundImage.getWidth())
      {
        darkBackgroundImage.drawAt(painter, x, y);
      }
    }
  }

  public static void incrementCounter()
  {
    counter++;
    updateCounterText();
  }

  public static boolean isTimeUp()
  {
    // Takes off one second per call and clamps at zero: 1500 gives 500 and false, and the next
    // call gives 0 and true.
    timeLeft -= 1000;
    if (timeLeft < 0)
    {
      timeLeft = 0;
    }
    updateTimeText();
    if (timeLeft <= 0)
    {
      return true;
    }
    return false;
  }

  public static void addTime()
  {
    // Adds ten seconds.
    timeLeft += 10000;
    updateTimeText();
  }

  public static int getTier()
  {
    // 12000 ms is tier 2, exactly 15000 is tier 3, and anything under 10000 is tier 1.
    if (timeLeft >= 15000) {
      return 3;
    }
    if (timeLeft >= 10000) {
      return 2;
    }
    return 1;
  }

  public static void setScoreTier(int tier)
  {
    if (tier == 3) {
      scoreDivisor = highScoreStep;
    }
    else if (tier == 2) {
      scoreDivisor = midScoreStep;
    }
    else if (tier == 1) {
      scoreDivisor = lowScoreStep;
    }
    // timeLeft 12000 at tier 2 gives totalScore 12000 / 1000 = 12 and scoreDelta 1200.
    totalScore = timeLeft / scoreDivisor;
    // Because scoreDelta is 100 times the truncated quotient, draining takes about divisor / 100
    // steps: 10 at tier 2, 15 at tier 3 and 5 at tier 1.
    scoreDelta = totalScore * 100L;
    Log.raw(100, "Resources", "iDecValue:" + totalScore);
    // Restarts the step timer, so the first draining step waits a full interval.
    scoreCounter = 0L;
  }

  public static int tickScore(long elapsedMs)
  {
    // -1 marks that time is exhausted and nothing is left to drain.
    if (timeLeft <= 0L) {
      return -1;
    }
    allTimeCounter += elapsedMs;
    // The point chases star 1 below 500 ms, star 2 between 500 and 1000, and star 3 between 1000
    // and 1500. At exactly 500 or 1000, or from 1500 on, it does not move.
    if (allTimeCounter < lowScoreStep)
    {
      moveTowards(GameScreen.starX1, GameScreen.starY, moveShift);
      Log.raw(100, "Resources", "star 1 lAllTimeCounter:" + allTimeCounter + " getDdaPosX():" + getPosX() + " ScreenGame.iPosXStar1:" + GameScreen.starX1);
    }
    if ((allTimeCounter < midScoreStep) && (allTimeCounter > lowScoreStep)) {
      moveTowards(GameScreen.starX2, GameScreen.starY, moveShift);
    }
    if ((allTimeCounter < highScoreStep) && (allTimeCounter > midScoreStep)) {
      moveTowards(GameScreen.starX3, GameScreen.starY, moveShift);
    }
    scoreCounter += elapsedMs;
    // Below 99 ms since the last step nothing drains and 0 is returned; at a step the counter
    // restarts from 0, dropping any excess.
    if (scoreCounter < 99L) {
      return 0;
    }
    scoreCounter = 0L;
    // Each step removes scoreDelta and returns totalScore, so 12000 ms with a delta of 1200 yields
    // ten returns of 12 and then -1.
    timeLeft -= scoreDelta;
    if (timeLeft < 0L) {
      timeLeft = 0L;
    }
    updateTimeText();
    return (int) totalScore;
  }

  public static void setTimeLeft(long timeLeft)
  {
    Resources.timeLeft = timeLeft;
    updateTimeText();
  }

  private static void updateTimeText()
  {
    // Whole minutes and leftover whole seconds; the sub-second remainder is dropped, so 1500 ms
    // shows "00:01".
    long lMin = timeLeft / 60000L;
    long lSec = timeLeft % 60000L / 1000L;
    String strSec = Long.toString(lSec);
    StringBuffer buff = new StringBuffer();
    // Minutes always get a leading "0" and seconds are padded to two digits: 65000 gives "01:05"
    // and 75000 gives "01:15".
    if (strSec.length() == 1) {
      buff.append("0").append(Long.toString(lMin)).append(":0").append(Long.toString(lSec));
    }
    else {
      buff.append("0").append(Long.toString(lMin)).append(':').append(Long.toString(lSec));
    }
    timeText = buff.toString();
  }

  public static void updateCounterText()
  {
    String strCounter = Integer.toString(counter);
    StringBuffer buff = new StringBuffer();
    // Pads to three digits: 42 gives "042", while 1234 stays "1234".
    switch (strCounter.length())
    {
      case 1: 
        buff.append("00").append(strCounter);
        break;
      case 2: 
        buff.append("0").append(strCounter);
        break;
      default:
        buff.append(strCounter);
    }
    counterText = buff.toString();
  }

  public static void drawHud(Painter painter)
  {
    painter.setColorRgb(0, 120, 156);
    // The top bar is tileHeight tall, so loadGameResources must have run.
    painter.fillRect(0, 0, screenWidth, tileHeight);
    painter.drawRect(0, 0, screenWidth, tileHeight);
    // While a frog is selected, "00:10" is drawn at the point set by setPosition and moved by
    // moveTowards.
    if (GameScreen.frogSelected)
    {
      TextRenderer.drawString(painter, getPosX(), getPosY(), "00:10");
    }
    
    drawTileGrid(painter, achievementBgSprite, timerStartX, slotY, levelSlots, 3);
    
    drawTileGrid(painter, achievementBgSprite, slotEndX, slotStartY, levelSlots, 3);
    // -1 means no area is selected; otherwise frame 1 of that area's animal sprite is drawn at
    // animalX.
    if (GameBoard.selectedIndex != -1)
    {
      drawSprite(painter, animalSprites[GameBoard.usedAreas[GameBoard.selectedIndex].getAnimalKind()], 1, animalX, 0);
    }
    
    drawSprite(painter, iconsSprite, 4, hudLeftX, 0);
    drawSprite(painter, iconsSprite, 5, buttonX, 0);
    // the time text blinks once ten seconds or less are left
    if (timeLeft <= 10000L)
    {
      // Each change of timeLeft, such as a one-second drop from isTimeUp, restarts the blink
      // window. The text then shows for 500 ms, or 700 ms once five seconds or less remain, and
      // stays hidden until the next change.
      if (lastTimeLeft != timeLeft)
      {
        lastTimeLeft = timeLeft;
        lastBlinkTime = System.currentTimeMillis();
      }
      if (timeLeft <= 5000L)
      {
        if (System.currentTimeMillis() - lastBlinkTime <= 700L) {
          TextRenderer.drawString(painter, timeTextX, timeTextY, timeText);
        }
      }
      else if (System.currentTimeMillis() - lastBlinkTime <= 500L) {
        TextRenderer.drawString(painter, timeTextX, timeTextY, timeText);
      }
    }
    else
    {
      TextRenderer.drawString(painter, timeTextX, timeTextY, timeText);
    }
    // The counter text and the corner icons are drawn every frame, whatever the time.
    TextRenderer.drawString(painter, scoreTextX, scoreTextY, counterText);
    drawSprite(painter, gameIconsSprite, 1, bottomLeftX, bottomLeftY);
    drawSprite(painter, gameIconsSprite, 0, bottomRightX, bottomRightY);
  }
  
  public static void layoutBottomIcons()
  {
    int iconWidth = iconsSprite.getWidth();
    int iconHeight = iconsSprite.getHeight();
    
    // rightIconY and bottomIconY come out equal; layoutTable reads rightIconY, so this must run
    // first.
    rightIconX = screenWidth - iconWidth;
    rightIconY = screenHeight - iconHeight;
    
    leftIconX = 0;
    bottomIconY = screenHeight - iconHeight;
  }
  
  public static void drawRightIcon(Painter painter, int index)
  {
    drawSprite(painter, iconsSprite, index, rightIconX, rightIconY);
  }
  
  public static void drawLeftIcon(Painter painter, int index)
  {
    // -1 means no left icon is drawn.
    if (index == -1)
    {
      return;
    }
    drawSprite(painter, iconsSprite, index, leftIconX, bottomIconY);
  }
  
  public static boolean isRightButtonPressed(int x, int y)
  {
    System.out.println("pressedRightButton?");
    // The same bottom-corner test as isLeftButtonPressed, mirrored and with a fixed 10-pixel
    // margin: 32-pixel icons on 240x320 accept x from 198 and y from 278.
    int w = iconsSprite.getWidth() + 10;
    int h = iconsSprite.getHeight() + 10;
    int distanceX = screenWidth - w;
    if (y < screenHeight - h)
    {
      return false;
    }
    if (x < distanceX)
    {
      return false;
    }
    System.out.println("YES");
    return true;
  }
  
  public static void setTextLines(String text, int width)
  {
    // textLines is wrapped by TextRenderer and instructionLines by TextUtil, whose font height
    // layoutList uses.
    textLines = TextRenderer.wrapText(text, width);
  }
  
  public static void setInstructionLines(String text, int width)
  {
    instructionLines = TextUtil.wrapText(text, width);
  }
  
  public static void setPosition(int x, int y)
  {
    // Seeds the point that moveTowards moves and drawHud draws at.
    posX = x;
    posY = y;
  }

  public static int getPosX()
  {
    return posX;
  }

  public static int getPosY()
  {
    return posY;
  }
  
  // steps the position toward the destination with a fixed-point step scaled by the shift
  public static void moveTowards(int destX, int destY, int shift)
  {
    int dx = destX - posX;
    int dy = destY - posY;
    int factorX = 0;
    int factorY = 0;
    int max = 0;
    // The longer axis sets max, so that axis moves exactly 2^shift pixels per call.
    if (Math.abs(dx) > Math.abs(dy))
    {
      max = Math.abs(dx);
    }
    else
    {
      max = Math.abs(dy);
    }
    // Skipping when already there also avoids dividing by zero, since max is 0 only then.
    if ((posX != destX) || (posY != destY))
    {
      // (dx << 2*shift) / (max << shift) equals dx * 2^shift / max, so with shift 6 the longer
      // axis steps 64 pixels and the shorter one proportionally. From (0,0) to (100,50), max 100
      // gives factors 64 and 32, moving to (64,32).
      factorX = (dx << shift << shift) / (max << shift);
      factorY = (dy << shift << shift) / (max << shift);
    }
    posX += factorX;
    posY += factorY;
    // Snaps to the destination when the offsets measured before the step were within one step, so
    // the point lands exactly instead of past it. Continuing the example, dx 36 and dy 18 give
    // factors 64 and 32, and the point is set to (100,50).
    if ((Math.abs(dx) <= Math.abs(factorX)) && (Math.abs(dy) <= Math.abs(factorY)))
    {
      posX = destX;
      posY = destY;
    }
  }
}
