/*
 * Pairs a resource image with a hit count and a time stamp, which is -1 without an image and 0
 * with one.
 */
package game6;

public final class TimedEntry {
	public ResourceImage item;
	public long lastTime;
	public int hits;

	public TimedEntry() {
		this.lastTime = -1L;
		this.hits = 0;
		System.currentTimeMillis();
	}

	public TimedEntry(ResourceImage item) {
		this.lastTime = -1L;
		this.hits = 0;
		System.currentTimeMillis();
		this.item = item;
		this.lastTime = 0L;
	}
}
