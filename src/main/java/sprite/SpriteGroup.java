package sprite;

import app.render.Painter;

import java.util.Vector;

public final class SpriteGroup extends Sprite {
    
	private Vector children = new Vector();
    
	/**
	 * Each child is drawn relative to the given origin: a child at (5, 3) painted at (100, 50)
	 * lands at (105, 53).
	 */
	public final void paint( Painter g, int x, int y ) {
		Sprite sprite;
		for (int i=0; i < this.children.size(); i++) {
			sprite = (Sprite)this.children.elementAt(i);
			sprite.paint( g, x + sprite.getX(), y + sprite.getY() );
		}
	}

    public final void paint( Painter g ) {
		paint( g, this.x, this.y );
    }
}
