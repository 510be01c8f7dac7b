/*
 * Builds a fixed set of small byte tables once in the static initializer and hands them out by a
 * kind code through tablesFor. Each table is an array of rows of differing lengths, filled either
 * from literals or by setting selected indices of zero-initialised arrays. clears drops every
 * table, and after that tablesFor returns null for every kind until cinitclone runs again.
 */
package game4;

public final class LevelTables {

    /**
     * One table per kind handled by tablesFor; tier3 is also the result for any kind not listed
     * there.
     */
    private static byte[][] tier1;
    private static byte[][] tier2;
    private static byte[][] tier3;
    private static byte[][] tier4;
    private static byte[][] tier5;
    private static byte[][] tier6;
    private static byte[][] tier7;
    private static byte[][] tier9;
    private static byte[][] tier10;
    private static byte[][] tier11;

    static {
        // The tables are built right after registration, so they exist on the first use of the
        // class.
        Static.regClass(57);
        cinitclone();
    }

    public static void cinitclone() {
        {
            // new byte[n] starts as all zeros, so only the indices set below are non-zero. Each
            // block builds its own arrays, so no row is shared between tiers.
            byte[] level0 = new byte[8];
            level0[4] = 1;
            level0[5] = 1;
            level0[6] = 1;
            level0[7] = 1;
            tier1 = new byte[][]{level0, new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2}, new byte[]{3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4}};
        }
        {
            byte[] level0 = new byte[8];
            level0[4] = 1;
            level0[5] = 1;
            level0[6] = 1;
            level0[7] = 1;
            tier2 = new byte[][]{level0, new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2}, new byte[]{3, 3, 3, 3}};
        }
        {
            byte[] level0 = new byte[8];
            level0[4] = 1;
            level0[5] = 1;
            level0[6] = 1;
            level0[7] = 1;
            byte[] level2 = new byte[8];
            level2[4] = 1;
            level2[5] = 1;
            level2[6] = 1;
            level2[7] = 1;
            // level0 and level2 have equal contents but are distinct arrays, so writing to one row
            // leaves the other unchanged.
            tier3 = new byte[][]{level0, new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2}, level2};
        }
        {
            byte[] level0 = new byte[8];
            level0[4] = 1;
            level0[5] = 1;
            level0[6] = 1;
            level0[7] = 1;
            tier4 = new byte[][]{level0, new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2}, new byte[]{3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4}};
        }
        {
            byte[] level0 = new byte[8];
            level0[4] = 1;
            level0[5] = 1;
            level0[6] = 1;
            level0[7] = 1;
            tier5 = new byte[][]{level0, new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2}, new byte[]{3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4}};
        }
        {
            byte[] level0 = new byte[16];
            level0[4] = 1;
            level0[5] = 1;
            level0[6] = 1;
            level0[7] = 1;
            level0[8] = 3;
            level0[9] = 3;
            level0[10] = 3;
            level0[11] = 3;
            level0[12] = 4;
            level0[13] = 4;
            level0[14] = 4;
            level0[15] = 4;
            byte[] level1 = new byte[16];
            level1[4] = 1;
            level1[5] = 1;
            level1[6] = 1;
            level1[7] = 1;
            level1[8] = 3;
            level1[9] = 3;
            level1[10] = 3;
            level1[11] = 3;
            level1[12] = 4;
            level1[13] = 4;
            level1[14] = 4;
            level1[15] = 4;
            byte[] level2 = new byte[16];
            level2[4] = 1;
            level2[5] = 1;
            level2[6] = 1;
            level2[7] = 1;
            level2[8] = 3;
            level2[9] = 3;
            level2[10] = 3;
            level2[11] = 3;
            level2[12] = 4;
            level2[13] = 4;
            level2[14] = 4;
            level2[15] = 4;
            tier6 = new byte[][]{level0, level1, level2};
        }
        {
            // tier7's rows are 8, 10 and 6 bytes long.
            byte[] level1 = new byte[10];
            level1[2] = 1;
            level1[3] = 1;
            level1[4] = 2;
            level1[5] = 2;
            level1[6] = 1;
            level1[7] = 1;
            tier7 = new byte[][]{new byte[]{3, 3, 3, 3, 4, 4, 4, 4}, level1, new byte[]{3, 3, 3, 5, 5, 5}};
        }

        // tier9's first two rows are each a single zero byte.
        tier9 = new byte[][]{new byte[1], new byte[1], new byte[]{1, 1, 1, 2, 2, 2}};

        {
            byte[] level0 = new byte[8];
            level0[4] = 1;
            level0[5] = 1;
            level0[6] = 1;
            level0[7] = 1;
            byte[] level1 = new byte[8];
            level1[4] = 1;
            level1[5] = 1;
            level1[6] = 1;
            level1[7] = 1;
            byte[] level2 = new byte[8];
            level2[4] = 1;
            level2[5] = 1;
            level2[6] = 1;
            level2[7] = 1;
            tier10 = new byte[][]{level0, level1, level2};
        }
        {
            byte[] level0 = new byte[8];
            level0[4] = 1;
            level0[5] = 1;
            level0[6] = 1;
            level0[7] = 1;
            byte[] level1 = new byte[1];
            level1[0] = 2;
            byte[] level2 = new byte[1];
            level2[0] = 3;
            // tier11 is the only table with four rows, and its first row is four zero bytes long.
            tier11 = new byte[][]{new byte[4], level0, level1, level2};
        }
    }

    /**
     * Kinds are checked in this order, and any other kind, including 0, 3 and 8, gets tier3. The
     * stored array itself is returned, so a caller that writes into it changes the table for every
     * later caller.
     */
    public static byte[][] tablesFor(byte kind) {
        if (kind == 11) {
            return tier11;
        }

        if (kind == 9) {
            return tier9;
        }

        if (kind == 1) {
            return tier1;
        }

        if (kind == 2) {
            return tier2;
        }

        if (kind == 4) {
            return tier4;
        }

        if (kind == 5) {
            return tier5;
        }

        if (kind == 6) {
            return tier6;
        }

        if (kind == 7) {
            return tier7;
        }

        if (kind == 10) {
            return tier10;
        }

        return tier3;
    }

    public static void clears() {
        tier1 = null;
        tier2 = null;
        tier3 = null;
        tier4 = null;
        tier5 = null;
        tier6 = null;
        tier7 = null;
        tier9 = null;
        tier10 = null;
        tier11 = null;
    }
}
