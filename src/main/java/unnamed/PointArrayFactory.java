package unnamed;

public final class PointArrayFactory {
  // The second dimension is always 2, whatever is passed.
  public static int[][] newPairArray(int count, int columns) {
    return new int[count][2];
  }
}
