/*
 * Wraps a byte array as a typed data stream, either for writing or for reading, tagged with a
 * one-byte type. The one-argument constructor sets up only the output side, for getOutput and
 * toByteArray. The byte-array constructor sets up only the input side, for getInput. The
 * no-argument constructor leaves both sides null and the type at 0.
 */
package game9;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class ByteStream
{

    public byte type;
    private ByteArrayOutputStream outBuffer;
    private DataOutputStream outStream;
    private ByteArrayInputStream inBuffer;
    private DataInputStream inStream;

    public ByteStream()
    {
        outBuffer = null;
        outStream = null;
        inBuffer = null;
        inStream = null;
    }

    public ByteStream(byte type)
    {
        outBuffer = null;
        outStream = null;
        inBuffer = null;
        inStream = null;
        this.type = type;
        outBuffer = new ByteArrayOutputStream();
        outStream = new DataOutputStream(outBuffer);
    }

    public ByteStream(byte type, byte bytes[])
    {
        outBuffer = null;
        outStream = null;
        inBuffer = null;
        inStream = null;
        this.type = type;
        inBuffer = new ByteArrayInputStream(bytes);
        inStream = new DataInputStream(inBuffer);
    }

    public final byte[] toByteArray()
    {
        // Returns a copy of everything written through getOutput so far; it needs the output
        // constructor, because outBuffer is otherwise null.
        return outBuffer.toByteArray();
    }

    public final DataInputStream getInput()
    {
        return inStream;
    }

    public final DataOutputStream getOutput()
    {
        return outStream;
    }
}
