/*
 * Builds outgoing network packets as ByteStream objects and sends them over the shared connection
 * taken from Audio.getInstance(). An instance must call startCommand before send, because send
 * writes whichever stream the command field holds. The two static factories wrap a one-byte
 * sub-command inside an outer packet of type -3 (map) or -2 (global), and return null if writing
 * fails.
 */
package game10;

// Network command wrapper: holds a ByteStream and allows sending via the connection.
public class CommandBase {
    /** Return whether this command type should be logged (filters some types). */
    public static boolean isLoggedCommand(byte type) {
        // Six listed type codes report false and every other code reports true; for example 23
        // gives false and 5 gives true.
        boolean loggable = true;
        if (type == 3 || type == -3 || type == -2 || type == -119 || type == -113 || type == 23) {
            loggable = false;
        }
        return loggable;
    }

    private Audio connection;
    protected ByteStream command;

    public CommandBase() {
        // The connection is fetched once here and reused by every later send on this instance.
        connection = Audio.getInstance();
    }

    public final void send() {
        // The packet goes out before the log check, so filtering a type never stops it from being
        // sent.
        connection.sendPacket(command);
        if (isLoggedCommand(command.type)) {
            new StringBuffer("    cmd ---> ").append(command.type).toString();
        }
    }

    public final void startCommand(byte type) {
        command = new ByteStream(type);
    }

    public static ByteStream createMapCommand(byte commandCode) {
        try {
            // The outer type is -3 and the first payload byte is the sub-command, so one outer
            // type carries many map commands.
            ByteStream stream = new ByteStream((byte) -3);
            stream.output().writeByte(commandCode);
            if (isLoggedCommand(commandCode)) {
                new StringBuffer("    cmd ---> ").append(commandCode).append("  (map)").toString();
            }
            return stream;
        } catch (Exception e) {
            new StringBuffer("Errnull_cmd ---> ").append(commandCode).append("  (map)").toString();
            // Any exception while writing yields null, so callers must check the result before
            // sending it.
            return null;
        }
    }

    public static ByteStream createGlobalCommand(byte commandCode) {
        try {
            // Same layout as createMapCommand, with outer type -2 in place of -3.
            ByteStream packetInfo = new ByteStream((byte) -2);
            packetInfo.output().writeByte(commandCode);
            if (isLoggedCommand(commandCode)) {
                new StringBuffer("    cmd ---> ").append(commandCode).append("  (global)").toString();
            }
            return packetInfo;
        } catch (Exception e) {
            new StringBuffer("Errnull_cmd ---> ").append(commandCode).append("  (global)").toString();
            return null;
        }
    }
}
