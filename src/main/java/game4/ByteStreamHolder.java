/*
 * Holds a one-byte type tag with either an in-memory writer or a reader over supplied bytes,
 * chosen by constructor. Bytes written through getDataOutput come back from toByteArray, and
 * getDataInput reads the array passed in.
 */
package game4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class ByteStreamHolder {
    public byte type;
    private ByteArrayOutputStream byteOut = null;
    private DataOutputStream dataOut = null;
    private ByteArrayInputStream byteIn = null;
    private DataInputStream dataIn = null;

    public ByteStreamHolder() {
    }
 
    /**
     * Write mode wraps the byte buffer in a data stream. The no-argument and read constructors
     * leave both writer fields null, so toByteArray and getDataOutput need this form.
     */
    public ByteStreamHolder(byte type) {
        this.type = type;
        this.byteOut = new ByteArrayOutputStream();
        this.dataOut = new DataOutputStream(this.byteOut);
    }
 
    public ByteStreamHolder(byte type, byte[] data) {
        this.type = type;
        this.byteIn = new ByteArrayInputStream(data);
        this.dataIn = new DataInputStream(this.byteIn);
    }
 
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
