/*
 * Builds byte-typed DataBuffer packets and writes them through the shared Connection2 instance. An
 * instance holds one packet, so newPacket must run before send, because send writes whatever the
 * packet field holds. The static builders return a fresh packet instead: its outer type is -3
 * (map) or -2 (global), and the sub-command is its first payload byte.
 */
package unnamed;

// Represents a network command to be sent to the server.
public class CommandSender {
	private Connection2 connection = Connection2.getInstance();
	protected DataBuffer packet;

	/**
	 * Returns false only for the six codes listed and true for every other value; the builders
	 * test the inner sub-command, not the wrapper type.
	 */
	public static boolean isLoggable(byte type) {
		boolean loggable = true;
		if (type == 3 || type == -3 || type == -2 || type == -119 || type == -113 || type == 23) {
			loggable = false;
		}

		return loggable;
	}

	public final void send() {
		this.connection.write(this.packet);
		DataBuffer sent;
		if (isLoggable((sent = this.packet).type)) {
			new StringBuffer("    cmd ---> ").append(sent.type).toString();
		}
	}

	public final void newPacket(byte type) {
		this.packet = new DataBuffer(type);
	}

	public static DataBuffer buildMapCommand(byte command) {
		try {
			DataBuffer buffer;
			(buffer = new DataBuffer((byte)-3)).output().writeByte(command);
			if (isLoggable(command)) {
				new StringBuffer("    cmd ---> ").append(command).append("  (map)").toString();
			}

			return buffer;
		} catch (Exception e) {
			new StringBuffer("Errnull_cmd ---> ").append(command).append("  (map)").toString();
			return null;
		}
	}

	public static DataBuffer buildGlobalCommand(byte command) {
		try {
			DataBuffer buffer;
			(buffer = new DataBuffer((byte)-2)).output().writeByte(command);
			if (isLoggable(command)) {
				new StringBuffer("    cmd ---> ").append(command).append("  (global)").toString();
			}

			return buffer;
		} catch (Exception e) {
			new StringBuffer("Errnull_cmd ---> ").append(command).append("  (global)").toString();
			return null;
		}
	}
}
