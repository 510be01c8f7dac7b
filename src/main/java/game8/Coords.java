/*
 * An empty class whose two constructors, including the three-argument one, ignore everything.
 */
package game8;

public final class Coords
{

    public Coords()
    {
    }

    public Coords(int path, int stroke, int fill)
    {
    }
}
