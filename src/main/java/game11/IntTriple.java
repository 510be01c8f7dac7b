/*
 * Mutable holder for three ints, with no behaviour of its own.
 */
package game11;

public final class IntTriple {
    public int first;
    public int second;
    public int third;
}
