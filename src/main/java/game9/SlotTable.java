/*
 * Holds a SpriteInfo array whose length depends on a type code (7, 11, 4, 7, 3 or 3 for types 0 to
 * 5), and looks up an image index from the per-part tables in CharPartLoader.
 */
package game9;

public final class SlotTable {
   public SpriteInfo[] slots;

   /**
    * Any other type leaves slots null.
    */
   public SlotTable(int type) {
      if(type == 0) {
         this.slots = new SpriteInfo[7];
      }

      if(type == 1) {
         this.slots = new SpriteInfo[11];
      }

      if(type == 2) {
         this.slots = new SpriteInfo[4];
      }

      if(type == 3) {
         this.slots = new SpriteInfo[7];
      }

      if(type == 4) {
         this.slots = new SpriteInfo[3];
      }

      if(type == 5) {
         this.slots = new SpriteInfo[3];
      }

   }

   /**
    * Returns -1 when the part has no table; otherwise returns the imageIndex of the slot picked by
    * Creature.animationTable[10][3][0].
    */
   public static int lookupValue(int partId, int frameIndex, int direction) {
      short value = 0;
      SlotTable table;
      if((table = CharPartLoader.parts[partId]) != null) {
         value = table.slots[Creature.animationTable[10][3][0]].imageIndex;
      } else {
         value = -1;
      }

      return value;
   }
}
