/*
 * Keeps player progress in static arrays and loads level data files into the board. save writes
 * the 30 star values, the 17 flags and bAchievementsEnd to "rs:fr_profile" in that order, and
 * loadProgress reads them back in the same order, so the two must change together. loadLevel sets
 * the countdown from a per-level table, picks a level set and file name, then reads tiles and
 * objects cell by cell into Background, waterMap and GameBoard. The static initializer allocates
 * the arrays that every method here uses.
 */
package app.ui;

import app.board.Background;
import app.board.Game;
import app.board.GameBoard;
import app.board.RopeAnimal;
import filesystem.FileSystem;
import filesystem.RecordFile;
import log.Log;

/**
 * Player progress (level stars, level flags) and loading of level data files.
 */
public final class GameProfile {

    public static boolean soundEnabled;

    /**
     * Number of loaded objects of types 1 to 4, reset and recounted by each loadLevel.
     */
    public static int activeCount = 0;

    public static boolean firstGame = false;

    /**
     * One entry per level, 30 in all; -1 marks a level not yet reached, as loadProgress sets it.
     */
    public static int[] levelStars = null;

    public static boolean[] levelFlags = null;

    public static boolean bAchievementsEnd = false;
    /**
     * 1 marks a cell of the last loaded level that holds no object and is not a wall, 0 elsewhere.
     */
    public static int[][] waterMap = null;
    /**
     * 1-based number of the last level whose stars are not -1, or, once all 30 are reached, the
     * first level with fewer than 3 stars.
     */
    public static int lastActiveLevel = 0;

    static {

        new GameProfile();
        levelStars = new int[30];
        levelFlags = new boolean[17];
        // Sized from the Game board dimensions, so those must be set before this class loads.
        waterMap = new int[Game.boardRows][Game.boardColumns];
        lastActiveLevel = 0;

        for (int i = 0; i < levelFlags.length; i++) {
            levelFlags[i] = false;
        }
    }

    public GameProfile() {
    }

    /**
     * Resets every cell so that water from a previously loaded level does not remain.
     */
    private static void clearWater() {
        for (int i = 0; i < Game.boardRows; i++) {
            for (int j = 0; j < Game.boardColumns; j++) {
                waterMap[i][j] = 0;
            }
        }
    }

    private static void printWater() {
        Log.enter(100, "Profile", "printWater()");
        for (int i = 0; i < Game.boardRows; i++) {
            for (int j = 0; j < Game.boardColumns; j++) {
                System.out.print(waterMap[i][j]);
                System.out.print(",");
            }
            System.out.print("\n");
        }

        Log.exit(100, "Profile", "printWater()");
    }

    public static void save() {

        Log.enter(100, "Profile", "save()");

        FileSystem fs = FileSystem.getInstance();

        // Deleting and then creating gives a freshly made record on each save.
        FileSystem.deleteFile("rs:fr_profile");

        RecordFile pFile = fs.createFile("rs:fr_profile");

        if (pFile == null) {
            Log.note(100, "Profile", "pFile is NULL");

            return;
        }

        // Stars, then flags, then bAchievementsEnd; loadProgress reads them in this exact order.
        for (int i = 0; i < levelStars.length; i++) {
            pFile.writeInt(levelStars[i]);
        }

        for (int i = 0; i < levelFlags.length; i++) {
            pFile.writeBoolean(levelFlags[i]);
        }

        pFile.writeBoolean(bAchievementsEnd);

        pFile.close();
        Log.exit(100, "Profile", "save()");
    }

