/*
 * Sets up a full-screen canvas, stores its logical size and the half and quarter sizes in shared
 * static fields, and runs a fixed-rate frame loop on a thread of its own. A subclass supplies
 * update and the press, release and drag handlers. Each frame, run calls update, then repaint and
 * serviceRepaints. Pointer callbacks are divided by ScaledGraphics.scale before they reach the
 * handlers. Loading the class registers id 41 with Static, and clears zeroes the sizes and ends
 * the loop.
 */
package com.team.sttt.game;

import app.Static;
import app.ScaledGraphics;
import game4.GameStorage;
import app.GameCanvas;

import lib.Canvas;
import lib.Display;

public abstract class GameLoopCanvas extends Canvas implements Runnable {

    /**
     * These fields are static, so every instance shares them and the constructor that ran last
     * decides their values.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int halfWidth;
    public static int halfHeight;
    public static int quarterWidth;
    public static int quarterHeight;

    private static boolean running;

    public GameLoopCanvas() {
        setFullScreenMode(true);
        int rawW = super.getWidth();
        int rawH = super.getHeight();
        ScaledGraphics.scale = 1;
        // This is a rounding-up division by the scale. With scale set to 1 just above, a 240-pixel
        // width stays 240.
        screenWidth = (rawW + ScaledGraphics.scale - 1) / ScaledGraphics.scale;
        screenHeight = (rawH + ScaledGraphics.scale - 1) / ScaledGraphics.scale;
        halfWidth = screenWidth / 2;
        halfHeight = screenHeight / 2;
        quarterWidth = screenWidth / 4;
        quarterHeight = screenHeight / 4;
        // A screen of at most 82500 logical pixels is flagged as small, and GameStorage saves that
        // flag. For example, 240x320 = 76800 qualifies, while 360x640 = 230400 does not.
        if (screenWidth * screenHeight <= 82500) {
            GameMidlet.smallScreen = true;
            GameStorage.saveLowDeviceFlag();
        }
    }

    public static void showGame(GameMidlet midlet) {
        Display.getDisplay(midlet).setCurrent(GameCanvas.instance);
    }

    // run() 루프를 새 스레드에서 시작한다
    public final void start2() {
        // Each call starts another thread on run(), and all of those threads read the same static
        // running flag.
        new Thread(this).start();
    }

    protected final void pointerDragged(int x, int y) {
        // Integer division turns raw touch coordinates into logical ones, and the third argument
        // is always 0.
        onDrag(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
    }

    protected final void pointerPressed(int x, int y) {
        onPress(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
    }

    protected final void pointerReleased(int x, int y) {
        onRelease(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
    }

    public void run() {
        // The flag is static, so clears on any thread stops this loop once the current frame is
        // done.
        running = true;
        while (running) {
            long t0 = System.currentTimeMillis();
            update();
            repaint();
            serviceRepaints();
            long elapsed = System.currentTimeMillis() - t0;
            try {
                // The loop aims for 40 ms per frame: if update and painting took 15 ms, it sleeps
                // 25 ms. At 40 ms or more it still sleeps 1 ms before the next frame, and an
                // interrupt only cuts that sleep short.
                if (elapsed < 40) {
                    Thread.sleep(40 - elapsed);
                } else {
                    Thread.sleep(1L);
                }
            } catch (InterruptedException e) {
            }
        }
    }

    protected abstract void update();

    protected abstract void onPress(int x, int y, int action);

    protected abstract void onRelease(int x, int y, int action);

    protected abstract void onDrag(int x, int y, int action);

    public static void clears() {
        screenWidth = 0;
        screenHeight = 0;
        halfWidth = 0;
        halfHeight = 0;
        quarterWidth = 0;
        quarterHeight = 0;
        running = false;
    }

    public static void cinitclone() {
    }

    static {
        Static.regClass(41);
        cinitclone();
    }
}
