/*
 * Holds an image with a counter; the timestamp is -1 without an image, 0 with one.
 */
package game7;

public final class TimedHolder {
	
	public GameImage target;
	public long timestamp = -1L;
	public int count = 0;

	public TimedHolder() {
		System.currentTimeMillis();
	}

	public TimedHolder(GameImage img) {
		System.currentTimeMillis();

		this.target = img;
		this.timestamp = 0L;
	}
}
