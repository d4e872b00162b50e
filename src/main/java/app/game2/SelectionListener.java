/*
 * Gets the focused item index when a menu selection is confirmed.
 */
package app.game2;

public interface SelectionListener
{
	void onSelect(int iIndex);
}
