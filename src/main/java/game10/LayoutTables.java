/*
 * Holds fixed byte tables, each a set of rows of differing lengths, and hands one out per type
 * through getTable. cinitclone builds them from the static initializer and clears drops them,
 * after which getTable returns null for every type until cinitclone runs again. getTable returns
 * the shared arrays themselves, so a caller that writes into a row changes it for every later
 * caller.
 */
package game10;

public final class LayoutTables
{
    /**
     * Types 1, 2, 4, 5, 6, 7, 9, 10 and 11 have their own table; 3, 8 and any other value use
     * defaultLayouts.
     */
    private static byte[][] type1Layouts;
    private static byte[][] type2Layouts;
    private static byte[][] defaultLayouts;
    private static byte[][] type4Layouts;
    private static byte[][] type5Layouts;
    private static byte[][] type6Layouts;
    private static byte[][] type7Layouts;
    private static byte[][] type9Layouts;
    private static byte[][] type10Layouts;
    private static byte[][] type11Layouts;

    static
    {
        Static.regClass(57);
        cinitclone();
    }

    public static void cinitclone()
    {
        // The type 1, 4 and 5 tables hold equal rows but are separate arrays, so writing into one
        // does not change the others.
        type1Layouts = new byte[][] {
            { 0, 0, 0, 0, 1, 1, 1, 1 },
            { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 },
            { 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4 }
        };

        type2Layouts = new byte[][] {
            { 0, 0, 0, 0, 1, 1, 1, 1 },
            { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 },
            { 3, 3, 3, 3 }
        };

        defaultLayouts = new byte[][] {
            { 0, 0, 0, 0, 1, 1, 1, 1 },
            { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 },
            { 0, 0, 0, 0, 1, 1, 1, 1 }
        };

        type4Layouts = new byte[][] {
            { 0, 0, 0, 0, 1, 1, 1, 1 },
            { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 },
            { 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4 }
        };

        type5Layouts = new byte[][] {
            { 0, 0, 0, 0, 1, 1, 1, 1 },
            { 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2 },
            { 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4 }
        };

        type6Layouts = new byte[][] {
            { 0, 0, 0, 0, 1, 1, 1, 1, 3, 3, 3, 3, 4, 4, 4, 4 },
            { 0, 0, 0, 0, 1, 1, 1, 1, 3, 3, 3, 3, 4, 4, 4, 4 },
            { 0, 0, 0, 0, 1, 1, 1, 1, 3, 3, 3, 3, 4, 4, 4, 4 }
        };

        type7Layouts = new byte[][] {
            { 3, 3, 3, 3, 4, 4, 4, 4 },
            { 0, 0, 1, 1, 2, 2, 1, 1, 0, 0 },
            { 3, 3, 3, 5, 5, 5 }
        };

        // Each new byte[1] row holds a single zero.
        type9Layouts = new byte[][] {
            new byte[1],
            new byte[1],
            { 1, 1, 1, 2, 2, 2 }
        };

        type10Layouts = new byte[][] {
            { 0, 0, 0, 0, 1, 1, 1, 1 },
            { 0, 0, 0, 0, 1, 1, 1, 1 },
            { 0, 0, 0, 0, 1, 1, 1, 1 }
        };

        // Type 11 has four rows, one more than every other table, and its first row is four zeros.
        type11Layouts = new byte[][] {
            new byte[4],
            { 0, 0, 0, 0, 1, 1, 1, 1 },
            { 2 },
            { 3 }
        };
    }

    public static byte[][] getTable(byte type)
    {
        // Example: getTable((byte) 3) and getTable((byte) -1) both return defaultLayouts.
        byte[][] result = null;

        // unknown types fall back to the default table
        if (type == 11)
            result = type11Layouts;
        else if (type == 9)
            result = type9Layouts;
        else if (type == 1)
            result = type1Layouts;
        else if (type == 2)
            result = type2Layouts;
        else if (type == 4)
            result = type4Layouts;
        else if (type == 5)
            result = type5Layouts;
        else if (type == 6)
            result = type6Layouts;
        else if (type == 7)
            result = type7Layouts;
        else if (type == 10)
            result = type10Layouts;
        else
            result = defaultLayouts;

        return result;
    }

    public static void clears()
    {
        // defaultLayouts is cleared too, so unknown types also get null afterwards.
        type1Layouts = null;
        type2Layouts = null;
        defaultLayouts = null;
        type4Layouts = null;
        type5Layouts = null;
        type6Layouts = null;
        type7Layouts = null;
        type9Layouts = null;
        type10Layouts = null;
        type11Layouts = null;
    }
}
