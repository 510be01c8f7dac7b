/*
 * Tags an in-memory byte stream with a one-byte type, set up either for writing primitives and
 * collecting them as an array, or for reading primitives back from a given array; the unused pair
 * of streams stays null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class DataBuffer {
  public byte                 type;
  private ByteArrayOutputStream outBytes  = null;
  private DataOutputStream      outStream = null;
  private ByteArrayInputStream inBytes   = null;
  private DataInputStream      inStream  = null;

  public DataBuffer() {
  }

  // Buffer for writing.
  public DataBuffer(byte type) {
    this.type = type;
    this.outBytes = new ByteArrayOutputStream();
    this.outStream = new DataOutputStream(this.outBytes);
  }

  // Buffer for reading the given bytes.
  public DataBuffer(byte type, byte[] bytes) {
    this.type = type;
    this.inBytes = new ByteArrayInputStream(bytes);
    this.inStream = new DataInputStream(this.inBytes);
  }

  /**
   * Needs a buffer built for writing; returns all bytes written so far.
   */
  public final byte[] toBytes() {
    return this.outBytes.toByteArray();
  }

  public final DataInputStream input() {
    return this.inStream;
  }

  public final DataOutputStream output() {
    return this.outStream;
  }
}
