package game12;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import lib.Connector;

/**
 * TCP client (socket), mở/đóng/lấy I/O stream
 */
public final class SocketClient {
    // Connection TCP handle (javax.microedition.io)
    private SocketConnection connection;

    /**
     * Tạo & open socket (format: "socket://host:port")
     */
    public SocketClient(String host, int port) {
        try {
            // If opening fails, connection stays null, so openOutput and openInput return null and
            // close does nothing.
            this.connection = (SocketConnection) Connector.open(new StringBuffer("socket://").append(host).append(":").append(port).toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Đóng socket connection
     */
    public final void close() {
        try {
            if (this.connection == null) return;
            this.connection.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lấy output stream (để ghi data)
     */
    public final DataOutputStream openOutput() {
        try {
            // Chưa mở được kết nối
            if (this.connection == null) return null;
            // Returns null when there is no connection or when opening the stream throws, so
            // callers must check for null.
            return this.connection.openDataOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lấy input stream (để đọc data)
     */
    public final DataInputStream openInput() {
        try {
            // Chưa mở được kết nối
            if (this.connection == null) return null;
            return this.connection.openDataInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
