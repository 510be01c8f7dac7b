/*
 * Pairs a byte type tag with an in-memory stream, chosen by the constructor. The one-argument form
 * writes through a DataOutputStream into a growing buffer that toBytes returns. The two-argument
 * form reads the given array through a DataInputStream.
 */
package game6;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class ByteStream {
    public byte type;
    private ByteArrayOutputStream outBytes = null;
    private DataOutputStream outStream = null;
    private ByteArrayInputStream inBytes = null;
    private DataInputStream inStream = null;

    /**
     * Leaves both streams null, so no accessor here returns a usable stream.
     */
    public ByteStream() {
    }

    public ByteStream(byte type) {
        this.type = type;
        outBytes = new ByteArrayOutputStream();
        outStream = new DataOutputStream(outBytes);
    }

    public ByteStream(byte type, byte[] data) {
        this.type = type;
        inBytes = new ByteArrayInputStream(data);
        inStream = new DataInputStream(inBytes);
    }

    /**
     * Only valid after the write-mode constructor, since outBytes is null otherwise.
     */
    public final byte[] toBytes() {
        return outBytes.toByteArray();
    }

    public final DataInputStream inputStream() {
        return inStream;
    }

    public final DataOutputStream outputStream() {
        return outStream;
    }
}
