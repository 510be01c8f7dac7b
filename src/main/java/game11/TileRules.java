/*
 * Builds a fixed set of small two-dimensional byte tables once, in the static initializer through
 * cinitclone, and hands them out by a type code through getTable. Each table is an array of rows
 * whose lengths may differ within one table. getTable returns the stored array itself, so a
 * caller's writes change it for every later caller. clears drops all tables, after which getTable
 * returns null for every code until cinitclone runs again.
 */
package game11;

public final class TileRules {

    private static byte[][] rowsType1;
    private static byte[][] rowsType2;
    private static byte[][] rowsDefault;
    private static byte[][] rowsType4;
    private static byte[][] rowsType5;
    private static byte[][] rowsType6;
    private static byte[][] rowsType7;
    private static byte[][] rowsType9;
    private static byte[][] rowsType10;
    private static byte[][] rowsType11;

    static {
        Static.regClass(57);
        cinitclone();
    }

    public static void cinitclone() {
        // Rows start zero-filled from new byte[n]; row 0 then gets 1 in its last four cells, and
        // rows 1 and 2 are replaced outright by 16-entry arrays.
        rowsType1 = new byte[][]{
                new byte[8], new byte[8], new byte[8]
        };
        TileRules.rowsType1[0][4] = 1;
        TileRules.rowsType1[0][5] = 1;
        TileRules.rowsType1[0][6] = 1;
        TileRules.rowsType1[0][7] = 1;
        TileRules.rowsType1[1] = new byte[]{
                1, 1, 1, 1, 1, 1, 1, 1,
                2, 2, 2, 2, 2, 2, 2, 2
        }; // 16
        TileRules.rowsType1[2] = new byte[]{
                3, 3, 3, 3, 3, 3, 3, 3,
                4, 4, 4, 4, 4, 4, 4, 4
        }; // 16

        // Same first two rows as rowsType1, but the last row has only four entries.
        rowsType2 = new byte[][]{
                new byte[8], new byte[8], new byte[4]
        };
        TileRules.rowsType2[0][4] = 1;
        TileRules.rowsType2[0][5] = 1;
        TileRules.rowsType2[0][6] = 1;
        TileRules.rowsType2[0][7] = 1;
        TileRules.rowsType2[1] = new byte[]{
                1, 1, 1, 1, 1, 1, 1, 1,
                2, 2, 2, 2, 2, 2, 2, 2
        }; // 16
        TileRules.rowsType2[2] = new byte[]{
                3, 3, 3, 3
        }; // 4

        // Row 2 repeats row 0's pattern of four zeros and four ones instead of being replaced.
        rowsDefault = new byte[][]{
                new byte[8], new byte[8], new byte[8]
        };
        TileRules.rowsDefault[0][4] = 1;
        TileRules.rowsDefault[0][5] = 1;
        TileRules.rowsDefault[0][6] = 1;
        TileRules.rowsDefault[0][7] = 1;
        TileRules.rowsDefault[1] = new byte[]{
                1, 1, 1, 1, 1, 1, 1, 1,
                2, 2, 2, 2, 2, 2, 2, 2
        }; // 16
        TileRules.rowsDefault[2][4] = 1;
        TileRules.rowsDefault[2][5] = 1;
        TileRules.rowsDefault[2][6] = 1;
        TileRules.rowsDefault[2][7] = 1;

        // rowsType4 and rowsType5 hold the same values as rowsType1 but are separate arrays, so
        // changing one leaves the others as they are.
        rowsType4 = new byte[][]{
                new byte[8], new byte[8], new byte[8]
        };
        TileRules.rowsType4[0][4] = 1;
        TileRules.rowsType4[0][5] = 1;
        TileRules.rowsType4[0][6] = 1;
        TileRules.rowsType4[0][7] = 1;
        TileRules.rowsType4[1] = new byte[]{
                1, 1, 1, 1, 1, 1, 1, 1,
                2, 2, 2, 2, 2, 2, 2, 2
        }; // 16
        TileRules.rowsType4[2] = new byte[]{
                3, 3, 3, 3, 3, 3, 3, 3,
                4, 4, 4, 4, 4, 4, 4, 4
        }; // 16

        rowsType5 = new byte[][]{
                new byte[8], new byte[8], new byte[8]
        };
        TileRules.rowsType5[0][4] = 1;
        TileRules.rowsType5[0][5] = 1;
        TileRules.rowsType5[0][6] = 1;
        TileRules.rowsType5[0][7] = 1;
        TileRules.rowsType5[1] = new byte[]{
                1, 1, 1, 1, 1, 1, 1, 1,
                2, 2, 2, 2, 2, 2, 2, 2
        }; // 16
        TileRules.rowsType5[2] = new byte[]{
                3, 3, 3, 3, 3, 3, 3, 3,
                4, 4, 4, 4, 4, 4, 4, 4
        }; // 16

        // All three 16-entry rows are equal: four zeros, then four 1s, four 3s and four 4s.
        rowsType6 = new byte[][]{
                new byte[16], new byte[16], new byte[16]
        };
        TileRules.rowsType6[0][4] = 1;
        TileRules.rowsType6[0][5] = 1;
        TileRules.rowsType6[0][6] = 1;
        TileRules.rowsType6[0][7] = 1;
        TileRules.rowsType6[0][8] = 3;
        TileRules.rowsType6[0][9] = 3;
        TileRules.rowsType6[0][10] = 3;
        TileRules.rowsType6[0][11] = 3;
        TileRules.rowsType6[0][12] = 4;
        TileRules.rowsType6[0][13] = 4;
        TileRules.rowsType6[0][14] = 4;
        TileRules.rowsType6[0][15] = 4;
        TileRules.rowsType6[1][4] = 1;
        TileRules.rowsType6[1][5] = 1;
        TileRules.rowsType6[1][6] = 1;
        TileRules.rowsType6[1][7] = 1;
        TileRules.rowsType6[1][8] = 3;
        TileRules.rowsType6[1][9] = 3;
        TileRules.rowsType6[1][10] = 3;
        TileRules.rowsType6[1][11] = 3;
        TileRules.rowsType6[1][12] = 4;
        TileRules.rowsType6[1][13] = 4;
        TileRules.rowsType6[1][14] = 4;
        TileRules.rowsType6[1][15] = 4;
        TileRules.rowsType6[2][4] = 1;
        TileRules.rowsType6[2][5] = 1;
        TileRules.rowsType6[2][6] = 1;
        TileRules.rowsType6[2][7] = 1;
        TileRules.rowsType6[2][8] = 3;
        TileRules.rowsType6[2][9] = 3;
        TileRules.rowsType6[2][10] = 3;
        TileRules.rowsType6[2][11] = 3;
        TileRules.rowsType6[2][12] = 4;
        TileRules.rowsType6[2][13] = 4;
        TileRules.rowsType6[2][14] = 4;
        TileRules.rowsType6[2][15] = 4;

        // Rows have 8, 10 and 6 entries; the middle row keeps zeros in its first two and last two
        // cells, around 1, 1, 2, 2, 1, 1.
        rowsType7 = new byte[][]{
                new byte[8], new byte[10], new byte[6]
        };
        TileRules.rowsType7[0][0] = 3;
        TileRules.rowsType7[0][1] = 3;
        TileRules.rowsType7[0][2] = 3;
        TileRules.rowsType7[0][3] = 3;
        TileRules.rowsType7[0][4] = 4;
        TileRules.rowsType7[0][5] = 4;
        TileRules.rowsType7[0][6] = 4;
        TileRules.rowsType7[0][7] = 4;
        TileRules.rowsType7[1][2] = 1;
        TileRules.rowsType7[1][3] = 1;
        TileRules.rowsType7[1][4] = 2;
        TileRules.rowsType7[1][5] = 2;
        TileRules.rowsType7[1][6] = 1;
        TileRules.rowsType7[1][7] = 1;
        TileRules.rowsType7[2][0] = 3;
        TileRules.rowsType7[2][1] = 3;
        TileRules.rowsType7[2][2] = 3;
        TileRules.rowsType7[2][3] = 5;
        TileRules.rowsType7[2][4] = 5;
        TileRules.rowsType7[2][5] = 5;

        rowsType9 = new byte[][]{
                new byte[8], new byte[10], new byte[6]
        };
        TileRules.rowsType9[0][0] = 3;
        TileRules.rowsType9[0][1] = 3;
        TileRules.rowsType9[0][2] = 3;
        TileRules.rowsType9[0][3] = 3;
        TileRules.rowsType9[0][4] = 4;
        TileRules.rowsType9[0][5] = 4;
        TileRules.rowsType9[0][6] = 4;
        TileRules.rowsType9[0][7] = 4;
        TileRules.rowsType9[1][2] = 1;
        TileRules.rowsType9[1][3] = 1;
        TileRules.rowsType9[1][4] = 2;
        TileRules.rowsType9[1][5] = 2;
        TileRules.rowsType9[1][6] = 1;
        TileRules.rowsType9[1][7] = 1;
        TileRules.rowsType9[2][0] = 3;
        TileRules.rowsType9[2][1] = 3;
        TileRules.rowsType9[2][2] = 3;
        TileRules.rowsType9[2][3] = 5;
        TileRules.rowsType9[2][4] = 5;
        TileRules.rowsType9[2][5] = 5;
        // rowsType9 is reassigned here, so getTable(9) returns this array: two one-entry rows
        // holding 0 and a six-entry row 1, 1, 1, 2, 2, 2.
        rowsType9 = new byte[][]{
                new byte[1], new byte[1], {1, 1, 1, 2, 2, 2}
        };

        // Each of the three rows ends up as four zeros followed by four 1s.
        rowsType10 = new byte[][]{
                new byte[8], new byte[8], new byte[8]
        };
        TileRules.rowsType10[0][4] = 1;
        TileRules.rowsType10[0][5] = 1;
        TileRules.rowsType10[0][6] = 1;
        TileRules.rowsType10[0][7] = 1;
        TileRules.rowsType10[1][4] = 1;
        TileRules.rowsType10[1][5] = 1;
        TileRules.rowsType10[1][6] = 1;
        TileRules.rowsType10[1][7] = 1;
        TileRules.rowsType10[2][4] = 1;
        TileRules.rowsType10[2][5] = 1;
        TileRules.rowsType10[2][6] = 1;
        TileRules.rowsType10[2][7] = 1;

        // Four rows of 4, 8, 1 and 1 entries; row 0 stays all zero.
        rowsType11 = new byte[][]{
                new byte[4], new byte[8], new byte[1], new byte[1]
        };
        TileRules.rowsType11[1][4] = 1;
        TileRules.rowsType11[1][5] = 1;
        TileRules.rowsType11[1][6] = 1;
        TileRules.rowsType11[1][7] = 1;
        TileRules.rowsType11[2][0] = 2;
        TileRules.rowsType11[3][0] = 3;
    }

