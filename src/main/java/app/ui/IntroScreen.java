/*
 * Runs the startup steps in order: a splash shown for about three seconds, a five-item language
 * menu, a one-item menu that also sets the sound flag, then a hand-off to ScreenMenu. The static
 * state field holds the current step, and enterState moves from whatever step is current to the
 * next. The first updateFrame loads resources and starts the splash timer. Timer expiry, confirm
 * keys, pointer taps and advance all lead into enterState. handle draws each menu item, sliding it
 * during a transition and swaying the focused one.
 */
package app.ui;

import app.render.Painter;
import input.KeyEvent;
import input.Keys;
import javax.microedition.lcdui.Canvas;

public final class IntroScreen implements GameListener, ItemListener, Callback, Phase {

	/**
	 * Holds one of the STATE_ constants, or 0 once the intro has handed over.
	 */
	public static int state;
	private MainApplication display;

	private int timeLeft;

	private MenuSystem menu;
	private String title;
	/**
	 * The focused item sways between 0 and swayRange pixels to the right, and swayDirection
	 * records which way it is heading.
	 */
	private int swayRange = 4;
	private boolean swayDirection = false;
	private int titleY;
	private int titleX;

	public IntroScreen() {
		this.display = MainApplication.getInstance();
		state = STATE_INITIALIZED;
	}

	public final void updateFrame(long elapsed) {
		// Counts down in milliseconds. With 50 ms frames, the 3000 ms splash ends on the 60th
		// frame and enterState opens language selection.
		if (state == STATE_SPLASH && this.timeLeft > 0) {
			this.timeLeft -= elapsed;
			if (this.timeLeft <= 0) {
				enterState();
			}
		}
		this.display.present();
		if (state == STATE_INITIALIZED) {
			Resources.loadInitialResources();
			Resources.loadSplashResources();
			state = STATE_SPLASH;
			this.timeLeft = 3000;
			this.display.present();
		}
		Transition.update();
	}

	public final void paint(Painter g) {
		switch (state) {
		case STATE_SPLASH: {
			g.setColor(0);
			g.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
			if (Resources.splashImage != null) {
				Resources.splashImage.drawAt(g, 0, 0);
			}
			break;
		}

		case STATE_TITLE: {
			g.setColor(4913658);
			g.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
			TextRenderer.drawString(g, 0, 0, "TITLE");
			break;
		}

		case STATE_MENU: {
			g.setColor(255);
			g.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
			Resources.drawMenuBackground(g);
			this.menu.paint(g);
			Resources.drawLeftIcon(g, 0);
			Resources.drawRightIcon(g, 7);
			break;
		}

		case STATE_LANGUAGE_SELECT: {
			g.setColor(0);
			g.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
			Resources.drawMenuBackground(g);
			this.menu.paint(g);
			if (Resources.touchMode == false) {
				Resources.drawLeftIcon(g, 6);
			}
			break;
		}
		}
	}

	public final void keyPressed(KeyEvent keys) {
		if (Transition.state != 0) {
			return;
		}
		switch (state) {
		case STATE_SPLASH:
		case STATE_TITLE:
			// game action 8 or key code '5' / 'd'
			if (keys.gameAction == Canvas.FIRE || keys.keyCode == Canvas.KEY_NUM5 || keys.keyCode == 100) {
				this.enterState();
			}
			break;

		case STATE_LANGUAGE_SELECT: {
			if (Transition.state != 0) {
				return;
			}

			// left soft key, game action 8 or key code '5' / 'd' / 'D' / 'g'
			if (keys.keyCode == Keys.leftSoftKey || keys.gameAction == Canvas.FIRE || keys.keyCode == Canvas.KEY_NUM5 || keys.keyCode == 100 || keys.keyCode == 68 || keys.keyCode == 103) {
				this.menu.fireSelected();
			} else {
				this.menu.onKeyPress(keys);
			}
			break;
		}

		case STATE_MENU: {
			// The menu sees every key first. The left soft key then turns sound on and fires the
			// item, while the right soft key, FIRE or 5 only turn sound off.
			this.menu.onKeyPress(keys);

			if (keys.keyCode == Keys.leftSoftKey) {
				GameProfile.soundEnabled = true;
				this.menu.fireSelected();
			} else if (keys.keyCode == Keys.rightSoftKey || keys.gameAction == Canvas.FIRE || keys.keyCode == Canvas.KEY_NUM5) {
				GameProfile.soundEnabled = false;
			}
			break;
		}
		}
	}

