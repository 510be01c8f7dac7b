/*
 * Pairs a payload with either a short command code or a text command, which sets code to -1.
 */
package game11;

public final class PacketData
{
	public short code;
	public byte[] bytes;
	public String text;

	public PacketData(short command, byte[] buffer)
	{
		this.code = command;
		this.bytes = buffer;
	}

	public PacketData(String command, byte[] buffer)
	{
		this.code = -1;
		this.text = command;
		this.bytes = buffer;
	}
}
