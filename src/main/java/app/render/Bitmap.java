/*
 * Wraps one MIDP image with its name and size, and draws the whole image or a rectangular frame of
 * it onto a Painter's Graphics. Each draw method ends in a single drawRegion call. When the
 * painter has a screen and the renderer reports orientation 1, the target point is turned by 90
 * degrees and a rotation transform is added, so the picture appears rotated. drawScaledRegion
 * makes rescaled copies through Screen.scaleImage and caches them per ratio pair on this object,
 * so a later call with the same ratios reuses the copy.
 */
package app.render;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.GameApp;

public final class Bitmap
{
  private Image pImage;
  private Painter pPainter;
  private String name;
  private int frameX, frameY, width, height;
  private int[] rgbBuffer = null;
  private boolean rgbDirty = false;
  /**
   * Scaled copies keyed by their ratio pair as text, created on the first scaled draw that needs
   * one.
   */
  private Hashtable scaledImageCache = null;

  public final Image getImage() {
     return pImage;
  }

  static {
     new Hashtable();
  }

  public Bitmap(String resource)
  {
    try {
      pImage = Image.createImage(resource);

      pPainter = null;
      name = resource;
      frameX = 0;
      frameY = 0;
      width = pImage.getWidth();
      height = pImage.getHeight();
    }
    catch (IOException exception) {
      System.out.println(new StringBuffer().append("simple.video.Image(\"").append(resource).append("\") exception : ").append(exception.getMessage()).toString());
    }
  }

  public Bitmap(int width, int height) {
    pImage = Image.createImage(width, height);
    pPainter = null;
    frameX = 0;
    frameY = 0;
    this.width = width;
    this.height = height;
  }

  /**
   * Created on the first call and then reused, so every caller shares one Painter for this bitmap.
   */
  public final Painter getPainter() {
    if(pPainter == null) {
      this.pPainter = new Painter(this);
    }

    return pPainter;
  }

  public final String getName() {
    return name;
  }

  public final int getWidth() {
    return width;
  }

  public final int getHeight() {
    return height;
  }

  public final void drawAt(Painter painter, int x, int y)
  {
    int cx = 0;
    int cy = 0;
    int cWidth = width;
    int cHeight = height;
    int temp;
    int rotNr = Sprite.TRANS_NONE;

    // Example: painter height 320, x 10, y 20 and height 50 give y 10 and x 320 - 20 - 50 = 250.
    if (painter.screen != null && GameApp.getInstance().getManager().getRenderer().getOrientation() == 1) {
      temp = y;
      y = x;
      x = painter.getHeight() - temp - cHeight;

      rotNr = Sprite.TRANS_ROT90;
    }

    painter.getGraphics().drawRegion(pImage, cx, cy, cWidth, cHeight, rotNr, x, y, 0);
  }

  public final void drawRegionFlipped(Painter painter, int x, int y, int cx, int cy, int cWidth, int cHeight, int hDelta, int vDelta, boolean bHFlip, boolean bVFlip)
  {
    int temp;
    int rotNr = Sprite.TRANS_NONE;

    // Flipping both ways equals a half turn, and a vertical flip alone is a mirror followed by a
    // half turn.
    if ((bHFlip) && (bVFlip))
      rotNr = Sprite.TRANS_ROT180;
    else if (bHFlip)
      rotNr = Sprite.TRANS_MIRROR;
    else if (bVFlip) {
      rotNr = Sprite.TRANS_MIRROR_ROT180;
    }

    if (painter.screen != null && GameApp.getInstance().getManager().getRenderer().getOrientation() == 1) {
      temp = y;
      y = x;
      x = painter.getHeight() - temp - cHeight;

      rotNr = Sprite.TRANS_ROT90;
      if ((bHFlip) && (bVFlip))
        rotNr = Sprite.TRANS_ROT270;
      else if (bHFlip)
        rotNr = Sprite.TRANS_MIRROR_ROT90;
      else if (bVFlip) {
        rotNr = Sprite.TRANS_MIRROR_ROT270;
      }

      // The frame offsets turn with the point: horizontal becomes minus vertical, and vertical
      // becomes horizontal.
      temp = hDelta;
      hDelta = -vDelta;
      vDelta = temp;
    }

    // hDelta and vDelta shift the frame back from the given point.
    painter.getGraphics().drawRegion(pImage, cx, cy, cWidth, cHeight, rotNr, x - hDelta, y - vDelta, 0);
  }

  /**
   * Ratios are in thousandths, so 1000 draws at natural size.
   */
  public final void drawScaledRegion(Painter painter, int x, int y, int cx, int cy, int cWidth, int cHeight, int hDelta, int vDelta, int hRatio, int vRatio)
  {
    Image image;
    int rotNr;
    int temp;
    int iRatio = 1000;

    // The image is treated as a grid of cWidth by cHeight frames, so both must be non-zero.
    int columns = width / cWidth;
    int rows = height / cHeight;

    int cWidthScaled = (cWidth * hRatio) / iRatio;
    int cHeightScaled = (cHeight * vRatio) / iRatio;
    int widthScaled = cWidthScaled * columns;
    int heightScaled = cHeightScaled * rows;
    // The whole-image ratio is recomputed from whole scaled frames so every frame scales to the
    // same integer size; width 100, cWidth 30 and hRatio 1500 give 3 columns, 45-pixel frames,
    // widthScaled 135, hRatioNew 1350 and cWidthNew 40.
    int hRatioNew = (iRatio * widthScaled) / width;
    int vRatioNew = (iRatio * heightScaled) / height;

    int cWidthNew = (cWidth * hRatioNew) / iRatio;
    int cHeightNew = (cHeight * vRatioNew) / iRatio;

    // The offset is scaled with the requested ratio, not the recomputed one.
    int xNew = x - (hDelta * hRatio / iRatio);
    int yNew = y - (vDelta * vRatio / iRatio);

    // At exactly natural size the original image is drawn and no copy is made.
    if ((hRatioNew == iRatio) && (vRatioNew == iRatio))
      image = pImage;
    else
    {
      if (scaledImageCache == null) {
        scaledImageCache = new Hashtable();
      }
      // The key is the two recomputed ratios joined by an x, such as 1350x1000.
      sharedBuffer.setLength(0);
      sharedBuffer.append(hRatioNew);
      sharedBuffer.append("x");
      sharedBuffer.append(vRatioNew);
      if ((image = (Image)scaledImageCache.get(sharedBuffer.toString())) == null) {
        image = Screen.scaleImage(pImage, hRatioNew, vRatioNew, 0);
        scaledImageCache.put(sharedBuffer.toString(), image);
      }
    }

    rotNr = Sprite.TRANS_NONE;

    if (painter.screen != null && GameApp.getInstance().getManager().getRenderer().getOrientation() == 1) {
      temp = yNew;
      yNew = xNew;
      xNew = painter.getHeight() - temp - cHeightNew;

      rotNr = Sprite.TRANS_ROT90;
    }

    // Source coordinates are mapped into the scaled copy with the same recomputed ratios.
    painter.getGraphics().drawRegion(image, cx * hRatioNew / iRatio, cy * vRatioNew / iRatio, cWidthNew, cHeightNew, rotNr, xNew, yNew, 0);
  }

  /**
   * One builder shared by all Bitmap instances, cleared before each key is built.
   */
  private static StringBuffer sharedBuffer = new StringBuffer();
}
