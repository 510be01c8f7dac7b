/*
 * Holds static camera and audio settings. cinitclone sets their defaults at class load, and clears
 * zeroes them.
 */
package game10;

public final class Defaults
{

    /**
     * Only asks the JVM to run garbage collection; no sleep call is made.
     */
    public static void _sleep()
    {
        System.gc();
    }

    public static float cameraZoom;
    public static float cameraSmoothing;
    public static boolean soundEnabled;
    public static boolean musicEnabled;

    static 
    {
        Static.regClass(52);
        cinitclone();
    }

    public static void cinitclone()
    {
        cameraZoom = 1.7F;
        cameraSmoothing = 0.5F;
        soundEnabled = true;
        musicEnabled = true;
    }

    public static void clears()
    {
        cameraZoom = 0.0F;
        cameraSmoothing = 0.0F;
        soundEnabled = false;
        musicEnabled = false;
    }
}
