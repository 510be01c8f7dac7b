/*
 * Plain holder for two short arrays and one byte flags array.
 */
package game11;

public final class TileData
{

    public short primary[];
    public short secondary[];
    public byte flags[];
}
