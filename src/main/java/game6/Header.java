/*
 * Holds a short length plus byte type and flags, with no behaviour.
 */
package game6;

public final class Header {
	public short length;
	public byte type;
	public byte flags;
}
