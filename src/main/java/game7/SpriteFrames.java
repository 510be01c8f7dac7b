/*
 * Draws numbered sprite frames. A table read by loadFrameData gives each low-numbered frame an
 * image index and a source rectangle within one of eight big images, Big0 to Big7. Once
 * loadBigImages has filled those, drawFrame cuts frames from them. Before that, and for every
 * frame number from 1898 up, drawFrame fetches the frame as its own image through ImageCache.
 * clears drops both static tables.
 */
package game7;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SpriteFrames {

    private static int[][] frameData;
    private static GameImage[] bigImages;

    public short originX;
    public short originY;
    public short clipW;
    public short clipH;

    public SpriteFrames() {
    }

    /**
     * The first argument is ignored; the others are narrowed to short.
     */
    public SpriteFrames(int unused, int x, int y, int w, int h) {
        originX = (short) x;
        originY = (short) y;
        clipW = (short) w;
        clipH = (short) h;
    }

    public static void loadBigImages() {
        // Loads only once; later calls keep the existing array.
        if (bigImages == null) {
            bigImages = new GameImage[]{loadBigImage(0), loadBigImage(1), loadBigImage(2), loadBigImage(3), loadBigImage(4), loadBigImage(5), loadBigImage(6), loadBigImage(7)};
            System.gc();
        }
    }

    private static GameImage loadBigImage(int id) {
        if (id < 0) {
            return null;
        }
        TimedHolder holder;
        // Each image is requested under /imgbig/ by the name Big followed by its id, in cache 30.
        String name = new StringBuffer("Big").append(id).toString();
        String path = "/imgbig/";
        holder = ImageCache.loadImageNamed((byte) 30, path, name, ImageCache.mapCache30);
        return (GameImage) holder.target;
    }

    /**
     * Reads a short count, then for each frame one unsigned byte image index and four shorts
     * passed to drawRegion after the image. A read error inside a frame leaves that row with zeros
     * for unread fields and the loop goes on. An error reading the count leaves frameData as it
     * was.
     */
    public static void loadFrameData(byte[] data) {
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            int count = dis.readShort();
            frameData = new int[count][];
            for (int i = 0; i < count; i++) {
                try {
                    frameData[i] = new int[5];
                    frameData[i][0] = dis.readUnsignedByte();
                    frameData[i][1] = dis.readShort();
                    frameData[i][2] = dis.readShort();
                    frameData[i][3] = dis.readShort();
                    frameData[i][4] = dis.readShort();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void drawFrame(ScaledGraphics g, int frameIndex, int x, int y, int flip, int anchor) {
        // Frames below 1898 are regions of the packed big images once those are loaded
        if (frameIndex < 1898) {
            if (frameData == null) {
                return;
            }
            if (bigImages != null) {
                if (frameData[frameIndex] == null) {
                    return;
                }
                if (bigImages[frameData[frameIndex][0]] != null) {
                    g.drawRegion(bigImages[frameData[frameIndex][0]], frameData[frameIndex][1], frameData[frameIndex][2], frameData[frameIndex][3], frameData[frameIndex][4], flip, x, y, anchor);
                } else {
                    // A missing big image is requested through the cache and the frame is skipped
                    // for this call.
                    loadBigImage(frameData[frameIndex][0]);
                }
                return;
            }
            TimedHolder holder;
            // Without the big images the frame is drawn whole from its own image, keyed by frame
            // number; nothing is drawn while the cache holds no image.
            holder = ImageCache.loadImage((byte) 13, (short) frameIndex, ImageCache.cache13000);
            if (holder.target != null) {
                g.drawRegion((GameImage) holder.target, 0, 0, ((GameImage) holder.target).getTileWidth(), ((GameImage) holder.target).getTileHeight(), flip, x, y, anchor);
                return;
            }
        } else {
            TimedHolder holder;
            holder = ImageCache.loadImage((byte) 13, (short) frameIndex, ImageCache.cache13000);
            if (holder.target != null) {
                g.drawRegion((GameImage) holder.target, 0, 0, ((GameImage) holder.target).getTileWidth(), ((GameImage) holder.target).getTileHeight(), flip, x, y, anchor);
            }
        }
    }

    public static void clears() {
        frameData = null;
        bigImages = null;
    }

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
    }
}
