/*
 * Allocates a table of count zeroed int pairs.
 */
package game9;

public final class ArrayFactory {

    public static int[][] newIntPairs(int count, int width) {
        int[][] pairs;
        return pairs = new int[count][2];
    }
}
