/*
 * Opens a socket to host and port through Connector and hands out its data streams. If opening
 * throws IOException, the connection stays null and close then returns quietly. Each stream method
 * prints the error and returns null when opening its stream throws.
 */
package game6;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class SocketClient {
	private SocketConnection connection;

	public SocketClient(String host, int port) {
		try {
			this.connection = (SocketConnection)Connector.open("socket://" + host + ":" + port);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public final void close() {
		try {
			if (this.connection == null) {
				return;
			}
			this.connection.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public final DataOutputStream openOutputStream() {
		try {
			return this.connection.openDataOutputStream();
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public final DataInputStream openInputStream() {
		try {
			return this.connection.openDataInputStream();
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
