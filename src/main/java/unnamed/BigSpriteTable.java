/*
 * Draws sprites by id, either as regions cut from up to eight large sheet images or as whole
 * images from the image cache. parseEntries fills a table from a byte array, where each id maps to
 * a sheet index and a source rectangle. loadImages fills the sheets. drawEntry crops from a sheet
 * only when both arrays exist. If the table exists but the sheets do not, drawEntry draws the
 * cached whole image for the id instead. Ids of 1898 and above always take that cached path.
 * clears drops both arrays so that they are built again.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class BigSpriteTable {

    /**
     * Indexed by column 0 of an entry; stays null until loadImages runs and again after clears.
     */
    private static GameImage[] images;
    // One row per sprite id: image index, source x, source y, width, height
    private static int[][] entries;
    public short srcX;
    public short srcY;
    public short srcWidth;
    public short srcHeight;

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public BigSpriteTable() {
    }

    /**
     * The id is not stored, and each value is cast to short, so anything outside -32768..32767
     * wraps.
     */
    public BigSpriteTable(int id, int x, int y, int width, int height) {
        this.srcX = (short)x;
        this.srcY = (short)y;
        this.srcWidth = (short)width;
        this.srcHeight = (short)height;
    }

    public static void loadImages() {
        // Loads only once; later calls keep the existing sheets until clears sets the array back
        // to null.
        if(images == null) {
            images = new GameImage[]{loadImage(0), loadImage(1), loadImage(2), loadImage(3), loadImage(4), loadImage(5), loadImage(6), loadImage(7)};
            System.gc();
        }

    }

    private static GameImage loadImage(int index) {
        // A negative index yields null; otherwise index 3, for example, asks the cache for the
        // name "Big3" in folder "/imgbig/".
        if(index < 0) {
            return null;
        } else {
            String name = "Big" + index;
            String folder = "/imgbig/";
            return ImageCache.getEntryByName((byte)30, folder, name, ImageCache.cacheSkill).data;
        }
    }

    /**
     * Expected layout is a signed short count followed by count records of one unsigned byte and
     * four signed shorts. That makes nine bytes per record, stored as image index, x, y, width,
     * height. A negative count throws before the assignment, so the previous table is kept. A
     * record cut short by the end of data keeps its row with the unread fields left at 0.
     */
    public static void parseEntries(byte[] data) {
        try {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
            short count = stream.readShort();
            entries = new int[count][];

            for(int i = 0; i < count; ++i) {
                try {
                    entries[i] = new int[5];
                    entries[i][0] = stream.readUnsignedByte();
                    entries[i][1] = stream.readShort();
                    entries[i][2] = stream.readShort();
                    entries[i][3] = stream.readShort();
                    entries[i][4] = stream.readShort();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cropping needs the table, the sheets and a row for id. A missing sheet is loaded on this
     * call and drawn only on a later one.
     */
    public static void drawEntry(GraphicsWrapper g, int id, int x, int y, int transform, int anchor) {
        if(id < 1898) {
            if(entries != null) {
                if(images != null) {
                    if(entries[id] != null) {
                        if(images[entries[id][0]] != null) {
                            g.drawRegion(images[entries[id][0]], entries[id][1], entries[id][2], entries[id][3], entries[id][4], transform, x, y, anchor);
                        } else {
                            // The sheet is loaded into its cell here, and the sprite is drawn
                            // from the next call.
                            images[entries[id][0]] = loadImage(entries[id][0]);
                        }
                    }
                } else {
                    TimedRef ref;
                    // The table is ready but the sheets are not: the whole cached image for this
                    // id is drawn, and nothing is drawn if its data is null.
                    if((ref = ImageCache.getEntry((byte)13, (short)id, ImageCache.cache13000)).data != null) {
                        g.drawRegion(ref.data, 0, 0, ref.data.getWidth(), ref.data.getHeight(), transform, x, y, anchor);
                    }
                }
            }
        } else {
            TimedRef ref;
            if((ref = ImageCache.getEntry((byte)13, (short)id, ImageCache.cache13000)).data != null) {
                g.drawRegion(ref.data, 0, 0, ref.data.getWidth(), ref.data.getHeight(), transform, x, y, anchor);
            }
        }

    }

    /**
     * After this, ids below 1898 draw nothing until parseEntries runs again.
     */
    public static void clears() {
        entries = null;
        images = null;
    }
}
