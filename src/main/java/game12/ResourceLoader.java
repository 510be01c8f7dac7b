/*
 * Holds global speed, damping, sound and music settings as statics. cinitclone sets their defaults
 * and clears zeroes them, and a helper asks for garbage collection.
 */
package game12;

public final class ResourceLoader {

  public static float speedFactor;
  public static float dampingFactor;
  public static boolean soundEnabled;
  public static boolean musicEnabled;
  
  static {
    Static.regClass(52);
    ResourceLoader.cinitclone();
  }

  public static void cinitclone() {
    ResourceLoader.speedFactor = 1.7F;
    ResourceLoader.dampingFactor = 0.5F;
    ResourceLoader.soundEnabled = true;
    ResourceLoader.musicEnabled = true;
  }
  
  public static void runGc() {
    // System.gc only suggests a collection, and the JVM may ignore it.
    System.gc();
  }

  public static void clears() {
    ResourceLoader.speedFactor = 0.0F;
    ResourceLoader.dampingFactor = 0.0F;
    ResourceLoader.soundEnabled = false;
    ResourceLoader.musicEnabled = false;
  }
}
