package app.game2;

/**
 * A menu item: its text, its position and size, the hit box that pointer
 * presses are checked against, and the offsets by which it is drawn while it slides.
 */
public final class MenuItem
{
    public String text;
    public int x;
    public int y;
    public int width;
    public int height;
    // Position of the item in its menu (set by MenuSystem.addItem).
    public int index;
    // Hit box.
    public int left;
    public int top;
    public int right;
    public int bottom;
    // Offsets added to the drawn position.
    public int offsetX;
    public int offsetY;
    public int scrollOffset;

    /**
     * The hit box is fixed from the values given here. The offsets below move only the drawn
     * position, so pointer checks keep using the unshifted box.
     */
    public MenuItem(String text, int x, int y, int w, int h)
    {
        this.text = text;
        this.x = x;
        this.y = y;
        width = w;
        height = h;
        left = x;
        top = y;
        right = x + w;
        bottom = y + h;
    }

    public int getX()
    {
        return x + offsetX;
    }

    public int getY()
    {
        return y + offsetY + scrollOffset;
    }
}
