/*
 * Holds one player's details for chat: identity, level, power, gender, icon and an optional
 * equipment look. The constructor marks the entry as the local player when its id matches the
 * current map's object id. setInfo fills in the profile, and setEquipment builds a fresh Creature
 * carrying only the six part ids, replacing any earlier one.
 */
package game9;

public final class ChatEntry {
  public String name = "";
  public int playerId;
  public int power;
  public int level;
  public byte gender;
  public short icon;
  public boolean isSelf = false;
  public boolean isFriend = false;
  public Creature equipment;
  public ObjectList memberList = new ObjectList("vecChat InfoMemList");
  public int rank;
  public int group;

  public ChatEntry(int playerId) {
    this.playerId = playerId;
    this.icon = -1;
    if (GameScreen2.map != null && playerId == GameScreen2.map.objectId) {
      this.isSelf = true;
    }
  }

  public final void setInfo(String name, short icon, byte gender, int level, int power) {
    this.name = name;
    this.icon = icon;
    this.gender = gender;
    this.level = level;
    this.power = power;
  }

  public final void setEquipment(short headPart, short legPart, short bodyPart, short weaponPart, short shieldPart, short auraPart) {
    this.equipment = new Creature();
    this.equipment.headPart = headPart;
    this.equipment.legPart = legPart;
    this.equipment.bodyPart = bodyPart;
    this.equipment.weaponPart = weaponPart;
    this.equipment.shieldPart = shieldPart;
    this.equipment.auraPart = auraPart;
  }
}
