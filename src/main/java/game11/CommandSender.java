/*
 * Builds command packets and writes them to the single shared game connection. An instance starts
 * a packet with newCommand, which sets its type byte, and then writes it with send. The static
 * mapCommand and globalCommand build streams of type -3 or -2 that carry a sub-command byte.
 * isSilentCmd decides which command codes are traced.
 */
package game11;

public class CommandSender {
    /**
     * Taken from GameConnection.getInstance() when the sender is created, so every sender writes
     * to that same connection.
     */
    private GameConnection network = GameConnection.getInstance();
    /**
     * Set by newCommand; send writes whatever stream was started last, so newCommand must run
     * before send.
     */
    protected ByteStream command;

    /**
     * Returns false for the commands that are not traced.
     */
    public static boolean isSilentCmd(byte cmd) {
        boolean traced = true;
        // Only these six codes count as untraced; every other byte returns true.
        if (cmd == 3 || cmd == -3 || cmd == -2 || cmd == -119 || cmd == -113 || cmd == 23) {
            traced = false;
        }

        return traced;
    }

    /**
     * Sends the current command over the connection.
     */
    public final void send() {
        network.write(command);
        if (isSilentCmd(command.type)) {
            new StringBuffer("    cmd ---> ").append(command.type).toString();
        }

    }

    /**
     * Starts a new command of the given type.
     *
     * @param cmd
     */
    public final void newCommand(byte cmd) {
        command = new ByteStream(cmd);
    }

    public static ByteStream mapCommand(byte cmd) {
        try {
            ByteStream stream;
            (stream = new ByteStream((byte) -3)).output().writeByte(cmd);
            if (isSilentCmd(cmd)) {
                new StringBuffer("    cmd ---> ").append(cmd).append("  (map)").toString();
            }

            return stream;
        } catch (Exception e) {
            new StringBuffer("Errnull_cmd ---> ").append(cmd).append("  (map)").toString();
            // Any exception while building gives null, so callers must check the result.
            return null;
        }

    }

    public static ByteStream globalCommand(byte cmd) {
        try {
            ByteStream stream;
            (stream = new ByteStream((byte) -2)).output().writeByte(cmd);
            if (isSilentCmd(cmd)) {
                new StringBuffer("    cmd ---> ").append(cmd).append("  (global)").toString();
            }

            return stream;
        } catch (Exception e) {
            new StringBuffer("Errnull_cmd ---> ").append(cmd).append("  (global)").toString();
            return null;
        }

    }
}
