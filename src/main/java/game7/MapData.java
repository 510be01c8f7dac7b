/*
 * Plain data holder: short x and y coordinate arrays plus a byte flag array.
 */
package game7;

public final class MapData {
    public short[] xCoords;
    public short[] yCoords;
    public byte[] flags;
}
