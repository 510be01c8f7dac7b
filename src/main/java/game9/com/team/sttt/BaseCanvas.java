/*
 * Sets up a full-screen canvas, keeps the screen size and its halves and quarters in shared
 * statics, and runs the game loop on its own thread. Pointer events are divided by the drawing
 * scale and passed to the abstract onDrag, onPress and onRelease. Each pass of the loop calls
 * update, repaints and waits for painting to finish. clears stops the loop and zeroes the size
 * statics.
 */
package game9.com.team.sttt;

import game9.GameCanvas;
import game9.ScaledGraphics;
import game9.SettingsStore;
import game9.Static;

import lib.Canvas;
import lib.Display;

public abstract class BaseCanvas extends Canvas implements Runnable {
	public static int screenWidth;
	public static int screenHeight;
	public static int halfWidth;
	public static int halfHeight;
	public static int quarterWidth;
	public static int quarterHeight;
	private static boolean running;

	public static void cinitclone() {
	}

	public static void show(GameMidlet midlet) {
		Display.getDisplay(midlet).setCurrent(GameCanvas.instance);
	}

	public BaseCanvas() {
		this.setFullScreenMode(true);
		int width = super.getWidth();
		int height = super.getHeight();
		ScaledGraphics.scale = 1;
		// Rounds up so that a partial scaled pixel still counts. With scale fixed at 1 the sizes
		// equal the raw width and height, but scale 2 with width 241 would give 121.
		screenWidth = (width + ScaledGraphics.scale - 1) / ScaledGraphics.scale;
		screenHeight = (height + ScaledGraphics.scale - 1) / ScaledGraphics.scale;
		halfWidth = screenWidth / 2;
		halfHeight = screenHeight / 2;
		quarterWidth = screenWidth / 4;
		quarterHeight = screenHeight / 4;
		// Screens of at most 82500 pixels, such as 240 by 320 (76800), set debugMode and save the
		// low-device setting; 360 by 640 (230400) does not.
		if (screenWidth * screenHeight <= 82500) {
			GameMidlet.debugMode = true;
			SettingsStore.saveLowDevice();
		}

	}

	/**
	 * The new thread runs run, which loops while the static running flag stays true, so clears
	 * ends the loop after the current frame.
	 */
	public final void startThread() {
		(new Thread(this)).start();
	}

	/**
	 * Coordinates are divided by the same scale used for the screen size, and each of these
	 * handlers passes pointer 0.
	 */
	protected final void pointerDragged(int x, int y) {
		this.onDrag(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
	}

	protected final void pointerPressed(int x, int y) {
		this.onPress(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
	}

	protected final void pointerReleased(int x, int y) {
		this.onRelease(x / ScaledGraphics.scale, y / ScaledGraphics.scale, 0);
	}

	protected abstract void onDrag(int x, int y, int pointer);

	protected abstract void onPress(int x, int y, int pointer);

	protected abstract void onRelease(int x, int y, int pointer);

	protected abstract void update();

	public void run() {
		running = true;

		while (running) {
			long frameStart = System.currentTimeMillis();
			this.update();
			this.repaint();
			this.serviceRepaints();
			// Measured after serviceRepaints, so elapsed covers drawing as well as update; a 15 ms
			// frame then sleeps 25 ms.
			long elapsed = System.currentTimeMillis() - frameStart;

			// Aim for a 40 ms frame; always yield at least 1 ms.
			try {
				if (elapsed < 40L) {
					Thread.sleep(40L - elapsed);
				} else {
					Thread.sleep(1L);
				}
			} catch (InterruptedException ex) {
			}
		}

	}

	public static void clears() {
		screenWidth = 0;
		screenHeight = 0;
		halfWidth = 0;
		halfHeight = 0;
		quarterWidth = 0;
		quarterHeight = 0;
		running = false;
	}

	static {
		Static.regClass(41);
		cinitclone();
	}
}
