/*
 * Gives int names to sound numbers that callers pass wherever a sound is chosen; the values run
 * from 1 to 13, and none is named 7.
 */
package app.game2;

/**
 * Indices of the sounds in {@link app.ui.GameResources#soundFiles}.
 */
public final class SoundId
{
    public static final int MUSIC_GAME = 1;
    public static final int ACHIEVEMENT = 2;
    public static final int GAME_OVER = 3;
    public static final int UNDO_READY = 4;
    public static final int UNDO = 5;
    public static final int NEAR_END = 6;
    public static final int FIRE_MOVE = 8;
    public static final int OBSTACLE_MOVE = 9;
    public static final int INSERT = 10;
    public static final int REMOVE = 11;
    public static final int MATCH = 12;
    public static final int OBSTACLE_MERGE = 13;
}
