/*
 * Holds an item id with its level and count as public fields.
 */
package game4;

public final class PlayerData {
   public short itemId;
   public byte level;
   public byte count;
}
