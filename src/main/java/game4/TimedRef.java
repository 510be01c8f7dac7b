/*
 * Pairs a GameImage with a timestamp and a count; the empty constructor leaves the timestamp at
 * −1, while the image constructor sets it to 0.
 */
package game4;

public final class TimedRef {
    public GameImage data;
    public long timestamp;
    public int count;

    public TimedRef() {
        this.timestamp = -1L;
        this.count = 0;
        System.currentTimeMillis();
    }

    public TimedRef(final GameImage data) {
        this.timestamp = -1L;
        this.count = 0;
        System.currentTimeMillis();
        this.data = data;
        this.timestamp = 0L;
    }
}
