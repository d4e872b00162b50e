/*
 * Loads, holds and frees the game's images and tile sheets in static fields, and computes and
 * draws the menu layout from their sizes. Resources come in stages: loadScreenSize first, then the
 * splash, menu and common game sets, and each of those three sets has a release method that nulls
 * fields and calls System.gc. Game loading depends on menu loading because achievementSprite is
 * set to iconsSprite. Layout runs computeCellLayout, then layoutMenu, then layoutMenuTexts, then
 * buildMenuLines before drawMenuItems, and each step reads the static fields the previous one set.
 * The draw helpers reposition and re-index a shared TiledLayer on every call.
 */
package app.game2;

import app.core.Application;
import app.graphics.BitmapFont;
import app.graphics.BitmapImage;
import app.graphics.GraphicsContext;
import app.layer.TiledLayer;
import app.log.Log;
import java.util.Vector;

/**
 * All members are static, so the class acts as one global store whose fields other screens read
 * and write directly.
 */
public final class GameResources {
	public static boolean touchMode = false;
	public static boolean loaded = true;

	/**
	 * Each *Seq array is a list of cell indices, and each *Sizes array has one entry per sheet in
	 * its group (5 sea, 6 plz, 6 vtak, 8 cic, 4 ext). Every sequence's largest value is one below
	 * the first count passed to the TiledLayer it is paired with. For example, plzSeq3 peaks at 4
	 * and plz3.png is built with 5, 1, so keep the two in step when editing either.
	 */
	private static int[] seaSizes = { 3, 3, 3, 3, 3 };
	private static int[] seaSeq1 = { 0, 1, 2, 1, 0, 1, 2 };
	private static int[] seaSeq2 = { 0, 1, 2, 1, 0, 1, 2 };
	private static int[] seaSeq3 = { 0, 1, 2, 1, 0, 1, 2 };
	private static int[] seaSeq4 = { 0, 1, 2, 3, 4, 0 };
	private static int[] seaSeq5 = { 0, 1, 2, 1, 0 };
	private static int[] plzSizes = { 3, 3, 3, 3, 3, 3 };
	private static int[] plzSeq1 = { 0, 1, 2, 1, 0, 1, 2, 0 };
	private static int[] plzSeq2 = { 0, 0, 0, 1, 2, 1, 0, 1, 2, 0 };
	private static int[] plzSeq3 = { 0, 1, 2, 3, 4, 3, 0 };
	private static int[] plzSeq4 = { 0, 1, 2, 1, 0, 1, 2, 0 };
	private static int[] plzSeq5 = { 0, 0, 0, 1, 2, 1, 0, 1, 2, 1, 0 };
	private static int[] plzSeq6 = { 0, 0, 1, 2, 2, 1, 0 };
	private static int[] vtakSizes = { 3, 3, 3, 3, 3, 3 };
	private static int[] vtakSeq1 = { 0, 1, 2, 3, 4, 3, 2 };
	private static int[] vtakSeq2 = { 0, 1, 2, 1, 0 };
	private static int[] vtakSeq3 = { 0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 0 };
	private static int[] vtakSeq4 = { 0, 1, 2, 2, 2, 2, 1, 0 };
	private static int[] vtakSeq5 = { 0, 0, 1, 2, 3, 3, 3, 2, 1, 0 };
	private static int[] vtakSeq6 = { 0, 1, 2, 1, 0, 2 };
	private static int[] cicSizes = { 3, 3, 3, 3, 3, 3, 3, 3 };
	private static int[] cicSeq1 = { 0, 1, 1, 0 };
	private static int[] cicSeq2 = { 0, 1, 2, 1, 1, 0 };
	private static int[] cicSeq3 = { 0, 1, 2, 3, 4, 5, 4, 3, 2, 1, 0 };
	private static int[] cicSeq4 = { 0, 1, 2, 3, 4, 3, 2, 0 };
	private static int[] cicSeq5 = { 0, 1, 1, 0 };
	private static int[] cicSeq6 = { 0, 1, 2, 3, 2, 0 };
	private static int[] cicSeq7 = { 0, 0, 0, 1, 2, 1, 2, 1, 0 };
	private static int[] cicSeq8 = { 0, 0, 0, 1, 2, 2, 2, 1, 0 };
	private static int[] extSizes = { 3, 3, 3, 3 };
	private static int[] extSeq1 = { 0, 1, 2, 1, 0 };
	private static int[] extSeq2 = { 0, 2, 1, 1, 0 };
	private static int[] extSeq3 = { 0, 0, 0, 1, 2, 2, 2, 1, 0 };
	private static int[] extSeq4 = { 0, 1, 1, 0 };

	/**
	 * Only the reference is final, so any caller can still change the elements.
	 */
	public static final int[] bounceFrames = { 0, 1, 2, 1 };
	public static final int[] dropFrames = { 0, 0, 1, 2, 2, 2, 2, 1, 0 };

	public static BitmapImage lightImage = null;
	public static BitmapImage menuBackground = null;

	public static BitmapImage cellFrame = null;
	public static BitmapImage menuItem = null;
	public static BitmapImage selectorImage = null;
	public static BitmapImage coinImage = null;
	public static BitmapImage menuTop = null;
	public static BitmapImage achievementPlay = null;
	public static BitmapImage achievementPlayLarge = null;
	public static BitmapImage questionMark = null;
	public static TiledLayer arrowSprite = null;
	public static TiledLayer tilesSprite = null;
	public static TiledLayer progressButton = null;

