/*
 * Holds global settings for zoom, fade rate, music and sound, which cinitclone sets to defaults
 * from the static initializer and clears zeroes.
 */
package game5;

// ============================================================
// Game Settings
// ============================================================
public final class Settings
{
    public static float zoomScale;
    public static float fadeRate;
    public static boolean musicEnabled;
    public static boolean soundEnabled;

    static
    {
        Static.regClass(52);
        cinitclone();
    }

    public static void cinitclone()
    {
        zoomScale = 1.7f;
        fadeRate = 0.5f;
        musicEnabled = true;
        soundEnabled = true;
    }

    public static void collectGarbage()
    {
        // Only a request to the JVM, which may ignore it.
        System.gc();
    }

    public static void clears()
    {
        zoomScale = 0;
        fadeRate = 0;
        musicEnabled = false;
        soundEnabled = false;
    }

}
