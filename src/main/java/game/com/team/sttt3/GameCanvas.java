/*
 * Full-screen canvas base that runs the game loop on its own thread and turns pointer events into
 * logical-pixel callbacks. The constructor derives static screen metrics (size, center, quarters)
 * from the canvas size divided by GraphicsWrapper.scale, and flags small screens through
 * GameMidlet and SaveManager. startThread launches run, which calls the subclass's update,
 * repaints and waits for painting to finish, pacing each frame to about 40 ms. clears zeroes all
 * six metrics and drops the loop flag, and the static block registers id 41 with Static.
 */
package game.com.team.sttt3;

import unnamed.GameScreen;
import unnamed.GraphicsWrapper;
import game12.SaveManager;
import unnamed.Static;

import lib.Canvas;
import lib.Display;

public abstract class GameCanvas extends Canvas implements Runnable {

    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    public static int quarterWidth;
    public static int quarterHeight;

    /**
     * Loop flag shared by all instances: run sets it true and clears sets it false, which ends the
     * loop after the frame in progress.
     */
    private static boolean running;

    static {
        Static.regClass(41);
        cinitclone();
    }

    public GameCanvas() {
        setFullScreenMode(true);
        int w = super.getWidth();
        int h = super.getHeight();
        // Scale is forced to 1 before the metrics are derived, so here each size equals the raw
        // canvas size and the pointer handlers pass coordinates through unchanged.
        GraphicsWrapper.scale = 1;
        // Ceiling division so a partial logical pixel still counts: with scale 2, a 241-pixel
        // width gives (241 + 1) / 2 = 121.
        screenWidth = (w + GraphicsWrapper.scale - 1) / GraphicsWrapper.scale;
        screenHeight = (h + GraphicsWrapper.scale - 1) / GraphicsWrapper.scale;
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        quarterWidth = screenWidth / 4;
        quarterHeight = screenHeight / 4;

        // Screens of at most 82500 pixels are flagged low resolution and the flag is persisted:
        // 240 x 320 (76800) qualifies, 320 x 480 (153600) does not.
        if (screenWidth * screenHeight <= 82500) {
            GameMidlet.lowResolution = true;
            SaveManager.saveLowDeviceFlag();
        }
    }

    public final void startThread() {
        Thread thread = new Thread(this);
        thread.start();
    }

    protected abstract void update();

    public void run() {
        running = true;
        while (running) {
            long startTime = System.currentTimeMillis();
            update();
            repaint();
            serviceRepaints();
            // Frame pacing: a 15 ms frame sleeps 25 ms to fill 40 ms, while a frame of 40 ms or
            // more still sleeps 1 ms so other threads get a turn.
            long elapsed = System.currentTimeMillis() - startTime;
            try {
                if (elapsed < 40) {
                    Thread.sleep(40 - elapsed);
                } else {
                    Thread.sleep(1);
                }
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Coordinates are divided by scale to match logical screen space; all three pointer handlers
     * pass screen index 0.
     */
    protected final void pointerDragged(int x, int y) {
        onDrag(x / GraphicsWrapper.scale, y / GraphicsWrapper.scale, 0);
    }

    protected abstract void onDrag(int x, int y, int screenIndex);

    protected final void pointerPressed(int x, int y) {
        onPress(x / GraphicsWrapper.scale, y / GraphicsWrapper.scale, 0);
    }

    protected abstract void onPress(int x, int y, int screenIndex);

    protected final void pointerReleased(int x, int y) {
        onRelease(x / GraphicsWrapper.scale, y / GraphicsWrapper.scale, 0);
    }

    protected abstract void onRelease(int x, int y, int screenIndex);

    public static void cinitclone() {
    }

    public static void showGame(GameMidlet midlet) {
        Display.getDisplay(midlet).setCurrent(GameScreen.instance);
    }

    public static void clears() {
        screenWidth = 0;
        screenHeight = 0;
        centerX = 0;
        centerY = 0;
        quarterWidth = 0;
        quarterHeight = 0;
        running = false;
    }

}
