/*
 * Drains two static queues of RawEntry items on a background thread that startSaving spawns.
 * Entries in the first queue are saved by their code through ImageCache.saveImageRms, and entries
 * in the second by their name through saveImageRmsByName. Each entry is read and removed at index
 * 0, and the first queue is emptied before the second one starts.
 */
package game9;

public final class ImageSaveWorker implements Runnable {

  public static ObjectList saveImageQueue;

  public static ObjectList bgImageQueue;

  public static void cinitclone() {
    saveImageQueue = new ObjectList("vecSaveImage");
    new ObjectList("vecSaveCharPart");
    bgImageQueue = new ObjectList("vecImageBg");
  }

  public final void run() {
    // The save methods catch their own errors, so each entry is removed after one try.
    while (saveImageQueue.size() > 0) {
      try {
        RawEntry entry = (RawEntry) saveImageQueue.get(0);
        ImageCache.saveImageRms(entry.data, entry.code);
        saveImageQueue.removeAt(0);
        // The 5 ms pause after each save yields the CPU between writes.
        Thread.sleep(5);
      } catch (Exception e) {
      }
    }

    while (bgImageQueue.size() > 0) {
      try {
        RawEntry entry = (RawEntry) bgImageQueue.get(0);
        ImageCache.saveImageRmsByName(entry.data, entry.name);
        bgImageQueue.removeAt(0);
        Thread.sleep(5);
      } catch (Exception e) {
      }
    }
  }

  public final void startSaving() {
    new Thread(this).start();
  }

  public static void clears() {
    saveImageQueue = null;
    bgImageQueue = null;
  }

  static {
    Static.regClass(60);
    cinitclone();
  }

}
