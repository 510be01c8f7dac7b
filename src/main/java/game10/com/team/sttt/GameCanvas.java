/*
 * A full-screen canvas base that runs the game loop on its own thread once start8 is called: each
 * pass calls the subclass update, repaints, waits for the paint to finish and then sleeps so a
 * pass lasts about 40 ms. The constructor works out the screen size and its halves and quarters,
 * and stores them in statics that the rest of the program reads. Touch events reach the subclass
 * hooks divided by the drawing scale, and clears zeroes the statics and stops the loop.
 */
package game10.com.team.sttt;

import game10.Static;
import game10.ScaledGraphics;
import game11.GameScreen2;
import game10.SaveData;

import lib.Canvas;
import lib.Display;

public abstract class GameCanvas extends Canvas implements Runnable {
	public static int screenWidth;
	public static int screenHeight;
	public static int halfWidth;
	public static int halfHeight;
	public static int quarterWidth;
	public static int quarterHeight;
	/**
	 * Static, so clearing it from any thread ends the running loop after its current pass.
	 */
	private static boolean running = false;

	static {
		Static.regClass(41);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public static void show(GameMidlet game) {
		Display.getDisplay(game).setCurrent(GameScreen2.instance2);
	}

	public GameCanvas() {
		setFullScreenMode(true);
		int width = super.getWidth();
		int height = super.getHeight();

		ScaledGraphics.scale = 1;
		screenWidth = (width + ScaledGraphics.scale - 1) / ScaledGraphics.scale;
		screenHeight = (height + ScaledGraphics.scale - 1) / ScaledGraphics.scale;
		halfWidth = screenWidth / 2;
		halfHeight = screenHeight / 2;
		quarterWidth = screenWidth / 4;
		quarterHeight = screenHeight / 4;
				
		// A 240x320 screen gives 76800 and is flagged low resolution; 320x480 gives 153600 and is
		// not.
		if (screenWidth * screenHeight <= 82500) {
			GameMidlet.lowResolution = true;
			SaveData.saveLowDeviceFlag();
		}
	}

	public final void start8() {
		new Thread(this).start();
	}

	protected final void pointerDragged(int in_x, int in_y) {
		onPointerDrag(in_x / ScaledGraphics.scale, in_y / ScaledGraphics.scale, 0);
	}

	protected final void pointerPressed(int in_x, int in_y) {
		onPointerPress(in_x / ScaledGraphics.scale, in_y / ScaledGraphics.scale, 0);
	}

	protected final void pointerReleased(int in_x, int in_y) {
		onPointerRelease(in_x / ScaledGraphics.scale, in_y / ScaledGraphics.scale, 0);
	}

	protected abstract void update();
	protected abstract void onPointerPress(int in_x, int in_y, int in_z);
	protected abstract void onPointerDrag(int in_x, int in_y, int in_z);
	protected abstract void onPointerRelease(int in_x, int in_y, int in_z);

	public void run() {
		running = true;
		while (running) {
			long time = System.currentTimeMillis();
			update();
			repaint();
			serviceRepaints();
			
			// A 15 ms pass sleeps 25 ms; a pass of 40 ms or more still sleeps 1 ms.
			time = System.currentTimeMillis() - time;
			try {
				if (time < 40) {
					Thread.sleep(40 - time);
				} else {
					Thread.sleep(1);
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
}
