/*
 * Carries a packet payload keyed either by a numeric id or, when built with a name, by that name
 * with id set to -1.
 */
package game10;

public final class Packet {

    public short id;
    public String name;
    public byte[] data;

    public Packet(short id, byte[] data) {
        this.id = id;
        this.data = data;
    }

    public Packet(String name, byte[] data) {
        this.id = -1;
        this.name = name;
        this.data = data;
    }
}
