/*
 * Holds one chat member's record: the member id, display name, group, flags and level, plus an
 * optional Actor carrying six body-part appearance values. The constructor marks the record as the
 * local player's when the id matches the current player, and setInfo and setStats fill in the
 * remaining fields afterwards.
 */
package game7;

public final class ChatMessage {
    public String name = "";
    public int memberId = 0;
    public int rank = 0;
    public int level = 0;
    public byte flags = 0;
    public short group = 0;
    public boolean isSelf = false;
    public boolean isBlocked = false;
    public Actor info = null;
    public ItemList memberList = new ItemList("vecChat InfoMemList");
    public int lastSeen = 0;
    public int lastTick = 0;

    public ChatMessage(int memberId) {
        this.memberId = memberId;
        // Group stays -1 until setInfo supplies a real one.
        this.group = -1;
        // A record built while no player exists is never marked as self.
        if (GameScreen.player != null && memberId == GameScreen.player.id) {
            this.isSelf = true;
        }

    }

    public final void setInfo(String name, short group, byte flags, int level, int extra) {
        this.name = name;
        this.group = group;
        this.flags = flags;
        this.level = level;
    }

    public final void setStats(short head, short leg, short arm, short weapon, short shield, short helm) {
        // Each call builds a fresh Actor, so body-part values from an earlier call are dropped.
        this.info = new Actor();
        this.info.bodyPartHead = head;
        this.info.bodyPartLeg = leg;
        this.info.bodyPartArm = arm;
        this.info.bodyPartWeapon = weapon;
        this.info.bodyPartShield = shield;
        this.info.bodyPartHelm = helm;
    }
}
