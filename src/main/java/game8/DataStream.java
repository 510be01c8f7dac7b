/*
 * Holds a type byte with a byte buffer to write to or to read from. The one-argument constructor
 * sets up the output side used by getDataOutput and toByteArray. The two-argument constructor
 * wraps the given bytes for getDataInput. The no-argument form leaves all four streams null.
 */
package game8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class DataStream {
   public byte type;
   private ByteArrayOutputStream byteOut = null;
   private DataOutputStream dataOut = null;
   private ByteArrayInputStream byteIn = null;
   private DataInputStream dataIn = null;

   public DataStream() {
   }

   public DataStream(byte type) {
      this.type = type;
      this.byteOut = new ByteArrayOutputStream();
      this.dataOut = new DataOutputStream(this.byteOut);
   }

   public DataStream(byte type, byte[] bytes) {
      this.type = type;
      this.byteIn = new ByteArrayInputStream(bytes);
      this.dataIn = new DataInputStream(this.byteIn);
   }

   /**
    * Needs the writing constructor; otherwise byteOut is null and this throws
    * NullPointerException.
    */
   public final byte[] toByteArray() {
      return this.byteOut.toByteArray();
   }

   public final DataInputStream getDataInput() {
      return this.dataIn;
   }

   public final DataOutputStream getDataOutput() {
      return this.dataOut;
   }
}
