/*
 * Plain holder for an object's origin coordinates, label, style, state and layer bytes. Each
 * constructor sets only some of these fields, and any field a constructor leaves unset stays at
 * zero or null.
 */
package unnamed;

public final class ObjectSpec {
   public short originX;
   public short originY;
   public String label;
   public byte styleId;
   public byte stateId;
   public byte layer;

   public ObjectSpec(byte layer, short originX, short originY) {
      this.layer = layer;
      this.originX = originX;
      this.originY = originY;
   }

   public ObjectSpec(short originX, short originY) {
      this.originX = originX;
      this.originY = originY;
   }

   public ObjectSpec(short originX, short originY, short width, short height) {
      this.originX = originX;
      this.originY = originY;
   }

   public ObjectSpec(byte originX, String text, String label, byte styleId, byte stateId) {
      this.originX = originX;
      this.label = label;
      this.styleId = styleId;
      this.stateId = stateId;
   }
}
