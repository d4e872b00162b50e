/*
 * Base for drawable items with a position, size fields and a visibility flag. Subclasses implement
 * paint at given coordinates, and paint(g) draws at the stored position. getWidth and getHeight
 * return 0 unless a subclass overrides them.
 */
package sprite;

import app.render.Painter;

public abstract class Sprite {

	protected int x, y;
	private boolean visible;
    protected int width, height;
	private SpriteGroup group;

	public Sprite() {
		this.setPosition(0, 0);
        this.width = this.height = 0;
		this.visible = true;
		this.group = null;
	}	

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final int getX() {
		return this.x;
	}

	public final int getY() {
		return this.y;
	}

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

	public final boolean isVisible() {
		return this.visible;
	}

	public abstract void paint( Painter g, int x, int y );
    
	public void paint( Painter g ) {
		paint(g, this.x, this.y);
	}

}
