/*
 * Plain data holder for an item, with one constructor for catalog entries (code, label, kind,
 * flags) and one for stacks (code, quality, amount).
 */
package game8;

public final class ItemRecord {
   public short code;
   public short amount;
   public short quality;
   public String label;
   public byte kind;
   public byte flags;

   public ItemRecord(short code, String label, byte kind, byte flags) {
      this.code = code;
      this.label = label;
      this.kind = kind;
      this.flags = flags;
   }

   public ItemRecord(short code, short quality, short amount) {
      this.code = code;
      this.amount = amount;
      this.quality = quality;
   }
}
