package app.graphics;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.core.Application;

/**
 * Wraps a javax.microedition.lcdui.Image and provides additional functionality.
 */
public final class BitmapImage
{
    /**
     * One buffer is shared by all instances, so keys must not be built on two threads at once.
     */
    private static StringBuffer keyBuilder = new StringBuffer(); // used for building cache keys.
    private Image image;                     // the wrapped MIDP image.
    private GraphicsContext surface;           // GraphicsContext wrapping this image.
    private int clipX, clipY;                // clip rectangle position (currently unused).
    private int width, height;               // image dimensions.
    private int[] pixels = null;             // pixel buffer (currently unused).
    private boolean dirty = false;           // currently unused.
    
    private Hashtable scaledCache = null;    // cache of scaled variants, keyed by "<scalex>x<scaley>" in per mille (e.g. "500x500").

    public final Image getImage()
    {
        return image;
    }

    /** Loads an image from a resource file path. */
    public BitmapImage(String fileName)
    {
        try
        {
            image = Image.createImage(fileName);
            surface = null;
            clipX = 0;
            clipY = 0;
            width = image.getWidth();
            height = image.getHeight();
        }
        catch(IOException e)
        {
            // On failure image stays null and width and height stay 0.
            System.out.println("simple.video.Image(\""+fileName+"\") exception : "+e.getMessage());
        }
    }

    /** Creates a new image with the given dimensions. */
    public BitmapImage(int w, int h)
    {
        image = Image.createImage(w, h);
        surface = null;
        clipX = 0;
        clipY = 0;
        width = w;
        height = h;
    }

    /**
     * Returns the graphics context that draws into this image, creating it
     * on first use.
     */
    public final GraphicsContext getSurface()
    {
        // Created on first use and then reused, so state set on it persists between calls.
        if (surface == null)
            surface = new GraphicsContext(this);
        return surface;
    }

    public final int getWidth()
    {
        return width;
    }

    public final int getHeight()
    {
        return height;
    }

    /**
     * Draws the image onto context mapping the upper left vertex of
     * the first pixel of the image on (x,y) coordinate inside given
     * surface.For example when x=0, y=0 and surface's resolution is
     * equal to the resolution of the image-returns image entirely.
     *
     * Clipping of the image is applied.
     * @param context
     * @param x
     * @param y
     */
    public final void drawAt(GraphicsContext context, int x, int y)
    {
        // orientation 1 is portrait
        boolean isPortrait = ((context.target!=null) && (Application.getInstance().getManager().getScreen().getOrientation()==1));
        // In portrait the image is rotated 90 degrees and placed at x' = H - y - height, y' = x,
        // where H is context.getHeight(). For example H=320, y=10, height=50 gives x'=260. Anchor
        // 0 means top-left.
        context.getGraphics().drawRegion(image, 0, 0, width, height, 
                                          isPortrait ?
                                          Sprite.TRANS_ROT90             : Sprite.TRANS_NONE, 
                                          isPortrait ? 
                                          (context.getHeight()-y-height) : (x),
                                          isPortrait ? 
                                          (x) : (y), 
                                          0);
    }

    /**
     * Draws a region of the source image, optionally mirrored, inside context
     * with its upper left vertex at [dx-arx, dy-ary].
     *
     * Clipping of the surface is applied.
     * @param context surface to draw image onto
     * @param dx x coordinate of where to map
     * @param dy y coordinate of where to map
     * @param sx local coord where to start copying
     * @param sy local coord where to start copying
     * @param width number of pixel to copy horizontally
     * @param height number of pixels to copy vertically
     * @param arx horizontal anchor offset subtracted from dx
     * @param ary vertical anchor offset subtracted from dy
     * @param flipx mirror horizontally
     * @param flipy mirror vertically
     */
    public final void drawFlipped(GraphicsContext context, int dx, int dy, int sx, int sy, int width, int height, int arx, int ary, boolean flipx, boolean flipy)
    {
        int trans;
        int fx = arx;
        int fy = ary;
        // Flipping both ways is a 180 degree rotation. A vertical flip alone is a mirror plus a
        // 180 degree rotation.
        if (flipx && flipy)
            trans = Sprite.TRANS_ROT180;
        else if (flipx)
            trans = Sprite.TRANS_MIRROR;
        else if (flipy)
            trans = Sprite.TRANS_MIRROR_ROT180;
        else
            trans = Sprite.TRANS_NONE;

        //in portrait orientation (1) the drawing is rotated by 90 degrees
        boolean isPortrait = ((context.target!=null) && (Application.getInstance().getManager().getScreen().getOrientation()==1));
        // Position and anchor offsets are rotated as in drawAt. Each flip combination is then
        // mapped to the transform that includes the 90 degree turn.
        if (isPortrait)
        {
            int tmp = dy;
            dy = dx;
            dx = context.getHeight()-tmp-height;
            fx = -ary;
            fy = arx;
            trans = Sprite.TRANS_ROT90;

            if (flipx && flipy)
            {
                trans = Sprite.TRANS_ROT270;
            }
            else if (flipx)
            {
                trans = Sprite.TRANS_MIRROR_ROT90;
            }
            else if (flipy)
            {
                trans = Sprite.TRANS_MIRROR_ROT270;
            }
        }

        // The anchor offsets are subtracted so that (dx, dy) is where the anchor point lands.
        context.getGraphics().drawRegion(image, sx, sy, width, height, trans, dx-fx, dy-fy,0);
    }
  
