/*
 * Holds a GameImage with a counter; timestamp is -1 when empty and 0 when created with an image.
 */
package game8;

public final class TimedHolder {

    public long timestamp;
    public int count;
    public GameImage ref;

    public TimedHolder() {
        this.timestamp = -1L;
        this.count = 0;
        System.currentTimeMillis();
    }

    public TimedHolder(GameImage ref) {
        this.timestamp = -1L;
        this.count = 0;
        System.currentTimeMillis();
        this.ref = ref;
        this.timestamp = 0L;
    }
}
