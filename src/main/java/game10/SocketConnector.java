/*
 * Wraps one stream socket: the constructor opens it from a host and port through lib.Connector,
 * and callers then take data streams from it and close it when done. Failures of IOException are
 * printed and turn into a null socket or a null stream instead of propagating.
 */
package game10;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class SocketConnector {
    private SocketConnection socket;

    public SocketConnector(String host, int port) {
        try {
            // If opening fails, socket stays null and close then does nothing.
            this.socket = (SocketConnection) Connector.open("socket://" + host + ":" + port);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void close() {
        try {
            if (this.socket == null) {
                return;
            }

            this.socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final DataOutputStream openOutput() {
        try {
            // Only IOException is caught, so a caller gets either a stream or null on that
            // failure.
            return ((OutputConnection) this.socket).openDataOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final DataInputStream openInput() {
        try {
            return ((InputConnection) this.socket).openDataInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
