package app.game2;

import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * This class provides sound playback of audio clips to play sound effects and music in game.
 */
public final class SoundPlayer
{
    /**
     * Constructor. A single audio player is always used.
     *
     * @param count Number of audio players; not used.
     */
    public SoundPlayer(int count)
    {
        // Set default volume.
        int remaining = 1;
        // The loop body runs exactly once. count is ignored and only slot 0 is used.
        while (remaining-- != 0)
        {
            volumes[0] = 100;
            playingIndex[0] = -1;
        }
    }

    // Creates the sound player.
    private Player createPlayer(Player player, String fileName, int id)
    {
        // Create the sound player.
        InputStream inputStream = null;

        try
        {
            // Open the resource.
            inputStream = getClass().getResourceAsStream(fileName);
            // The file type selects the MIME type: 0 gives MIDI and 1 gives WAV.
            player = Manager.createPlayer(inputStream, MIME_TYPES[id]);

            // Realize the player.
            player.realize();

            return player;
        }
        catch (Throwable ex)
        {
            // On failure the new player is closed and null is returned. On success the stream
            // stays open for the player.
            if (player != null) player.close();
            try { if (inputStream != null) inputStream.close(); } catch (Exception closeEx) { }
        }

        return null;
    }

    /**
     * Loads audio clips into the sound player for playback.
     *
     * @param fileNames A list of audio file names to be loaded.
     * @param fileTypes Audio file types stored as integer values requiring one byte for each.
     * @param soundFlags Additional data for each sound stored as integer values requiring one byte for each.
     * @return true if sounds were loaded successfully.
     */
    public boolean load(String[] fileNames, byte[] fileTypes, byte[] soundFlags)
    {
        // On reload, the current sound is stopped if its index falls within the old flag array.
        if (this.loaded)
        {
            // Stop any currently playing sounds.
            for (int soundIndex = 0; soundIndex < this.soundFlags.length; soundIndex++)
            {
                if (playingIndex[0] == soundIndex)
                {
                    playingIndex[0] = -1;
                    stopPlayer(0);
                }
            }

            // Free array.
            this.soundFlags = null;

            // Specify sounds no longer loaded.
            this.loaded = false;
        }

        // Copy audio file names.
        this.soundFlags = soundFlags;
        // The arrays are stored by reference.
        this.fileNames = fileNames;
        this.fileTypes = fileTypes;

        // Specify sounds loaded.
        return loaded = true;
    }

    /**
     * Returns the lowest flag bit of the specified sound.
     *
     * @param soundIndex Index of sound.
     * @return 1 if the flag bit is set, otherwise 0.
     */
    public int isLooping(int soundIndex)
    {
        byte soundFlag = soundFlags[soundIndex];
        // This returns 0 or 1 only.
        return ((soundFlag & 1) == 0) ? 0 : 1;
    }

    /**
     * Plays sound at specified index.
     *
     * @param soundIndex Index of sound to play.
     * @param loopCount Number of times to play sound.
     * @return true if sound was played successfully or was skipped.
     */
    public boolean play(int soundIndex, int loopCount)
    {
        // Make sure object is enabled and loaded.
        if ((!enabled) || (!loaded)) return true;

        // Sounds with the flag bit set are not played.
        boolean soundLooping = isLooping(soundIndex) != 0;
        // Sounds with this bit set are never played here, but the call still reports success.
        if (soundLooping) return true;

        // If sound is set to zero volume then it must not be played.
        if (volumes[0] == 0) return true;

        // Make sure player does not play currently playing sound.
        if (playingIndex[0] != soundIndex)
        {
            // Stop the previous sound and assign new player.
            stopPlayer(0);

            // Create the new sound player.
            players[0] = createPlayer(players[0], fileNames[soundIndex], fileTypes[soundIndex]);
        }
        else
        {
            // The same sound is stopped and rewound instead of recreated. Errors here are ignored.
            try
            {
                // Stop sound and rewind sound to beginning.
                players[0].stop();
                players[0].setMediaTime(-1L);
            }
            catch (Throwable ex)
            {
            }
        }

        // If player does not exist then there must be an error.
        if (players[0] == null)
        {
            // A failed creation returns false. playingIndex is already -1 from stopPlayer.
            return false;
        }

        // Set the number of times to play sound.
        players[0].setLoopCount(loopCount);

        try
        {
            // Initialize sound for playback.
            players[0].prefetch();

            // Start playback of the sound.
            players[0].start();
        }
        catch (Throwable ex)
        {
            // Clearing the index makes the next play of this sound recreate the player.
            playingIndex[0] = -1;
            return false;
        }

        // Store sound index at present player index.
        playingIndex[0] = soundIndex;
        return true;
    }

