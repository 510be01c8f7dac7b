/*
 * Sets up a full-screen canvas and runs the game loop on its own thread. The constructor publishes
 * the screen size and its half and quarter sizes as statics, and marks small screens for
 * low-memory mode. Pointer coordinates are divided by the graphics scale and passed on to the
 * abstract handlers as pointer 0. Subclasses supply update and the handlers, start5 launches the
 * loop, and clears resets the statics. Loading the class registers id 41 with Static.
 */
package game8.com.team.sttt;

import game8.GameScreen2;
import game8.SaveManager;
import game8.ScaledGraphics;
import game8.Static;

import lib.Canvas;
import lib.Display;

public abstract class GameCanvas
  extends Canvas
  implements Runnable
{
  public static int screenWidth;
  public static int screenHeight;
  public static int halfWidth;
  public static int halfHeight;
  public static int quarterWidth;
  public static int quarterHeight;
  private static boolean running;
  
  public static void show(GameMidlet midlet)
  {
    Display.getDisplay(midlet).setCurrent(GameScreen2.instance);
  }
  
  public GameCanvas()
  {
    super.setFullScreenMode(true);
    int w = super.getWidth();
    int h = super.getHeight();
    
    // With scale fixed at 1 the round-up divisions below leave w and h unchanged. At scale 2, a
    // width of 241 would become (241 + 1) / 2 = 121.
    ScaledGraphics.scale = 1;
    
    w += ScaledGraphics.scale - 1;
    w /= ScaledGraphics.scale;
    h += ScaledGraphics.scale - 1;
    h /= ScaledGraphics.scale;
    
    screenWidth = w;
    screenHeight = h;
    halfWidth = screenWidth / 2;
    halfHeight = screenHeight / 2;
    quarterWidth = screenWidth / 4;
    quarterHeight = screenHeight / 4;
    // Small screens switch the game into low-memory mode.
    if (w * h <= 82500)
    {
      // For example, 240 × 320 = 76,800, which is at most 82,500, so that screen is flagged and
      // the flag is saved.
      GameMidlet.lowMemory = true;
      SaveManager.saveLowDeviceFlag();
    }
  }
  
  protected abstract void update();
  
  protected abstract void onDrag(int x, int y, int pointer);
  
  protected abstract void onPress(int x, int y, int pointer);
  
  protected abstract void onRelease(int x, int y, int pointer);
  
  public final void start5()
  {
    new Thread(this).start();
  }
  
  protected final void pointerDragged(int x, int y)
  {
    onDrag(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
  }
  
  protected final void pointerPressed(int x, int y)
  {
    onPress(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
  }
  
  protected final void pointerReleased(int x, int y)
  {
    onRelease(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
  }
  
  public void run()
  {
    running = true;
    // clears sets running to false, so the loop stops after it finishes the current frame.
    while (running)
    {
      long now = System.currentTimeMillis();
      
      update();
      repaint();
      serviceRepaints();
      
      long elapsedTime = System.currentTimeMillis() - now;
      try
      {
        // Each frame aims for 40 ms. A frame whose work takes 15 ms sleeps 25 ms, and a frame that
        // runs over budget still sleeps 1 ms so other threads can run.
        int targetTime = 40;
        if (elapsedTime < targetTime) {
          Thread.sleep(targetTime - elapsedTime);
        } else {
          Thread.sleep(1L);
        }
      }
      catch (InterruptedException e) {}
    }
  }
  
  /**
   * Called through Static.clears; besides zeroing the sizes, it ends a running loop.
   */
  public static void clears()
  {
    screenWidth = 0;screenHeight = 0;halfWidth = 0;halfHeight = 0;quarterWidth = 0;quarterHeight = 0;running = false;
  }
  
  public static void cinitclone() {}
  
  static
  {
    Static.regClass(41);
    cinitclone();
  }
}
