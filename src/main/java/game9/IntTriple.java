/*
 * A mutable holder for three int values.
 */
package game9;

public final class IntTriple {
    public int first;
    public int second;
    public int third;
}
