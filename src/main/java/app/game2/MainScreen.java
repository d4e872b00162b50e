/*
 * Drives the startup screens as a small state machine: it loads the splash, then shows a language
 * menu, then a music prompt, and then installs a new ScreenMenu. update counts down the splash
 * timer and leaves INIT on the first frame. Keys, pointer taps and reset() all advance through
 * changeState, which rebuilds the shared MenuSystem for the next state and starts a
 * ScreenTransition with this object as callback. paint and render draw whatever the current state
 * holds, and onSelect records the chosen language before starting the opening transition.
 */
package app.game2;

import javax.microedition.lcdui.Canvas;

import app.file.FileSystem;
import app.graphics.GraphicsContext;
import app.input.KeyInput;
import app.input.KeyState;

public final class MainScreen implements GameListener, SelectionListener, ItemRenderer, ScreenCallback {

    /**
     * Only records the application; resources load on the first update, which sees STATE_INIT.
     */
    public MainScreen() {
        application = GameApplication.getGameInstance();
        state = STATE_INIT;
    }
    /**
     * Advances one step from the current state and reloads stateTimer to 3000. Each branch sets
     * the next state before returning, so repeated calls walk SPLASH, LANGUAGE, SOUND, NONE;
     * states without a case stay unchanged.
     */
    private void changeState() {

        stateTimer = 3000;
        switch (state) {
            case STATE_LANGUAGE:
                // The splash image is not painted after this step, so its resources are freed.
                GameResources.releaseSplashResources();
                text = GameText.localizedText(GameText.GL_MUSIC_CFM);
                // Shift binds looser than minus, so this is (buttonY - fontHeight) / 2: with
                // buttonY 200 and fontHeight 20 it gives 90. menuX centres the prompt width the
                // same way.
                menuY = GameResources.buttonY - GameText.fontHeight() >> 1;
                menuX = GameResources.screenWidth - GameText.stringWidth(text) >> 1;
                menu.reset();
                menu.addItem(new MenuItem(
                        GameText.localizedText(GameText.GL_MUSIC_CFM),
                        menuX,
                        menuY,
                        GameText.stringWidth(text),
                        GameText.fontHeight()));
                ScreenTransition.startClose(this);
                application.render();
                state = STATE_SOUND;
                return;
            case STATE_SOUND:
                // Installs the next screen as both listener and menuScreen and drops the
                // application's reference to this one before System.gc.
                GameApplication.listener = GameApplication.menuScreen = new ScreenMenu();
                GameApplication.mainScreen = null;
                state = STATE_NONE;
                System.gc();
                return;
            case STATE_SPLASH:
                // This object is registered as both selection and item listener, so confirmations
                // reach onSelect and items are drawn by render.
                menu = MenuSystem.getInstance();
                menu.setSelectionListener(this);
                menu.setItemListener(this);
                menu.reset();
                GameResources.loadMenuResources();
                GameResources.computeCellLayout();
                GameResources.layoutMenu();
                // Gap between language items: 5 pixels, or one font height on screens at least 240
                // wide.
                int spacing = 5;
                if (GameResources.screenWidth >= 240) {
                    spacing = GameText.fontHeight();
                }
                // Every item gets the width of "ENGLISH", so all six share one x and one box size.
                int itemWidth = GameText.stringWidth("ENGLISH");
                int itemHeight = GameText.fontHeight();
                int menuX = (GameResources.screenWidth - itemWidth) / 2;
                // These locals shadow the menuX and menuY fields. The six-item block is centred
                // above buttonY: with buttonY 300, height 15 and spacing 15 it spans 180 pixels,
                // starts at 60 and places items at 60, 90, up to 210.
                int menuY = (GameResources.buttonY - (itemHeight + spacing) * MENU_ITEM_COUNT) / 2;
                menu.addItem(new MenuItem(GameText.languageName(22), menuX, menuY, itemWidth, itemHeight));
                menuY += itemHeight + spacing;
                menu.addItem(new MenuItem(GameText.languageName(23), menuX, menuY, itemWidth, itemHeight));
                menuY += itemHeight + spacing;
                menu.addItem(new MenuItem(GameText.languageName(24), menuX, menuY, itemWidth, itemHeight));
                menuY += itemHeight + spacing;
                menu.addItem(new MenuItem(GameText.languageName(25), menuX, menuY, itemWidth, itemHeight));
                menuY += itemHeight + spacing;
                menu.addItem(new MenuItem(GameText.languageName(26), menuX, menuY, itemWidth, itemHeight));
                menuY += itemHeight + spacing;
                menu.addItem(new MenuItem(GameText.languageName(27), menuX, menuY, itemWidth, itemHeight));
                ScreenTransition.startClose(this);
                application.render();
                state = STATE_LANGUAGE;
                return;
        }
    }
    /**
     * The countdown runs only in STATE_SPLASH and calls changeState once it drops to zero or
     * below; with steps of 40 it reaches 0 after 75 updates.
     */
    public final void update(long elapsedTime) {
        if (state == STATE_SPLASH && stateTimer > 0) {
            stateTimer = (int) (stateTimer - elapsedTime);
            if (stateTimer <= 0) {
                changeState();
            }
        }
        application.render();
        // First update after construction: loads screen size and splash art, then arms the 3000
        // splash timer.
        if (state == STATE_INIT) {
            GameResources.loadScreenSize();
            GameResources.loadSplashResources();
            state = STATE_SPLASH;
            stateTimer = 3000;
            application.render();
        }
        // The transition is advanced every frame whatever the state.
        ScreenTransition.update();
    }
    public final void paint(GraphicsContext g) {
        switch (state) {
            case STATE_LANGUAGE:
                g.setColor(0);
                g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
                GameResources.menuBackground.drawAt(g, 0, 0);
                // The tiled sprite is drawn only on screens 176 wide or narrower.
                if (GameResources.screenWidth <= 176) {
                    GameResources.drawTiledSprite(g, GameResources.tabulaSprite, GameResources.gridLeft, GameResources.offsetY, GameResources.colCount, GameResources.rowCount);
                }
                menu.paint(g);
                // Once a pointer has been pressed, touchMode hides the left soft button.
                if (!GameResources.touchMode) {
                    GameResources.drawLeftButton(g, 0);
                }
                break;
            case STATE_SOUND:
                g.setColor(255);
                g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
                GameResources.menuBackground.drawAt(g, 0, 0);
                menu.paint(g);
                GameResources.drawLeftButton(g, 0);
                GameResources.drawRightButton(g, GameResources.spriteIndex1);
                break;
            case STATE_SPLASH:
                g.setColor(0xff0000);
                g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
                GameResources.splashImage.drawAt(g, 0, 0);
                break;
            case STATE_TITLE:
                g.setColor(0x4af9fa);
                g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
                GameText.drawText(g, 0, 0, "TITLE");
                break;
        }
    }
    public final void keyEvent(KeyState keyState) {
        // Input is dropped while a transition runs, i.e. while phase is non-zero.
        if (ScreenTransition.phase != 0) {
            return;
        }
        switch (state) {
            case STATE_LANGUAGE:
                if (ScreenTransition.phase == 0) {
                    // The left soft key confirms the current item through notifySelected; any
                    // other key is passed to the menu for navigation.
                    if (keyState.keyCode == KeyInput.leftSoftKey) {
                        menu.notifySelected();
                    } else {
                        menu.keyPressed(keyState);
                    }
                }
                break;
            case STATE_SOUND:
                // The menu sees every key first; the left soft key then turns sound on and
                // confirms, while the right soft key, FIRE and 5 only clear soundOn here.
                menu.keyPressed(keyState);
                if (keyState.keyCode == KeyInput.leftSoftKey) {
                    Profile.soundOn = true;
                    menu.notifySelected();
                } else if (keyState.keyCode == KeyInput.rightSoftKey || keyState.gameAction == Canvas.FIRE || keyState.keyCode == Canvas.KEY_NUM5) {
                    Profile.soundOn = false;
                }
                break;
            case STATE_SPLASH:
            case STATE_TITLE:
                // FIRE, 5 or key code 100 advance to the next state.
                if (keyState.gameAction == Canvas.FIRE || keyState.keyCode == Canvas.KEY_NUM5 || keyState.keyCode == 100) {
                    changeState();
                }
                break;
        }
    }
    public final void pointerPressed(int x, int y) {
        // Any tap sets touchMode, which hides the left button in LANGUAGE and removes the sway in
        // render.
        GameResources.touchMode = true;
        if (state == STATE_LANGUAGE) {
            menu.pointerPressed(x, y);
        } else {
            if (state == STATE_SOUND) {
                // A left-button tap is replayed as a left-soft-key press so keyEvent turns sound
                // on and confirms, then changeState advances at once; the right button clears
                // soundOn and advances; taps elsewhere do nothing.
                KeyState keyState = new KeyState();
                if (GameResources.isLeftButtonPressed(x, y)) {
                    keyState.keyCode = KeyInput.leftSoftKey;
                    keyEvent(keyState);
                    changeState();
                    return;
                } else {
                    if (GameResources.isRightButtonPressed(x, y)) {
                        Profile.soundOn = false;
                        changeState();
                        return;
                    } else {
                        return;
                    }
                }
            }
            if (state == STATE_SPLASH) {
                changeState();
            }
        }
    }
    public final void pointerReleased() {
    }
    public final void pointerDragged(int dx) {
    }
    /**
     * In LANGUAGE the index is the item position, 0 to 5; in SOUND it is ignored and only the
     * opening transition starts.
     */
    public final void onSelect(int index) {
        if (state == STATE_LANGUAGE) {
            GameText.language = index;
        }
        ScreenTransition.startOpen(this);
    }
    public final void render(GraphicsContext g, MenuItem item, boolean isSelected) {
        int swayOffset = 0;
        item.offsetX = 0;
        // During a transition each item is shifted horizontally by the scaled value minus its own
        // y.
        if (ScreenTransition.phase != 0) {
            item.offsetX = -item.getY() + FileSystem.scale(ScreenTransition.progress, ScreenTransition.duration, item.getY());
        }
        // the selected item sways back and forth by up to swayMax pixels
        if (state != STATE_SOUND && isSelected) {
            // holdCount is scaled against 10; when the offset reaches swayMax the direction flips
            // and holdCount restarts, then the offset falls back toward 0 and flips again, so it
            // swings 0 to 4 and back.
            if (swayingBack) {
                swayOffset = swayMax - FileSystem.scale(menu.holdCount, 10, swayMax);
            } else {
                swayOffset = FileSystem.scale(menu.holdCount, 10, swayMax);
            }
            if (swayOffset == swayMax && !swayingBack) {
                swayingBack = true;
                menu.holdCount = 0;
            } else if (swayOffset == 0 && swayingBack) {
                swayingBack = false;
                menu.holdCount = 0;
            }
        }
        int textWidth = GameText.stringWidth(item.text);
        int itemWidth = item.width;
        // Text is centred in the item box: width 60 and text width 40 give textX 10.
        int textX = (itemWidth - textWidth) / 2;
        if (GameResources.touchMode) {
            GameText.drawText(g, item.getX() + textX, item.getY(), item.text);
        } else {
            GameText.drawText(g, item.getX() + textX + swayOffset, item.getY(), item.text);
        }
    }
    /**
     * ScreenCallback entry point; advances the state machine one step.
     */
    public final void reset() {
        changeState();
    }
    public final void pause() {
    }
    public final void resume() {
    }
    private static final int STATE_NONE = 0;
    private static final int STATE_INIT = 1;
    private static final int STATE_LANGUAGE = 2;
    private static final int STATE_SOUND = 3;
    private static final int STATE_SPLASH = 4;
    private static final int STATE_TITLE = 5;
    private static final int MENU_ITEM_COUNT = 6;
    private int state;
    /**
     * Splash countdown, reloaded to 3000 by every changeState call.
     */
    private int stateTimer;
    private GameApplication application;
    private MenuSystem menu;
    private int swayMax = 4;
    private boolean swayingBack;
    /**
     * text, menuX and menuY hold the single music-prompt item built in the LANGUAGE step.
     */
    private String text;
    private int menuY;
    private int menuX;
}
