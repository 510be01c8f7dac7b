/*
 * Plain holder of a map cell's level, kind and count.
 */
package game7;

public final class MapCell {
    public short level;
    public byte kind;
    public byte count;
}
