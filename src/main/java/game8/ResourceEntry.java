/*
 * Pairs a byte payload with either a numeric key or a name; entries built by name get key -1.
 */
package game8;

public final class ResourceEntry {
   public short key;
   public String name;
   public byte[] data;

   public ResourceEntry(short key, byte[] data) {
      this.key = key;
      this.data = data;
   }

   public ResourceEntry(String name, byte[] data) {
      this.key = -1;
      this.name = name;
      this.data = data;
   }
}
