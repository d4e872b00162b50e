package app.graphics;

import javax.microedition.lcdui.Graphics;

/**
 * Drawing surface wrapping either the screen or an image. Provides
 * clipping, color setting and rectangle filling.
 */
public final class GraphicsContext 
{
    /**
     * Package-visible because BitmapImage tests it to decide whether to apply the portrait
     * rotation.
     */
    Screen target = null;          // screen that this surface wraps (can't coexist with an image).
    private BitmapImage image = null;	// image that this surface wraps (can't coexist with a screen).
    private Graphics graphics;      // graphics object for the wrapped image (when needed).

    /**
     * Constructs an instance with the engine as the target.
     */
    public GraphicsContext(Screen target)
    {
        this.target = target;
        this.image = null;
        // Starts with the full surface as clip and white as colour.
        setClip(0, 0, getWidth(), getHeight());
        setColor(0x00ffffff);
    }

    /**
     * Constructs an instance with an image as the target.
     */
    public GraphicsContext(BitmapImage image)
    {
        this.target = null;
        this.image = image;
        // Fetched once. Image.getGraphics throws IllegalStateException for immutable images, so
        // only images created with a width and height can be wrapped.
        this.graphics = image.getImage().getGraphics();
        setClip(0, 0, getWidth(), getHeight());
        setColor(0x00ffffff);
    }

    public final Graphics getGraphics() 
    { 
        if (image != null)
        {
            return graphics;
        }
        else
        {
            // Fetched on every call because the screen's graphics can change after the first
            // paint.
            return target.getGraphics();
        }
    }

    /** Returns the width of the wrapped object. */
    public final int getWidth()
    {
        if (image!=null)
            return image.getWidth();
        else
            return target.getWidth();
    }

    /** Returns the height of the wrapped object. */
    public final int getHeight()
    {
        if (image!=null)
            return image.getHeight();
        else
            return target.getHeight();
    }
    
    /**
     * Sets the rectangular clipping area.
     * @param x0 screen coordinate of top-left corner
     * @param y0 screen coordinate of top-left corner
     * @param width horizontal dimension of the cliping rectangle
     * @param height - vertical dimension of the cliping rectangle
     *
     * It takes into account orientation and ensures that when width or
     * height is negative they are considered to be equal 0
     */
    public final void setClip(int x0, int y0, int width, int height)
    {
        //correct orientation (1 = portrait)
        if ( (target!=null) && (target.getOrientation()==1))
        {
            // In portrait the rectangle is rotated like drawing: x' = H - y - h, y' = x, with
            // width and height swapped. For example H=320 and (10,20,100,50) give (250,10,50,100).
            int tmp = y0;
            y0 = x0;
            x0 = getHeight() - tmp - height;
            tmp = width;
            width = height;
            height = tmp;
        } 
        //negative sizes are clamped to zero
        width=(width<0)?0:width;
    	height=(height<0)?0:height;
        getGraphics().setClip(x0, y0, width, height);
    }
    
    /**
     * 
     * @param rgb color value
     */
    public final void setColor(int rgb)
    {
        getGraphics().setColor(rgb);
    }
    
    /**
     * @param dx upper left corner coordinate (x)
     * @param dy upper left corner coordinate (y)
     * @param width width
     * @param height height
     */
    public final void fillRect(int dx, int dy, int width, int height)
    {
       //correct orientation (1 = portrait)
        if ( (target!=null) && (target.getOrientation()==1))
        {

            // Same mapping as setClip, so fills line up with the clip in portrait.
            int tmp = dy;
            dy = dx;
            dx = (getHeight()) - tmp - height;
            tmp = width;
            width = height;
            height = tmp;
        } 
        getGraphics().fillRect(dx, dy, width, height);
    }
}
