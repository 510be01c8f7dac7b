/*
 * Holds fixed-size PlayerData arrays chosen by type, and looks up one item id in the loaded
 * character parts.
 */
package game4;

public final class SlotTable {
    public PlayerData[] slots;

    /**
     * Types 0 to 5 give 7, 11, 4, 7, 3 and 3 slots; any other type leaves slots null.
     */
    public SlotTable(int type) {
        if (type == 0) {
            this.slots = new PlayerData[7];
        }

        if (type == 1) {
            this.slots = new PlayerData[11];
        }

        if (type == 2) {
            this.slots = new PlayerData[4];
        }

        if (type == 3) {
            this.slots = new PlayerData[7];
        }

        if (type == 4) {
            this.slots = new PlayerData[3];
        }

        if (type == 5) {
            this.slots = new PlayerData[3];
        }
    }

    /**
     * Returns -1 when the character has no parts table. Otherwise it returns the itemId at the
     * index given by Actor.slotMap[10][3][0].
     */
    public static int lookupSlot(int charIndex, int ignored, int ignored2) {
        short itemId = 0;
        SlotTable table;
        if ((table = CharImageLoader.charParts[charIndex]) != null) {
            itemId = table.slots[Actor.slotMap[10][3][0]].itemId;
        } else {
            itemId = -1;
        }

        return itemId;
    }
}
