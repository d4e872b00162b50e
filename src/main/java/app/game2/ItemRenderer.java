package app.game2;

import app.graphics.GraphicsContext;

public interface ItemRenderer
{
	void render(GraphicsContext s, MenuItem item, boolean focus);
}
