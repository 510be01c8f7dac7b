/*
 * Holds a loaded level's tiles, block images, data bytes, counts and flags in public fields. It
 * starts with four null tile rows and loaded false.
 */
package game11;

// Loaded level data and tiles
public final class LevelData
{
    public ObjectList entries = new ObjectList();
    public ImageCache[] blocks;
    public byte[][] tiles;
    public byte[] data;
    public int rowCount;
    public int count;
    public byte[] flags;
    public boolean loaded;


    public LevelData()
    {
        new ObjectList();

        this.tiles = new byte[4][];
        this.loaded = false;
    }
}
