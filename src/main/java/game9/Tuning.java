/*
 * Holds global tuning values and the sound and music switches; cinitclone sets their defaults at
 * class load and clears zeroes them.
 */
package game9;

public final class Tuning {
  public static float scale;
  public static float friction;
  public static boolean soundOn;
  public static boolean musicOn;

  public static void cinitclone() {
    scale = 1.7F;
    friction = 0.5F;
    soundOn = true;
    musicOn = true;
  }

  public static void collectGarbage() { System.gc(); }

  public static void clears() {
    scale = 0.0F;
    friction = 0.0F;
    soundOn = false;
    musicOn = false;
  }

  static {
    Static.regClass(52);
    cinitclone();
  }
}
