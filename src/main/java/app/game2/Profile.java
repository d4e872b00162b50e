/*
 * Keeps the player's progress in static fields and persists it, together with the current board
 * state from Game, to the record "rs:tt_profile". save writes a fixed sequence of ints and
 * booleans. loadInit reads only the leading profile part and keeps the saved level in loadType.
 * load reads the whole sequence back into these fields and into Game and GameResources. Both
 * readers depend on save's exact write order and array sizes, so adding or moving a value in one
 * method means changing all three; printData and printAllData log the values.
 */
package app.game2;

import app.file.FileHandle;
import app.file.FileSystem;
import app.game.Game;
import app.log.Log;

public final class Profile {

  public static int progress = 0;
  /**
   * One score per index, stored interleaved with mysticSeen at the same index.
   */
  public static int[] levelScores = new int[4];
  public static boolean[] openGames = new boolean[4];
  public static boolean[][] levelFlags = new boolean[4][4];
  public static boolean soundOn = false;
  public static boolean gameOver = false;
  /**
   * 21 flags, saved and read in index order; changing this length changes the record layout.
   */
  public static boolean[] tutorialsSeen = new boolean[21];
  /**
   * Private; used only by save, the two loaders and the log methods, always paired with
   * levelScores at the same index, so both arrays must keep the same length.
   */
  private static boolean[] mysticSeen = new boolean[4];
  /**
   * Holds -1 until loadInit reads a record; after that it holds the level value save wrote from
   * Game.getLevel().
   */
  public static int loadType = -1;

  /**
   * Writes, in order: per index a score int and a mystic boolean; then the openGames flags,
   * gameOver, progress, the current level, tutorialsSeen and levelFlags row by row; then the game
   * state. With the shown sizes, the profile part is 6 ints and 46 booleans.
   */
  public static void save () {
    Log.enter(100, "Profile", "save()");

    FileSystem fs = FileSystem.getInstance();
    FileSystem.deleteFile("rs:tt_profile");
    FileHandle pFile;
    // If creation fails, the method returns with nothing written, and the earlier record has
    // already been deleted at this point.
    if ((pFile = fs.createFile("rs:tt_profile")) == null) {
      Log.log(100, "Profile", "pFile is NULL");
      return;
    }

    for (int i = 0; i < levelScores.length; i++) {
      pFile.writeInt(levelScores[i]);
      pFile.writeBoolean(mysticSeen[i]);
    }

    for (int i = 0; i < openGames.length; i++) {
      pFile.writeBoolean(openGames[i]);
    }

    pFile.writeBoolean(gameOver);
    pFile.writeInt(progress);
    pFile.writeInt(Game.getLevel());

    for (int i = 0; i < tutorialsSeen.length; i++) {
      pFile.writeBoolean(tutorialsSeen[i]);
    }

    for (int y = 0; y < levelFlags.length; y++) {
      for (int x = 0; x < levelFlags[y].length; x++) {
        pFile.writeBoolean(levelFlags[y][x]);
      }
    }

    // Variables that have to be saved: Game.objActualMove, Game.playArea,
    // Game.progressObj, Resources.levelFlags, Game.moveCount
    pFile.writeInt(Game.objActualMove.getCellIndex());
    pFile.writeInt(Game.objActualMove.getType());
    pFile.writeInt(Game.objActualMove.getLevel());

    // Game.playArea
    for (int i = 0; i < Game.playArea.length; i++) {
      // Three ints per cell, so the record length grows with Game.playArea.length; load reads them
      // back into a playArea of the same length.
      pFile.writeInt(Game.playArea[i].getType());
      pFile.writeInt(Game.playArea[i].getLevel());
      pFile.writeInt(Game.playArea[i].getEasyCounter());
    }

    // Resources.levelFlags
    for (int y = 0; y < 4; y++) {
      // Each row writes GameResources.levelFlags.length entries; load uses the same bounds so its
      // reads stay aligned with these writes.
      for (int x = 0; x < GameResources.levelFlags.length; x++) {
        pFile.writeBoolean(GameResources.levelFlags[y][x]);
      }
    }

    // Game.progressObj
    pFile.writeInt(Game.progressObj.getType());
    pFile.writeInt(Game.progressObj.getLevel());
    pFile.writeInt(Game.progressObj.getEasyCounter());

    // An undo counter of exactly 10 is stored as 9, and any other value is stored as is; for
    // example, 10 writes 9 and 3 writes 3.
    if (Game.undoCounter == 10)pFile.writeInt(Game.undoCounter-1); else pFile.writeInt(Game.undoCounter);
    pFile.writeInt(Game.playerScore);

    pFile.close();
    Log.exit(100, "Profile", "save()");
    return;
  }

