/*
 * Renders text from one horizontal strip of glyphs, where each glyph's width comes from a table
 * and its x position is the sum of the widths before it. The constructor sorts the character codes
 * and carries offsets and widths along, so findCharIndex can binary-search a character to the
 * index used in both tables. measureWidth, measureChars and drawText walk text the same way. A
 * backslash drops itself and the next character, unknown characters add nothing, and each known
 * glyph advances by its width plus the spacing.
 */
package app.render;

import log.Log;

public final class BitmapFont {
   private Bitmap bitmap;
   /**
    * Kept in ascending code order; entry i of the offset and width tables belongs to charCodes[i].
    */
   private short[] charCodes, charOffsets;
   private byte[] charWidths;
   private int lineHeight, spacing, digitMaxWidth, maxCharWidth;

   /**
    * Selection sort that reorders codes in place and returns, for each sorted slot, the original
    * index of the code now there; codes {66, 65} become {65, 66} and the result is {1, 0}.
    */
   private static short[] sortIndex(short[] codes, boolean ascending) {
      int i, j;

      short[] order = new short[codes.length];
      for (i = order.length; i-- != 0;) {
         order[i] = (short) i;
      }

      for (i = 0; i < codes.length - 1; i++) {
         int minIndex = i;

         for (j = i + 1; j < codes.length; j++) {
            if (codes[j] < codes[minIndex])
               minIndex = j;
         }

         short tmp1 = codes[minIndex];
         codes[minIndex] = codes[i];
         codes[i] = tmp1;

         short tmp2 = order[minIndex];
         order[minIndex] = order[i];
         order[i] = tmp2;
      }

      return order;
   }

   /**
    * Binary search over ascending codes that returns the index on a match and otherwise
    * -(insertion point) - 1, which is negative, so callers test for >= 0.
    */
   private static int findCharIndex(short[] codes, short chr) {
      for (int i = 0, j = codes.length - 1, k, m;;) {
         if (i > j) {
            return (i ^ -1);
         }

         if ((m = codes[k = i + j >>> 1]) < chr)
            i = k + 1;
         else {
            if (m <= chr) {
               return k;
            }
            j = k - 1;
         }
      }
   }

   /**
    * Expects asSupChar and abSupCharWidth of equal, non-zero length, listed in strip order; both
    * caller arrays are reordered in place here.
    */
   public BitmapFont(Bitmap image, short[] asSupChar, byte[] abSupCharWidth, int spacing) {
      Log.enter(2, "BitmapFont", "constructor Image:" + image.getName());
      Log.note(100, "BitmapFont",  "asSupChar.length:"+ asSupChar.length  + " abSupCharWidth:" + abSupCharWidth.length);
      Log.note(100, "BitmapFont",  " first Width:"
          +  abSupCharWidth[0]);

      short[] asSupXOffset = new short[asSupChar.length];
      asSupXOffset[0] = 0;

      // Prefix sums: widths {5, 3, 4} give offsets {0, 5, 8}.
      for (int i = 1; i < abSupCharWidth.length; i++)
         asSupXOffset[i] = (short) (asSupXOffset[i - 1] + abSupCharWidth[i - 1]);

      bitmap = image;
      lineHeight = bitmap.getHeight();
      this.spacing = spacing;
      charCodes = asSupChar;
      charOffsets = asSupXOffset;
      charWidths = abSupCharWidth;
      maxCharWidth = 0;
      digitMaxWidth = 0;

      // From here asSupChar is sorted, so offsets and widths must be permuted the same way.
      short[] pnIndexTable = sortIndex(asSupChar, true);
      Log.note(100, "BitmapFont", "indexTable:"
          + pnIndexTable.length);

      int length = pnIndexTable.length;
      short[] pnTempArray1 = new short[length];
      byte[] pnTempArray2 = new byte[length];

      // Copies are needed because the loop below overwrites the arrays it reads from.
      System.arraycopy(asSupXOffset, 0, pnTempArray1, 0, length);
      System.arraycopy(abSupCharWidth, 0, pnTempArray2, 0, length);

      while (length-- != 0) {
         asSupXOffset[length] = pnTempArray1[pnIndexTable[length]];
         abSupCharWidth[length] = pnTempArray2[pnIndexTable[length]];
      }

      // Digits and all other glyphs keep separate maximum widths.
      length = asSupChar.length;
      while (length-- != 0) {
         int width = abSupCharWidth[length];
         short nChar = asSupChar[length];

         if (nChar >= '0' && nChar <= '9') {
            if (width > digitMaxWidth)
               digitMaxWidth = width;
         } else if (width > maxCharWidth) {
            maxCharWidth = width;
         }
      }

      Log.exit(2, "BitmapFont", "constructor");
   }

   public final int getLineHeight() {
      return lineHeight;
   }

   public final int measureWidth(String text) {
      int count = text.length(), i = 0, size = 0, index;
      short character;

      while (count-- > 0) {
         character = (short) text.charAt(i++);

         // a backslash is skipped together with the character after it
         if (character == 92) {
            i++;
            count--;
            continue;
         }
         // find out character index
         if ((index = findCharIndex(this.charCodes, character)) >= 0) {
            size += this.charWidths[index] + this.spacing;
         }
      }

      // The last glyph's spacing is removed: widths 5 and 3 with spacing 1 give 6 + 4 - 1 = 9, and
      // text with no known glyphs gives -spacing.
      return size - this.spacing;
   }

   /**
    * Same walk as measureWidth, over count characters starting at offset.
    */
   public final int measureChars(char[] characters, int offset, int count) {
      int size = 0;
      short character;
      int index;

      while (count-- > 0) {
         character = (short) characters[offset++];

         // a backslash is skipped together with the character after it
         if (character == 92) {
            offset++;
            count--;
            continue;
         }
         // find out character index
         if ((index = findCharIndex(this.charCodes, character)) >= 0) {
            size += this.charWidths[index] + this.spacing;
         }
      }

      return size - this.spacing;
   }

   public final void drawText(Painter painter, int x, int y, String text) {
      int count = text.length(), i = 0, index;
      short character;

      while (count-- > 0) {
         character = (short) text.charAt(i++);

         // a backslash is skipped together with the character after it
         if (character == 92) {
            i++;
            count--;
            continue;
         }
         // find out character index
         if ((index = findCharIndex(charCodes, character)) >= 0) {
            // The source x is the glyph's offset in the strip, and the full line height is copied.
            int chrWidth = charWidths[index];

            // render character if it's not space
            if (character != 32)
               bitmap.drawRegionFlipped(painter, x, y, charOffsets[index], 0, chrWidth, lineHeight, 0, 0, false, false);
            // A space is not drawn but still advances the pen.
            x += chrWidth + spacing;
         }
      }
   }
}