    public static boolean loadLevel(int iLevel) {
        Log.enter(100, "Profile", "loadLevel():" + iLevel);

        // Milliseconds indexed by level minus one, e.g. level 3 gets 60 * 1000 = 60000; iLevel
        // must be 1 to 30 or the index fails.
        long[] gamePlayTime = {
            20 * 1000,
            45 * 1000,
            60 * 1000,
            20 * 1000,
            45 * 1000,
            45 * 1000,
            30 * 1000,
            65 * 1000,
            75 * 1000,
            20 * 1000,
            90 * 1000,
            90 * 1000,
            60 * 1000,
            70 * 1000,
            65 * 1000,
            65 * 1000,
            75 * 1000,
            70 * 1000,
            70 * 1000,
            75 * 1000,
            80 * 1000,
            80 * 1000,
            90 * 1000,
            90 * 1000,
            90 * 1000,
            90 * 1000,
            90 * 1000,
            100 * 1000,
            120 * 1000,
            120 * 1000
        };

        // The time is set before the file is checked, so it changes even when loading then fails.
        Resources.setTimeLeft(gamePlayTime[iLevel - 1]);

        FileSystem fs = FileSystem.getInstance();

        // Levels 21 to 30 map to set 2 with local numbers 1 to 10, e.g. level 23 becomes set 2 and
        // file "/s2l3.dat".
        if (iLevel <= 20) {
            Game.levelSet = 1;
        } else if (iLevel > 20) {
            iLevel -= 20;
            Game.levelSet = 2;
        }

        StringBuffer sb;

        sb = new StringBuffer();
        sb.append("/s");
        sb.append(Game.levelSet);
        sb.append("l");
        sb.append(iLevel);
        sb.append(".dat");

        String levelFile = sb.toString();
        boolean[] ropes = new boolean[8];
        int animalCount = 0;
        int sixCount = 0;

        // A missing or unopenable file returns false before any board state is cleared.
        if ( ! FileSystem.fileExists(levelFile)) {
            return false;
        }

        RecordFile pFile = fs.openFileReadOnly(levelFile);
        if (pFile == null) {
            Log.note(100, "Profile", "pFile is NULL");
            return false;
        }

        // Sized for one object per cell, the most the cell-by-cell layout can hold.
        RopeAnimal[] loadedObjects = new RopeAnimal[Game.boardRows * Game.boardColumns];
        clearWater();
        Background.clearObjectMap();
        Log.note(100, "Profile", "loadLevel - start loading");
        activeCount = 0;

        int iAnimalPos = 0;
        int ropeIndex = 0;
        for (int j = 0; j < Game.boardRows; j++) {
            for (int i = 0; i < Game.boardColumns; i++) {
                // Each cell record is a tile int and a boolean; when true, row, column, type and
                // id ints follow, then 8 rope booleans.
                Background.tileMap[j][i] = pFile.readInt();

                // je zvire na teto pozici
                boolean hasObject = pFile.readBoolean();
                if (hasObject) {
                    loadedObjects[iAnimalPos] = new RopeAnimal();
                    loadedObjects[iAnimalPos].setRow(pFile.readInt());
                    loadedObjects[iAnimalPos].setCol(pFile.readInt());
                    loadedObjects[iAnimalPos].setType(pFile.readInt());
                    loadedObjects[iAnimalPos].setObjectId(pFile.readInt());

                    for (ropeIndex = 0; ropeIndex < ropes.length; ropeIndex++) {
                        ropes[ropeIndex] = pFile.readBoolean();
                    }
                    loadedObjects[iAnimalPos].setRopes(ropes);
                    if (loadedObjects[iAnimalPos].getType() == 0) {
                        animalCount++;
                    }

                    if (loadedObjects[iAnimalPos].getType() == 6) {
                        sixCount++;
                    }

                    if (loadedObjects[iAnimalPos].getType() == 2 ||
                        loadedObjects[iAnimalPos].getType() == 4 ||
                        loadedObjects[iAnimalPos].getType() == 1 ||
                        loadedObjects[iAnimalPos].getType() == 3) {
                        activeCount++;
                    }

                    iAnimalPos++;
                } else {
                    // Cells without an object that are not walls are marked as water.
                    if (Background.isWall(j, i) == false) {
                        // aktivni voda
                        waterMap[j][i] = 1;
                    }
                }
            }
        }

        Log.note(100, "Profile", "loadLevel - end loading");
        printWater();

        // Sized to exactly the number of objects read.
        GameBoard.usedAreas = new RopeAnimal[iAnimalPos];

        // order in usedAreas: size 0 objects, then size 6 objects, then the rest
        int zeroIndex = 0;
        int otherIndex = 0;
        int sixIndex = 0;

        // Example: with two type 0 objects and one type 6 object, the type 6 goes to slot 2 and
        // the first object of another type to slot 3.
        for (int i = 0; i < iAnimalPos; i++) {
            if (loadedObjects[i].getType() == 6) {
                GameBoard.usedAreas[animalCount + sixIndex] = new RopeAnimal();
                GameBoard.usedAreas[animalCount + sixIndex].copyFrom(loadedObjects[i]);
                GameBoard.usedAreas[animalCount + sixIndex].init();
                sixIndex++;

            } else if (loadedObjects[i].getType() == 0) // zrizenci
            {
                GameBoard.usedAreas[zeroIndex] = new RopeAnimal();
                GameBoard.usedAreas[zeroIndex].copyFrom(loadedObjects[i]);
                GameBoard.usedAreas[zeroIndex].init();
                // Receives the level number within its set, since iLevel was reduced by 20 for set
                // 2.
                GameBoard.usedAreas[zeroIndex].spawn(iLevel);
                int col = GameBoard.usedAreas[zeroIndex].getCol();
                int row = GameBoard.usedAreas[zeroIndex].getRow();

                // objectMap was cleared before reading, and only type 0 objects get their
                // usedAreas index entered here.
                Background.objectMap[row][col] = zeroIndex;

                // Only type 0 objects get a copy in GameBoard.objects, at the same index as in
                // usedAreas.
                GameBoard.objects[zeroIndex] = new RopeAnimal();
                GameBoard.objects[zeroIndex].copyFrom(GameBoard.usedAreas[zeroIndex]);
                zeroIndex++;
            } else {
                // Objects of these types are copied without init or spawn and are not entered in
                // objectMap.
                GameBoard.usedAreas[otherIndex + animalCount + sixCount] = new RopeAnimal();
                GameBoard.usedAreas[otherIndex + animalCount + sixCount].copyFrom(loadedObjects[i]);
                otherIndex++;

            }
        }

        pFile.close();

        // Dropping the temporary references before System.gc lets those objects be reclaimed.
        for (int i = 0; i < loadedObjects.length; i++) {
            loadedObjects[i] = null;
        }

        System.gc();

        Log.exit(100, "Profile", "loadLevel()");

        return true;
    }

