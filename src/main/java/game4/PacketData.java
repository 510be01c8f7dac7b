/*
 * Carries a packet payload keyed either by numeric id or, with id set to -1, by name.
 */
package game4;

public final class PacketData {
    public short id;
    public String name;
    public byte[] data;
    
    public PacketData( short id, byte[] data) {
        this.id = id;
        this.data = data;
    }

    public PacketData( String name, byte[] data) {
        this.id = -1;
        this.name = name;
        this.data = data;
    }
}
