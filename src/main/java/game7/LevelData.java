/*
 * Holds one level's entries, tiles, four byte layers, collision and attribute bytes, its size and
 * a dirty flag.
 */
package game7;

public final class LevelData {
    public ItemList entries;
    public SpriteFrames[] tiles;
    public byte[][] layers;
    public byte[] collision;
    public int width;
    public int height;
    public byte[] attributes;
    public boolean dirty;

    public LevelData() {
        this.entries = new ItemList();
        new ItemList();
        this.layers = new byte[4][];
        this.dirty = false;
    }
}
