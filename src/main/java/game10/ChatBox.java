/*
 * Holds one member's display data: the id given at construction, plus name, group, kind and level,
 * and optional appearance parts kept in a Character.
 */
package game10;

public final class ChatBox
{

    public ChatBox(int id)
    {
        name = "";
        isSelf = false;
        highlighted = false;
        infoMembers = new ObjectList("vecChat InfoMemList");
        this.id = id;
        group = -1;
        // isSelf is fixed here against the main player's id, so it stays false if no main player
        // exists yet.
        if(GameScreen.mainPlayer != null && id == GameScreen.mainPlayer.id)
            isSelf = true;
    }

    public final void setInfo(String name, short group, byte kind, int level, int extra)
    {
        this.name = name;
        this.group = group;
        this.kind = kind;
        this.level = level;
    }

    public final void setDetails(short weapon, short body, short head, short leg, short shield, short hair)
    {
        // Each call replaces the stored Character with a new one holding only these six parts.
        details = new Character();
        details.weaponPart = weapon;
        details.bodyPart = body;
        details.headPart = head;
        details.legPart = leg;
        details.shieldPart = shield;
        details.hairPart = hair;
    }

    public int id;
    public String name;
    public byte kind;
    public short group;
    public int level;
    public int rank;
    public boolean isSelf;
    public boolean highlighted;
    public Character details;
    public ObjectList infoMembers;
    public int sortKey;
    public int scrollOffset;
}