	/**
	 * Indexed [group][sheet] for groups 0-3 built by loadCommonGameResources; levelFrameSequences,
	 * levelFrameSizes and levelFlags use the same indexing, so entry [g][s] of each refers to the
	 * same sheet.
	 */
	public static TiledLayer[][] levelSprites = null;
	public static TiledLayer iconsSprite = null;
	public static TiledLayer achievementSprite = null;
	public static TiledLayer tabulaSprite = null;
	public static BitmapImage splashImage = null;
	public static BitmapImage rotImage = null;
	public static TiledLayer achievementBackground = null;
	public static BitmapImage[] achievementPictures = null;
	public static TiledLayer achievementArrows = null;
	public static TiledLayer statusArrows = null;
	public static BitmapImage backDarkImage = null;
	public static BitmapFont statusFont = null;
	public static int[][][] levelFrameSequences = null;
	public static int[][] levelFrameSizes = null;
	public static int[] tileRowPattern = { 0, 1, 1, 0, 0, 1, 0, 1, 1, 2, 3, 4 };
	public static int[] jumpCurve = { 5, 5, 5, 5, 3, 2, 1, 0, 1, 0, 1, 1, 0, 0,
			-1 };
	public static int[][] extFrameSequences = null;
	public static int[] extFrameSizes = null;

	public static TiledLayer levelDecorSprite = null;
	public static boolean[][] levelFlags = null;
	public static TiledLayer[] extSprites = null;

	public static TiledLayer extUpSprite = null;
	public static TiledLayer[] extraSprites = null;

	public static int screenWidth;
	public static int screenHeight;

	/**
	 * Button positions in screen pixels, set only by computeCellLayout; layoutMenu also derives
	 * the menu row count from rightButtonY.
	 */
	private static int rightButtonX;
	private static int rightButtonY;
	private static int leftButtonX;
	public static int buttonY;
	private static int rightButtonCellX;
	private static int rightButtonCellY;
	private static int leftButtonCellX;
	private static int leftButtonCellY;
	/**
	 * Size, in achievementBackground tiles, of the box drawn behind a button icon, set by
	 * computeCellLayout.
	 */
	public static int cellsPerRow;
	public static int cellsPerColumn;
	public static int gridLeft;
	public static int offsetY;
	public static int rowCount;
	public static int colCount;
	private static int menuTopY;
	public static int textX;
	public static int textY;
	public static int titleX;
	public static int titleY;

	public static int spriteIndex0 = 0;
	public static int spriteIndex1 = 1;
	public static int spriteIndex2 = 2;
	public static int spriteIndex3 = 3;
	public static int spriteIndex4 = 4;
	public static int spriteIndex5 = 5;
	public static int spriteIndex6 = 6;
	public static int spriteIndex7 = 7;
	public static int spriteIndex8 = 8;
	public static int spriteIndex9 = 9;
	public static int spriteIndex10 = 10;
	/**
	 * These aliases copy the int value at class initialisation, so later changes to spriteIndex5
	 * and the others do not reach them.
	 */
	public static int exitIcon = spriteIndex5;
	public static int playIcon = spriteIndex7;
	public static int lockFrame = spriteIndex8;
	public static int leftButtonFrame = spriteIndex9;
	public static int rightButtonFrame = spriteIndex10;
	public static int achievementSpriteFrame = spriteIndex0;
	/**
	 * Replaced wholesale by each loadTextLines call; buildMenuLines and layoutLabels read whatever
	 * the latest call left here.
	 */
	public static Vector textLines = new Vector();
	private static int menuState = 0;

	/**
	 * Menu geometry filled in by layoutMenuTexts and read by drawMenuItems.
	 */
	private static int firstLineY;
	private static int textStartX;
	private static int rowY;
	private static int columnX;
	private static int iconOffsetY;
	private static int iconOffsetX;
	private static int rowGap;
	private static int cellGapY;

	private static int iconHalfWidth;
	private static int lineHeight;
	private static int menuTextX;
	private static String[][] menuTexts;
	private static boolean[][] menuFlags;
	/**
	 * Holds two or more entries per menu item, rebuilt by buildMenuLines.
	 */
	private static Vector menuLines = new Vector();

	public static void loadScreenSize() {
		// Must run before loadMenuResources and the layout methods, which branch on these sizes
		// and derive positions from them.
		Log.enter(100, "Resources", "loadInitialResources()");

		screenWidth = Application.getInstance().getManager().getScreen().getWidth();
		screenHeight = Application.getInstance().getManager().getScreen().getHeight();
		Log.exit(100, "Resources", "loadInitialResources()");
	}

	public static void loadSplashResources() {
		Log.enter(100, "Resources", "loadSplashResources()");
		splashImage = new BitmapImage("/splash.png");
		rotImage = new BitmapImage("/rot.png");
		Log.exit(100, "Resources", "loadSplashResources()");

	}

	public static void releaseSplashResources() {
		Log.enter(100, "Resources", "releaseSplashResources()");
		// Only splashImage is dropped here; rotImage keeps its reference.
		splashImage = null;

		// Asks the VM to reclaim the dropped image now rather than later.
		System.gc();

		Log.exit(100, "Resources", "releaseSplashResources()");
	}

