package app.ui;

import static app.Emulator.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

/** What the play tests share: the way to level 1 by keys, short key presses and the saved profile. */
public abstract class FarmRescuePlayTest {

	/** Starts the MIDlet and goes by keys through the splash, language and sound screens to the main menu. */
	static void toMainMenuByKeys() {
		start("app.ui.MainApplication");
		waitFor("the splash", () -> GameScreen2.state == 4 && Resources.splashImage != null, 5000);
		key(FIRE);
		waitFor("the language menu", () -> GameScreen2.state == 2 && Transition.state == 0, 3000);
		key(LEFT_SOFT);
		waitFor("ENABLE SOUNDS?", () -> GameScreen2.state == 3 && Transition.state == 0, 3000);
		key(LEFT_SOFT);
		waitFor("the main menu", () -> MainApplication.listener instanceof ScreenMenu
				&& MenuSystem.getInstance().items.size() == 4 && Transition.state == 0, 5000);
	}

	/** PLAY of a first game: level 1 at once. */
	static void playFirstGameByKeys() {
		toMainMenuByKeys();
		key(FIRE);
	}

	/** Goes on from PLAY past the first game's welcome, the pattern and the cursor tutorial into play. */
	static void skipToPlay() {
		waitMode(13);
		key(FIRE);
		waitMode(15);
		key(FIRE);
		waitMode(13);
		key(FIRE);
		waitMode(2);
	}

	/** The pushes that win the shipped level 1: animal (in file order), then the key of the direction. */
	static final int[][] LEVEL_ONE = { { 0, '6' } };

	/** Closes a tutorial that the last key or tap opened during play: by fire, or in touch mode by a tap at x, y. */
	static void closeTutorial(int x, int y) {
		sleep(300);
		if (GameScreen.mode == 13 && !text().startsWith("YOU'VE MADE IT!")) {
			if (Resources.soundOn) {
				tap(x, y);
			} else {
				press(FIRE);
			}
			waitMode(2);
		}
	}

	/** Waits for a mode of the game screen and for the fade that a change of mode may start to end. */
	static void waitMode(int mode) {
		waitFor("game screen mode " + mode, () -> GameScreen.mode == mode && Transition.state == 0, 8000);
		sleep(300);
		waitFor("game screen mode " + mode, () -> GameScreen.mode == mode && Transition.state == 0, 3000);
	}

	/** A press short enough that a held key does not move the cursor a second time. */
	static void press(int keyCode) {
		display().keyPressed(keyCode);
		sleep(30);
		display().keyReleased(keyCode);
		sleep(150);
	}

	static String text() {
		return (String) Resources.textLines.elementAt(0);
	}

	/** The saved profile: 30 level stars, then 17 tutorial flags. */
	static DataInputStream profile() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("fr_profile", false);
		byte[] data = rs.getRecord(1);
		rs.closeRecordStore();
		return new DataInputStream(new ByteArrayInputStream(data));
	}
}
