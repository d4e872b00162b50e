package app.game2;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.core.Application;
import app.event.Event;
import app.game.Game;
import app.graphics.GraphicsContext;
import app.graphics.Screen;
import app.input.KeyInput;
import app.input.KeyState;
import app.input.PointerInput;
import app.input.PointerState;
import app.log.Log;

/**
* This is the main class of this application that extends the {@link app.core.Application} class
* which provides a framework to manage the application lifecycle.
*
* @see app.core.Application
*/
public class GameApplication extends Application
{
    /**
    * Constructor that loads application settings such as resources and so on.
    */
    public GameApplication()
	{
        // Ensure log level is at required threshold.
        Log.setThreshold(300);

        // Load font.
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        // Load sounds.
        soundPlayer = new SoundPlayer(1);
        soundPlayer.load(app.ui.GameResources.soundFiles, app.ui.GameResources.soundTypes, app.ui.GameResources.soundFlags);
        // load must run first because isLooping reads the flag array that load stores. The
        // returned 0 or 1 is used as the player index, and the volume argument is ignored because
        // setVolume always stores 100.
        soundPlayer.setVolume(soundPlayer.isLooping(0), 100);
        // This passes the flag bit of the music sound, not the index of the music sound, as the
        // player index.
        soundPlayer.setVolume(soundPlayer.isLooping(app.ui.GameResources.gameMusicIndex), 100);

        // Assign the instance of this application class.
        gameInstance = this;
	}

    // Returns the instance of this application class.
    public static GameApplication getGameInstance()
    {
        // This is null until the constructor has run.
        return gameInstance;
    }

    // Called regularly to update the application state.
    public synchronized void update()
    {
        // Instantiate the game screen if not already done so.
        if (listener == null)
        {
            // The main screen is created on the first update, not in the constructor. Nothing here
            // sets listener back to null, so this runs only once.
            mainScreen = new MainScreen();
            listener = mainScreen;
        }

        // Update the application state.
        if (listener != null)
        {
            // A fixed elapsed time of 33 is passed on every tick, not a measured one.
            listener.update(33);
        }
    }

    // Invoked on any event such as keyboard and pointer events.
    public void handleEvent(Event oEvent)
    {
        // In some branches the coordinates and key values are only logged and are not forwarded.
        int iX, iY, iValue, iAction;

        // Characterize the event.
        if (PointerInput.isPointerEvent(oEvent))
        {
            // Get pointer state data.
            PointerState pPoint = (PointerState) oEvent.getData();

            // Get pointer event type.
            switch (pPoint.eventType)
            {
                // Pressed.
                case 2:
                    iX = pPoint.x;
                    iY = pPoint.y;
                    Log.enter(100, "MyApplication", "pointerPressed(" + iX + ", " + iY + ")");
                    if (listener != null) listener.pointerPressed(iX, iY);
                    Log.exit(100, "MyApplication", "pointerPressed()");
                    break;

                // Released.
                case 3:
                    iX = pPoint.x;
                    iY = pPoint.y;
                    Log.enter(100, "MyApplication", "pointerReleased(" + iX + ", " + iY + ")");
                    // A release carries no coordinates to the listener.
                    if (listener != null) listener.pointerReleased();
                    Log.exit(100, "MyApplication", "pointerReleased()");
                    break;

                // Dragged.
                case 4:
                    iX = pPoint.x;
                    iY = pPoint.y;
                    Log.enter(100, "MyApplication", "pointerDragged(" + iX + ", " + iY + ")");
                    // A drag forwards only the y coordinate, and x is only logged.
                    if (listener != null) listener.pointerDragged(iY);
                    Log.exit(100, "MyApplication", "pointerDragged()");
                    break;
            }
        }

        // Characterize the event.
        if (KeyInput.isKeyEvent(oEvent))
        {
            // Get key state data.
            KeyState pKey = (KeyState) oEvent.getData();

            // Get key state action.
            switch (pKey.type)
            {
                // Pressed.
                case 1:
                    Log.log(100, "MyApplication", "onEventFired - pressed");
                    iValue = pKey.keyCode;
                    Log.log(100, "MyApplication", "pKey.iValue:" + iValue);
                    // Inside this case the type is always 1.
                    iAction = pKey.type;
                    Log.log(100, "MyApplication", "pKey.iAction:" + iAction);
                    // Only key presses reach the listener.
                    if (listener != null) listener.keyEvent(pKey);
                    break;

                // Released.
                case 2:
                    // Releases are logged only and never forwarded.
                    Log.log(100, "MyApplication", "onEventFired - released");
                    iValue = pKey.keyCode;
                    Log.enter(100, "MyApplication", "keyReleased()");
                    Log.log(100, "MyApplication", "pKey.iValue:" + iValue);
                    iAction = pKey.type;
                    Log.log(100, "MyApplication", "pKey.iAction:" + iAction);
                    Log.exit(100, "MyApplication", "keyReleased()");
                    break;
            }
        }
    }

