/*
 * Plain holder for an item's position, label, kind, flags and index; each constructor fills a
 * different subset of the public fields, leaving the rest zero or null.
 */
package game7;

public final class ItemDef {
   public short x;
   public short y;
   public String label;
   public byte kind;
   public byte flags;
   public byte index;


   public ItemDef(byte index, short x, short y) {
      this.index = index;
      this.x = x;
      this.y = y;
   }

   public ItemDef(short x, short y) {
      this.x = x;
      this.y = y;
   }

   public ItemDef(short x, short y, short width, short height) {
      this.x = x;
      this.y = y;
   }

   /**
    * The byte x is widened to the short field. key is accepted but not stored.
    */
   public ItemDef(byte x, String key, String label, byte kind, byte flags) {
      this.x = x;
      this.label = label;
      this.kind = kind;
      this.flags = flags;
   }
}
