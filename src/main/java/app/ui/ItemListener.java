package app.ui;

/**
 * Callback interface that gets used as a listener to be notified once a Menu
 * Item gets selected.
 */

public interface ItemListener {
    /**
     * Listener callback method Called once the user selected a menu item.
     */
    public void onItemSelected(int index);
}
