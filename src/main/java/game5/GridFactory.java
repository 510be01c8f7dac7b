package game5;

/**
 * Utility that creates 2D integer grids for slot/cell positioning.
 */
public final class GridFactory {

    /**
     * Creates a blank grid with the given number of rows, each holding two values.
     *
     * @param rows number of rows
     * @param cols ignored; every row has two columns
     * @return a new int[rows][2] array
     */
    public static int[][] newGrid(final int rows, final int cols) {
		// The cols argument is ignored; every row always has two entries, x and y.
		return new int[rows][2];
    }
}
