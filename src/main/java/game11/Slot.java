/*
 * Plain holder for a slot's short id, byte level and byte kind.
 */
package game11;

public final class Slot {
   public short id;
   public byte level;
   public byte kind;
}
