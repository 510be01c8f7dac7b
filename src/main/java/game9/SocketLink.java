package game9;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class SocketLink {
    private SocketConnection connection;

    public SocketLink(String url, int port) {
        try {
            // On failure connection stays null, and the open methods would then throw
            // NullPointerException.
            connection = (SocketConnection) Connector.open("socket://" + url + ":" + port); }
        catch (IOException e) { e.printStackTrace(); }
    }
    public final void disconnect() { try { if (connection == null) { return; } connection.close(); } catch (IOException e) { e.printStackTrace(); } }
    /**
     * Returns null when the stream cannot be opened.
     */
    public final DataOutputStream openOutput() { try { return connection.openDataOutputStream(); } catch (IOException e) { e.printStackTrace(); return null; } }
    public final DataInputStream openInput() { try { return connection.openDataInputStream(); } catch (IOException e) { e.printStackTrace(); return null; } }
}
