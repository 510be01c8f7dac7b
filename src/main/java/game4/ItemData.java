/*
 * Mutable item record, filled by one of two constructors: one sets id, label, kind code and flags,
 * the other sets id, secondary id and count.
 */
package game4;

public final class ItemData {
  public short itemId;
  public short count;
  public short secondaryId;
  public String label;
  public byte kindCode;
  public byte flags;

  public ItemData(short id, String text, byte kindCode, byte flags) {
    this.itemId = id;
    this.label = text;
    this.kindCode = kindCode;
    this.flags = flags;
  }

  public ItemData(short id, short secondaryId, short count) {
    this.itemId = id;
    this.secondaryId = secondaryId;
    this.count = count;
  }
}