    public static boolean loadProgress() {
        Log.enter(100, "Profile", "loadInit()");

        FileSystem fs = FileSystem.getInstance();

        RecordFile pFile = fs.openFile("rs:fr_profile");

        Log.enter(100, "Profile", "cleanStars()");
        // With no saved data only level 1 counts as reached: it gets 0 stars and all others -1.
        for (int i = 0; i < levelStars.length; i++) {
            levelStars[i] = -1;
        }
        levelStars[0] = 0;
        Log.exit(100, "Profile", "cleanStars()");
        // Without a profile, flags, bAchievementsEnd and lastActiveLevel keep their current
        // values.
        if (pFile == null) {
            Log.note(100, "Profile", "load game = first game true");
            Log.exit(100, "Profile", "load() - false");
            firstGame = true;
            return false;
        }

        // Example: stars read as 3, 2, then all -1 give lastActiveLevel 2.
        for (int i = 0; i < levelStars.length; i++) {
            levelStars[i] = pFile.readInt();
            if (levelStars[i] != -1) {
                lastActiveLevel = i + 1;
            }
        }

        Log.note(100, "Profile", "iLastLevelActive:" + lastActiveLevel);
        // If every level has 3 stars, no break happens and lastActiveLevel stays 30.
        if (lastActiveLevel == 30) {
            for (int i = 0; i < levelStars.length; i++) {
                Log.note(100, "Profile", "iLevelStars[" + i + "]:" + levelStars[i]);
                if (levelStars[i] < 3) {
                    lastActiveLevel = i + 1;
                    break;
                }
            }
        }

        Log.note(100, "Profile", "iLastLevelActive:" + lastActiveLevel);

        for (int i = 0; i < levelFlags.length; i++) {
            levelFlags[i] = pFile.readBoolean();
        }

        bAchievementsEnd = pFile.readBoolean();

        Log.note(100, "Profile", "loading variables end");

        pFile.close();
        Log.exit(100, "Profile", "load() - true");

        return true;
    }
}
