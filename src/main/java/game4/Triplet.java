/*
 * Plain mutable holder for three ints, x, y and z, all starting at zero.
 */
package game4;

public final class Triplet {
   public int x;
   public int y;
   public int z;

   public Triplet() {
   }
}
