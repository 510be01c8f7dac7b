package game9;

/**
 * Holds a GameImage reference together with a timestamp and a count.
 */
public final class TimedRef {

    /** The referenced image. */
    public GameImage target;

    /** Timestamp; -1 until a target is set, then 0. */
    public long timestamp = -1L;

    /** Reference count. */
    public int count = 0;

    /**
     * Creates an empty reference.
     */public TimedRef() {
        // The returned time is discarded; timestamp stays -1 to mark that no target is set.
        System.currentTimeMillis();
    }

    /**
     * Creates a reference to the given image; timestamp is set to 0.
     *
     * @param target the image to reference
     */public TimedRef(GameImage target) {
        System.currentTimeMillis();
        this.target = target;
        // A reference built with a target starts its timestamp at 0 instead of the current time.
        this.timestamp = 0L;
    }
}
