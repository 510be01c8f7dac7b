/*
 * Draws numbered frames that are either rectangles cut from up to eight large sheets or separate
 * sprite images fetched through ImageCache2. loadFrameInfo has to fill the frame table before ids
 * below 1898 can draw anything. Once loadBigImages has created the sheet array, those ids draw
 * from the sheets and load any missing sheet on demand. Before that, they are drawn as separate
 * sprites. Instances only hold a source rectangle as short values.
 */
package game11;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class ImageCache
{

    /**
     * Per-frame rows of five values: sheet index, then source x, y, width and height.
     */
    private static int frameInfo[][];
    /**
     * Sheets indexed by the first value of each frame row. It is null until loadBigImages runs,
     * and entries can be null until they are loaded.
     */
    private static GameImage bigImages[];
    public short srcX;
    public short srcY;
    public short srcW;
    public short srcH;

    public ImageCache()
    {
    }

    public ImageCache(int id, int x, int y, int width, int height)
    {
        // Each value is cut to a short, so anything outside -32768 to 32767 wraps.
        srcX = (short)x;
        srcY = (short)y;
        srcW = (short)width;
        srcH = (short)height;
    }

    public static void cinitclone()
    {
    }

    public static void loadBigImages()
    {
        // Loads all eight sheets only on the first call, then asks for garbage collection after
        // these large allocations.
        if(bigImages == null)
        {
            bigImages = (new GameImage[] {
                loadBigImage(0), loadBigImage(1), loadBigImage(2), loadBigImage(3), loadBigImage(4), loadBigImage(5), loadBigImage(6), loadBigImage(7)
            });
            System.gc();
        }
    }

    private static GameImage loadBigImage(int index)
    {
        if(index < 0)
            return null;
        // Sheet n is requested as "Big" plus n from the /imgbig/ folder through cache type 30. The
        // image may be null if that cache has none.
        String name = (new StringBuffer()).append("Big").append(index).toString();
        String folder = "/imgbig/";
        TimedCacheEntry entry;
        return (entry = ImageCache2.getImage((byte)30, folder, name, ImageCache2.cache30)).image;
    }

    public static void loadFrameInfo(byte data[])
    {
        try
        {
            DataInputStream in;
            // Expects a short count followed by 9 bytes per frame. For example, 2 frames take 2 +
            // 18 = 20 bytes.
            int count = (in = new DataInputStream(new ByteArrayInputStream(data))).readShort();
            frameInfo = new int[count][];
            for(int i = 0; i < count; i++)
                try
                {
                    // sheet index, then source x, y, width and height
                    frameInfo[i] = new int[5];
                    frameInfo[i][0] = in.readUnsignedByte();
                    frameInfo[i][1] = in.readShort();
                    frameInfo[i][2] = in.readShort();
                    frameInfo[i][3] = in.readShort();
                    frameInfo[i][4] = in.readShort();
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }

        }
        catch(Exception exception)
        {
            // If even the count cannot be read, frameInfo stays as it was before the call.
            exception.printStackTrace();
        }
    }

    public static void drawFrame(ScaledGraphics g, int id, int x, int y, int transform, int anchor)
    {
        // frames from 1898 on are single sprites, not regions of the big sheets
        if(id >= 1898)
        {
            TimedCacheEntry entry = null;
            if((entry = ImageCache2.getSprite((byte)13, (short)id, ImageCache2.cache13000)).image != null)
                g.drawImageRegion(entry.image, 0, 0, entry.image.getWidth(), entry.image.getHeight(), transform, x, y, anchor);
            return;
        }
        // Without the frame table, ids below 1898 draw nothing.
        if(frameInfo == null)
            return;
        if(bigImages != null)
        {
            if(frameInfo[id] == null)
                return;
            // The first value of the frame row chooses the sheet, and the other four give the
            // source rectangle.
            if(bigImages[frameInfo[id][0]] != null)
            {
                g.drawImageRegion(bigImages[frameInfo[id][0]], frameInfo[id][1], frameInfo[id][2], frameInfo[id][3], frameInfo[id][4], transform, x, y, anchor);
                return;
            } else
            {
                // The loaded sheet is stored for later calls; this frame is skipped on this call.
                bigImages[frameInfo[id][0]] = loadBigImage(frameInfo[id][0]);
                return;
            }
        }
        // When the sheet array was never created, the frame is drawn as its own sprite.
        TimedCacheEntry spriteEntry;
        if((spriteEntry = ImageCache2.getSprite((byte)13, (short)id, ImageCache2.cache13000)).image != null)
            g.drawImageRegion(spriteEntry.image, 0, 0, spriteEntry.image.getWidth(), spriteEntry.image.getHeight(), transform, x, y, anchor);
    }

    public static void clears()
    {
        // Drops both tables. loadFrameInfo and loadBigImages must run again before frames draw
        // from the sheets.
        frameInfo = null;
        bigImages = null;
    }

    static 
    {
        // Registers this class with the shared registry under id 21.
        Static.regClass(21);
        cinitclone();
    }
}
