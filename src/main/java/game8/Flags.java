/*
 * Global scale, alpha, sound and music settings. cinitclone sets their defaults when the class
 * loads, clears zeroes them, and calling cinitclone again restores them.
 */
package game8;

public final class Flags {

	public static float defaultScale;
	public static float defaultAlpha;
	public static boolean soundEnabled;
	public static boolean musicEnabled;

	static {
		Static.regClass(52);
		cinitclone();
	}

	public static void cinitclone() {
		defaultScale = 1.7F;
		defaultAlpha = 0.5F;
		soundEnabled = true;
		musicEnabled = true;
	}

	public static final void collectGarbage() {
		System.gc();
	}

	public static final void clears() {
		defaultScale = 0.0F;
		defaultAlpha = 0.0F;
		soundEnabled = false;
		musicEnabled = false;
	}
}