  /**
   * Resets scores and mystic flags and leaves only game 0 open, then overlays them with the stored
   * profile if the record opens. It returns false, keeping those defaults, when the record cannot
   * be opened. It reads only up to levelFlags and stops before the game state, so it touches no
   * Game objects.
   */
  public static boolean loadInit () {
    Log.enter(100, "Profile", "loadInit()");
    for (int i = 0; i < 4; i++) {
      levelScores[i] = 0;
      mysticSeen[i] = false;
    }
    openGames[0] = true;
    for (int i = 1; i < openGames.length; i++) {
      openGames[i] = false;
    }

    FileSystem fs = FileSystem.getInstance();
    FileHandle pFile;
    if ((pFile = fs.openFile("rs:tt_profile")) == null) {
      Log.exit(100, "Profile", "load() - false");
      return false;
    }
    Log.log(100, "Profile", "loading variables start");
    for (int i = 0; i < levelScores.length; i++) {
      levelScores[i] = pFile.readInt();
      mysticSeen[i] = pFile.readBoolean();
    }

    for (int i = 0; i < openGames.length; i++) {
      openGames[i] = pFile.readBoolean();
    }

    gameOver = pFile.readBoolean();
    progress = pFile.readInt();
    // The level written by save goes here, not into Game.currentLevel as in load.
    loadType = pFile.readInt();

    for (int i = 0; i < tutorialsSeen.length; i++) {
      tutorialsSeen[i] = pFile.readBoolean();
    }

    for (int y = 0; y < levelFlags.length; y++) {
      for (int x = 0; x < levelFlags[y].length; x++) {
        levelFlags[y][x] = pFile.readBoolean();
      }
    }

    pFile.close();
    Log.exit(100, "Profile", "loadInit() - true");
    return true;
  }

  /**
   * Reads the full record in save's order into these fields, GameResources.levelFlags and the Game
   * state. Game.objActualMove and Game.progressObj are used without null checks, so they must
   * already exist before the call.
   */
  public static boolean load () {
    Log.enter(100, "Profile", "loadInit()");

    FileSystem fs = FileSystem.getInstance();
    FileHandle pFile;
    if ((pFile = fs.openFile("rs:tt_profile")) == null) {
      Log.exit(100, "Profile", "load() - false");
      return false;
    }
    Log.log(100, "Profile", "saveLevelScore, saveMysticSeen OK");

    for (int i = 0; i < levelScores.length; i++) {
      levelScores[i] = pFile.readInt();
      mysticSeen[i] = pFile.readBoolean();
    }

    for (int i = 0; i < openGames.length; i++) {
      openGames[i] = pFile.readBoolean();
    }

    gameOver = pFile.readBoolean();
    progress = pFile.readInt();
    Game.currentLevel = pFile.readInt();

    for (int i = 0; i < tutorialsSeen.length; i++) {
      tutorialsSeen[i] = pFile.readBoolean();
    }

    for (int y = 0; y < levelFlags.length; y++) {
      for (int x = 0; x < levelFlags[y].length; x++) {
        levelFlags[y][x] = pFile.readBoolean();
      }
    }

    Game.objActualMove.placeAt(pFile.readInt());
    Game.objActualMove.setType(pFile.readInt());
    Game.objActualMove.setLevel(pFile.readInt());

    // playArea is checked only after the profile part and objActualMove have been read, so on this
    // false return those values keep what was just loaded.
    if (Game.playArea == null) {
      pFile.close();
      Log.exit(100, "Profile", "load() - false - haven't initial variables");
      return false;
    }
    for (int i = 0; i < Game.playArea.length; i++) {
      Game.playArea[i].setType(pFile.readInt());
      Game.playArea[i].setLevel(pFile.readInt());
      Game.playArea[i].setEasyCounter(pFile.readInt());
    }
    Log.log(100, "Profile", "playArea OK");

    // Resources.levelFlags
    for (int y = 0; y < 4; y++) {
      for (int x = 0; x < GameResources.levelFlags.length; x++) {
        GameResources.levelFlags[y][x] = pFile.readBoolean();
      }
    }
    Log.log(100, "Profile", "aBooleanLevels OK");

    // Game.progressObj
    Game.progressObj.setType(pFile.readInt());
    Game.progressObj.setLevel(pFile.readInt());
    Game.progressObj.setEasyCounter(pFile.readInt());

    // Receives the value save wrote, which is never 10, because save stores 10 as 9.
    Game.undoCounter = pFile.readInt();
    Game.playerScore = pFile.readInt();

    Log.log(100, "Profile", "loading variables end");
    pFile.close();
    Log.exit(100, "Profile", "load() - true");
    return true;
  }

