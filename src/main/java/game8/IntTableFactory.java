/*
 * Allocates a count-by-two int table; the second argument is ignored.
 */
package game8;

public final class IntTableFactory {
   public static int[][] newPairTable(int count, int unused) {
      int[][] table;
      return table = new int[count][2];
   }
}
