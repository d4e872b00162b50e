package app.util;

/**
* This class represents a rectangle.
*/
public final class Rect
{
	public int left;
	public int top;
	public int right;
	public int bottom;

    private boolean enabled = true;

    /**
    * Default constructor.
    */
    public Rect()
    {
        // Every edge starts at SENTINEL, so an unset rectangle is distinguishable.
        left = SENTINEL;
        top = SENTINEL;
        right = SENTINEL;
        bottom = SENTINEL;
        enabled = true;
    }

    /**
    * Constructor that changes the rectangle dimensions.
    *
    * <p>
    * Example,
    *
    * <blockquote><pre>
    * Rect r = new Rect(0, 10, 100, 110);
    * </pre></blockquote>
    *
    * @param iLeft the left position of the rectangle
    * @param iTop the top position of the rectangle
    * @param iRight the right position of the rectangle
    * @param iBottom the bottom position of the rectangle
    */
    public Rect(int iLeft, int iTop, int iRight, int iBottom)
    {
        // enabled keeps its field initializer of true.
        left = iLeft;
        top = iTop;
        right = iRight;
        bottom = iBottom;
    }

    /**
    * Constructor that assigns the dimensions of another rectangle.
    *
    * @param r another rectangle with dimensions
    */
    public Rect(Rect r)
    {
        copyFrom(r);
    }

    /**
    * Assigns the dimensions of another rectangle.
    *
    * @param r another rectangle with dimensions
    */
    public void copyFrom(Rect r)
    {
        left = r.left;
        top = r.top;
        right = r.right;
        bottom = r.bottom;
        // enabled is copied along with the edges.
        enabled = r.enabled;
    }

    /**
     * This is the value the default constructor gives every edge.
     */
    private static final int SENTINEL = -999999;
}
