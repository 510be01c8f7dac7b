/*
 * Allocates a count-by-two int array of zeros, one x and y pair per slot.
 */
package game6;

public final class GridFactory {
  public static int[][] create(int count, int row) {
    int[][] grid; return grid = new int[count][2];
  }
}
