/*
 * Holds global zoom limits and switches for shadows and sound; the static initializer sets the
 * defaults (zoom 0.5 to 1.7, both switches on), clears zeroes them, and collectGarbage asks the
 * JVM for a collection.
 */
package game7;

public final class OptionFlags {
    public static float maxZoom = 0.0F;
    public static float minZoom = 0.0F;
    public static boolean shadowsOn = false;
    public static boolean soundOn = false;

    public static void cinitclone() {
        maxZoom = 1.7F;
        minZoom = 0.5F;
        shadowsOn = true;
        soundOn = true;
    }

    public static void collectGarbage() {
        System.gc();
    }

    public static void clears() {
        maxZoom = 0.0F;
        minZoom = 0.0F;
        shadowsOn = false;
        soundOn = false;
    }

    static {
        Static.regClass(52);
        cinitclone();
    }
}
