/*
 * Holds one map's size, tiles, regions, flag bytes and objects; a new instance has four null
 * tile-map rows and loaded set to false.
 */
package game5;

public final class MapData {

    public boolean loaded;
    public int mapWidth;
    public int mapHeight;
    public byte[] tiles;
    public byte[][] tileMap;
    public SpriteTable[] regions;
    public byte[] flagBytes;
    public ObjectList objects;

    public MapData() {
        this.objects = new ObjectList();
        new ObjectList();
        this.tileMap = new byte[4][];
        this.loaded = false;
    }
}
