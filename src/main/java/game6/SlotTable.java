/*
 * Sizes a slot array by type, with 3 to 11 slots for types 0 to 5, and reads slot indexes from the
 * monster group tables.
 */
package game6;

public final class SlotTable {
  public CharPartFrame[] slots;
  
  /**
   * Any other type leaves slots null.
   */
  public SlotTable(int type) {
    if (type == 0)
      slots = new CharPartFrame[7]; 
    if (type == 1)
      slots = new CharPartFrame[11]; 
    if (type == 2)
      slots = new CharPartFrame[4]; 
    if (type == 3)
      slots = new CharPartFrame[7]; 
    if (type == 4)
      slots = new CharPartFrame[3]; 
    if (type == 5)
      slots = new CharPartFrame[3]; 
  }
  
  /**
   * Returns -1 when the group has no table.
   */
  public static int slotValue(int group, int frame, int part) {
    int ignored = 0;
    SlotTable slotTable;
    short s;
    if ((slotTable = DataLoader.monsterGroups[group]) != null) {
      s = slotTable.slots[Actor.spriteIndexTable[10][3][0]].index;
    } else {
      s = -1;
    } 
    return s;
  }
}
