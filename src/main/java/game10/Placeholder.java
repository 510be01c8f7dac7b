/*
 * Empty class: both constructors ignore their arguments and set nothing.
 */
package game10;

public final class Placeholder
{
    public Placeholder(int x, int y, int w)
    {

    }

    public Placeholder() { }
}
