/*
 * Holds fixed byte tables in static fields and returns one of them for a state number. cinitclone
 * fills the tables when the class loads, layoutFor chooses among them, and clears nulls them all,
 * after which layoutFor returns null until cinitclone runs again.
 */
package game6;

public final class FrameTables {
    private static byte[][] layout1;
    private static byte[][] layout2;
    private static byte[][] layout3;
    private static byte[][] layout4;
    private static byte[][] layout5;
    private static byte[][] layout6;
    private static byte[][] layout7;
    private static byte[][] layout8;
    private static byte[][] layout10;
    private static byte[][] layout11;

    static {
        // Registers the class under id 57 and then builds the tables.
        game6.Static.regClass(57);
        cinitclone();
    }

    /**
     * Every call makes new arrays, so tables handed out earlier are not altered by a later call.
     */
    public static void cinitclone() {
        layout1 = new byte[][]{new byte[]{0, 0, 0, 0, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2}, {3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4}};
        layout2 = new byte[][]{new byte[]{0, 0, 0, 0, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2}, {3, 3, 3, 3}};
        layout3 = new byte[][]{new byte[]{0, 0, 0, 0, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2}, new byte[]{0, 0, 0, 0, 1, 1, 1, 1}};
        layout4 = new byte[][]{new byte[]{0, 0, 0, 0, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2}, {3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4}};
        layout5 = new byte[][]{new byte[]{0, 0, 0, 0, 1, 1, 1, 1}, {1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2}, {3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4}};
        layout6 = new byte[][]{new byte[]{0, 0, 0, 0, 1, 1, 1, 1, 3, 3, 3, 3, 4, 4, 4, 4}, {0, 0, 0, 0, 1, 1, 1, 1, 3, 3, 3, 3, 4, 4, 4, 4}, {0, 0, 0, 0, 1, 1, 1, 1, 3, 3, 3, 3, 4, 4, 4, 4}};
        layout7 = new byte[][]{{3, 3, 3, 3, 4, 4, 4, 4}, {0, 0, 1, 1, 2, 2, 1, 1, 0, 0}, {3, 3, 3, 5, 5, 5}};
        layout8 = new byte[][]{{0}, {0}, {1, 1, 1, 2, 2, 2}};
        layout10 = new byte[][]{{0, 0, 0, 0, 1, 1, 1, 1}, {0, 0, 0, 0, 1, 1, 1, 1}, {0, 0, 0, 0, 1, 1, 1, 1}};
        layout11 = new byte[][]{{0, 0, 0, 0}, {0, 0, 0, 0, 1, 1, 1, 1}, {2}, {3}};
    }

    /**
     * States 1, 2 and 4–7 map to the table with the same number, 9 to layout8, 10 and 11 to their
     * own tables, and any other value, such as 0, 3 or 8, falls back to layout3.
     */
    public static byte[][] layoutFor(byte state) {
        byte[][] layout = null;
        layout = state == 11 ? layout11 : (state == 9 ? layout8 : (state == 1 ? layout1 : (state == 2 ? layout2 : (state == 4 ? layout4 : (state == 5 ? layout5 : (state == 6 ? layout6 : (state == 7 ? layout7 : (state == 10 ? layout10 : layout3))))))));
        return layout;
    }

    public static void clears() {
        layout1 = null;
        layout2 = null;
        layout3 = null;
        layout4 = null;
        layout5 = null;
        layout6 = null;
        layout7 = null;
        layout8 = null;
        layout10 = null;
        layout11 = null;
    }

}
