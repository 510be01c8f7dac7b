package game8;

/** Holder for two short arrays and a byte array. */
public final class PixelData {
    public short[] primaryShorts;
    /**
     * Parallel data to primaryShorts; no length relation is enforced here.
     */
    public short[] secondaryShorts;
    public byte[] rawBytes;
}
