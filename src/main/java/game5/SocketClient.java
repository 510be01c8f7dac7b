package game5;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

public final class SocketClient
{
    private SocketConnection connection;

    public SocketClient(final String host, final int port) {
        try {
            this.connection = (SocketConnection)Connector.open("socket://" + host + ":" + port);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public final void close() {
        try {
            // The null check covers a constructor whose open failed.
            if (this.connection != null) {
                this.connection.close();
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public final DataOutputStream openOutput() {
        try {
            return this.connection.openDataOutputStream();
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final DataInputStream openInput() {
        try {
            return this.connection.openDataInputStream();
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
