package app.game;

/**
 * Level data, created when a game's resources are loaded.
 */
public final class LevelData {
}