	public static void loadMenuResources() {
		Log.enter(100, "Resources", "loadMenuResources()");

		// The font is created once and survives releaseMenuResources, which does not clear it.
		if (statusFont == null) {

			statusFont = new BitmapFont(new BitmapImage("/status_font.png"),
					CharTables.digitCodes, CharTables.digitWidths,
					CharTables.upperSpacing);
		}

		// A non-null background marks the menu set as loaded, so repeated calls stop here.
		// releaseMenuResources nulls the background, so the next call reloads everything below.
		if (menuBackground != null) {
			return;
		}

		menuBackground = new BitmapImage("/menu-background.png");
		lightImage = new BitmapImage("/l.png");
		iconsSprite = new TiledLayer(new BitmapImage("/icons.png"), 11, 1);
		tabulaSprite = new TiledLayer(new BitmapImage("/tabula3x3.png"), 3, 3);
		menuItem = new BitmapImage("/menu_polozka.png");

		menuTop = new BitmapImage("/menu_top.png");

		achievementPlay = new BitmapImage("/achv_play.png");

		achievementBackground = new TiledLayer(new BitmapImage("/achv_bck.png"),
				3, 3);

		achievementPictures = new BitmapImage[4];
		achievementPictures[0] = new BitmapImage("/achv_sea_pic.png");
		achievementPictures[1] = new BitmapImage("/achv_plz_pic.png");
		achievementPictures[2] = new BitmapImage("/achv_vtak_pic.png");
		achievementPictures[3] = new BitmapImage("/achv_cic_pic.png");
		achievementArrows = new TiledLayer(new BitmapImage("/achv_sipky.png"),
				2, 1);

		coinImage = new BitmapImage("/achv_minca.png");
		// On screens narrower than 240 pixels the large play image is not loaded and keeps its
		// previous value, which is null on the first load.
		if (screenWidth >= 240) {

			achievementPlayLarge = new BitmapImage("/achv_play5.png");
		}

		// Four groups of four entries; layoutMenuTexts fills menuTexts later.
		menuTexts = new String[4][];
		menuFlags = new boolean[4][];
		for (int i = 0; i < 4; i++) {
			menuTexts[i] = new String[4];
			menuFlags[i] = new boolean[4];
		}

		Log.exit(100, "Resources", "loadMenuResources()");
	}

	public static void releaseMenuResources() {
		Log.enter(100, "Resources", "releaseMenuResources()");
		// Only the larger images are dropped. iconsSprite, tabulaSprite, menuItem,
		// achievementBackground, achievementArrows and coinImage stay loaded, and the layout and
		// draw methods keep using them.
		menuBackground = null;

		lightImage = null;
		menuTop = null;
		achievementPlay = null;
		achievementPictures[0] = null;
		achievementPictures[1] = null;
		achievementPictures[2] = null;
		achievementPictures[3] = null;
		achievementPictures = null;
		achievementPlayLarge = null;

		System.gc();

		Log.exit(100, "Resources", "releaseMenuResources()");
	}

	/**
	 * Fills group 1 and needs the outer arrays allocated by loadCommonGameResources. Index 2 is
	 * built with 5, 1 to match plzSeq3's peak of 4, and index 5 loads plzM.png, so the files run
	 * plz1, plz2, plz3, plz4, plz5, plzM.
	 */
	private static void loadLevel2Sprites() {
		levelSprites[1] = new TiledLayer[6];
		levelFrameSequences[1] = new int[6][];
		levelFrameSequences[1][0] = plzSeq1;
		levelFrameSequences[1][1] = plzSeq2;
		levelFrameSequences[1][2] = plzSeq3;
		levelFrameSequences[1][3] = plzSeq4;
		levelFrameSequences[1][4] = plzSeq5;
		levelFrameSequences[1][5] = plzSeq6;
		levelFrameSizes[1] = plzSizes;
		for (int i = 0; i < 6; i++) {
			if (i == 2) {
				levelSprites[1][i] = new TiledLayer(new BitmapImage("/plz"
						+ (i + 1) + ".png"), 5, 1);
			} else if (i == 5) {
				levelSprites[1][i] = new TiledLayer(new BitmapImage("/plzM"
						+ ".png"), 3, 1);
			} else {
				levelSprites[1][i] = new TiledLayer(new BitmapImage("/plz"
						+ (i + 1) + ".png"), 3, 1);
			}
		}
	}

	/**
	 * Fills group 2. Indices 0, 2 and 4 get 5, 2 and 4 as the first count, matching the peaks of
	 * vtakSeq1, vtakSeq3 and vtakSeq5, and index 5 loads vtakM.png.
	 */
	private static void loadLevel3Sprites() {
		levelSprites[2] = new TiledLayer[6];
		levelFrameSequences[2] = new int[6][];
		levelFrameSequences[2][0] = vtakSeq1;
		levelFrameSequences[2][1] = vtakSeq2;
		levelFrameSequences[2][2] = vtakSeq3;
		levelFrameSequences[2][3] = vtakSeq4;
		levelFrameSequences[2][4] = vtakSeq5;
		levelFrameSequences[2][5] = vtakSeq6;
		levelFrameSizes[2] = vtakSizes;
		for (int i = 0; i < 6; i++) {
			if (i == 0) {
				levelSprites[2][i] = new TiledLayer(new BitmapImage("/vtak"
						+ (i + 1) + ".png"), 5, 1);
			} else if (i == 2) {
				levelSprites[2][i] = new TiledLayer(new BitmapImage("/vtak"
						+ (i + 1) + ".png"), 2, 1);
			} else if (i == 4) {
				levelSprites[2][i] = new TiledLayer(new BitmapImage("/vtak"
						+ (i + 1) + ".png"), 4, 1);
			} else if (i == 5) {
				levelSprites[2][i] = new TiledLayer(new BitmapImage("/vtakM"
						+ ".png"), 3, 1);
			} else {
				levelSprites[2][i] = new TiledLayer(new BitmapImage("/vtak"
						+ (i + 1) + ".png"), 3, 1);
			}
		}
	}

