/*
 * Draws numbered sprites in two ways. Selectors below 1898 are cut from one of eight bank images
 * using the rectangle table parsed by loadTable. Other selectors, and any selector while the banks
 * are not loaded, are drawn as whole images fetched one by one from ImageCache under type 13.
 * loadTable must run first, or draw shows nothing for selectors below 1898. loadImages fills every
 * bank at once, while draw fills a single bank on demand. entries and images are static and shared
 * by all callers until clears sets both to null.
 */
package game9;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

// Big images cut into sprites through a region table; loadable individually or all at once
public final class BigSprites
{
    private static int[][] entries;
    private static GameImage[] images;
    public short srcX;
    public short srcY;
    public short srcW;
    public short srcH;

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public BigSprites() {
    }

    /**
     * Each int argument is narrowed to short, so a value such as 40000 wraps to -25536.
     */
    public BigSprites(int id, int srcX, int srcY, int w, int h) {
        this.srcX = (short)srcX;
        this.srcY = (short)srcY;
        this.srcW = (short)w;
        this.srcH = (short)h;
    }

    // Load all big images into cache
    public static void loadImages() {
        // The array is built once; while images is non-null, later calls do nothing, so banks
        // already fetched by draw are kept.
        if (images == null) {
            images = new GameImage[]{
                loadImage(0), loadImage(1), loadImage(2), loadImage(3),
                loadImage(4), loadImage(5), loadImage(6), loadImage(7)
            };
            System.gc();
        }
    }

    private static GameImage loadImage(int i) {
        // Negative bank numbers give null without touching the cache.
        if (i < 0) {
            return null;
        }
        // The key is "Big" plus the bank number, so bank 3 gives "Big3".
        final String key = new StringBuffer("Big").append(i).toString();
        TimedRef ref = null;
        // Cache type 30 -> loads from /imgbig/
        ref = ImageCache.getImageByName((byte)30, "/imgbig/", key, ImageCache.cacheType30);
        final GameImage image = ref.target;
        return image;
    }

    // Parse big-sprite table from binary; each entry: [imageBank, srcX, srcY, srcW, srcH]
    public static void loadTable(final byte[] data) {
        // The layout is read big-endian: a signed short entry count, then per entry one unsigned
        // byte bank and four signed shorts, nine bytes each; a table of 2 entries therefore takes
        // 2 + 2*9 = 20 bytes.
        DataInputStream reader = new DataInputStream(new ByteArrayInputStream(data));
        try {
            // A negative count throws before entries is assigned, so the outer catch keeps any
            // earlier table.
            BigSprites.entries = new int[reader.readShort()][];
            for (int i = 0; i < BigSprites.entries.length; ++i) {
                final DataInputStream dataInputStream = reader;
                final int index = i;
                try {
                    // The row is allocated before its reads, so if the data ends early it stays
                    // zero or part-filled. The loop still goes on to later rows, and each of them
                    // fails the same way.
                    BigSprites.entries[index] = new int[5];
                    BigSprites.entries[index][0] = dataInputStream.readUnsignedByte();
                    BigSprites.entries[index][1] = dataInputStream.readShort();
                    BigSprites.entries[index][2] = dataInputStream.readShort();
                    BigSprites.entries[index][3] = dataInputStream.readShort();
                    BigSprites.entries[index][4] = dataInputStream.readShort();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Draw sprite selectors 0-1897 from table; selectors 1898+ used directly as cache keys
    public static void draw(final ScaledGraphics g, final int index, final int x, final int y, final int transform, final int anchor) {
        // The same selector can show different art depending on whether the banks are loaded.
        if (index < 1898) {
            if (BigSprites.entries == null) {
                return;
            }
            // Before loadImages, or after clears, the selector falls back to its per-index cache
            // image, drawn whole from its origin.
            if (BigSprites.images == null) {
                final TimedRef loadImage = ImageCache.getImage((byte)13, (short)index, ImageCache.cache13000);
                if (loadImage.target != null) {
                    g.drawRegion(loadImage.target, 0, 0, loadImage.target.tilesWide(), loadImage.target.tilesHigh(), transform, x, y, anchor);
                }
                return;
            }
            if (BigSprites.entries[index] != null) {
                // Column 0 picks the bank, and columns 1 to 4 give the source x, y, width and
                // height passed to drawRegion.
                if (BigSprites.images[BigSprites.entries[index][0]] != null) {
                    g.drawRegion(BigSprites.images[BigSprites.entries[index][0]], BigSprites.entries[index][1], BigSprites.entries[index][2], BigSprites.entries[index][3], BigSprites.entries[index][4], transform, x, y, anchor);
                    return;
                }
                // The bank image is missing, so it is requested here and nothing is drawn this
                // frame; the returned image is stored in images for later frames.
                BigSprites.images[BigSprites.entries[index][0]] = loadImage(BigSprites.entries[index][0]);
            }
            return;
        }
        else {
            // This is the same whole-image path as the unloaded-bank case, with the selector cast
            // to short for the cache lookup.
            final TimedRef loadImage2 = ImageCache.getImage((byte)13, (short)index, ImageCache.cache13000);
            if (loadImage2.target != null) {
                g.drawRegion(loadImage2.target, 0, 0, loadImage2.target.tilesWide(), loadImage2.target.tilesHigh(), transform, x, y, anchor);
            }
            return;
        }
    }

    // Release big image + table
    public static void clears() {
        // Until loadTable runs again, draw returns without drawing for selectors below 1898.
        BigSprites.entries = null;
        BigSprites.images = null;
    }
}
