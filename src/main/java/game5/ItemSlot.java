/*
 * Plain holder for an item id, count and value, each narrowed to short, plus kind and flag bytes.
 */
package game5;

public final class ItemSlot {
   public short value;
   public short id;
   public short count;
   public byte kind;
   public byte flags = 0;

   public ItemSlot(int id, int count, int value) {
      this.value = (short)value;
      this.id = (short)id;
      this.count = (short)count;
   }
}
