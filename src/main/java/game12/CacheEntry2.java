/*
 * Holds an image with a count and timestamp; the image constructor leaves the timestamp at 0, the
 * other at -1.
 */
package game12;

public final class CacheEntry2 {
   public GameImage source;
   public long timestamp;
   public int count;

   public CacheEntry2() {
      this.timestamp = -1L;
      this.count = 0;
      System.currentTimeMillis();
   }

   public CacheEntry2(GameImage source) {
      this.timestamp = -1L;
      this.count = 0;
      System.currentTimeMillis();
      this.source = source;
      this.timestamp = 0L;
   }
}
