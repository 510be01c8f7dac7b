/*
 * Pairs an Image2 with a timestamp and a counter; timestamp starts at -1, or at 0 when built with
 * an image.
 */
package unnamed;

public final class TimedRef {
    public Image2 data;
    public long timestamp = -1L;
    public int count = 0;

    public TimedRef() {
        System.currentTimeMillis();
    }

    public TimedRef(Image2 data) {
        System.currentTimeMillis();
        this.data = data;
        this.timestamp = 0L;
    }
}
