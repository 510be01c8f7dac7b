/*
 * Holds a kind code and a position stored as shorts, with state and flags bytes.
 */
package game11;

public final class Placement
{

    public short kind;
    public short posX;
    public short posY;
    public byte state;
    public byte flags = 0;

    public Placement(int x, int y, int type)
    {
        kind = (short)type;
        posX = (short)x;
        posY = (short)y;
    }
}
