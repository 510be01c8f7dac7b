/*
 * Allocates a zeroed table of count rows, each holding two ints.
 */
package game7;

public final class PointArrayFactory {
   public static int[][] newPairArray(int count, int width) {
      int[][] pairs;
      return pairs = new int[count][2];
   }
}
