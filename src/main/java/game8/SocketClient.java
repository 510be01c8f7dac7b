/*
 * Wraps one MIDP socket connection to host:port, opened through lib.Connector; it hands out data
 * streams and closes the connection. Failures are printed and swallowed: a failed open leaves
 * connection null, and a failed stream open returns null, so callers must check what they get
 * back.
 */
package game8;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class SocketClient
{
    private SocketConnection connection;

    public SocketClient(String host, int port)
    {
        try
        {
            this.connection = (SocketConnection)Connector.open((new StringBuffer()).append("socket://").append(host).append(":").append(port).toString());
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    public final void close()
    {
        try
        {
            // Skips closing when the connection never opened.
            if(this.connection == null)
            {
                return;
            }

            this.connection.close();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    public final DataOutputStream openOutput()
    {
        try
        {
            return this.connection.openDataOutputStream();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    public final DataInputStream openInput()
    {
        try
        {
            return this.connection.openDataInputStream();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            return null;
        }
    }
}
