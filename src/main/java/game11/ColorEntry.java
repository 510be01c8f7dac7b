/*
 * Holds what is known about one member with a given id: name, class id, rank, flags, online state
 * and an optional Creature carrying equipment ids. Callers fill the public fields after
 * construction through setBasics and setStats.
 */
package game11;

public final class ColorEntry {
   public String name = "";
   public int id;
   public int power;
   public int rank;
   public byte flags;
   public short classId;
   public boolean isSelf = false;
   public boolean isOnline = false;
   public Creature stats;
   public ObjectList infoList = new ObjectList("vecChat InfoMemList");
   public int lastSeen;
   public int lastUpdate;

   public ColorEntry(int id) {
      this.id = id;
      // classId stays -1 until setBasics supplies a value.
      this.classId = -1;
      // isSelf is decided only here: if no player exists yet, it stays false even if the player
      // later has this id.
      if (GameState.player != null && id == GameState.player.id) {
         this.isSelf = true;
      }

   }

   /**
    * The last argument is ignored.
    */
   public final void setBasics(String name, short classId, byte flags, int rank, int unused) {
      this.name = name;
      this.classId = classId;
      this.flags = flags;
      this.rank = rank;
   }

   public final void setStats(short weaponId, short weaponAltId, short bodyPartId, short shieldId, short helmId, short capeId) {
      // Each call builds a new Creature, so stats holds only the latest set of ids.
      this.stats = new Creature();
      this.stats.weaponId = weaponId;
      this.stats.weaponAltId = weaponAltId;
      this.stats.bodyPartId = bodyPartId;
      this.stats.shieldId = shieldId;
      this.stats.helmId = helmId;
      this.stats.capeId = capeId;
   }
}
