/*
 * Mutable map holder that starts with an empty entries list, four unset cell rows and dirty set to
 * false.
 */
package game6;

public final class LevelData {

	public VectorList entries;
	public byte cells[][];
	public byte flags[];
	public SpriteTable objects[];
    public byte[] data;
	public int width;
	public int height;
	public boolean dirty;

	public LevelData() {
		entries = new VectorList();
		new VectorList();
		cells = new byte[4][];
		dirty = false;
	}
}
