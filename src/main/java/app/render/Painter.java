package app.render;

import javax.microedition.lcdui.Graphics;

/**
 * Draws to either a screen or a bitmap, never both. On a screen in orientation 1, rectangles are
 * turned 90 degrees the same way Bitmap.drawAt turns images.
 */
public final class Painter {
   Screen screen;
   private Bitmap bitmap;
   private Graphics graphics;

   public Painter(Screen target) {
      screen = target;
      bitmap = null;
      // The clip starts as the whole target and the colour starts as white, 0xFFFFFF.
      setClipRect(0, 0, getWidth(), getHeight());
      setColor(16777215);
   }

   public Painter(Bitmap target) {
      screen = null;
      bitmap = target;
      // Image.getGraphics throws IllegalStateException on an immutable image, so a bitmap loaded
      // from a resource cannot be a target.
      graphics = bitmap.getImage().getGraphics();
      setClipRect(0, 0, getWidth(), getHeight());
      setColor(16777215);
   }

   public final Graphics getGraphics() {
      // Screen graphics are fetched on every call because the canvas may switch to the paint
      // Graphics.
      return null != this.bitmap ? this.graphics : this.screen.getGraphics();
   }

   public final int getWidth() {
      return null != this.bitmap ? this.bitmap.getWidth() : this.screen.getScreenWidth();
   }

   public final int getHeight() {
      return null != this.bitmap ? this.bitmap.getHeight() : this.screen.getScreenHeight();
   }

   public final void setClipRect(int iXMin, int iYMin, int iWidth, int iHeight) {
      // The position turns like in drawAt, and the width and height swap.
      if (this.screen != null && this.screen.getOrientation() == 1) {
         int iTemp = iYMin;
         iYMin = iXMin;
         iXMin = this.getHeight() - iTemp - iHeight;
         iTemp = iWidth;
         iWidth = iHeight;
         iHeight = iTemp;
      }

      // Negative sizes clamp to an empty clip.
      if (iWidth < 0) {
         iWidth = 0;
      }

      if (iHeight < 0) {
         iHeight = 0;
      }

      this.getGraphics().setClip(iXMin, iYMin, iWidth, iHeight);
   }

   public final void setColor(int iColor) {
      this.getGraphics().setColor(iColor);
   }

   public final void setColorRgb(int iRed, int iGreen, int iBlue) {
      this.getGraphics().setColor(iRed, iGreen, iBlue);
   }

   public final void fillRect(int x, int y, int width, int height) {
      int temp;
      if (this.screen != null && this.screen.getOrientation() == 1) {
         temp = y;
         y = x;
         x = this.getHeight() - temp - height;
         temp = width;
         width = height;
         height = temp;
      }

      this.getGraphics().fillRect(x, y, width, height);
   }

   public final void drawRect(int x, int y, int width, int height) {
      int temp;
      if (this.screen != null && this.screen.getOrientation() == 1) {
         temp = y;
         y = 0;
         x = this.getHeight() - temp - height;
         temp = width;
         width = height;
         height = temp;
      }

      this.getGraphics().drawRect(x, y, width, height);
   }
}
