/*
 * Holds one game record in either of two shapes: an id with label, kind and level, or an id with
 * sub and extra.
 */
package game9;

public final class GameRecord {

    public short id;
    public short extra;
    public short sub;
    public String label;
    public byte kind;
    public byte level;

    public GameRecord(short id, String s, byte kind, byte level) {
        this.id = id;
        label = s;
        this.kind = kind;
        this.level = level;
    }

    /**
     * In this shape label stays null and kind and level stay zero.
     */
    public GameRecord(short id, short sub, short extra) {
        this.id = id;
        this.sub = sub;
        this.extra = extra;
    }
}