    /**
     * Stops all sounds from being played.
     */
    public void stopAll()
    {
        // There is only one player slot.
        for (int i = 0; i < 1; i++)
        {
            stopPlayer(i);
        }
    }

    // Stops specified player from playing sound.
    private void stopPlayer(int iPlayerIndex)
    {
        // If player is not assigned then it must be stopped.
        if (players[iPlayerIndex] == null) return;

        try
        {
            // Check if the player is currently started or prefetched.
            int iPlayState = players[iPlayerIndex].getState();
            // Stop is issued only from these states, while close runs in any state.
            if ((iPlayState == Player.PREFETCHED) || (iPlayState == Player.STARTED))
            {
                // Stop playback of the player.
                players[iPlayerIndex].stop();
            }
        }
        catch (Throwable ex)
        {
        }

        // Free player.
        players[iPlayerIndex].close();
        // Clearing both makes isPlaying false and forces the next play to create a new player.
        players[iPlayerIndex] = null;
        playingIndex[iPlayerIndex] = -1;
    }

    /**
     * Sets the device to play sound or not play sound.
     *
     * @param enable Set to true if device is to be enabled and false if otherwise.
     */
    public void setEnabled(boolean enable)
    {
        enabled = enable;

        // Disabling stops playback. Enabling does not restart anything.
        if (!enable)
        {
            stopAll();
        }
    }

    /**
     * Determines if the device is set to play sound.
     *
     * @return true if device is set to play sound.
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Determines if a sound is being played.
     *
     * @return true if a sound is being played.
     */
    public boolean isPlaying()
    {
        // This stays true after a clip ends on its own, until it is stopped or replaced.
        return playingIndex[0] != -1;
    }

    /**
     * Sets the volume of the specified player to the full level of 100.
     *
     * @param index Index of the player.
     * @param volume Not used.
     */
    public void setVolume(int index, int volume)
    {
        // Set volume so that the sound can play at the new volume in the future.
        volumes[index] = 100;

        // Change volume on current player if present.
        Player player = players[index];

        // Only a started player gets the level right away. Otherwise it is applied only through
        // the stored value.
        if (player != null)
        {
            if (player.getState() == Player.STARTED)
            {
                VolumeControl volControl = (VolumeControl)((Controllable)player).getControl("VolumeControl");
                // getControl may return null when volume is not supported.
                if (volControl != null)
                {
                    volControl.setLevel(volumes[index]);
                }
            }
        }
    }

    // Set to true when this class has successfully completed loading sounds.
    private boolean loaded;
    // File names of the sounds.
    private String[] fileNames;
    // File types of each sound to be used.
    private byte[] fileTypes;
    // Flags of each sound.
    private byte[] soundFlags;

    // Set to true if device is set to play sound.
    private boolean enabled = true;
    // Volume of each player.
    private int[] volumes = new int[1];
    // Audio players.
    private Player[] players = new Player[1];
    // Index of the sound played by each player.
    private int[] playingIndex = new int[1];
    // Mime types of sound for each file type.
    private static final String[] MIME_TYPES = new String[] { "audio/midi", "audio/x-wav" };
}
