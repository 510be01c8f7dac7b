/*
 * Wraps a byte array in data streams for either writing or reading, tagged with a type byte. The
 * one-argument constructor opens write mode, where output() and toBytes() work and input() returns
 * null. The two-argument constructor opens read mode over the given bytes, where only input() is
 * set.
 */
package game10;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class ByteStream {
    public byte type;
    private ByteArrayOutputStream byteOut = null;
    private DataOutputStream dataOut = null;
    private ByteArrayInputStream byteIn = null;
    private DataInputStream dataIn = null;

    public ByteStream() {
    }

    public ByteStream(byte type) {
        this.type = type;
        byteOut = new ByteArrayOutputStream();
        dataOut = new DataOutputStream(byteOut);
    }

    public ByteStream(byte type, byte[] bytes) {
        this.type = type;
        byteIn = new ByteArrayInputStream(bytes);
        dataIn = new DataInputStream(byteIn);
    }

    public final byte[] toBytes() {
        return byteOut.toByteArray();
    }

    public final DataInputStream input() {
        return dataIn;
    }

    public final DataOutputStream output() {
        return dataOut;
    }
}