	/**
	 * Requires the extFrameSequences array from loadCommonGameResources. Index 3 loads ext_4.png
	 * with 2, 1. Indices 4 and 5 load ext_10.png and ext_7.png, the same files as extraSprites[4]
	 * and [5], but as separate TiledLayer objects.
	 */
	private static void loadExtSprites() {
		extFrameSequences[0] = extSeq1;
		extFrameSequences[1] = extSeq2;
		extFrameSequences[2] = extSeq3;
		extFrameSequences[3] = extSeq4;
		extFrameSizes = extSizes;
		extSprites = new TiledLayer[6];
		for (int i = 0; i < 4; i++) {
			if (i == 3) {
				extSprites[3] = new TiledLayer(new BitmapImage("/ext_"
						+ 4 + ".png"), 2, 1);
			} else {
				extSprites[i] = new TiledLayer(new BitmapImage("/ext_"
						+ (i + 1) + ".png"), 3, 1);
			}
		}
		extSprites[4] = new TiledLayer(new BitmapImage("/ext_10.png"), 1, 1);
		extSprites[5] = new TiledLayer(new BitmapImage("/ext_7.png"), 1, 1);

	}

	/**
	 * Builds every sheet for the four game groups plus the shared overlays. It must follow
	 * loadMenuResources, because achievementSprite is set to iconsSprite, which is null before the
	 * menu set loads. The outer arrays are allocated before loadLevel2Sprites, loadLevel3Sprites
	 * and loadExtSprites, which write into them. progressButton and achievementSprite point at the
	 * same objects as tilesSprite and iconsSprite, so drawing with one moves and re-indexes the
	 * other.
	 */
	public static void loadCommonGameResources() {
		cellFrame = new BitmapImage("/ohradka.png");
		arrowSprite = new TiledLayer(new BitmapImage("/sipka.png"), 1,
				1);
		questionMark = new BitmapImage("/otaznik.png");
		backDarkImage = new BitmapImage("/back_dark_transparent.png");
		statusArrows = new TiledLayer(
				new BitmapImage("/status_sipSPR.png"), 2, 1);
		selectorImage = new BitmapImage("/selector.png");

		levelSprites = new TiledLayer[4][];
		levelFlags = new boolean[4][];
		levelFrameSequences = new int[4][][];
		levelFrameSizes = new int[4][];
		extFrameSequences = new int[4][];
		extFrameSizes = new int[4];

		levelDecorSprite = new TiledLayer(new BitmapImage(
				"/lvl_ozdob_spr.png"), 3, 1);
		achievementSprite = iconsSprite;

		// Only the first entry of each group starts true; the other 21 of the 25 entries start
		// false.
		levelFlags[0] = new boolean[5];
		levelFlags[1] = new boolean[6];
		levelFlags[2] = new boolean[6];
		levelFlags[3] = new boolean[8];
		for (int i = 0; i < 5; i++) {
			if (i == 0) {
				levelFlags[0][i] = true;
			} else {
				levelFlags[0][i] = false;
			}
		}

		for (int i = 0; i < 6; i++) {
			if (i == 0) {
				levelFlags[1][i] = true;
			} else {
				levelFlags[1][i] = false;
			}
		}

		for (int i = 0; i < 6; i++) {
			if (i == 0) {
				levelFlags[2][i] = true;
			} else {
				levelFlags[2][i] = false;
			}
		}

		levelFlags[3][0] = true;
		levelFlags[3][1] = false;
		levelFlags[3][2] = false;
		levelFlags[3][3] = false;
		levelFlags[3][4] = false;
		levelFlags[3][5] = false;
		levelFlags[3][6] = false;
		levelFlags[3][7] = false;

		levelSprites[0] = new TiledLayer[5];
		levelFrameSequences[0] = new int[5][];
		levelFrameSequences[0][0] = seaSeq1;
		levelFrameSequences[0][1] = seaSeq2;
		levelFrameSequences[0][2] = seaSeq3;
		levelFrameSequences[0][3] = seaSeq4;
		levelFrameSequences[0][4] = seaSeq5;
		levelFrameSizes[0] = seaSizes;
		for (int i = 0; i < 5; i++) {
			// Index 3 uses i + 2, so the files loaded are sea1, sea2, sea3, sea5 and seaM.
			if (i == 3) {
				levelSprites[0][i] = new TiledLayer(new BitmapImage("/sea"
						+ (i + 2) + ".png"), 5, 1);
			} else if (i == 4) {
				levelSprites[0][i] = new TiledLayer(new BitmapImage("/seaM"
						+ ".png"), 3, 1);
			} else {
				levelSprites[0][i] = new TiledLayer(new BitmapImage("/sea"
						+ (i + 1) + ".png"), 3, 1);
			}
		}

		loadLevel2Sprites();
		loadLevel3Sprites();
		levelSprites[3] = new TiledLayer[8];
		levelFrameSequences[3] = new int[8][];
		levelFrameSequences[3][0] = cicSeq1;
		levelFrameSequences[3][1] = cicSeq2;
		levelFrameSequences[3][2] = cicSeq3;
		levelFrameSequences[3][3] = cicSeq4;
		levelFrameSequences[3][4] = cicSeq5;
		levelFrameSequences[3][5] = cicSeq6;
		levelFrameSequences[3][6] = cicSeq7;
		levelFrameSequences[3][7] = cicSeq8;
		levelFrameSizes[3] = cicSizes;
		// These are written out one by one because the first counts differ per sheet: 2, 3, 6, 5,
		// 2, 4, 3 and 3, each one above the peak of cicSeq1 to cicSeq8 in turn.
		levelSprites[3][0] = new TiledLayer(new BitmapImage("/cic1.png"), 2,
				1);
		levelSprites[3][1] = new TiledLayer(new BitmapImage("/cic2.png"), 3,
				1);
		levelSprites[3][2] = new TiledLayer(new BitmapImage("/cic3.png"), 6,
				1);
		levelSprites[3][3] = new TiledLayer(new BitmapImage("/cic4.png"), 5,
				1);
		levelSprites[3][4] = new TiledLayer(new BitmapImage("/cic5.png"), 2,
				1);
		levelSprites[3][5] = new TiledLayer(new BitmapImage("/cic6.png"), 4,
				1);
		levelSprites[3][6] = new TiledLayer(new BitmapImage("/cic7.png"), 3,
				1);
		levelSprites[3][7] = new TiledLayer(new BitmapImage("/cicM.png"), 3,
				1);

		extraSprites = new TiledLayer[6];
		extraSprites[0] = new TiledLayer(new BitmapImage("/ext_6.png"), 1,
				1);
		extraSprites[1] = new TiledLayer(new BitmapImage("/ext_5.png"), 3,
				1);
		extraSprites[2] = new TiledLayer(new BitmapImage("/ext_8.png"), 1,
				1);
		extraSprites[3] = new TiledLayer(new BitmapImage("/ext_9.png"), 3,
				1);
		extraSprites[4] = new TiledLayer(new BitmapImage("/ext_10.png"), 1,
				1);
		extraSprites[5] = new TiledLayer(new BitmapImage("/ext_7.png"), 1,
				1);

		loadExtSprites();
		extUpSprite = new TiledLayer(new BitmapImage("/ext_11_UP.png"), 4, 1);

		// Built with 10, 4; progressButton points at this same object.
		tilesSprite = new TiledLayer(new BitmapImage("/tiles.png"), 10, 4);
		progressButton = tilesSprite;

	}

