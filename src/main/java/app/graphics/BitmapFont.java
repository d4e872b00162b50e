/*
 * Draws and measures text from one strip image whose glyphs sit side by side in the order the
 * characters are given. The constructor turns the per-character widths into x offsets within the
 * strip. It then sorts the characters so lookups can use binary search, moving the offsets and
 * widths through the index order that argsort returns. measureString, measureChars and drawString
 * all walk text the same way: each backslash and the character after it are skipped, characters
 * missing from the font add nothing, and every glyph found adds its width plus spacing. scaleImage
 * is a nearest-neighbour resize that BitmapImage uses for scaled drawing.
 */
package app.graphics;

import javax.microedition.lcdui.Image;

import app.log.Log;

/**
 * A simple bitmap font renderer (monospace / variable-width depending on
 * supplied glyph information).
 *
 */
public class BitmapFont
{
    /**
     * Sorts the array ascending in place and returns the original indices
     * in sorted order.
     */
    private static short[] argsort(short[] array, boolean asc)
    {
        // indices[k] ends up as the original position of the value now at k; for example,
        // {67,65,66} becomes {65,66,67} with indices {1,2,0}.
        short[] indices = new short[array.length];
        for (int i = indices.length; i--!=0;)
            indices[i] = (short)i;

        // Each pass of this selection sort swaps the smallest remaining value into position t and
        // swaps the matching index along with it.
        for (int t = 0; t < array.length-1; t++)
        {
            int min = t;
            for (int i = t + 1; i < array.length; i++)
            {
                if (array[i] < array[min])
                    min = i;
            }
            short value = array[min];
            array[min] = array[t];
            array[t] = value;

            int index = indices[min];
            indices[min] = indices[t];
            indices[t] = (short)index;
        }
        return indices;
    }

    private static int binarySearch(short[] array, short search)
    {
        int low = 0;
        int high = array.length - 1;

        while (low <= high)
        {
            int mid = (low + high) >>> 1;
            short midValue = array[mid];

            if (midValue < search)
              low = mid + 1;
            else if (midValue > search)
              high = mid - 1;
            else
              return mid;
        }
        // A miss returns the complement of the insertion point, which is always negative; callers
        // check only whether index >= 0.
        return ~low; // key not found
    }

    private BitmapImage sheet;       // image holding all glyphs side by side.

    /**
     * Sorted ascending after construction, with offsets and advances kept parallel to it.
     */
    private short[]     chars;
    private short[]     offsets;
    private byte[]      advances;

    private int         lineHeight;
    private int         spacing;
    private int         maxDigitAdvance; // biggest advance of a digit.
    private int         maxOtherAdvance; // biggest advance of a non-digit.

    /**
     * Variable-width bitmap font.
     *
     * @param fontImage the image containing the glyphs side by side
     * @param chars the characters of the font (gets sorted in place!)
     * @param charAdvances the widths of the characters (gets reordered in place!)
     * @param spacing between characters.
     */
    public BitmapFont(BitmapImage fontImage, short[] chars, byte[] charAdvances, int spacing)
    {
        Log.enter(2, "BitmapFont", "constructor");

        // Offsets are running sums of the widths in the image's glyph order, computed before
        // sorting; widths {5,3,4} give offsets {0,5,8}.
        short[] offsets = new short[chars.length];
        offsets[0] = 0;
        for (int i = 1; i < charAdvances.length; i++)
        {
            offsets[i] = (short)(offsets[i-1] + charAdvances[i-1]);
        }

        this.sheet          = fontImage;
        this.lineHeight     = fontImage.getHeight();
        this.spacing        = spacing;
        this.chars          = chars;
        this.offsets        = offsets;
        this.advances       = charAdvances;

        maxOtherAdvance = 0;
        maxDigitAdvance = 0;

        short indx[];
        // argsort sorts chars in place, so the original offsets and widths must be copied before
        // they are rearranged through indx.
        short tempCharOffsets[] = new short[(indx = argsort(chars, true)).length];
        byte tempCharAdvances[] = new byte[indx.length];
        System.arraycopy(offsets, 0, tempCharOffsets, 0, indx.length);
        System.arraycopy(charAdvances, 0, tempCharAdvances, 0, indx.length);
        for(int i = indx.length; i-->0;)
        {
            // Entry i takes the offset and width of the character that moved to sorted position i;
            // continuing the example, chars {67,65,66} give offsets {5,8,0} and advances {3,4,5}.
            offsets[i] = tempCharOffsets[indx[i]];
            advances[i] = tempCharAdvances[indx[i]];
        }
        // The widest digit and the widest other glyph are tracked separately, read from the
        // already sorted arrays.
        for (int i = chars.length; i-->0;)
        {
            int advance = advances[i];
            int chr = chars[i];
            if (chr >= '0' && chr <= '9')
            {
                if (advance > maxDigitAdvance)
                    maxDigitAdvance = advance;
            }
            else
            {
                if (advance > maxOtherAdvance)
                    maxOtherAdvance = advance;
            }
        }

        Log.exit(2, "BitmapFont", "constructor");
    }

