/*
 * Holds an array of Slot entries whose length comes from a count code, and reads a slot type out
 * of the loaded character parts.
 */
package game11;

public final class ItemSlots {
    public Slot[] slots;                                                // slots

    public ItemSlots(int count) {
        // Codes 0 to 5 give arrays of 7, 11, 4, 7, 3 and 3 slots; any other code leaves slots
        // null.
        if (count == 0)
            slots = new Slot[7];
        if (count == 1)
            slots = new Slot[11];
        if (count == 2)
            slots = new Slot[4];
        if (count == 3)
            slots = new Slot[7];
        if (count == 4)
            slots = new Slot[3];
        if (count == 5)
            slots = new Slot[3];
    }

    public static int findSlotType(int count, int option, int extra) {                  // findSlotType
        ItemSlots slots;                                                                 // slots
        short type;                                                                      // slot type
        // Gives -1 when no parts are loaded for this count; otherwise reads the id of the slot
        // chosen by a fixed entry of Creature.partTable.
        if ((slots = CharAssetLoader.charParts[count]) != null)
            type = slots.slots[ Creature.partTable[10][3][0] ].id;
        else
            type = -1;                                                                   // type = -1
        return type;                                                                     // -> return type
    }
}
