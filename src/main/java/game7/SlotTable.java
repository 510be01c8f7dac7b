/*
 * Holds a fixed-length array of `MapCell` slots whose size depends on the type code. Types 0 and 3
 * get 7 slots, 1 gets 11, 2 gets 4, and 4 and 5 get 3; any other type leaves `slots` null.
 * `lookupIndex` reads a level from the table loaded for a job.
 */
package game7;

public final class SlotTable {

    public MapCell[] slots;

    public SlotTable(int type) {
        switch (type) {
            case 0:
                slots = new MapCell[7];
                break;
            case 1:
                slots = new MapCell[11];
                break;
            case 2:
                slots = new MapCell[4];
                break;
            case 3:
                slots = new MapCell[7];
                break;
            case 4:
                slots = new MapCell[3];
                break;
            case 5:
                slots = new MapCell[3];
                break;
        }
    }

    public static int lookupIndex(int job, int slot, int type) {
        short level = -1;
        SlotTable table;
        // It returns -1 when no table is loaded for `job`; otherwise the slot index comes from the
        // fixed entry `Actor.lookupTable[10][3][0]`.
        if ((table = CharPartLoader.parts[job]) != null) {
            level = table.slots[Actor.lookupTable[10][3][0]].level;
        }
        return level;
    }
}
