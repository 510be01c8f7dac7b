/*
 * Holds one clan member's identity, rank, power and appearance. The constructor marks the entry as
 * the local player when its id matches the main player's character id, and setInfo and setStats
 * fill in the remaining details afterwards.
 */
package game12;

public final class ClanMember {

  public String name;
  public int id;
  public int rank;
  public int power;
  public byte kind;
  public short group;
  public boolean isSelf;
  public boolean isOnline;
  public Character stats;
  public ItemList memberList;
  public int slotIndex;
  public int flags;
  
  public ClanMember(int id) {
    this.name = "";
    this.isSelf = false;
    this.isOnline = false;
    this.memberList = new ItemList("vecChat InfoMemList");
    this.id = id;
    // group stays at -1 until setInfo supplies a real value.
    this.group = -1;
    if(GameScreen.mainPlayer != null && id == GameScreen.mainPlayer.charId) {
      this.isSelf = true;
    }
  }

  public final void setInfo(String name, short group, byte kind, int power, int extraValue) {
    this.name = name;
    this.group = group;
    this.kind = kind;
    this.power = power;
  }

  public final void setStats(short headId, short bodyId, short legId, short weaponId, short hatId, short wingId) {
    // Each call builds a fresh Character, replacing any earlier stats object, and sets only these
    // six appearance ids on it.
    this.stats = new Character();
    this.stats.headId = headId;
    this.stats.bodyId = bodyId;
    this.stats.legId = legId;
    this.stats.weaponId = weaponId;
    this.stats.hatId = hatId;
    this.stats.wingId = wingId;
  }
}
