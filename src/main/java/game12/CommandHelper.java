/*
 * Builds and sends command byte streams through the shared GameClient instance. prepare must run
 * before flush, which sends whatever pendingCommand holds and reads its type. mapCommand and
 * globalCommand return a new stream of outer type -3 or -2 whose first payload byte is the given
 * sub-command.
 */
package game12;

public class CommandHelper {
    private GameClient sender = GameClient.getInstance();
    protected ByteStream pendingCommand;

    /**
     * Returns false only for 3, -3, -2, -119, -113 and 23; for example, cmd 5 gives true.
     */
    public static boolean shouldLog(byte cmd) {
        boolean z = true;
        if (cmd == 3 || cmd == -3 || cmd == -2 || cmd == -119 || cmd == -113 || cmd == 23)
            z = false;
        return z;
    }

    public final void flush() {
        sender.send(pendingCommand);
        // Until prepare has run, pendingCommand is null and this type check dereferences it.
        if (shouldLog(pendingCommand.type))
            new StringBuffer("    cmd ---> ")
                    .append(pendingCommand.type)
                    .toString();
    }

    public final void prepare(byte cmd) {
        pendingCommand = new ByteStream(cmd);
    }

    public static ByteStream mapCommand(byte cmd) {
        try {
            ByteStream stream;
            (stream = new ByteStream((byte) -3)).output().writeByte(cmd);
            if (shouldLog(cmd))
                new StringBuffer("    cmd ---> ")
                        .append(cmd)
                        .append("  (map)")
                        .toString();
            return stream;
        } catch (Exception e) {
            new StringBuffer("Errnull_cmd ---> ")
                    .append(cmd)
                    .append("  (map)")
                    .toString();
            // Any exception while building yields null, so callers must check the result.
            return null;
        }
    }

    public static ByteStream globalCommand(byte cmd) {
        try {
            ByteStream stream;
            (stream = new ByteStream((byte) -2)).output().writeByte(cmd);
            if (shouldLog(cmd)) {
                new StringBuffer("    cmd ---> ")
                        .append(cmd)
                        .append("  (global)")
                        .toString();
            }
            return stream;
        } catch (Exception e) {
            new StringBuffer("Errnull_cmd ---> ").append(cmd).append("  (global)")
                    .toString();
            return null;
        }
    }
}
