/*
 * Holds attack, speed and defense narrowed to short (the constructor takes them in that order),
 * plus two byte flags at 0.
 */
package unnamed;

public final class StatBlock {

    public short defense;
    public short attack;
    public short speed;
    public byte flagD;
    public byte flagE = 0;

    public StatBlock(int attack, int speed, int defense) {
        this.defense = (short)defense;
        this.attack = (short)attack;
        this.speed = (short)speed;
    }
}
