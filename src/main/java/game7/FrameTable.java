/*
 * Holds ten static byte tables, each an array of byte rows, which cinitclone builds when the class
 * loads, and hands one out by a kind code through getTable. Rows within a table can differ in
 * length, and several tables hold equal contents in separate arrays. clears drops every table, and
 * getTable then returns null until cinitclone runs again.
 */
package game7;

public final class FrameTable {

    /**
     * Each table is picked by a kind code in getTable; terrainC also serves as the fallback for
     * unmatched kinds.
     */
    private static byte[][] terrainA;
    private static byte[][] terrainB;
    private static byte[][] terrainC;
    private static byte[][] terrainD;
    private static byte[][] terrainE;
    private static byte[][] terrainF;
    private static byte[][] terrainG;
    private static byte[][] terrainH;
    private static byte[][] terrainI;
    private static byte[][] terrainJ;

    static {
        Static.regClass(57);
        cinitclone();
    }


    public static void cinitclone() {
        // Each table starts as three empty rows, and every row is then replaced with its own
        // array.
        byte[][] terrainArray01 = {{}, {}, {}};
        terrainArray01[0] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1};
        terrainArray01[1] = new byte[]{1, 1, 1, 1, 1, 1,
                1, 1, 2, 2, 2, 2, 2, 2, 2, 2};
        terrainArray01[2] = new byte[]{3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4,
                4, 4, 4, 4, 4};
        terrainA = terrainArray01;
        byte[][] terrainArray02 = {{}, {}, {}};
        terrainArray02[0] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1};
        terrainArray02[1] = new byte[]{1, 1, 1, 1, 1, 1,
                1, 1, 2, 2, 2, 2, 2, 2, 2, 2};
        terrainArray02[2] = new byte[]{3, 3, 3, 3};
        terrainB = terrainArray02;
        byte[][] terrainArray03 = {{}, {}, {}};
        terrainArray03[0] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1};
        terrainArray03[1] = new byte[]{1, 1, 1, 1, 1, 1,
                1, 1, 2, 2, 2, 2, 2, 2, 2, 2};
        terrainArray03[2] = new byte[]{0, 0, 0, 0, 1, 1,
                1, 1};
        terrainC = terrainArray03;
        byte[][] terrainArray04 = {{}, {}, {}};
        terrainArray04[0] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1};
        terrainArray04[1] = new byte[]{1, 1, 1, 1, 1, 1,
                1, 1, 2, 2, 2, 2, 2, 2, 2, 2};
        terrainArray04[2] = new byte[]{3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4,
                4, 4, 4, 4, 4};
        terrainD = terrainArray04;
        byte[][] terrainArray05 = {{}, {}, {}};
        terrainArray05[0] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1};
        terrainArray05[1] = new byte[]{1, 1, 1, 1, 1, 1,
                1, 1, 2, 2, 2, 2, 2, 2, 2, 2};
        terrainArray05[2] = new byte[]{3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4,
                4, 4, 4, 4, 4};
        terrainE = terrainArray05;
        byte[][] terrainArray06 = {{}, {}, {}};
        terrainArray06[0] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 3, 3, 3,
                3, 4, 4, 4, 4};
        terrainArray06[1] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 3, 3, 3,
                3, 4, 4, 4, 4};
        terrainArray06[2] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 3, 3, 3,
                3, 4, 4, 4, 4};
        terrainF = terrainArray06;
        byte[][] terrainArray07 = {{}, {}, {}};
        terrainArray07[0] = new byte[]{3, 3, 3, 3, 4, 4, 4, 4};
        terrainArray07[1] = new byte[]{0, 0, 1, 1, 2, 2, 1, 1, 0, 0};
        terrainArray07[2] = new byte[]{3, 3, 3, 5, 5, 5};
        terrainG = terrainArray07;
        byte[][] terrainArray08 = {{}, {}, {}};
        terrainArray08[0] = new byte[]{3, 3, 3, 3, 4, 4, 4, 4};
        terrainArray08[1] = new byte[]{0, 0, 1, 1, 2, 2, 1, 1, 0, 0};
        terrainArray08[2] = new byte[]{3, 3, 3, 5, 5, 5};
        // terrainH is built from its own literal: two one-byte rows, zero-filled by new byte[1],
        // and a six-entry third row.
        terrainH = new byte[][]{new byte[1], new byte[1], new byte[]{1, 1, 1, 2, 2, 2}};
        byte[][] terrainArray09 = {{}, {}, {}};
        terrainArray09[0] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1};
        terrainArray09[1] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1};
        terrainArray09[2] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1};
        terrainI = terrainArray09;
        // terrainJ is the only table with four rows, two of them holding a single byte.
        byte[][] terrainArray10 = {{}, {}, {}, {}};
        terrainArray10[0] = new byte[]{0, 0, 0, 0};
        terrainArray10[1] = new byte[]{0, 0, 0, 0, 1, 1, 1, 1};
        terrainArray10[2] = new byte[]{2};
        terrainArray10[3] = new byte[]{3};
        terrainJ = terrainArray10;
    }

    /**
     * Kinds 11, 9, 1, 2, 4, 5, 6, 7 and 10 map to tables J, H, A, B, D, E, F, G and I. Any other
     * kind, such as 3, 8, 0 or a negative value, gets terrainC. The stored array itself is
     * returned, so writes by a caller change what later lookups see.
     */
    public static byte[][] getTable(byte kind) {
        byte[][] sel = null;
        if (kind == 11) {
            sel = terrainJ;
        } else if (kind == 9) {
            sel = terrainH;
        } else if (kind == 1) {
            sel = terrainA;
        } else if (kind == 2) {
            sel = terrainB;
        } else if (kind == 4) {
            sel = terrainD;
        } else if (kind == 5) {
            sel = terrainE;
        } else if (kind == 6) {
            sel = terrainF;
        } else if (kind == 7) {
            sel = terrainG;
        } else if (kind == 10) {
            sel = terrainI;
        } else {
            sel = terrainC;
        }
        return sel;
    }

    /**
     * After this, getTable returns null for every kind until cinitclone is called again.
     */
    public static void clears() {
        terrainA = null;
        terrainB = null;
        terrainC = null;
        terrainD = null;
        terrainE = null;
        terrainF = null;
        terrainG = null;
        terrainH = null;
        terrainI = null;
        terrainJ = null;
    }

}
