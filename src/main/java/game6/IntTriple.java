/*
 * Mutable holder for three int fields with no behaviour.
 */
package game6;

public final class IntTriple
{
    public int x;
    public int y;
    public int z;
}
