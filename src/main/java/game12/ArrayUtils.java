/*
 * Allocates the slot coordinate table, holding one x, y pair per row.
 */
package game12;

public final class ArrayUtils {
    public static int[][] newSlotArray(int rows, int cols) {
        int[][] slots = new int[rows][2];
        return slots;
    }
}
