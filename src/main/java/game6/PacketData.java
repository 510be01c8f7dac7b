/*
 * Holds a packet's bytes under a numeric id, or under a name with the id set to -1.
 */
package game6;

public final class PacketData {
    public short id;
    public String name;
    public byte[] data;

    public PacketData(short id, byte[] data) {
        this.id = id;
        this.data = data;
    }

    public PacketData(String name, byte[] data) {
        this.id = -1;
        this.name = name;
        this.data = data;
    }
}
