/*
 * Holds global view settings: a zoom factor, a fade rate and switches for hints and names.
 * cinitclone sets the defaults from the static initializer and clears zeroes them. requestGc asks
 * the JVM for a garbage collection.
 */
package game11;

public final class GameTuning {
   public static float zoomFactor;
   public static float fadeRate;
   public static boolean showHints;
   public static boolean showNames;

   static {
      Static.regClass(52);
      cinitclone();
   }

   public static void cinitclone() {
      zoomFactor = 1.7F;
      fadeRate = 0.5F;
      showHints = true;
      showNames = true;
   }

   public static void requestGc() {
      System.gc();
   }

   public static void clears() {
      zoomFactor = 0.0F;
      fadeRate = 0.0F;
      showHints = false;
      showNames = false;
   }
}