	private void enterState() {
		this.timeLeft = 3000;
		switch (state) {
		case STATE_SPLASH:
			this.menu = MenuSystem.getInstance();
			this.menu.setListener(this);
			this.menu.setRenderer(this);
			this.menu.init();
			Resources.loadMenuResources();
			Resources.layoutBottomIcons();
			Resources.layoutTable();
			// Sets the gap between items: one text line on screens at least 240 wide, otherwise 5
			// pixels.
			int itemHeight = Resources.screenWidth >= 240 ? TextRenderer.getHeight() : 5;
			int itemY = TextRenderer.getHeight();
			// Centres the five rows, each itemY plus the gap tall, in the space above bottomIconY.
			// Example: bottomIconY 300, text height 20 and width 240 give (300 - 5 * 40) / 2 = 50.
			int firstY = (Resources.bottomIconY - 5 * (itemY + itemHeight)) / 2;
			// Subtraction binds tighter than >>, so x is (screenWidth - textWidth) / 2. A width of
			// 240 and text 100 wide give 70.
			this.menu.addItem(new MenuItem(TextRenderer.languageName(12), Resources.screenWidth - TextRenderer.stringWidth(TextRenderer.languageName(12)) >> 1, firstY, TextRenderer.stringWidth(TextRenderer.languageName(12)), itemY));
			firstY += itemY + itemHeight;
			this.menu.addItem(new MenuItem(TextRenderer.languageName(13), Resources.screenWidth - TextRenderer.stringWidth(TextRenderer.languageName(13)) >> 1, firstY, TextRenderer.stringWidth(TextRenderer.languageName(13)), itemY));
			firstY += itemY + itemHeight;
			this.menu.addItem(new MenuItem(TextRenderer.languageName(14), Resources.screenWidth - TextRenderer.stringWidth(TextRenderer.languageName(14)) >> 1, firstY, TextRenderer.stringWidth(TextRenderer.languageName(14)), itemY));
			firstY += itemY + itemHeight;
			this.menu.addItem(new MenuItem(TextRenderer.languageName(15), Resources.screenWidth - TextRenderer.stringWidth(TextRenderer.languageName(15)) >> 1, firstY, TextRenderer.stringWidth(TextRenderer.languageName(15)), itemY));
			firstY += itemY + itemHeight;
			this.menu.addItem(new MenuItem(TextRenderer.languageName(16), Resources.screenWidth - TextRenderer.stringWidth(TextRenderer.languageName(16)) >> 1, firstY, TextRenderer.stringWidth(TextRenderer.languageName(16)), itemY));
			Transition.startFadeIn(this);
			this.display.present();
			state = STATE_LANGUAGE_SELECT;
			break;

		case STATE_LANGUAGE_SELECT:
			Resources.releaseSplashResources();
			this.title = TextRenderer.getMessage(1);
			this.titleY = Resources.bottomIconY - TextRenderer.getHeight() >> 1;
			this.titleX = Resources.screenWidth - TextRenderer.stringWidth(this.title) >> 1;
			this.menu.init();
			this.menu.addItem(new MenuItem(TextRenderer.getMessage(1), this.titleX, this.titleY, TextRenderer.stringWidth(this.title), TextRenderer.getHeight()));
			Transition.startFadeIn(this);
			this.display.present();
			state = STATE_MENU;
			break;

		case STATE_MENU: {
			// Hands control to a new ScreenMenu and drops the intro reference. State 0 matches no
			// case in enterState, paint or keyPressed.
			GameProfile.loadProgress();
			MainApplication.listener = MainApplication.menuScreen = new ScreenMenu();
			MainApplication.introScreen = null;

			state = 0;
			java.lang.System.gc();
			break;
		}
		}
	}