    /**
     * Codes 1, 2, 4, 5, 6, 7, 9, 10 and 11 each have their own table; every other code, including
     * 3 and 8, gets rowsDefault.
     */
    public static byte[][] getTable(final byte b) {
        Object o = null;
        if (b == 11) {
            o = TileRules.rowsType11;
        } else if (b == 9) {
            o = TileRules.rowsType9;
        } else if (b == 1) {
            o = TileRules.rowsType1;
        } else if (b == 2) {
            o = TileRules.rowsType2;
        } else if (b == 4) {
            o = TileRules.rowsType4;
        } else if (b == 5) {
            o = TileRules.rowsType5;
        } else if (b == 6) {
            o = TileRules.rowsType6;
        } else if (b == 7) {
            o = TileRules.rowsType7;
        } else if (b == 10) {
            o = TileRules.rowsType10;
        } else {
            o = TileRules.rowsDefault;
        }
        return (byte[][]) o;
    }

    /**
     * Only the static references are dropped; arrays a caller still holds stay usable.
     */
    public static void clears() {
        TileRules.rowsType1 = null;
        TileRules.rowsType2 = null;
        TileRules.rowsDefault = null;
        TileRules.rowsType4 = null;
        TileRules.rowsType5 = null;
        TileRules.rowsType6 = null;
        TileRules.rowsType7 = null;
        TileRules.rowsType9 = null;
        TileRules.rowsType10 = null;
        TileRules.rowsType11 = null;
    }

}
