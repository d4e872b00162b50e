/*
 * Index-aligned sound tables: each position in soundFiles pairs with the same position in
 * soundTypes and soundFlags, and the three index fields point into these arrays.
 */
package app.ui;

public final class GameResources {

    public static int menuMusicIndex = 0;
    public static int gameMusicIndex = 1;
    public static int gameOverSoundIndex = 3;

    public static final String[] soundFiles = {
        "/menu.mid",
        "/game.mid",
        "/achievement1.wav",
        "/gameOver1.wav",
        "/krokZpetDosazeni1.wav",
        "/krokZpetPouziti1.wav",
        "/levelCompleted1.wav",
        "/mesec1.wav",
        "/ninja1.wav",
        "/pohybZlodeje1.wav",
        "/polozeniZviratka1.wav",
        "/pouzitiZrizence1.wav",
        "/spojeni3zviratek1.wav",
        "/uvezneniZlodeje1.wav"
    };

    /**
     * The two MIDI entries have type 0 and every WAV entry type 1.
     */
    public static final byte[] soundTypes = {
        0, 0, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1
    };
    /**
     * Both MIDI entries have flag 4, all others 1.
     */
    public static final byte[] soundFlags = {
        4, 4, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1
    };
}
