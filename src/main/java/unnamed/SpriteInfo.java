/*
 * Holds a frame id with signed byte x and y offsets.
 */
package unnamed;

public final class SpriteInfo {
   public short frameId;
   public byte offsetX;
   public byte offsetY;
}
