/*
 * Draws images by numeric id. Ids below 1898 are cut from eight atlas images named Big0 to Big7,
 * using a region table parsed from bytes; higher ids are fetched whole from ImageCache.
 * loadRegions must run before any atlas id can be drawn. Until loadBigImages has also run, those
 * ids are fetched whole from the cache instead. clears drops both tables so they can be loaded
 * again.
 */
package game12;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class ImageTable {
    /**
     * Each row holds the atlas index, source x, source y, width and height of one region.
     */
    private static int[][] regions;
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

    public ImageTable() {
    }

    public ImageTable(final int unused, final int sx, final int sy, final int w, final int h) {
        this.srcX = (short) sx;
        this.srcY = (short) sy;
        this.width = (short) w;
        this.height = (short) h;
    }

    public static void loadBigImages() {
        // Loads the atlases only once; later calls do nothing until clears resets the array.
        if (bigImages == null) {
            bigImages = new GameImage[]{loadBigImage(0), loadBigImage(1), loadBigImage(2), loadBigImage(3),
                    loadBigImage(4), loadBigImage(5), loadBigImage(6), loadBigImage(7)};
            System.gc();
        }
    }

    private static GameImage loadBigImage(final int id) {
        if (id < 0) {
            return null;
        }
        // The name is "Big" plus the id under /imgbig/, so id 3 is looked up as Big3.
        final String name = new StringBuffer("Big").append(id).toString();
        final String path = "/imgbig/";
        Object o = null;
        final GameImage img = game12.ImageCache.getImageByName((byte) 30, path, name, game12.ImageCache.cache30).source;
        return img;
    }

    public static void loadRegions(final byte[] data) {
        try {
            final DataInputStream raw = new DataInputStream(new ByteArrayInputStream(data));
            // A leading short gives the record count, and each record is one unsigned byte plus
            // four shorts, 9 bytes in all. A failed record is reported and the loop moves on, so
            // that row may be left partly filled.
            regions = new int[raw.readShort()][];
            for (int i = 0; i < regions.length; ++i) {
                final DataInputStream input = raw;
                final int index = i;
                try {
                    regions[index] = new int[5];
                    regions[index][0] = input.readUnsignedByte();
                    regions[index][1] = input.readShort();
                    regions[index][2] = input.readShort();
                    regions[index][3] = input.readShort();
                    regions[index][4] = input.readShort();
                }
                catch (final Exception e) {
                    final Exception closeDIN = e;
                    closeDIN.printStackTrace();
                }
            }
        }
        catch (final Exception e2) {
            final Exception cachedImage = e2;
            cachedImage.printStackTrace();
        }
    }

    public static void drawRegion(final ScaledGraphics g, final int id, final int x, final int y, final int rotation, final int anchor) {
        // Ids below 1898 are cut from the big atlas images once both tables are loaded
        if (id < 1898) {
            if (regions != null) {
                if (bigImages != null) {
                    if (regions[id] != null) {
                        if (bigImages[regions[id][0]] != null) {
                            g.drawRegion(bigImages[regions[id][0]], regions[id][1], regions[id][2], regions[id][3], regions[id][4], rotation, x, y, anchor);
                        }
                        else {
                            // When the atlas slot is empty the image is fetched and stored, so
                            // nothing is drawn this call.
                            bigImages[regions[id][0]] = loadBigImage(regions[id][0]);
                        }
                    }
                }
                else {
                    // With regions loaded but no atlas array, the id is fetched from the cache as
                    // a whole image instead.
                    CacheEntry2 cached;
                    if ((cached = game12.ImageCache.getImage((byte) 13, (short) id, game12.ImageCache.cache13000)).source != null) {
                        g.drawRegion(cached.source, 0, 0, cached.source.getWidth(), cached.source.getHeight(), rotation, x, y, anchor);
                    }
                }
            }
        }
        else {
            // Ids from 1898 up are always drawn as whole cached images.
            CacheEntry2 cachedImage;
            if ((cachedImage = game12.ImageCache.getImage((byte) 13, (short) id, game12.ImageCache.cache13000)).source != null) {
                g.drawRegion(cachedImage.source, 0, 0, cachedImage.source.getWidth(), cachedImage.source.getHeight(), rotation, x, y, anchor);
            }
        }
    }

    public static void clears() {
        regions = null;
        bigImages = null;
    }
}
