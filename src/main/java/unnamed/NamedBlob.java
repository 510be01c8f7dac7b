/*
 * Pairs a byte payload with either a numeric id or a name; named blobs take id -1.
 */
package unnamed;

public final class NamedBlob {
  public short id;
  public String name;
  public byte[]   data;

  public NamedBlob(short id, byte[] data) {
    this.id = id;
    this.data = data;
  }

  public NamedBlob(String name, byte[] data) {
    this.id = -1;
    this.name = name;
    this.data = data;
  }
}
