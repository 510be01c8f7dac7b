package game5;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The link to the game server: one socket (SocketClient), a reader thread (MessageReader) that
 * hands each message to the listener, and a sender thread (MessageSender) that writes the queued
 * messages once the key has come.
 *
 * A message on the wire is its type byte, its length as two bytes (high first) and its data. Types
 * -11 and -113 from the server carry a four-byte length instead. The first message the client
 * sends is -27 with no data; the server answers -27 with a length byte and that many key bytes,
 * each XORed with the key byte before it. From then on every byte after that answer, both ways,
 * type and length included, is XORed with the next key byte, the key repeating, with one key
 * position for each direction.
 */
public final class ServerConnection {
    /**
     * One shared connection. clears drops it, so the next getInstance builds a new one with its
     * own sender.
     */
    private static ServerConnection instance;
    public static MessageDispatcher listener;
    // set when the watchdog gave up on a connect, so the connect task does not report it again
    public static boolean aborted;
    public static int incomingCount;

    private SocketClient socket;
    private DataOutputStream output;
    public DataInputStream input;
    private MessageSender sender;
    public Thread readerThread;
    // the link is up: the reader and the sender loop while this holds
    public boolean connected;
    // a connect is under way
    public boolean connectPending;
    // the key has come: bytes are XORed with it and the queue is sent
    public boolean encrypted;
    public byte[] key;
    private int readIndex;
    private int writeIndex;
    public long connectTime;
    // how far the reader got, for its error text
    public int state;
    public int bytesReceived;

    static {
        Static.regClass(78);
        cinitclone();
    }

    public static void cinitclone() {
        aborted = false;
        incomingCount = 0;
    }

    public static void clears() {
        instance = null;
        listener = null;
    }

    private ServerConnection() {
        this.sender = new MessageSender(this);
    }

    public static ServerConnection getInstance() {
        if (instance == null) {
            instance = new ServerConnection();
        }
        return instance;
    }

    public static void setListener(MessageDispatcher messageDispatcher) {
        listener = messageDispatcher;
    }

    public final boolean isConnected() {
        return this.connected;
    }

    /**
     * Opens the socket on its own thread (ConnectTask), which starts the reader and the sender.
     */
    public final void connect(String host, int port) {
        // The key and both key positions are reset before the connect task starts, so the new link
        // begins in plain text, as the handshake needs.
        this.encrypted = false;
        this.key = null;
        this.readIndex = 0;
        this.writeIndex = 0;
        // Messages still queued for the previous link are dropped, not sent on the new one.
        this.sender.queue.removeAllElements();
        // each link gets its own sender: the last link's sender may still be polling, and two
        // senders on one queue would take the same message
        this.sender = new MessageSender(this);
        new Thread(new ConnectTask(this, host, port)).start();
    }

    /**
     * Queues a message for the sender thread.
     */
    public final void send(DataStream message) {
        // Only the current sender's queue is used; anything queued before a later connect is
        // cleared by that connect.
        this.sender.queue.addElement(message);
    }

    public final void disconnect() {
        closeConnection(this);
    }

    static void closeConnection(ServerConnection connection) {
        // The flags are cleared first, so the reader and sender loops stop before the streams they
        // use are closed.
        connection.connected = false;
        connection.connectPending = false;
        connection.encrypted = false;
        try {
            if (connection.input != null) {
                connection.input.close();
            }
            if (connection.output != null) {
                connection.output.close();
            }
        } catch (IOException e) {
            // An exception from input.close skips output.close, but the socket close and the null
            // resets below still run.
            e.printStackTrace();
        }
        if (connection.socket != null) {
            connection.socket.close();
        }
        connection.input = null;
        connection.output = null;
        connection.socket = null;
        connection.readerThread = null;
    }

    static void dispatch(DataStream message) {
        if (listener != null) {
            listener.dispatch(message);
        }
    }

    static SocketClient getSocket(ServerConnection connection) {
        return connection.socket;
    }

    static void setSocket(ServerConnection connection, SocketClient socket) {
        connection.socket = socket;
    }

    static void setOutput(ServerConnection connection, DataOutputStream output) {
        connection.output = output;
    }

    static MessageSender getSender(ServerConnection connection) {
        return connection.sender;
    }

    static byte decrypt(ServerConnection connection, byte b) {
        byte plain = (byte) (b ^ connection.key[connection.readIndex]);
        // The key must hold at least one byte. The index wraps, so a 4-byte key is used at
        // positions 0, 1, 2, 3, 0 and so on.
        connection.readIndex = (connection.readIndex + 1) % connection.key.length;
        return plain;
    }

    /**
     * Uses writeIndex, which is separate from decrypt's readIndex, so each direction walks the key
     * from its own position.
     */
    private static byte encrypt(ServerConnection connection, byte b) {
        byte coded = (byte) (b ^ connection.key[connection.writeIndex]);
        connection.writeIndex = (connection.writeIndex + 1) % connection.key.length;
        return coded;
    }

    /**
     * Reads the rest of a message of type -11 or -113, whose length takes four bytes.
     */
    static DataStream readLongMessage(ServerConnection connection, byte type) throws IOException {
        int length = 0;
        for (int i = 0; i < 4; ++i) {
            byte b = connection.input.readByte();
            if (connection.encrypted) {
                b = decrypt(connection, b);
            }
            // Builds the length high byte first: bytes 00 00 01 2C give 300.
            length = length << 8 | b & 255;
        }
        byte[] data = new byte[length];
        connection.input.readFully(data);
        // Counts the type byte and the four length bytes on top of the data, hence the extra 5.
        connection.bytesReceived += length + 5;
        if (connection.encrypted) {
            for (int i = 0; i < data.length; ++i) {
                data[i] = decrypt(connection, data[i]);
            }
        }
        return new DataStream(type, data);
    }

    /**
     * Writes one message: type, two length bytes, data; each byte XORed with the key once it has
     * come.
     */
    static synchronized void writeMessage(ServerConnection connection, DataStream message) throws IOException {
        byte[] data = message.toBytes();
        byte[] frame = new byte[data.length + 3];
        frame[0] = message.type;
        // Only the low 16 bits of the length are written, so data must stay under 65536 bytes to
        // be framed correctly.
        frame[1] = (byte) (data.length >> 8);
        frame[2] = (byte) data.length;
        System.arraycopy(data, 0, frame, 3, data.length);
        if (connection.encrypted) {
            for (int i = 0; i < frame.length; ++i) {
                frame[i] = encrypt(connection, frame[i]);
            }
        }
        connection.output.write(frame);
        connection.output.flush();
    }
}
