package app.game2;

/**
 * The sounds loaded into the sound player.
 */
public final class Sounds
{
    // Index of the game music.
    public static final int soundIndex = 1;

    public static final String[] fileNames = {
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

    // 0 = midi, 1 = wav.
    public static final byte[] fileTypes = {
        0, 0, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1
    };

    // Sounds with bit 0 set are not played.
    public static final byte[] flags = {
        4, 4, 1, 1, 1, 1, 1, 1,
        1, 1, 1, 1, 1, 1
    };
}
