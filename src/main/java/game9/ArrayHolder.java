package game9;

/**
 * Small wrapper class holding two short arrays and a byte array.
 */
public final class ArrayHolder {
    public short[] shortArrayA;
    public short[] shortArrayB;
    /**
     * Plain public fields with no constructor, so each array starts null until a caller assigns
     * it.
     */
    public byte[] byteArray;
}
