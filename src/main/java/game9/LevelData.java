/*
 * Holds a level's tile rows and types, flags, entities, size and scripts; a new instance starts
 * unloaded, with an empty entity list and four empty tile-row slots.
 */
package game9;

public final class LevelData {

    public byte[][] tileRows;
    public byte[] tileTypes;
    public byte flags[];
    public ObjectList entities;
    public boolean loaded;
    public int width;
    public int height;
    public BigSprites[] scripts;

    public LevelData() {
        entities = new ObjectList();
        new ObjectList();
        tileRows = new byte[4][];
        loaded = false;
    }
}
