/*
 * Mutable holder for three integer coordinates, with no behaviour.
 */
package game10;

public final class Vec3 {
    public int coordX;
    public int coordY;
    public int coordZ;
}
