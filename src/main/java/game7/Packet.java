/*
 * Holds one message payload, identified either by a numeric id or by a name, in which case id is
 * -1.
 */
package game7;

public final class Packet
{

    public Packet(short id, byte data[])
    {
        this.id = id;
        this.data = data;
    }

    public Packet(String name, byte data[])
    {
        id = -1;
        this.name = name;
        this.data = data;
    }

    public short id;
    public String name;
    public byte data[];
}
