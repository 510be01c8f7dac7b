/*
 * Plain holder for a map position with an optional label, tier, team and slot. Each constructor
 * fills only its own subset and leaves the other fields at Java defaults, 0 or null.
 */
package game10;

public final class MapPoint {
    public short posX;
    public short posY;
    public String label;
    public byte tier;
    public byte team;
    public byte slot;
    public MapPoint(byte slot, short x, short y) {
        this.slot = slot;
        posX = x;
        posY = y;
    }

    public MapPoint(short x, short y) {
        posX = x;
        posY = y;
    }

    public MapPoint(short x, short y, short width, short height) {
        posX = x;
        posY = y;
    }

    public MapPoint(byte x, String name, String label, byte tier, byte team) {
        posX = x;
        this.label = label;
        this.tier = tier;
        this.team = team;
    }
}
