/*
 * Runs one global fade as static state that update steps by 8 per call. Modes 1 and 4 count up
 * from 0 to 50, and modes 2 and 3 count down from 50. When a run ends, mode 1 calls hide, 2 calls
 * advance, 3 calls dispose and 4 calls nothing. State 0 means idle, and each start replaces the
 * listener.
 */
package app.ui;

public final class Transition {

    public static int state = 0;
    public static int progress = 0;
    public static int limit = 0;
    private static Phase listener = null;

    public static void startFadeIn(Phase phase) {
        state = 1;
        progress = 0;
        limit = 50;
        listener = phase;
    }

    public static void startFadeOut(Phase phase) {
        state = 2;
        progress = 50;
        limit = 50;
        listener = phase;
    }

    public static void start(Phase phase, int mode) {
        state = mode;
        if (state == 3) {
            progress = 50;
        } else if (state == 4) {
            progress = 0;
        }

        limit = 50;
        listener = phase;
    }

    /**
     * With animations on, a rising run reaches 56 on the seventh call and a falling run goes 50,
     * 42 … 2, -6 on the seventh; with animations off a run ends on the first call. State is
     * cleared before the callback, so the listener may start a new transition.
     */
    public static void update() {
        if (state == 0) {
            return;
        }
        if (state == 1 || state == 4) {
            if (Resources.animationsOn) {
                progress += 8;
                if (progress >= limit) {
                    progress = 0;
                    if (state == 1) {
                        state = 0;
                        listener.hide();
                    } else {
                        state = 0;
                    }
                }
            } else {
                progress = 0;
                if (state == 1) {
                    state = 0;
                    listener.hide();
                } else {
                    state = 0;                	
                }
            }
        } else if (state == 2 || state == 3) {
            progress -= 8;
            if (Resources.animationsOn) {
                if (progress <= 0) {
                    progress = 0;
                    if (state == 2) {
                        state = 0;
                        listener.advance();
                    } else {
                        state = 0;
                        listener.dispose();
                    }
                }
            } else {
                progress = 0;
                if (state == 2) {
                    state = 0;
                    listener.advance();
                } else {
                    state = 0;
                    listener.dispose();
                }
            }
        }
    }
}
