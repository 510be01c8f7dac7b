/*
 * Holds two short arrays and a byte array with no behaviour.
 */
package game12;

public final class TileData {
    public short[] primaryShorts;
    public short[] secondaryShorts;
    public byte[] byteData;
}
