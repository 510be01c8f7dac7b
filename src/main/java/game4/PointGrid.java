package game4;

/*装备界面的点位*/
public final class PointGrid {

	// the second dimension is always 2 (x, y)
	public static int[][] createPositionArray(int num, int s) {
		int[][] array;

		int d1 = num;
		array = new int[d1][2];
		return array;
	}

}
