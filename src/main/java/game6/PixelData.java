package game6;

/**
 * Holds per-point coordinate and flag arrays for one pixel shape.
 */
public final class PixelData
{
    public  short[] vertexX;
    public  short[] vertexY;
    public  byte[] flags;
}
