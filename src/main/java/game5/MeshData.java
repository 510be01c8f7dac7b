/*
 * Plain data holder with two public short arrays and one public byte array, and no methods.
 */
package game5;

public final class MeshData {
    public short[] vertexX;
    public short[] vertexY;
    public byte[] flags;
}
