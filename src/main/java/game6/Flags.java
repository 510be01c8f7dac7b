/*
 * Holds global toggles and scale values as statics. cinitclone sets their defaults when the class
 * loads, and clears resets them to zero and false.
 */
package game6;

// A class for temporary flags and fields
public final class Flags {
	
	public static float zoomScale;
	public static float dragRatio;

	public static boolean showHud;

	public static boolean soundOn;

	static {
		Static.regClass(52);
		cinitclone();
	}
	
	public static void cinitclone() {
		zoomScale = 1.7f;
		dragRatio = 0.5f;
		showHud = true;
		soundOn = true;
	}
	
	public static void collectGarbage() {
		System.gc();
	}
	
	public static void clears() {
		zoomScale = 0;
		dragRatio = 0;
		showHud = false;
		soundOn = false;
	}

}