	public final void keyReleased(KeyEvent keys) {
	}

	/**
	 * Any tap switches to touch mode, which hides the keypad icon and the star cursor, and nothing
	 * here clears it. In the menu step, the left button acts as the left soft key and then
	 * advances at once. The right button turns sound off and advances. Other taps in that step do
	 * nothing, and a tap on the splash skips it.
	 */
	public final void pointerPressed(int x, int y) {
		Resources.touchMode = true;
		if (state == STATE_LANGUAGE_SELECT) {
			this.menu.onPointerPress(x, y);
			return;
		} else if (state == STATE_MENU) {
			KeyEvent keys = new KeyEvent();
			if (Resources.isLeftButtonPressed(x, y, 80)) {
				keys.keyCode = Keys.leftSoftKey;
				this.keyPressed(keys);
				this.enterState();
				return;
			} else if (Resources.isRightButtonPressed(x, y)) {
				GameProfile.soundEnabled = false;
				this.enterState();
				return;
			}
		}
		if (state == STATE_SPLASH) {
			this.enterState();
		}
	}

	public final void pointerReleased(int x, int y) {
	}

	public final void pointerDragged(int x) {
	}

	/**
	 * In language selection, the item index becomes TextRenderer.language. In every step, a
	 * fade-out starts.
	 */
	public final void onItemSelected(int i) {
		if (state == STATE_LANGUAGE_SELECT) {
			TextRenderer.language = i;
		}
		Transition.startFadeOut(this);
	}

	public final void handle(Painter g, MenuItem item, boolean focus) {
		int cursorX = 0;
		item.offsetY = 0;
		if (Transition.state != 0) {
			// offsetY is the interpolated position minus the real Y. The item is drawn shifted
			// while a transition runs and at its own place otherwise.
			item.offsetY = -item.getY() + Interpolator.interpolate(Transition.progress, Transition.limit, item.getY());
		}
		// cursorX is interpolated from idleTicks over 10, with swayRange as the end point.
		// Reaching swayRange or 0 flips the direction and resets idleTicks, so the item swings
		// back and forth.
		if (state != STATE_MENU && focus) {
			if (this.swayDirection) {
				cursorX = this.swayRange - Interpolator.interpolate(this.menu.idleTicks, 10, this.swayRange);
			} else {
				cursorX = Interpolator.interpolate(this.menu.idleTicks, 10, this.swayRange);
			}
			if (cursorX == this.swayRange && this.swayDirection == false) {
				this.swayDirection = true;
				this.menu.idleTicks = 0;
			} else if (cursorX == 0 && this.swayDirection == true) {
				this.swayDirection = false;
				this.menu.idleTicks = 0;
			}
		}
		// Half the height difference, used to centre the star icon on the text line.
		int offsetY = Resources.menuStarImage.getHeight() - TextRenderer.getHeight() >> 1;
		if (Resources.touchMode) {
			TextRenderer.drawString(g, 0 + item.x, item.getY(), item.text);
		} else {
			TextRenderer.drawString(g, 0 + item.x + cursorX, item.getY(), item.text);
			if (state == STATE_LANGUAGE_SELECT && focus) {
				// The stars sit 5 pixels left of the text and 5 pixels right of iconX, and both
				// move with the sway.
				Resources.menuStarImage.drawAt(g, 0 + item.x + cursorX - Resources.menuStarImage.getWidth() - 5, item.getY() - offsetY);
				Resources.menuStarImage.drawAt(g, 0 + item.iconX + cursorX + 5, item.getY() - offsetY);
			}
		}
	}

	public final void advance() {
		this.enterState();
	}

	public final void hide() {
	}

	public final void pause() {
	}

	public final void resume() {
	}

	public final void dispose() {
	}

	/**
	 * The values do not follow the order of the flow, which runs 1, 4, 2, 3, then 0.
	 */
	private static final int STATE_INITIALIZED = 1;
	private static final int STATE_SPLASH = 4;
	private static final int STATE_TITLE = 5;
	private static final int STATE_LANGUAGE_SELECT = 2;
	private static final int STATE_MENU = 3;
}
