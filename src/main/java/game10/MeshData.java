/*
 * Plain holder for a mesh's triangle indices, vertex offsets and pixels.
 */
package game10;

public final class MeshData {
   public short[] triangleIndices;
   public short[] vertexOffsets;
   public byte[] pixelData;
}
