/*
 * Step, hide and dispose callbacks; IntroScreen's advance calls enterState.
 */
package app.ui;

public interface Phase {

    void advance();

    void hide();

    void dispose();
    
}
