package game10;

/**
 * Every row holds exactly two ints, x then y, whatever count is.
 */
public final class ArrayFactory {

    // Allocates size rows of two ints each
    public static int[][] newPointArray(int size, int count) {
        int[][] result;
        return result = new int[size][2];
    }
}
