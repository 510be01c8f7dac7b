/*
 * Allocates a zero-filled table of i rows, each holding two ints.
 */
package game11;

public final class IntPairs {
	public static int [][] createPairs(int i, int j) {
		return new int[i][2];
	}
}
