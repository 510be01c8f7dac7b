/*
 * Holds global tuning values. The static block registers the class and sets defaults through
 * cinitclone, clears zeroes them, and collectGarbage only asks the JVM to run garbage collection.
 */
package game4;

public final class Tuning {    
    public static float    scale;    
    public static float smoothing;
    
    public static boolean   enabled;
    public static boolean   verbose;
    
    static {
        Static.regClass(52);
        cinitclone();
    }
    
    public static void cinitclone() {
        Tuning.scale     =  1.7F;
        Tuning.smoothing =  0.5F;
        
        Tuning.enabled   =  true;
        Tuning.verbose   =  true;
    }
    
    public static void collectGarbage() {
        System.gc();
    }
    
    public static void clears() {
        scale = 0.0F;
        smoothing = 0.0F;
        enabled = false;
        verbose = false;
    }
}
