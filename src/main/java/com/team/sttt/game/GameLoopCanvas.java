/*
 * Full-screen canvas base. Its constructor records the logical screen size and its halves and
 * quarters in static fields, and flags devices of at most 82500 logical pixels as low memory.
 * startThread runs run() on a new thread, which repeats update, repaint and serviceRepaints about
 * once per 40 ms until clears resets the static running flag. Pointer events reach the abstract
 * handlers in logical coordinates. Loading the class registers id 41 with Static.
 */
package com.team.sttt.game;

import game5.GameCanvas;
import game5.RecordStorage;
import game5.ScaledGraphics;
import game5.Static;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

public abstract class GameLoopCanvas extends Canvas implements Runnable {
    public static int screenWidth;
    public static int screenHeight;
    public static int halfWidth;
    public static int halfHeight;
    public static int quarterWidth;
    public static int quarterHeight;
    private static boolean running;

    static {
        Static.regClass(41);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public GameLoopCanvas() {
        setFullScreenMode(true);
        int width = super.getWidth();
        int height = super.getHeight();
        ScaledGraphics.scale = 1;
        // This divides by the scale and rounds up. The scale was just set to 1, so the raw size
        // passes through unchanged; a scale of 2 would turn 241 into 121.
        screenWidth = ((ScaledGraphics.scale - 1) + width) / ScaledGraphics.scale;
        screenHeight = ((ScaledGraphics.scale - 1) + height) / ScaledGraphics.scale;
        halfWidth = screenWidth / 2;
        halfHeight = screenHeight / 2;
        quarterWidth = screenWidth / 4;
        quarterHeight = screenHeight / 4;
        // For example, 240x320 gives 76800, so isLowMemory is set and RecordStorage.saveLowDevice
        // records it.
        if (screenWidth * screenHeight <= 82500) {
            GameMidlet.isLowMemory = true;
            RecordStorage.saveLowDevice();
        }
    }

    public final void startThread() {
        new Thread(this).start();
    }

    protected abstract void handleDrag(int x, int y, int extra);

    protected abstract void handlePress(int x, int y, int extra);

    protected abstract void handleRelease(int x, int y, int extra);

    protected abstract void update();

    protected final void pointerDragged(int x, int y) {
        // Each handler gets the raw coordinates divided by the scale, with 0 as the last argument.
        handleDrag(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
    }

    protected final void pointerPressed(int x, int y) {
        handlePress(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
    }

    protected final void pointerReleased(int x, int y) {
        handleRelease(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
    }

    public static void showCanvas(GameMidlet gameMidlet) {
        Display.getDisplay(gameMidlet).setCurrent(GameCanvas.instance);
    }

    public void run() {
        running = true;
        while (running) {
            long frameStart = System.currentTimeMillis();
            update();
            repaint();
            serviceRepaints();
            long elapsed = System.currentTimeMillis() - frameStart;
            try {
                // The frame budget is 40 ms: a 30 ms frame sleeps 10 ms, and a 55 ms frame sleeps
                // only 1 ms. An interrupt just skips the rest of the sleep, and the loop goes on.
                if (elapsed < 40) {
                    Thread.sleep(40 - elapsed);
                } else {
                    Thread.sleep(1);
                }
            } catch (InterruptedException e) {
            }
        }
    }

    // Resets all static state.
    public static void clears() {
        screenWidth = 0;
        screenHeight = 0;
        halfWidth = 0;
        halfHeight = 0;
        quarterWidth = 0;
        quarterHeight = 0;
        running = false;
    }
}
