package app.ui;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Music and sound manager for sound effects.
 */

public final class SoundPlayer {

    private boolean enabled   = true;
    private boolean loaded;

    private String[] soundNames;
    private byte[]   soundTypes;
    private byte[]   soundFlags;

    private int      volume[];

    private Player[] players;
    private int[]    playingIndex;

    // Player content type
    private static final String[] MIME_TYPES =
        { "audio/midi", "audio/x-wav" };

    /**
     * Construct sound object with a single channel.
     *
     * @param channelCount Ignored; one channel is always used.
     */
    public SoundPlayer(int channelCount) {
        // channelCount is ignored, and every array has exactly one slot.
        int i = 1;
        volume       = new int[i];
        players      = new Player[i];
        playingIndex = new int[i];

        while (i-- != 0) {
            volume      [i] = 100;
            playingIndex[i] = -1;
        }
    }

    /**
     * Create and realize player.
     */
    private Player createPlayer(Player player,
                                String resName,
                                int resType) {
        // Any Throwable from creating or realizing the player yields null, and play() treats null
        // as failure. A resType of 0 means MIDI and 1 means WAV.
        try {
            player = Manager.createPlayer(
                this.getClass().
                getResourceAsStream(
                resName),
                MIME_TYPES[resType]);
            player.realize();
            return player;
        } catch (Throwable t) {
            if (player != null) {
                player.close();
            }
            return null;
        }
    }

    /**
     * Load sound collection from resources.
     *
     * @param soundNames Name of respective sound file in bundle.
     * @param soundTypes Type of respective sound.
     * @param soundFlags Per-sound flags; sounds with bit 0 set are not played.
     * @return True if sound collection was loaded successfully.
     */
    public boolean load(String[] soundNames,
                        byte[] soundTypes,
                        byte[] soundFlags) {
        // On reload, the channel is stopped if it is playing an index from the old set.
        if (loaded) {
            for (int i = 0; i < this.soundFlags.length; ++i) {
                if (playingIndex[0] == i) {
                    playingIndex[0] = -1;
                    stopPlayer(0);
                }
            }
            this.soundFlags     = null;
            loaded              = false;
        }
        this.soundFlags     = soundFlags;
        this.soundNames     = soundNames;
        this.soundTypes     = soundTypes;
        loaded              = true;
        return true;
    }

    /**
     * This returns bit 0 of the sound's flag, as 0 or 1.
     */
    public int getSoundFlag(int index) {

        int flag = soundFlags[index];

        flag = ((flag & 0x00000001) == 0 ? 0 : 1);

        if (flag == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Play sound.
     *
     * @param index Use this sound collection index
     * @param loops The number of iteration
     * @return True if sound file was successfully played.
     */
    public boolean play(int index, int loops) {

        // Disabled, unloaded, flagged (bit 0 set) or zero-volume sounds count as success without
        // playing.
        if (!enabled || !loaded) {
            return true;
        }

        int flag = soundFlags[index];

        flag = ((flag & 0x00000001) == 0 ? 0 : 1);

        if ( flag != 0 ) {

            return true;
        }

        if (volume[0] == 0) {

            return true;
        }

        // A different sound closes the old player and creates a new one. The same sound is stopped
        // and rewound, since a negative media time sets it to zero.
        if (this.playingIndex[0] != index) {
            stopPlayer(0);
            players[0] = createPlayer(players[0],
                                      soundNames[index],
                                      soundTypes[index]);
        } else {
            try {
                players[0].stop();
                players[0].setMediaTime(-1);
            } catch (Throwable t) { }
        }
        if (players[0] == null) {

            return false;
        }
        // Per MMAPI, -1 loops indefinitely.
        players[0].setLoopCount(loops);
        try {
            players[0].prefetch();
            players[0].start();
        } catch (Throwable t) {
            this.playingIndex[0] = -1;

            return false;
        }
        // The index is recorded only after a successful start, so the next play of it reuses this
        // player.
        this.playingIndex[0] = index;

        return true;
    }

    /**
     * Stop all currently playing sounds.
     */
    public void stopAll() {
        int i = 1;
        while (i-- != 0) {
            stopPlayer(0);
        }
    }

    /**
     * Stop player.
     */
    private void stopPlayer(int index) {
        // The player is stopped only in STARTED or PREFETCHED. Errors from stop are ignored so
        // that close and reset always happen.
        if (players[index] == null) {
            return;
        }
        try {
            int state = players[index].getState();
            if (state == Player.STARTED || state == Player.PREFETCHED) {
                players[index].stop();
            }
        } catch (Throwable t) { }
        players[index].close();
        players[index] = null;
        playingIndex[index]  = -1;
    }

    /**
     * Enable or disable sound effect.
     */
    public void setEnabled(boolean flag) {
        // Disabling stops the current sound; enabling does not restart it.
        if ((this.enabled = flag) == false) {
            stopAll();
        }
    }

    /**
     * Is sound enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Reset the channel volume to full (the level argument is ignored)
     * and apply it to a started player.
     */
    public void setVolume(int index, int level) {
        // level is ignored: the channel is always set to 100, and it is applied only to a started
        // player.
        this.volume[index]  = 100;
        Player player = players[index];
        if (player == null ||
            player.getState() != Player.STARTED) {
            return;
        }
        VolumeControl vc = (VolumeControl)
                          ((Controllable) player).
                          getControl("VolumeControl");
        if (vc != null) {
            vc.setLevel(volume[index]);
        }
    }
}
