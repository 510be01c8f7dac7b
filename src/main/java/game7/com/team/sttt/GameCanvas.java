/*
 * Base full-screen game canvas. The constructor measures the screen into shared static tile sizes.
 * The final pointer callbacks divide coordinates by ScaledGraphics.scale and pass them, with
 * pointer index 0, to the subclass's onDrag, onPress and onRelease. run repeats update, repaint
 * and serviceRepaints at about 25 frames per second. The loop starts only after startThread is
 * called, and it ends when clears resets the shared running flag.
 */
package game7.com.team.sttt;

import game7.MainCanvas;
import game7.PersistentStore;
import game7.ScaledGraphics;
import game7.Static;

import lib.Canvas;
import lib.Display;

public abstract class GameCanvas extends Canvas implements Runnable {

   public static int screenTilesWidth;
   public static int screenTilesHeight;
   public static int halfTilesWidth;
   public static int halfTilesHeight;
   public static int quarterTilesWidth;
   public static int quarterTilesHeight;
   /**
    * Static, so it is shared by every canvas. run sets it true on entry, and only clears sets it
    * false, which ends the loop after the current frame.
    */
   private static boolean running;

   public static void show(GameMidlet parent) {
      Display.getDisplay(parent).setCurrent(MainCanvas.instance);
   }

   public GameCanvas() {
      this.setFullScreenMode(true);
      int width = super.getWidth();
      int height = super.getHeight();
      // Scale is forced to 1, so the rounding-up division below leaves sizes unchanged: a 240 px
      // width stays 240 tiles. At scale 2, a 241 px width would give 121.
      ScaledGraphics.scale = 1;
      screenTilesWidth = (width + ScaledGraphics.scale - 1) / ScaledGraphics.scale;
      screenTilesHeight = (height + ScaledGraphics.scale - 1) / ScaledGraphics.scale;
      halfTilesWidth = screenTilesWidth / 2;
      halfTilesHeight = screenTilesHeight / 2;
      quarterTilesWidth = screenTilesWidth / 4;
      quarterTilesHeight = screenTilesHeight / 4;
      // A 240x320 screen (76800) counts as small, and the flag is also persisted. A 360x640 screen
      // (230400) does not, and the flag is never set back to false here.
      if(screenTilesWidth * screenTilesHeight <= 82500) {
         GameMidlet.smallScreen = true;
         PersistentStore.saveLowDeviceFlag();
      }

   }

   public final void startThread() {
      Thread thread = new Thread(this);
      thread.start();
   }

   protected final void pointerDragged(int x, int y) {
      x /= ScaledGraphics.scale;
      y /= ScaledGraphics.scale;
      this.onDrag(x, y, 0);
   }

   protected final void pointerPressed(int x, int y) {
      x /= ScaledGraphics.scale;
      y /= ScaledGraphics.scale;
      this.onPress(x, y, 0);
   }

   protected final void pointerReleased(int x, int y) {
      x /= ScaledGraphics.scale;
      y /= ScaledGraphics.scale;
      this.onRelease(x, y, 0);
   }

   protected abstract void onDrag(int x, int y, int pointer);

   protected abstract void onPress(int x, int y, int pointer);

   protected abstract void onRelease(int x, int y, int pointer);

   protected abstract void update();

   public void run() {
      running = true;

      while(running) {
         long start = System.currentTimeMillis();
         this.update();
         this.repaint();
         this.serviceRepaints();
         long elapsed = System.currentTimeMillis() - start;

         try {
            // Frames are paced to 40 ms, so a 15 ms frame sleeps 25 ms. A frame that overruns
            // still sleeps 1 ms to yield.
            if(elapsed < 40L) {
               Thread.sleep(40L - elapsed);
            } else {
               Thread.sleep(1L);
            }
         } catch (InterruptedException e) {
            ;
         }
      }

   }

   public static void clears() {
      screenTilesWidth = 0;
      screenTilesHeight = 0;
      halfTilesWidth = 0;
      halfTilesHeight = 0;
      quarterTilesWidth = 0;
      quarterTilesHeight = 0;
      running = false;
   }

   public static void cinitclone() {
   }

   static {
      Static.regClass(41);
      cinitclone();
   }
}
