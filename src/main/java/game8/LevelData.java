/*
 * Mutable holder for one level's layers, attributes, collision grid, sprite sets and objects;
 * layers starts as four empty slots and loaded starts false.
 */
package game8;

public final class LevelData {
   public ItemList objects = new ItemList();
   public BigImages[] spriteSets;
   public byte[][] layers;
   public byte[] attributes;
   public int width;
   public int height;
   public byte[] collision;
   public boolean loaded;

   public LevelData() {
      new ItemList();
      this.layers = new byte[4][];
      this.loaded = false;
   }
}