	/**
	 * Must only run after loadCommonGameResources. The group-0 block and the extraSprites and
	 * extSprites clears index into arrays without null checks, so a second call in a row throws
	 * NullPointerException. The release helpers have to run before levelSprites is set to null,
	 * because they index into it.
	 */
	public static void releaseCommonGameResources() {
		Log.enter(100, "Resources", "releaseCommonGameResources()");

		arrowSprite = null;
		questionMark = null;
		levelDecorSprite = null;
		backDarkImage = null;
		statusArrows = null;
		coinImage = null;
		selectorImage = null;

		Log.log(100, "Resources", "releaseCommonGameResources() - 1");

		Log.enter(100, "ScreenGame", "releaseLevel1Game()");
		for (int i = 0; i < 5; i++) {
			Log.log(100, "Resources", "releaseCommonGameResources():" + i);
			levelSprites[0][i] = null;
		}
		// Group 0 is cleared inline without the null check that groups 1-3 get in their helpers.
		levelSprites[0] = null;
		levelFrameSequences[0] = null;
		Log.exit(100, "ScreenGame", "releaseLevel1Game()");

		releaseLevel2Game();
		releaseLevel3Game();
		releaseLevel4Game();

		levelSprites = null;
		levelFlags = null;
		levelFrameSequences = null;
		levelFrameSizes = null;
		extFrameSequences = null;
		extFrameSizes = null;

		extraSprites[0] = null;
		extraSprites[1] = null;
		extraSprites[2] = null;
		extraSprites[3] = null;
		extraSprites[4] = null;
		extraSprites[5] = null;
		extraSprites = null;
		releaseExtSprites();
		extUpSprite = null;
		levelDecorSprite = null;
		Log.log(100, "Resources", "releaseCommonGameResources() - 4");

		tilesSprite = null;

		System.gc();

		Log.exit(100, "Resources", "releaseCommonGameResources()");

	}

	/**
	 * Skips the inner clear if group 1 was never filled, but still dereferences levelSprites
	 * itself, so the outer array must exist.
	 */
	private static void releaseLevel2Game() {
		Log.enter(100, "ScreenGame", "releaseLevel2Game()");

		if (levelSprites[1] != null) {
			for (int i = 0; i < 6; i++) {
				levelSprites[1][i] = null;
			}
		}
		levelSprites[1] = null;
		levelFrameSequences[1] = null;
		Log.exit(100, "ScreenGame", "releaseLevel2Game()");
	}

	/**
	 * Same pattern as releaseLevel2Game, applied to group 2 with its six sheets.
	 */
	private static void releaseLevel3Game() {
		Log.enter(100, "ScreenGame", "releaseLevel3Game()");

		if (levelSprites[2] != null) {
			for (int i = 0; i < 6; i++) {
				levelSprites[2][i] = null;
			}
		}
		levelSprites[2] = null;
		levelFrameSequences[2] = null;
		Log.exit(100, "ScreenGame", "releaseLevel3Game()");
	}