  /**
   * Logs the profile values loadInit reads, except progress and levelFlags.
   */
  public static void printData () {
    Log.enter(100, "Profile", "printData()");
    for (int i = 0; i < levelScores.length; i++) {
      Log.log(100, "Profile", "[saveLevelScore,saveMysticSeen]:[" + levelScores[i] + "," + mysticSeen[i] + "]");
    }
    for (int i = 0; i < openGames.length; i++) {
      Log.log(100, "Profile", "[openGame[" + i + "]]:[" + openGames[i] + "]");
    }
    Log.log(100, "Profile", "[bGameOver]:[" + gameOver + "]");
    Log.log(100, "Profile", "[loadType]:[" + loadType + "]");
    for (int i = 0; i < tutorialsSeen.length; i++) {
      Log.log(100, "Profile", "[bTutorials[" + i + "]]:[" + tutorialsSeen[i] + "]");
    }
  }

  /**
   * Adds Game.objActualMove, GameResources.levelFlags, Game.progressObj and the undo counter to
   * what printData logs; playArea, progress, levelFlags and playerScore are not logged.
   */
  public static void printAllData () {
    // Variables that have to be saved: Game.objActualMove, Game.playArea,
    // Game.progressObj, Resources.levelFlags, Game.moveCount
    Log.enter(100, "Profile", "printData()");
    for (int i = 0; i < levelScores.length; i++) {
      Log.log(100, "Profile", "[saveLevelScore,saveMysticSeen]:[" + levelScores[i] + "," + mysticSeen[i] + "]");
    }
    for (int i = 0; i < openGames.length; i++) {
      Log.log(100, "Profile", "[openGame[" + i + "]]:[" + openGames[i] + "]");
    }
    Log.log(100, "Profile", "[bGameOver]:[" + gameOver + "]");
    Log.log(100, "Profile", "[loadType]:[" + loadType + "]");
    for (int i = 0; i < tutorialsSeen.length; i++) {
      Log.log(100, "Profile", "[bTutorials[" + i + "]]:[" + tutorialsSeen[i] + "]");
    }
    Log.log(100, "Profile", "[Game.objActualMove.getPosition()]:[" + Game.objActualMove.getCellIndex() + "]");
    Log.log(100, "Profile", "[Game.objActualMove.getType(),getLevel()]:[" + Game.objActualMove.getType() + "," + Game.objActualMove.getLevel() + "]");
    Log.log(100, "Profile", "[Game.objActualMove.getType()]:[" + Game.objActualMove.getType() + "]");
    Log.log(100, "Profile", "[Game.objActualMove.getLevel()]:[" + Game.objActualMove.getLevel() + "]");
    for (int y = 0; y < 4; y++) {
      for (int x = 0; x < GameResources.levelFlags.length; x++) {
        Log.log(100, "Profile", "[Resources.aBooleanLevels[" + y + "][" + x + "]]:[" + GameResources.levelFlags[y][x] + "]");
      }
    }
    Log.log(100, "Profile", "[Game.spaceObj.getType()]:[" + Game.progressObj.getType() + "]");
    Log.log(100, "Profile", "[Game.spaceObj.getLevel()]:[" + Game.progressObj.getLevel() + "]");
    Log.log(100, "Profile", "[Game.spaceObj.getCount()]:[" + Game.progressObj.getEasyCounter() + "]");
    Log.log(100, "Profile", "[Game.iActMoveBack]:[" + Game.undoCounter + "]");

    Log.exit(100, "Profile", "printData()");
  }
}
