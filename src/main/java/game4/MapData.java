/*
 * Mutable holder for one map's size, four tile layers, palette, collision bytes, objects and
 * strings; ready starts false.
 */
package game4;

public final class MapData {
	public Block[] objects;
	public byte[][] tiles;
	public byte[] palette;
	public int columns;
	public int rows;
	public byte[] collision;
	public ObjectList strings = new ObjectList();
	public boolean ready;

	public MapData() {
		new ObjectList();
		this.tiles = new byte[4][];
		this.ready = false;
	}
}
