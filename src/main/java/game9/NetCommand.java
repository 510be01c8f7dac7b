/*
 * Builds outgoing command packets as ByteStream objects and hands them to a MessageStream for
 * sending. An instance holds one packet: createPacket must run before writePacket, which reads
 * packet.type. The static helpers build a stream headed by type byte -3 ("map") or -2 ("global"),
 * then write the given command byte after it, and return null if that write throws.
 * isDebugOutputAllowed keeps a fixed set of command bytes out of the trace text.
 */
package game9;

public class NetCommand {
    private MessageStream messageStream = MessageStream.getInstance();
    protected ByteStream packet;

    /**
     * Reads this.packet.type after the write, so it needs a prior createPacket call or the field
     * is null.
     */
    public final void writePacket() {
        this.messageStream.write(this.packet);
        if (isDebugOutputAllowed(this.packet.type)) {
            new StringBuffer("    cmd ---> ").append(this.packet.type).toString();
        }
    }

    public final void createPacket(byte type) {
        this.packet = new ByteStream(type);
    }

    /**
     * The stream's type byte comes first and the sub-command byte is written after it; any
     * exception turns the result into null, so callers must check for null before use.
     */
    public static ByteStream createMapCommand(byte command) {
        try {
            ByteStream stream = new ByteStream((byte) -3);
            stream.getOutput().writeByte(command);
            if (isDebugOutputAllowed(command)) {
                new StringBuffer("    cmd ---> ").append(command).append("  (map)").toString();
            }
            return stream;
        } catch (Exception e) {
            new StringBuffer("Errnull_cmd ---> ").append(command).append("  (map)").toString();
            return null;
        }
    }

    public static ByteStream createGlobalCommand(byte command) {
        try {
            ByteStream stream = new ByteStream((byte) -2);
            stream.getOutput().writeByte(command);
            if (isDebugOutputAllowed(command)) {
                new StringBuffer("    cmd ---> ").append(command).append("  (global)").toString();
            }
            return stream;
        } catch (Exception e) {
            new StringBuffer("Errnull_cmd ---> ").append(command).append("  (global)").toString();
            return null;
        }
    }

    /**
     * Returns false only for the six listed bytes and true otherwise; for example, 23 gives false
     * and 24 gives true.
     */
    public static boolean isDebugOutputAllowed(byte command) {
        boolean allowed = true;
        if (command == 3 || command == -3 || command == -2 || command == -119 || command == -113 || command == 23) {
            allowed = false;
        }

        return allowed;
    }
}
