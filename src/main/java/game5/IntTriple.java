/*
 * Mutable holder for three ints, x, y and z.
 */
package game5;

public final class IntTriple
{
	public int x, y, z;
}
