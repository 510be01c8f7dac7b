/*
 * Holds a named group whose entries are ClanMember objects, with two in-place sorts and lookups
 * over them. kindName turns a kind byte into a role string. findById searches the player's own
 * group through GameScreen, not this instance.
 */
package game6;

public final class MenuData {
  public String name;
  
  public String description;
  
  public String label;
  
  public int priority;
  
  public int order;
  
  public int width;
  
  public int height;
  
  public int id;
  
  public int count;
  
  public int total;
  
  /**
   * Starts at -1, which kindName maps to roleNone.
   */
  public byte kind;
  
  public byte level;
  
  public VectorList entries;
  
  public VectorList pending;
  
  public VectorList archive;
  
  public MenuData() {
    this.label = "";
    this.kind = -1;
    this.level = 1;
    this.entries = new VectorList();
    this.pending = new VectorList();
    this.archive = new VectorList();
  }
  
  public MenuData(int id, String name, String description, byte level) {
    this.label = "";
    this.kind = -1;
    this.level = 1;
    this.entries = new VectorList();
    this.pending = new VectorList();
    this.archive = new VectorList();
    this.id = id;
    this.name = name;
    this.description = description;
    this.level = level;
  }
  
  /**
   * Selection sort, highest priority first. For each position i it scans from the end back to i+1
   * and keeps only a strictly greater priority, so among equal maxima the later one wins and order
   * is not stable. Example: priorities 1,3,2 become 3,1,2 after i=0 and 3,2,1 after i=1. Pairs
   * involving a null member are not compared.
   */
  public final void sortByPriority() {
    int size = entries.size();
    for (int i = 0; i < size - 1; i++) {
      int best = i;
      for (int j = size - 1; j > i; j--) {
        ClanMember clanMember1 = (ClanMember)entries.get(best);
        ClanMember clanMember2 = (ClanMember)entries.get(j);
        if (clanMember1 != null && clanMember2 != null && clanMember2.priority > clanMember1.priority) {
          best = j;
        } 
      } 
      if (best != i) {
        MathUtil.swap(entries, i, best);
      } 
    } 
  }
  
  /**
   * Bubble sort by ascending order; only a strictly larger left value is swapped, so equal orders
   * keep their relative positions.
   */
  public final void sortByOrder() {
    int size = entries.size();
    for (int i = 0; i < size; i++) {
      for (int j = 1; j < size - i; j++) {
        ClanMember clanMember1 = (ClanMember)entries.get(j - 1);
        ClanMember clanMember2 = (ClanMember)entries.get(j);
        if (clanMember1 != null && clanMember2 != null && clanMember1.order > clanMember2.order) {
          MathUtil.swap(entries, j - 1, j);
        } 
      } 
    } 
  }
  
  /**
   * Entries with id -1 are skipped, so a lookup for -1 returns null, as does a player with no clan
   * list.
   */
  public static ClanMember findById(int memberId) {
    if (GameScreen.player.clanMembers == null)
      return null; 
    for (int index = 0; index < GameScreen.player.clanMembers.entries.size(); index++) {
      ClanMember clanMember;
      if ((clanMember = (ClanMember)GameScreen.player.clanMembers.entries.get(index)).id != -1 && clanMember.id == memberId) {
        return clanMember;
      } 
    } 
    return null;
  }
  
  /**
   * Returns the first entry whose order is still 0, or null when there is none.
   */
  public final ClanMember firstFree() {
    for (int index = 0; index < entries.size(); index++) {
      ClanMember clanMember;
      if ((clanMember = (ClanMember)entries.get(index)).order == 0) {
        return clanMember;
      } 
    } 
    return null;
  }
  
  /**
   * Codes 0 to 3 and -1 map to role strings; any other byte gives an empty string.
   */
  public static String kindName(byte kind) {
    if (kind == 0) {
      return Strings.roleLeader;
    } 
    if (kind == 1) {
      return Strings.roleDeputy;
    } 
    if (kind == 2) {
      return Strings.roleElder;
    } 
    if (kind == -1) {
      return Strings.roleNone;
    } 
    if (kind == 3) {
      return Strings.roleMember;
    } 
    return "";
  }
}