	/**
	 * Same pattern applied to group 3, which has eight sheets.
	 */
	private static void releaseLevel4Game() {
		Log.enter(100, "ScreenGame", "releaseLevel4Game()");

		if (levelSprites[3] != null) {
			for (int i = 0; i < 8; i++) {
				levelSprites[3][i] = null;
			}
		}
		levelSprites[3] = null;
		levelFrameSequences[3] = null;
		Log.exit(100, "ScreenGame", "releaseLevel4Game()");
	}

	/**
	 * Clears entries 0 to 4 and then drops the whole array.
	 */
	private static void releaseExtSprites() {
		for (int i = 0; i < 5; i++) {
			extSprites[i] = null;
		}
		extSprites = null;
	}

	/**
	 * Draws the tile box behind the left button icon; computeCellLayout must have set the cell
	 * position and size first.
	 */
	public static void drawLeftButtonCell(GraphicsContext context) {
		drawTiledSprite(context, achievementBackground, leftButtonCellX,
				leftButtonCellY, cellsPerRow, cellsPerColumn);
	}

	public static void drawRightButtonCell(GraphicsContext context) {
		drawTiledSprite(context, achievementBackground, rightButtonCellX, rightButtonCellY,
				cellsPerRow, cellsPerColumn);
	}

	/**
	 * Hit test for a bottom-left area whose width and height are the icon size plus 50 pixels,
	 * with both edges counted as inside. For example, with a 30-pixel icon on a 320-pixel-high
	 * screen it returns true when y >= 240 and x <= 80. It prints trace lines to standard output
	 * on each call.
	 */
	public static boolean isLeftButtonPressed(int x, int y) {
		System.out.println("pressedLeftButton?");
		int buttonWidth = (iconsSprite.getWidth() + 50);
		int buttonHeight = (iconsSprite.getHeight() + 50);

		if (y < (screenHeight - buttonHeight)) {
			return false;
		}
		if (x > buttonWidth) {
			return false;
		}
		System.out.println("YES");
		return true;
	}

	/**
	 * Wraps the four texts of group levelIndex at menuTextX and flattens them into menuLines, so
	 * it needs layoutMenuTexts to have run. Afterwards textLines holds the wrapped last item. If
	 * wrapping returned an empty Vector, elementAt(0) would throw ArrayIndexOutOfBoundsException.
	 */
	public static void buildMenuLines(int levelIndex) {
		menuLines.removeAllElements();
		for (int i = 0; i < 4; i++) {

			loadTextLines(menuTexts[levelIndex][i], menuTextX);

			if (textLines.size() > 1) {

				for (int row = 0; row < textLines.size(); row++) {
					String currentLine = (String) textLines.elementAt(row);
					menuLines.addElement(currentLine);
				}

			} else {

				// single-line entries get a blank second line so every item has two
				String currentLine = (String) textLines.elementAt(0);
				menuLines.addElement(currentLine);

				menuLines.addElement(" ");
			}
		}

	}

	/**
	 * Draws the four menu rows for group levelIndex, all shifted down by slideY. Each row shows
	 * entries i*2 and i*2+1 of menuLines beside a tile box holding an icon. Text steps by
	 * lineHeight + rowGap and boxes by tabHeight + cellGapY, so text and boxes are spaced
	 * independently. The icon is cell 0 when Profile.levelFlags[levelIndex][i] is true, else
	 * spriteIndex1.
	 */
	public static void drawMenuItems(GraphicsContext context, int slideY,
			int levelIndex) {
		int lineY = firstLineY;
		int drawY = rowY;
		int tabHeight = cellsPerColumn * achievementBackground.getHeight();

		for (int q = 0; q < menuLines.size(); q++) {
			Log.log(100, "ScreenMenu", "size of multipliline:"
					+ menuLines.elementAt(q));
		}

		for (int i = 0; i < 4; i++) {
			// On screens 128 pixels wide or less, the second line sits two thirds of a font height
			// below the first instead of a full height, e.g. 8 pixels for a 12-pixel font. If the
			// screen is also 128 or less tall, the first two items move down a further half font
			// height.
			if (screenWidth <= 128) {
				if ((i != 0 && i != 1) || screenHeight > 128) {
					HelpText.drawString(context, textStartX, lineY + slideY
							, (String) menuLines.elementAt(i * 2));
					HelpText.drawString(context, textStartX, lineY
							+ (HelpText.getFontHeight() * 2) / 3 + slideY,
							(String) menuLines.elementAt(i * 2 + 1));
				} else {
					HelpText.drawString(context, textStartX, lineY
							+ (HelpText.getFontHeight() / 2) + slideY,
							(String) menuLines.elementAt(i * 2));
					HelpText.drawString(context, textStartX, lineY
							+ (HelpText.getFontHeight() * 2) / 3
							+ (HelpText.getFontHeight() / 2) + slideY,
							(String) menuLines.elementAt(i * 2 + 1));
				}
			} else {

				HelpText.drawString(context, textStartX, lineY + slideY,
						(String) menuLines.elementAt(i * 2));
				HelpText.drawString(context, textStartX, lineY
						+ HelpText.getFontHeight() + slideY,
						(String) menuLines.elementAt(i * 2 + 1));
			}

			lineY += (lineHeight + rowGap);
			drawTiledSprite(context, achievementBackground, columnX, drawY
					+ slideY, cellsPerRow, cellsPerColumn);
			if (Profile.levelFlags[levelIndex][i]) {
				drawSprite(context, iconsSprite, 0,
						(columnX + iconOffsetX), drawY + iconOffsetY + slideY);
			} else {

				drawSprite(context, iconsSprite, spriteIndex1,
						(columnX + iconOffsetX), drawY + iconOffsetY + slideY);
			}
			drawY += (tabHeight + cellGapY);
		}
	}

