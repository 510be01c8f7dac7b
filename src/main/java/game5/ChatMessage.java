package game5;

public final class ChatMessage
{
    public String playerName;
    public int worldId;
    public int level;
    public int health;
    public byte rank;
    public short flags;
    public boolean isSelf;
    public boolean isBlocked;
    public Creature stats;
    public ObjectList memberInfo;
    public int rankIndex;
    public int lastSeenTick;

    /**
     * An entry whose worldId matches the local player's charId is marked as self; with no local
     * player nothing is marked.
     */
    public ChatMessage(int worldId)
    {
        this.playerName = "";
        this.isSelf = false;
        this.isBlocked = false;
        this.memberInfo = new ObjectList("vecChat InfoMemList");
        this.worldId = worldId;
        this.flags = -1;

        if (GameScreen2.localPlayer != null && worldId == GameScreen2.localPlayer.charId)
        {
            this.isSelf = true;
        }
    }

    /**
     * The level argument is not stored; only name, flags, rank and health change.
     */
    public final void setInfo(String playerName, short flags, byte rank, int health, int level)
    {
        this.playerName = playerName;
        this.flags = flags;
        this.rank = rank;
        this.health = health;
    }

    /**
     * Each call builds a new Creature, so parts set earlier are not kept.
     */
    public final void setStats(short weaponPart, short bodyPart, short helmPart, short legPart, short handPart, short extraPart)
    {
        this.stats = new Creature();
        this.stats.weaponPart = weaponPart;
        this.stats.bodyPart = bodyPart;
        this.stats.helmPart = helmPart;
        this.stats.legPart = legPart;
        this.stats.handPart = handPart;
        this.stats.extraPart = extraPart;
    }
}
