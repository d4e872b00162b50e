/*
 * Drives the menus by touch: taps carry the run past the splash, language menu and sound prompt,
 * then the instructions screen is opened and a drag and the two arrow icons are checked to move
 * its scroll offset, read by reflection from the listener, before a tap in the bottom right corner
 * goes back.
 */
package app.game2;

import static app.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ZooTownMenuTouchTest {

	/**
	 * The offset is negative once the text has been dragged up by 50 pixels, as the first
	 * assertion below requires.
	 */
	private static int dragOffset() {
		return ((Integer) field(GameApplication.listener, "dragScrollOffset")).intValue();
	}

	private static void tapItem(int index) {
		MenuItem item = MenuSystem.getInstance().getItem(index);
		// Taps 3 pixels inside the item's top left corner, so the touch lands within its bounds.
		tap(item.left + 3, item.top + 3);
	}

	@Test
	public void instructionsScrollByDragAndArrowIconsAndBackButtonGoesBack() {
		start("app.game2.GameApplication");
		waitFor("the splash", () -> GameApplication.listener instanceof MainScreen
				&& ((Integer) field(GameApplication.listener, "state")).intValue() == 4, 5000);
		tap(120, 160); // a touch device: the menus now scroll by drag
		waitFor("the language menu", () -> ((Integer) field(GameApplication.listener, "state")).intValue() == 2
				&& ScreenTransition.phase == 0, 3000);
		tapItem(0);
		waitFor("ENABLE SOUNDS?", () -> ((Integer) field(GameApplication.listener, "state")).intValue() == 3
				&& ScreenTransition.phase == 0, 3000);
		tap(5, 315);
		ZooTownMenuTest.idle(ZooTownMenuTest.MAIN);

		tapItem(1);
		ZooTownMenuTest.idle(ZooTownMenuTest.INSTRUCTION);
		pointerDown(120, 200);
		drag(120, 150);
		pointerUp(120, 150);
		int dragged = dragOffset();
		assertTrue(dragged < 0);
		int x = ((Integer) field(GameApplication.listener, "upArrowX")).intValue();
		int y = ((Integer) field(GameApplication.listener, "upArrowY")).intValue();
		tap(x + 2, y + 2);
		int up = dragOffset();
		assertTrue(up > dragged);
		x = ((Integer) field(GameApplication.listener, "downArrowX")).intValue();
		// The down arrow is taken to share the up arrow's y, so only its x is read again.
		tap(x + 2, y + 2);
		assertTrue(dragOffset() < up);
		tap(235, 315);
		ZooTownMenuTest.idle(ZooTownMenuTest.MAIN);
	}
}
