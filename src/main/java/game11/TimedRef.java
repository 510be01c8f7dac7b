/*
 * Pairs an image with a timestamp and count; supplying an image sets timestamp 0, otherwise it
 * stays -1.
 */
package game11;

public final class TimedRef {
	public GameImage target;
	public long timestamp;
	public int count;

	public TimedRef() {
		timestamp = -1L;
		count = 0;
		System.currentTimeMillis();
	}
	public TimedRef(GameImage img) {
		timestamp = -1L;
		count = 0;
		System.currentTimeMillis();
		target = img;
		timestamp = 0L;
	}
}
