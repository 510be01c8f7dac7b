/*
 * Wraps one cached GameImage with a hit count and a timestamp: -1 when empty, 0 with an image.
 */
package game5;

public final class CacheEntry {
	public GameImage item;
	public long timestamp;
	public int hits;

	public CacheEntry() {
		timestamp = -1L;
		hits = 0;
		System.currentTimeMillis();
	}

	public CacheEntry(GameImage img) {
		timestamp = -1;
		hits = 0;
		System.currentTimeMillis();
		item = img;
		timestamp = 0;
	}
}