	/**
	 * Sets textX to 0 and textY to one font height below the bottom of menuItem placed at
	 * menuTopY. The line count cancels out, since (fontHeight * (n + 2) - fontHeight * n) / 2 is
	 * fontHeight for any n. Needs layoutMenu to have set menuTopY.
	 */
	public static void layoutLabels() {
		int fontHeight = HelpText.getFontHeight();
		int lineCount = textLines.size();
		int totalHeight = fontHeight * (lineCount + 2);

		int pictureBaseY = menuTopY;
		int pictureY = pictureBaseY + menuItem.getHeight();

		textY = pictureY;
		textX = 0;
		textY += (totalHeight - fontHeight * lineCount) / 2;
	}

	/**
	 * Fits a grid of tabulaSprite tiles to the screen and centres it; computeCellLayout must run
	 * first, since rowCount comes from rightButtonY. Example: a 240 x 320 screen with 20-pixel
	 * tiles and 30-pixel icons. rightButtonY is 290, giving rowCount 14 with no extra row.
	 * colCount is 12 and gridLeft is 0. offsetY is (320 - 30 - 280) >> 1 = 5, so menuTopY and
	 * titleY are 0.
	 */
	public static void layoutMenu() {
		int tileWidth = tabulaSprite.getWidth();
		int tileHeight = tabulaSprite.getHeight();
		rowCount = rightButtonY / tileHeight;

		if (screenHeight < 320) {
			rowCount++;
		}

		colCount = screenWidth / tileWidth;

		if (screenWidth <= 128) {
			colCount++;
		}

		gridLeft = (screenWidth - colCount * tileWidth) >> 1;
		// This goes negative when the grid is taller than the free space, and >> 1 then rounds
		// toward minus infinity, e.g. -5 >> 1 is -3.
		offsetY = (screenHeight - iconsSprite.getHeight() - rowCount
				* tileHeight) >> 1;
		menuTopY = offsetY - 5;

		titleX = (screenWidth - menuItem.getWidth()) >> 1;
		titleY = offsetY - 5;
		if (titleY < -2) {
			titleY = -2;
		}

	}

	/**
	 * Fills menuTexts with help texts, where entries 2 and 3 of every group are texts 11 and 12,
	 * and derives the menu spacing from the grid set up by layoutMenu. Four items split the free
	 * height into five equal gaps. Example: contentHeight 280, menuItem 40 high and a 12-pixel
	 * font give lineHeight 24 and rowGap (280 - 40 - 96) / 5 = 28. With offsetY 5, firstLineY is 5
	 * + 40 + 28 - 5 = 68. The -5 matches the menuTopY shift in layoutMenu.
	 */
	public static void layoutMenuTexts() {
		menuTexts[0][0] = HelpText.getHelpText(9);
		menuTexts[0][1] = HelpText.getHelpText(10);
		menuTexts[0][2] = HelpText.getHelpText(11);
		menuTexts[0][3] = HelpText.getHelpText(12);

		menuTexts[1][0] = HelpText.getHelpText(13);
		menuTexts[1][1] = HelpText.getHelpText(14);
		menuTexts[1][2] = HelpText.getHelpText(11);
		menuTexts[1][3] = HelpText.getHelpText(12);

		menuTexts[2][0] = HelpText.getHelpText(15);
		menuTexts[2][1] = HelpText.getHelpText(16);
		menuTexts[2][2] = HelpText.getHelpText(11);
		menuTexts[2][3] = HelpText.getHelpText(12);

		menuTexts[3][0] = HelpText.getHelpText(17);
		menuTexts[3][1] = HelpText.getHelpText(18);
		menuTexts[3][2] = HelpText.getHelpText(11);
		menuTexts[3][3] = HelpText.getHelpText(12);

		int contentHeight = tabulaSprite.getHeight() * rowCount;
		int contentWidth = tabulaSprite.getWidth() * colCount;
		lineHeight = HelpText.getFontHeight() * 2;
		int totalLinesHeight = 4 * lineHeight;

		rowGap = (contentHeight - menuItem.getHeight() - totalLinesHeight) / 5;
		firstLineY = offsetY + menuItem.getHeight() + rowGap - 5;

		iconHalfWidth = iconsSprite.getWidth() >> 1;
		// The wrap width is the content width less two and a half icon widths, e.g. 240 - 75 = 165
		// for 30-pixel icons.
		menuTextX = contentWidth - (iconsSprite.getWidth() * 5) / 2;

		textStartX = gridLeft + iconHalfWidth;
		if (textStartX <= 0) {
			textStartX = 1;
		}

		int cellWidth = cellsPerRow * achievementBackground.getWidth();
		int cellHeight = cellsPerColumn * achievementBackground.getHeight();

		cellGapY = (contentHeight - menuItem.getHeight() - cellHeight * 4) / 5;
		// Places the box column flush with the grid's right edge, less half an icon width.
		columnX = gridLeft + contentWidth - cellWidth - iconHalfWidth;
		rowY = offsetY + menuItem.getHeight() + cellGapY - 5;

		iconOffsetX = (cellWidth - iconsSprite.getWidth()) >> 1;
		iconOffsetY = (cellHeight - iconsSprite.getHeight()) >> 1;
	}

