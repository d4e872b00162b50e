package app.ui;

import static app.Emulator.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/** What the menu and play tests share: the way to the main menu, the menu's state, short key presses and the saved profile. */
public abstract class FarmRescuePlayTest {

	/** Starts the MIDlet, saves a profile with these level stars if any, and goes by keys (sound on) to the main menu. */
	static void toMainMenuByKeys(int... stars) {
		// With no stars no profile is written, so the run is a first game.
		startWithProfile(stars);
		key(FIRE);
		waitFor("the language menu", () -> IntroScreen.state == 2 && Transition.state == 0, 3000);
		// The focus is still on the first item, so this picks the first language.
		key(LEFT_SOFT);
		waitFor("ENABLE SOUNDS?", () -> IntroScreen.state == 3 && Transition.state == 0, 3000);
		// The left soft key answers yes to the sound prompt.
		key(LEFT_SOFT);
		settle(2);
	}

	/** The same by taps: the splash, the first language, then sound on (bottom left). */
	static void toMainMenuByTaps(int... stars) {
		startWithProfile(stars);
		// The centre of the 240 x 320 screen.
		tap(120, 160);
		waitFor("the language menu", () -> IntroScreen.state == 2 && Transition.state == 0, 3000);
		tapItem(0);
		waitFor("ENABLE SOUNDS?", () -> IntroScreen.state == 3 && Transition.state == 0, 3000);
		// The bottom left corner is the left soft key.
		tap(5, 315);
		settle(2);
	}

	private static void startWithProfile(int... stars) {
		start("app.ui.MainApplication");
		if (stars.length > 0) {
			saveProfile(stars);
		}
		waitFor("the splash", () -> IntroScreen.state == 4 && Resources.splashImage != null, 5000);
	}

	/** Saves a profile as the game writes it: the level stars (-1 locked), no tutorial seen, no first game. */
	static void saveProfile(int... stars) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// Missing stars are saved as -1, locked; stars (3, 2, 0) give 3, 2, 0, then -1
			// twenty-seven times.
			for (int i = 0; i < 30; i++) {
				out.writeInt(i < stars.length ? stars[i] : -1);
			}
			// 18 zero bytes follow: 17 tutorial flags and one more byte, 138 bytes in all, as the
			// quit test expects.
			out.write(new byte[18]);
			RecordStore rs = RecordStore.openRecordStore("fr_profile", true);
			// The first record added to a new store gets id 1, the one profile() reads.
			rs.addRecord(bytes.toByteArray(), 0, bytes.size());
			rs.closeRecordStore();
		} catch (Exception e) {
			// Any failure to write fails the calling test.
			throw new AssertionError(e);
		}
	}

	static Object menu(String name) {
		return field(MainApplication.menuScreen, name);
	}

	/** Waits until the main menu screen rests in a mode, its fade ended. */
	static void settle(int mode) {
		// menuScreen is null during play, so it is checked before its mode is read.
		waitSteady("menu mode " + mode, () -> MainApplication.menuScreen != null && Integer.valueOf(mode).equals(menu("mode"))
				&& Transition.state == 0, 5000);
	}

	static String item(int i) {
		return ((MenuItem) MenuSystem.getInstance().items.elementAt(i)).text;
	}

	static void tapItem(int i) {
		MenuItem m = (MenuItem) MenuSystem.getInstance().items.elementAt(i);
		// Taps the centre of the item.
		tap(m.x + m.width / 2, m.getY() + m.height / 2);
	}

	/** PLAY of a first game: level 1 at once. */
	static void playFirstGameByKeys() {
		toMainMenuByKeys();
		key(FIRE);
	}

	/** Goes on from PLAY past the first game's welcome, the pattern and the cursor tutorial into play. */
	static void skipToPlay() {
		// Modes: 13 the welcome text, 15 the level's pattern, 13 the cursor tutorial, 2 play.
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
		// Leaves time for a tutorial to open before checking.
		frames(9);
		// The win text is also mode 13 but must stay up for the caller.
		if (GameScreen.mode == 13 && !text().startsWith("YOU'VE MADE IT!")) {
			if (Resources.touchMode) {
				tap(x, y);
			} else {
				key(FIRE);
			}
			waitMode(2);
		}
	}

	/** Waits for a mode of the game screen and for the fade that a change of mode may start to end. */
	static void waitMode(int mode) {
		waitSteady("game screen mode " + mode, () -> GameScreen.mode == mode && Transition.state == 0, 8000);
	}

	/** Waits until the animal pushed last has slid to its end, or play has stopped for a tutorial or the win. */
	static void waitPush() {
		// isMoving is read by reflection as a boxed Boolean.
		waitFor("the push ends", () -> !(Boolean) staticField(app.board.GameBoard.class, "isMoving") || GameScreen.mode != 2, 5000);
	}

	static String text() {
		return (String) Resources.textLines.elementAt(0);
	}

	/** The saved profile: 30 level stars, then 17 tutorial flags. */
	static DataInputStream profile() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("fr_profile", false);
		byte[] data = rs.getRecord(1);
		// The record is already copied into a byte array, so the store can be closed before
		// reading.
		rs.closeRecordStore();
		return new DataInputStream(new ByteArrayInputStream(data));
	}
}