    public final int getLineHeight()
    {
        return lineHeight;
    }

    public final int measureString(String text)
    {
        int width = 0;
        for (int i = text.length(); i-->0;)
        {
            // i counts the characters still remaining, so text is read left to right; decrementing
            // i on a backslash drops the next character, so a\1b measures only a and b.
            short chr = (short)text.charAt(text.length() - i - 1);
            if (chr == '\\')
            {
                i--;
                // skip the command parameter.
                continue;
            }
            int index = binarySearch(chars, chr);
            if (index >= 0)
            {
                int advance = advances[index] + spacing;
                width += advance;
            }
        }
        // Spacing is added after every glyph, so the trailing spacing is taken off; text with no
        // glyph in the font returns -spacing.
        return (width-spacing);
    }

    public final int measureChars(char[] chars, int offset, int length)
    {
        int width = 0;
        for (int i = length; i-->0;)
        {
            // offset moves through the array in step with i, so skipping the command parameter
            // requires advancing both.
            short chr = (short)chars[offset++];
            if (chr == '\\')
            {
                i--;
                // skip the command parameter.
                offset++;
                continue;
            }
            int index = binarySearch(this.chars, chr);
            if (index >= 0)
            {
                int advance = this.advances[index] + spacing;
                width += advance;
            }
        }
        return (width-spacing);
    }

    public final void drawString(GraphicsContext context, int x, int y, String text)
    {
        int sx = x;
        for (int i = text.length(); i-->0;)
        {
            short chr = (short)text.charAt(text.length() - i - 1);
            if (chr == '\\')
            {
                i--;
                // skip the command parameter.
                continue;
            }
            int index = binarySearch(chars, chr);
            if (index >= 0)
            {
                int advance = advances[index];
                // A space draws nothing but still moves the pen by its width plus spacing.
                if (chr != ' ')
                    sheet.drawFlipped(context, sx, y, 
                                                 offsets[index], 0, // sx, sy
                                                 advance, lineHeight, // w and h
                                                 0, 0, // anchor offsets
                                                 false, false); // flipx and flipy
                                                 
                // Characters not found in the font neither draw nor move the pen.
                sx += advance + spacing;
            }
        }
    }

    public BitmapFont()
    {
    }

    static Image scaleImage(Image src, int fx, int fy, int trans)
    {
        int targetSourceWidth = src.getWidth();
        int targetSourceHeight = src.getHeight();
        // fx and fy are per mille, so 500 halves a dimension; a 40x20 image scaled by 500 and 500
        // becomes 20x10.
        int targetWidth = targetSourceWidth * fx / 1000;
        int targetHeight = targetSourceHeight * fy / 1000;
        int[] dst = new int[targetWidth*targetHeight];
        int sourceWidth = src.getWidth();
        int sourceHeight = src.getHeight();
        int[] srcBuf = new int[sourceWidth * sourceHeight];
        src.getRGB(srcBuf, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int xsrc, ysrc, xdst, ydst;
        for (ydst = 0; ydst < targetHeight; ++ydst)
        {
            for (xdst = 0; xdst < targetWidth; ++xdst)
            {
                // Each target pixel copies the source pixel at the proportional position, which in
                // that example is every second column and row.
                xsrc = xdst * targetSourceWidth / targetWidth;
                ysrc = ydst * targetSourceHeight / targetHeight;
                dst[xdst + ydst * targetWidth] = srcBuf[xsrc + ysrc * targetSourceWidth];
            }
        }
        // true keeps the alpha channel read by getRGB in the new image.
        return Image.createRGBImage(dst, targetWidth, targetHeight, true);
    }
}
