/*
 * Wraps one in-memory byte buffer for either writing or reading a typed message. The one-argument
 * constructor opens a DataOutputStream over a growable ByteArrayOutputStream, and toBytes returns
 * what has been written so far. The two-argument constructor opens a DataInputStream over a given
 * array instead. The no-argument constructor leaves both sides null.
 */
package game7;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class DataStream
{

    public DataStream(byte type)
    {
        outBuffer = null;
        dataOut = null;
        inBuffer = null;
        dataIn = null;
        this.type = type;
        outBuffer = new ByteArrayOutputStream();
        dataOut = new DataOutputStream(outBuffer);
    }

    public DataStream(byte type, byte data[])
    {
        outBuffer = null;
        dataOut = null;
        inBuffer = null;
        dataIn = null;
        this.type = type;
        inBuffer = new ByteArrayInputStream(data);
        dataIn = new DataInputStream(inBuffer);
    }

    public DataStream()
    {
        outBuffer = null;
        dataOut = null;
        inBuffer = null;
        dataIn = null;
    }

    /**
     * Only streams made with the one-argument constructor have outBuffer; with the other
     * constructors this call throws NullPointerException.
     */
    public byte[] toBytes()
    {
        return outBuffer.toByteArray();
    }

    public DataInputStream getInput()
    {
        return dataIn;
    }

    public DataOutputStream getOutput()
    {
        return dataOut;
    }

    public byte type;
    private ByteArrayOutputStream outBuffer;
    private DataOutputStream dataOut;
    private ByteArrayInputStream inBuffer;
    private DataInputStream dataIn;
}