    // Called regularly to ask to paint the application.
    public void paint(Screen oScreen)
    {
        // Retrieve drawing surface.
        GraphicsContext surface = oScreen.getRenderTarget();

        // Check for screen transition action.
        if (transitioning)
        {
            // Display a localized text at the middle of the screen.
            int width = surface.getWidth();
            int height = surface.getHeight();
            // The screen is cleared to color 0, then the text is drawn in color 0 and again in
            // white, offset by one pixel up and left.
            surface.setColor(0);
            surface.fillRect(0, 0, width, height);
            String text = GameText.localizedText(GameText.GL_GAME_LOADING);
            Graphics g = surface.getGraphics();
            g.setFont(font);
            g.setColor(0);
            g.drawString(text, width / 2, height / 2, Graphics.HCENTER | Graphics.TOP);
            g.setColor(0xff_ff_ff);
            g.drawString(text, (width / 2) - 1, (height / 2) - 1, Graphics.HCENTER | Graphics.TOP);
        }
        else if (listener != null)
        {
            // The listener is not painted while a transition is flagged.
            listener.paint(surface);
        }
    }

    // Event thrown when application is paused.
    public void onPause()
    {
        Log.enter(100, "MyApplication", "onPause()");
        // Stop the music if it is playing and mark the application as paused.
        if (Profile.soundOn)
        {
            // These steps run only when sound was on. onResume clears musicPaused but does not set
            // Profile.soundOn back, so sound stays off after a pause.
            musicPaused = true;
            Log.log(100, "MyApplication", "StopMusic");
            Profile.soundOn = false;
            soundPlayer.stopAll();
        }

        Log.exit(100, "MyApplication", "onPause()");
    }

    // Event thrown when application starts.
    public void onStart()
    {
        // Clear the paused status.
        musicPaused = false;
    }

    // Event thrown when application is resumed.
    public void onResume()
    {
        Log.enter(100, "MyApplication", "onResume()");
        // Resume the game loop.
        if (listener != null)
        {
            listener.resume();
        }

        // Gain application focus back by making the paused status false.
        musicPaused = false;

        Log.exit(100, "MyApplication", "onResume()");
    }

    // Event thrown when application stops.
    public void onStop()
    {
        Log.log(100, "MyApplication", "onStop()");
        // Save the level score when the game is over.
        if (Profile.gameOver && gameScreen != null)
        {
            // The score is saved only when the game is over and a game screen exists.
            Game.saveLevelScore();
        }

        // Stop the music if it is playing.
        if (Profile.soundOn)
        {
            // This is the same shutdown as onPause: sound is switched off in the profile and all
            // players are stopped.
            Profile.soundOn = false;
            musicPaused = true;
            Log.log(100, "MyApplication", "StopMusic");
            soundPlayer.stopAll();
        }
    }

    // The instance of this application class.
    private static GameApplication gameInstance;
    // Current game screen.
    public static GameListener listener = null;
    // Main game screen.
    public static MainScreen mainScreen = null;
    /**
     * Screens are held in static fields, so they outlive any single screen change.
     */
    public static ScreenMenu menuScreen = null;
    public static GameScreen gameScreen = null;
    // Screen transition action flag.
    public static boolean transitioning = false;
    // Font to be used.
    private static Font font = null;
    // Flag to determine game paused status.
    public static boolean musicPaused = false;
    // Player for sound effects and music.
    public static SoundPlayer soundPlayer;
    private static boolean musicStarted = false;
}
