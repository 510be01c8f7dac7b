/*
 * Wraps an in-memory byte buffer for either writing or reading, tagged with a type byte. The
 * type-only constructor sets up writer() and toBytes(), and the constructor taking an array sets
 * up getInput() over that array. Each instance works in one direction, and the streams for the
 * other direction stay null.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class DataStream {

    public byte type;
    private ByteArrayOutputStream outBuffer;
    private DataOutputStream outStream;
    private ByteArrayInputStream inBuffer;
    private DataInputStream inStream;

    public DataStream() {
        this.outBuffer = null;
        this.outStream = null;
        this.inBuffer = null;
        this.inStream = null;
    }

    public DataStream(byte type) {
        this.outBuffer = null;
        this.outStream = null;
        this.inBuffer = null;
        this.inStream = null;
        this.type = type;
        this.outBuffer = new ByteArrayOutputStream();
        this.outStream = new DataOutputStream(this.outBuffer);
    }

    public DataStream(byte type, byte[] bytes) {
        this.outBuffer = null;
        this.outStream = null;
        this.inBuffer = null;
        this.inStream = null;
        this.type = type;
        this.inBuffer = new ByteArrayInputStream(bytes);
        this.inStream = new DataInputStream(this.inBuffer);
    }

    /**
     * Returns everything written so far; call it only on a stream built with the type-only
     * constructor.
     */
    public final byte[] toBytes() {
        return this.outBuffer.toByteArray();
    }

    public final DataInputStream getInput() {
        return this.inStream;
    }

    public final DataOutputStream writer() {
        return this.outStream;
    }
}