    /**
     * Draws the region of the source image inside context mapping the upper
     * left vertex (+ optional movement offset move) of the first pixel
     * of region [x,y] inside scaled image .
     *
     * For example if width = image.getWidth(), height=image.getHeight()
     * scalex=scaley=1000 dx=dy=0 result will be equal to
     * image.draw(context,0,0).
     *
     * Clipping of the surface is applied.
     * @param context - surface to draw image on
     * @param dx,dy position for first pixel
     * @param sx starting local coord in image for x
     * @param sy starting local coord in image for y
     * @param srcWidth width to copy
     * @param srcHeight height to copy
     * @param translx x movement offset
     * @param transly y movement offset
     * @param scalex horizontal scale, 1000 represents 1.0
     * @param scaley vertical scale, 1000 represents 1.0
     */
    public final void drawScaled(
        GraphicsContext context,
        int           dx,
        int           dy,
        int           sx,
        int           sy,
        int           srcWidth,
        int           srcHeight,
        int           translx,
        int           transly,
        int           scalex,
        int           scaley)
    {

        //desired scaling
        int fx = scalex;
        int fy = scaley;

        // min multipliers for Width and Height
        int lx = width / srcWidth;
        // Integer division: srcWidth of 0 throws ArithmeticException, and a region wider than the
        // image gives 0.
        int ly = height / srcHeight;

        //requested size of the region
        int scaledWidth = srcWidth * fx / 1000;
        int scaledHeight = srcHeight * fy / 1000;

        //apply multiplier
        int srcScaleWidth = scaledWidth * lx;
        int srcScaleHeight = scaledHeight * ly;

        //get scale for simple
        fx = srcScaleWidth * 1000 / width;
        // The requested scale is adjusted so the whole image scales by a whole multiple of the
        // region's scaled size. For example width 100, srcWidth 30, scalex 500 gives lx=3,
        // scaledWidth=15, fx=450 and finalw=13.
        fy = srcScaleHeight * 1000 / height;

        //calculate scale result with given scalex and scaley params
        int finalw = srcWidth * fx / 1000;
        int finalh = srcHeight * fy / 1000;

        //fix drawing location (dx-translx*scale,dy-transly*scale)
        dx = dx - translx * scalex / 1000;
        // The translation uses the requested scale, not the adjusted fx and fy.
        dy = dy - transly * scaley / 1000;

        Image drawImage;

        //get pre-scales image
        if (fx != 1000 || fy != 1000)
        {
            if (scaledCache == null)
                scaledCache = new Hashtable();
            String key;
            keyBuilder.setLength(0);
            keyBuilder.append(fx);
            keyBuilder.append("x");
            keyBuilder.append(fy);
            // The key uses the adjusted scale, for example "450x1000" in the case above.
            key = keyBuilder.toString();
            Image drawImageCached = (Image)scaledCache.get(key);
            if (drawImageCached == null)
            {
                drawImageCached =
                    BitmapFont.scaleImage(image, fx, fy, Sprite.TRANS_NONE);
                scaledCache.put(key, drawImageCached);
            }
            drawImage = drawImageCached;
        }
        else
        {
            drawImage = image;
        }
        // Source coordinates are mapped into the scaled copy.
        sx = sx * fx / 1000;
        sy = sy * fy / 1000;

        int trans;

        trans = Sprite.TRANS_NONE;

        //in portrait orientation (1) the drawing is rotated by 90 degrees
        boolean isPortrait =
            ((context.target != null) &&
            (Application.getInstance().getManager().getScreen().getOrientation() ==
            1));
        if (isPortrait)
        {
            int tmp = dy;
            dy = dx;
            // The portrait position uses the final drawn height, not the source height.
            dx = context.getHeight() - tmp - finalh;
            trans = Sprite.TRANS_ROT90;
        }

        context.getGraphics().drawRegion(
            drawImage,
            sx,
            sy,
            finalw,
            finalh,
            trans,
            dx,
            dy,
            0);
    }
}
