/*
 * Draws one menu item; focus is true for the focused item only.
 */
package app.game2;

import app.graphics.GraphicsContext;

public interface ItemRenderer
{
	void render(GraphicsContext g, MenuItem item, boolean focus);
}
