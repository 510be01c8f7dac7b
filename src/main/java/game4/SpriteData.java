/*
 * Plain data holder with two short arrays, xs and ys, and one byte array, and no behaviour of its
 * own.
 */
package game4;

public final class SpriteData {

    public short[] xs;
    public short[] ys;
    public byte[] data;
}
