/*
 * Keeps a menu entry's text and box; the drawn y moves with offsetY, and iconX starts at the box's
 * right edge.
 */
package app.ui;

public final class MenuItem {

    public String text;
    public int x;
    private int y;
    public int width;
    public int height;
    public int index;
    public int offsetY;
    public int iconX;

    public MenuItem(String text, int x, int y, int w, int h) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.iconX = x + w;
    }

    public int getY() {
        return this.y + this.offsetY;
    }

    /**
     * Edges count as inside: an item at x 0 and 10 wide takes px 0 through 10, at its shifted y.
     */
    public boolean checkPoint(int px, int py) {
        return px >= this.x && px <= this.x + this.width && py >= this.getY() && py <= this.getY() + this.height;
    }
}
