package app.game2;

/**
 * This class represents an asset that can be updated to display transition action between screens in game.
 */
public final class ScreenTransition
{
    // Play no transition action.
    public static final int BLEND_NONE = 0;
    // Play closing transition action.
    public static final int BLEND_CLOSE = 1;
    // Play opening transition action.
    public static final int BLEND_OPEN = 2;

    /**
     * Sets the transition action to play close transition and a listener to be notified when action completes.
     *
     * @param listener The object that will be notified when transition action completes or when done.
     */
    public static void startClose(ScreenCallback listener)
    {
        // A close counts progress up from 0 to duration. An open counts down from duration to 0.
        phase = BLEND_CLOSE;
        progress = 0;

        duration = 40;
        callback = listener;
    }

    /**
     * Sets the transition action to play open transition and a listener to be notified when action completes.
     *
     * @param listener The object that will be notified when transition action completes or when done.
     */
    public static void startOpen(ScreenCallback listener)
    {
        phase = BLEND_OPEN;
        // This starting value matches duration, so an open begins fully closed.
        progress = 40;

        duration = 40;
        callback = listener;
    }

    /**
     * Updates the transition action for a single frame.
     */
    public static void update()
    {
        // Only if there is a transition action.
        if (phase == BLEND_NONE) return;

        if (phase == BLEND_CLOSE)
        {
            // If resources are loaded then update progress.
            if (GameResources.loaded)
            {
                // Update progress.
                progress += 4;
                // With a step of 4 and a duration of 40, a close finishes after 10 updates.
                if (progress >= duration)
                {
                    phase = BLEND_NONE;
                    progress = 0;

                    // A close ends by calling pause on the callback. An open ends by calling
                    // reset.
                    callback.pause();
                }
            }
            else
            {
                // If resources are not loaded, the transition ends at once on its first update.
                phase = BLEND_NONE;
                progress = 0;

                callback.pause();
            }
        }
        else
        {
            // Progress drops before the loaded check. Both branches set it to 0 on completion.
            progress -= 4;

            if (GameResources.loaded)
            {
                if (progress <= 0)
                {
                    phase = BLEND_NONE;
                    progress = 0;

                    callback.reset();
                }
            }
            else
            {
                phase = BLEND_NONE;
                progress = 0;
                callback.reset();
            }
        }
    }

    /**
     * The current transition action being played.
     */
    public static int phase;
    /**
     * Progress of transition action.
     */
    public static int progress;
    /**
     * Duration of transition action.
     */
    public static int duration;
    // Current callback object for this asset.
    private static ScreenCallback callback = null;
}
