/*
 * Plain holder for three integer coordinates, x, y and z, with no behavior.
 */
package game12;

public final class Coord
{

    public int x;
    public int y;
    public int z;
}
