/*
 * Builds outgoing message streams and hands them to the shared connection taken from Connection2
 * when the object is created. startCommand fills the protected command field with a stream typed
 * by a code, and send passes that stream to the connection, so startCommand must run before send.
 * mapCommand and globalCommand instead return a new stream of type -3 or -2 whose first payload
 * byte is the given code, or null if writing that byte throws.
 */
package game6;

public class NetCommand {
    private Connection2 network = Connection2.getInstance();
    protected ByteStream command;

    // false for the commands that are not traced
    public static boolean isSilentCmd(byte code) {
        boolean result = true;
        // Codes 3, -3, -2, -119, -113 and 23 give false; every other code gives true, including
        // the -3 and -2 wrapper types used below.
        if (code == 3 || code == -3 || code == -2
                || code == -119 || code == -113 || code == 23)
            result = false;
        return result;
    }

    public final void send() {
        this.network.sendMessage(this.command);
        // The built text is discarded, so the check has no effect on what is sent.
        if (isSilentCmd(this.command.type))
            new StringBuffer("    cmd ---> ").append(this.command.type)
                    .toString();
    }

    public final void startCommand(byte code) {
        this.command = new ByteStream(code);
    }

    /**
     * For example, mapCommand(5) yields a stream of type -3 whose payload starts with byte 5;
     * globalCommand differs only in using type -2.
     */
    public static ByteStream mapCommand(byte code) {
        try {
            ByteStream stream;
            (stream = new ByteStream((byte) -3)).outputStream()
                    .writeByte(code);
            if (isSilentCmd(code))
                new StringBuffer("    cmd ---> ").append(code)
                        .append("  (map)").toString();
            return stream;
        } catch (Exception ex) {
            new StringBuffer("Errnull_cmd ---> ").append(code)
                    .append("  (map)").toString();
            return null;
        }
    }

    public static ByteStream globalCommand(byte code) {
        try {
            ByteStream stream;
            (stream = new ByteStream((byte) -2)).outputStream()
                    .writeByte(code);
            if (isSilentCmd(code))
                new StringBuffer("    cmd ---> ").append(code)
                        .append("  (global)").toString();
            return stream;
        } catch (Exception ex) {
            new StringBuffer("Errnull_cmd ---> ").append(code)
                    .append("  (global)").toString();
            return null;
        }
    }
}
