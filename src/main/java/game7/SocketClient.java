/*
 * Wraps one socket connection opened from a host and port, handing out data streams and closing
 * it.
 */
package game7;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class SocketClient {
    private SocketConnection socket;

    public SocketClient(final String host, final int port) {
        try {
            this.socket = (SocketConnection)Connector.open(new StringBuffer("socket://").append(host).append(":").append(port).toString());
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closing with no socket does nothing; close errors are printed, not thrown.
     */
    public final void close() {
        try {
            if (this.socket == null) {
                return;
            }
            ((Connection)this.socket).close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when opening the stream fails, so callers must check the result.
     */
    public final DataOutputStream openOutput() {
        try {
            return ((OutputConnection)this.socket).openDataOutputStream();
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Like openOutput, returns null when the input stream cannot be opened.
     */
    public final DataInputStream openInput() {
        try {
            return ((InputConnection)this.socket).openDataInputStream();
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
