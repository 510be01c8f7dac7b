/*
 * Pairs a cached GameImage with a last-use stamp (-1 when empty) and hit count.
 */
package game10;

public final class TimedRef {
  public GameImage item;
  public long lastUsed = -1L;
  public int hits = 0;

  public TimedRef()
  {
    System.currentTimeMillis();
  }

  public TimedRef(GameImage obj)
  {
    System.currentTimeMillis();
    item = obj;
    lastUsed = 0L;
  }
}
