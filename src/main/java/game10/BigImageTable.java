/*
 * Draws sprites by index, either as a region of one of eight large sheet images or as a standalone
 * image from ImageCache. parseTable must run before drawSprite can use sheets: it fills the static
 * region table, and loadBigImages fills the sheet array. drawSprite reads a table row to pick the
 * sheet and source rectangle, and reloads a sheet whose slot is empty. clears drops both arrays,
 * so they have to be parsed and loaded again.
 */
package game10;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class BigImageTable {
    /**
     * One row per sprite index, holding [sheet index, srcX, srcY, width, height]; stays null until
     * parseTable runs.
     */
    private static int[][] table;
    /**
     * Eight sheet slots indexed by the table's first column; a null slot is refilled lazily by
     * drawSprite.
     */
    private static GameImage[] bigImages;
    public short srcX;
    public short srcY;
    public short width;
    public short height;

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public BigImageTable() {
    }

    public BigImageTable(int id, int x, int y, int w, int h) {
        this.srcX = (short)x;
        this.srcY = (short)y;
        this.width = (short)w;
        this.height = (short)h;
    }

    public static void loadBigImages() {
        if (bigImages == null) {
            bigImages = new GameImage[]{
                loadBigImage(0), loadBigImage(1), loadBigImage(2), loadBigImage(3),
                loadBigImage(4), loadBigImage(5), loadBigImage(6), loadBigImage(7)};
            // Runs once, right after all eight sheets are created, and only when the array was
            // still null.
            System.gc();
        }
    }

    private static GameImage loadBigImage(int idx) {
        if (idx < 0) {
            return null;
        }
        // Builds names such as "Big3" for idx 3, looked up under the /imgbig/ path.
        String nm = new StringBuffer("Big").append(idx).toString();
        String path = "/imgbig/";
        Object ref = null;
        return ImageCache.loadImageByName((byte)30, path, nm, ImageCache.cacheType30).item;
    }

    public static void parseTable(byte[] data) {
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            // The count is a signed short; each record that follows is 9 bytes: one unsigned byte
            // and four shorts, read in that order.
            short n = dis.readShort();
            table = new int[n][];
            for (int i = 0; i < n; i++) {
                // If a record is cut short, its row keeps zeros in the fields not yet read and the
                // loop carries on, so the table still has n rows.
                try {
                    table[i] = new int[5];
                    table[i][0] = dis.readUnsignedByte();
                    table[i][1] = dis.readShort();
                    table[i][2] = dis.readShort();
                    table[i][3] = dis.readShort();
                    table[i][4] = dis.readShort();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The index must be below table.length whenever it is under the threshold and the table is
     * loaded.
     */
    public static void drawSprite(ScaledGraphics g, int imgIdx, int x, int y, int flip, int anchor) {
        TimedRef r;
        // Indices below 1898 are drawn from the packed big-image table when it is loaded
        if (imgIdx < 1898) {
            if (table != null) {
                if (bigImages != null) {
                    if (table[imgIdx] != null) {
                        // A sheet that is missing is not drawn this frame; it is only loaded, so
                        // the sprite first appears on the next call.
                        if (bigImages[table[imgIdx][0]] != null) {
                            g.drawImageRegion(bigImages[table[imgIdx][0]], table[imgIdx][1], table[imgIdx][2],
                                table[imgIdx][3], table[imgIdx][4], flip, x, y, anchor);
                        } else {
                            // The loaded image is stored into bigImages so later frames draw it
                            // from this slot.
                            bigImages[table[imgIdx][0]] = loadBigImage(table[imgIdx][0]);
                        }
                    }
                } else if ((r = ImageCache.loadImage((byte)13, (short)imgIdx, ImageCache.cache13000)).item != null) {
                    // Used when the table is parsed but the sheets are not loaded; if the table is
                    // null, indices under the threshold draw nothing.
                    GameImage img = r.item;
                    g.drawImageRegion(img, 0, 0, img.getWidth(), img.getHeight(),
                        flip, x, y, anchor);
                }
            }
        } else if ((r = ImageCache.loadImage((byte)13, (short)imgIdx, ImageCache.cache13000)).item != null) {
            // Larger indices always draw the whole standalone image, with no source clipping.
            GameImage img = r.item;
            g.drawImageRegion(img, 0, 0, img.getWidth(), img.getHeight(),
                flip, x, y, anchor);
        }
    }

    /**
     * After this, drawSprite draws nothing for low indices until parseTable runs again.
     */
    public static void clears() {
        table = null;
        bigImages = null;
    }
}
