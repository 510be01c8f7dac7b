/*
 * Pairs a byte array with either a short id or a name; the name constructor sets id to -1.
 */
package game12;

public final class KeyedBytes {
	public short id;
	
	public String name;
	
	public byte[] data;
	
	public KeyedBytes(short id, byte[] data) {
		this.id = id;
		this.data = data;
	}
	
	public KeyedBytes(String name, byte[] data) {
		id = -1;
		this.name = name;
		this.data = data;
	}
}
