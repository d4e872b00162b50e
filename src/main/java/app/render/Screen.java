/*
 * Owns the game canvas and a Painter, puts the canvas on the display, and forces a synchronous
 * repaint on request. Width and height are reported from the canvas and swapped when orientation
 * is 1. scaleImage makes nearest-neighbour copies for Bitmap's scaled drawing.
 */
package app.render;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import app.GameApp;
import app.GameManager;
import log.Log;

public class Screen {
   private Painter painter;
   private int orientation;
   private GameCanvasView canvas;

   public Screen() {
   }

   /**
    * Ratios are thousandths of the original size, and each target pixel takes the source pixel at
    * x * origWidth / width, y * origHeight / height; target x 134 of a 135-wide copy of a 100-wide
    * image reads source x 99. Alpha is kept.
    */
   static Image scaleImage(Image image, int hRatio, int vRatio, int rotNr) {
      int iRatio = 1000;
      int x, y;
      int origWidth = image.getWidth();
      int origHeight = image.getHeight();
      int width = (origWidth * hRatio) / iRatio;
      int height = (origHeight * vRatio) / iRatio;

      int[] arrayImage = new int[width * height];
      int[] origArrayImage = new int[image.getWidth() * image.getHeight()];
      image.getRGB(origArrayImage, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());

      for (y = 0; y < height; y++) {
         for (x = 0; x < width; x++) {
            arrayImage[x + y * width] = origArrayImage[x * origWidth / width + y * origHeight / height * origWidth];
         }
      }

      return Image.createRGBImage(arrayImage, width, height, true);
   }

   public Screen(GameManager manager)
   {
     Log.enter(2, "SIMPLE", "Screen.Screen()");

     // The full-screen flag is on only when the FULLSCREEN value is exactly 1.
     boolean bFullScreen = manager.getLongValue("FULLSCREEN") == 1L;

     this.canvas = new GameCanvasView(this, bFullScreen);
     this.painter = new Painter(this);
     // orientation starts at 0, so this call returns at once and leaves the clip untouched.
     this.setOrientation(0);

     Log.exit(2, "SIMPLE", "Screen.Screen()");
   }

   public void show() {
      try {
         GameApp app = GameApp.getInstance();
         Log.note(2, "SIMPLE", "simple.core.Application = " + app.toString());

         Display currentDisplay = Display.getDisplay(app);
         currentDisplay.setCurrent(this.canvas);
      } catch (Exception e) {
         return;
      }
   }

   /**
    * serviceRepaints blocks until the pending paint, and with it the app's render, has finished.
    */
   public void repaintNow() {
      this.canvas.repaint();
      this.canvas.serviceRepaints();
   }

   // Always resets to orientation 0; the requested value is not used.
   public void setOrientation(int nOrientationID) {
      if (this.orientation == 0) {
         return;
      }
      this.orientation = 0;
      this.painter.setClipRect(0, 0, this.getScreenWidth(), this.getScreenHeight());
   }

   public int getOrientation() {
      return this.orientation;
   }

   /**
    * Logical width, which is the canvas height when the view is turned by 90 degrees.
    */
   public int getScreenWidth() {
      int w;
      if (this.getOrientation() == 1) {
         w = this.canvas.getHeight();
      } else {
         w = this.canvas.getWidth();
      }

      return w;
   }

   public int getScreenHeight() {
      int h;
      if (this.getOrientation() == 1) {
         h = this.canvas.getWidth();
      } else {
         h = this.canvas.getHeight();
      }

      return h;
   }

   public Painter getPainter() {
      return this.painter;
   }

   public GameCanvas getCanvas() {
      return this.canvas;
   }

   public Graphics getGraphics() {
      return this.canvas.getGraphics();
   }
}
