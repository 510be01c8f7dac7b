/*
 * Holds an item's position, label, type, variant and rank in public fields. Each constructor sets
 * only some of them, and the rest keep Java defaults of 0 or null; the five-argument form, for
 * example, leaves y and rank at 0.
 */
package game12;

public final class ItemInfo2 {
   public short x;
   public short y;
   public String label;
   public byte typeId;
   public byte variant;
   public byte rank;

   public ItemInfo2(byte rank, short x, short y) {
      this.rank = rank;
      this.x = x;
      this.y = y;
   }

   public ItemInfo2(short x, short y) {
      this.x = x;
      this.y = y;
   }

   public ItemInfo2(short x, short y, short unused1, short unused2) {
      this.x = x;
      this.y = y;
   }

   public ItemInfo2(byte x, String unusedText, String label, byte typeId, byte variant) {
      this.x = x;
      this.label = label;
      this.typeId = typeId;
      this.variant = variant;
   }
}
