/*
 * Sets up the full-screen drawing surface and drives the game loop. The constructor measures the
 * screen once and stores its size, centre and quarter points in static fields that other code
 * reads. It also flags small screens as low-memory devices. start launches run on a new thread,
 * and run calls update, repaint and serviceRepaints in turn, paced to about 40 ms per frame. Touch
 * coordinates are divided by the scale and passed to the subclass handlers with 0 as the third
 * argument. clears zeroes the shared fields and sets running to false, so the loop ends after its
 * current frame.
 */
package game11.com.team.sttt;

import game11.Game;
import game11.GameStorage;
import game11.ScaledGraphics;
import game11.Static;

import lib.Canvas;
import lib.Display;

/**
 * Full-screen canvas that runs a fixed-rate update and repaint loop.
 */
public abstract class GameCanvas extends Canvas implements Runnable {

    public static int scrW;
    public static int scrH;
    public static int centerX;
    public static int centerY;
    public static int quarterX;
    public static int quarterY;
    private static boolean running;

    public static void show(GameMidlet midlet) {
        Display.getDisplay(midlet).setCurrent(Game.instance);
    }

    public GameCanvas() {

        setFullScreenMode(true);
        int w = getWidth();
        int h = getHeight();
        ScaledGraphics.scale = 1;
        // Rounds up, so a partly covered pixel still counts: with a scale of 2, a width of 241
        // gives (241 + 1) / 2 = 121. With the scale fixed at 1, this is simply the width.
        scrW = (w + ScaledGraphics.scale - 1) / ScaledGraphics.scale;
        scrH = (h + ScaledGraphics.scale - 1) / ScaledGraphics.scale;
        centerX = scrW / 2;
        centerY = scrH / 2;
        quarterX = scrW / 4;
        quarterY = scrH / 4;
        // The limit is 330 * 250 = 82500 pixels, so a 320x240 screen (76800) is flagged as
        // low-memory and the flag is saved.
        if (scrW * scrH <= 330 * 250) {
            GameMidlet.lowMemory = true;
            GameStorage.saveLowDeviceFlag();
        }
    }

    public final void start() {
        // Each call starts another thread running the same loop, so start should be called once.
        new Thread(this).start();
    }

    protected final void pointerDragged(int x, int y) {
        x /= ScaledGraphics.scale;
        y /= ScaledGraphics.scale;
        onDrag(x, y, 0);
    }

    protected final void pointerPressed(int x, int y) {
        x /= ScaledGraphics.scale;
        y /= ScaledGraphics.scale;
        onPress(x, y, 0);
    }

    protected final void pointerReleased(int x, int y) {
        x /= ScaledGraphics.scale;
        y /= ScaledGraphics.scale;
        onRelease(x, y, 0);
    }

    protected abstract void onDrag(int x, int y, int dpi);

    protected abstract void onPress(int x, int y, int dpi);

    protected abstract void onRelease(int x, int y, int dpi);

    protected abstract void update();

    public void run() {
        running = true;
        // running is static, so clears on any thread stops this loop at the next check.
        while (running) {
            long s = System.currentTimeMillis();
            update();
            repaint();
            serviceRepaints();
            s = System.currentTimeMillis() - s;
			
			
            try {
                // keep about 40 ms per frame
                if (s < 40) {
                    Thread.sleep(40 - s);
                } else {
                    // If a frame took 40 ms or more, it still sleeps 1 ms so other threads get
                    // time. A 15 ms frame sleeps 25 ms.
                    Thread.sleep(1);
                }
            } catch (InterruptedException e) {
            }
        }
    }



    public static void clears() {
        scrW = 0;
        scrH = 0;
        centerX = 0;
        centerY = 0;
        quarterX = 0;
        quarterY = 0;
        running = false;
    }
	
	static {
		 // Registers this class under number 41 with Static.
		 Static.regClass(41);
		 cinitclone();
	}
	
	public static void cinitclone() {
	
	}

}