	/**
	 * Sets the cell and position on the shared layer and draws it, so each call overwrites what
	 * the previous caller set. It makes no setFlipX or setFlipY call.
	 */
	public static void drawSprite(GraphicsContext context, TiledLayer sprite,
			int spriteIndex, int x, int y) {

		sprite.setCellIndex(spriteIndex);
		sprite.setPosition(x, y);
		sprite.draw(context);
	}

	/**
	 * Like drawSprite, but also sets both flips before drawing.
	 */
	public static void drawSpriteWithFlags(GraphicsContext context,
			TiledLayer sprite, int spriteIndex, int x, int y, boolean flipY,
			boolean flipX) {
		sprite.setCellIndex(spriteIndex);
		sprite.setPosition(x, y);
		sprite.setFlipY(flipY);
		sprite.setFlipX(flipX);
		sprite.draw(context);

	}

	// Draws a box from a 3x3 tile sheet: top row uses cells 0-2, middle rows 3-5, bottom row 6-8.
	public static void drawTiledSprite(GraphicsContext context,
			TiledLayer sprite, int x, int y, int columns, int rows) {
		// Rows advance by one sheet-cell height. With rows 1 only the top strip is drawn, with
		// rows 2 the top then the bottom strip, and with rows 3 or more the middle strip fills the
		// space between. Example: columns 4, rows 3 draws cells 0 1 1 2, then 3 4 4 5, then 6 7 7
		// 8.
		for (int row = 0; row < rows; row++) {
			if (row == 0) {
				drawSpriteStrip(context, sprite, x, y, columns, 0);
			} else if (row == rows - 1) {
				drawSpriteStrip(context, sprite, x, y, columns, 6);
			} else {
				drawSpriteStrip(context, sprite, x, y, columns, 3);
			}
			y += sprite.getHeight();
		}
	}

	/**
	 * Draws one strip left to right: the first column uses baseIndex, the last uses baseIndex + 2,
	 * and the rest use baseIndex + 1. A single column draws only baseIndex, and zero or fewer
	 * columns draw nothing.
	 */
	private static void drawSpriteStrip(GraphicsContext context,
			TiledLayer sprite, int x, int y, int columns, int baseIndex) {
		for (int col = 0; col < columns; col++) {
			if (col == 0) {

				drawSprite(context, sprite, baseIndex, x, y);
			} else if (col == columns - 1) {
				drawSprite(context, sprite, baseIndex + 2, x, y);
			} else {
				drawSprite(context, sprite, baseIndex + 1, x, y);
			}
			x += sprite.getWidth();
		}
	}

	/**
	 * Sizes the button box as the smallest whole number of achievementBackground tiles strictly
	 * wider and taller than an icon. It then places both buttons at the bottom corners and centres
	 * the box on each. Example: a 30-pixel icon and 8-pixel tiles give 30 / 8 + 1 = 4 tiles, or 32
	 * pixels. The pad is (32 - 30) >> 1 = 1, so the box starts 1 pixel left of and above the icon.
	 * Needs loadScreenSize and loadMenuResources first.
	 */
	public static void computeCellLayout() {
		int iconWidth = iconsSprite.getWidth();
		int iconHeight = iconsSprite.getHeight();

		cellsPerRow = iconsSprite.getWidth()
				/ achievementBackground.getWidth() + 1;

		cellsPerColumn = iconsSprite.getHeight()
				/ achievementBackground.getHeight() + 1;

		int cellPadX = (achievementBackground.getWidth() * cellsPerRow - iconsSprite
				.getWidth()) >> 1;
		int cellPadY = (achievementBackground.getHeight() * cellsPerColumn - iconsSprite
				.getHeight()) >> 1;

		rightButtonX = screenWidth - iconWidth;
		rightButtonY = screenHeight - iconHeight;
		leftButtonX = 0;
		buttonY = rightButtonY;

		rightButtonCellX = rightButtonX - cellPadX;
		leftButtonCellX = leftButtonX - cellPadX;
		rightButtonCellY = rightButtonY - cellPadY;
		leftButtonCellY = buttonY - cellPadY;
	}

	/**
	 * The int argument selects the iconsSprite cell to show; it is not a coordinate.
	 */
	public static void drawRightButton(GraphicsContext context, int x) {
		drawSprite(context, iconsSprite, x, rightButtonX, rightButtonY);
	}

	public static void drawLeftButton(GraphicsContext context, int x) {
		drawSprite(context, iconsSprite, x, leftButtonX, buttonY);
	}

	/**
	 * Hit test for a bottom-right area sized to achievementArrows plus 10 pixels each way, with
	 * both edges counted as inside. Example: 20-pixel arrows on a 240-wide screen give rightLimit
	 * 210, so any x >= 210 passes. It measures achievementArrows, whereas isLeftButtonPressed
	 * measures iconsSprite.
	 */
	public static boolean isRightButtonPressed(int x, int y) {
		System.out.println("pressedRightButton?");
		int buttonWidth = (achievementArrows.getWidth() + 10);
		int buttonHeight = (achievementArrows.getHeight() + 10);

		int rightLimit = screenWidth - buttonWidth;
		if (y < (screenHeight - buttonHeight)) {
			return false;
		}

		if (x < rightLimit) {
			return false;
		}

		System.out.println("YES");
		return true;
	}

	/**
	 * Replaces the textLines reference with whatever HelpText.wrapText returns, so references
	 * taken earlier keep pointing at the previous lines.
	 */
	public static void loadTextLines(String text, int width) {
		textLines = HelpText.wrapText(text, width);
	}

}
