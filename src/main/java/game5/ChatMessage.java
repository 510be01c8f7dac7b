/*
 * Holds one chat participant's record: a world id, a name, flags, rank and health filled in by
 * setInfo, an optional Creature built from six part ids by setStats, and an ObjectList for that
 * participant's messages. The constructor flags the record as the local player's when the id
 * equals WorldScreen.player's charId.
 */
package game5;

public final class ChatMessage
{
    public String name;
    public int id;
    public int level;
    public int health;
    public byte rank;
    public short flags;
    public boolean isSelf;
    public boolean unread;
    public Creature stats;
    public ObjectList messages;
    public int rankIndex;
    public int lastSeenTick;

    public ChatMessage(int worldId)
    {
        this.name = "";
        this.isSelf = false;
        this.unread = false;
        this.messages = new ObjectList("vecChat InfoMemList");
        this.id = worldId;
        // Stays -1 until setInfo supplies real flags.
        this.flags = -1;

        if (WorldScreen.player != null && worldId == WorldScreen.player.charId)
        {
            this.isSelf = true;
        }
    }

    public final void setInfo(String playerName, short flags, byte rank, int health, int level)
    {
        this.name = playerName;
        this.flags = flags;
        this.rank = rank;
        this.health = health;
    }

    public final void setStats(short weaponPart, short bodyPart, short helmPart, short legPart, short handPart, short extraPart)
    {
        // Each call replaces any earlier Creature instead of updating it.
        this.stats = new Creature();
        this.stats.bodyPartId = weaponPart;
        this.stats.weaponPartId = bodyPart;
        this.stats.headPartId = helmPart;
        this.stats.shieldPartId = legPart;
        this.stats.hatPartId = handPart;
        this.stats.wingPartId = extraPart;
    }
}
