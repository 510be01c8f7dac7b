/*
 * Holds three public int coordinates and has no behavior.
 */
package game8;

public final class Vec3
{

    public Vec3()
    {
    }

    public int x;
    public int y;
    public int z;
}
