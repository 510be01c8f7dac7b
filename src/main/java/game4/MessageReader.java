/*
 * Runs on its own thread, reading framed messages from the owner Connection2 until it disconnects
 * or a read fails. Each frame starts with a command byte, decrypted once encryption is on.
 * Commands -11 and -113 are read by Connection2.readCommand; all others carry a two-byte length
 * and a body. Message -27 delivers a key and turns encryption on for later reads, and every other
 * message goes to Connection2.handleMessage. owner.stage records progress throughout, with the
 * message type added to a hundreds base such as 500 or 800. After the loop, a still-running owner
 * notifies the pending task and may be closed.
 */
package game4;

public final class MessageReader implements Runnable {
    private Connection2 owner;

    MessageReader(Connection2 c) {
        owner = c;
    }

    public final void run() {
        owner.stage = 0;
        try {
            owner.stage = 1;
            try {
                owner.stage = 2;
                do {
                    if (!owner.isConnected())
                        break;
                    owner.stage = 3;
                    Message msg;
                    // A null from readMessage means the read failed and ends the reading loop.
                    if ((msg = readMessage()) == null) {
                        owner.stage = 1200 + msg.type;
                        break;
                    }
                    owner.stage = 4;
                    try {
                        owner.stage = 500 + msg.type;
                        if (msg.type == -27) {
                            owner.stage = 600 + msg.type;
                            Connection2 current = owner;
                            Message m = msg;
                            Connection2 conn = current;
                            // Key length is a signed byte followed by that many key bytes; a
                            // negative length throws, and the inner catch logs it and moves on.
                            byte keyLen = m.getDataInput().readByte();
                            // Example of the chaining below: received bytes 5, 3, 6 become 5, 3^5
                            // = 6, then 6^6 = 0.
                            conn.key = new byte[keyLen];
                            for (int i = 0; i < keyLen; i++)
                                conn.key[i] = m.getDataInput().readByte();

                            // key bytes arrive chained: each one is XORed with the byte before it
                            for (int i = 0; i < conn.key.length - 1; i++)
                                conn.key[i + 1] ^= conn.key[i];

                            // Set only after the whole key is decoded, so decryption applies from
                            // the next readMessage call onward.
                            conn.encrypted = true;
                            owner.stage = 700 + msg.type;
                        } else {
                            owner.stage = 800 + msg.type;
                            Connection2.handleMessage(msg);
                            owner.stage = 900 + msg.type;
                        }
                        // A handler exception is logged by the catch below and the loop keeps
                        // reading, so one bad message does not close the connection.
                        continue;
                    } catch (Exception e) {
                        owner.stage = 1000 + msg.type;
                        e.printStackTrace();
                        owner.stage = 1100 + msg.type;
                        continue;
                    }
                } while (true);
                owner.stage = 13;
            } catch (Exception e) {
                owner.stage = 14;
            }
            owner.stage = 15;
            if (!owner.running)
                return;
            owner.stage = 16;
            if (Connection2.pendingTask != null) {
                owner.stage = 17;
                // More than 500 ms since owner.lastTick reports a timeout; otherwise the close is
                // reported as normal.
                if (System.currentTimeMillis() - owner.lastTick > 500L)
                    Connection2.pendingTask.onTimeout();
                else
                    Connection2.pendingTask.onClosed();
                owner.stage = 18;
            }
            owner.stage = 19;
            // The connection is closed only when pollOutput returns a non-null value.
            if (Connection2.pollOutput(owner) != null)
                Connection2.closeConnection(owner);
            owner.stage = 20;
        } catch (Exception e) {
            (new StringBuffer("Err MessageCollector")).append(owner.stage).toString();
        }
    }

    /**
     * Reads one frame from owner.input and returns null on any exception, including end of stream.
     */
    private Message readMessage() {
        byte cmd;
        Message msg;
        try {
            // Counts every read attempt, including ones that later fail.
            Connection2.readCount++;
            cmd = owner.input.readByte();
            (new StringBuffer("Err readMessage ")).append(cmd).toString();
            if (owner.encrypted)
                cmd = Connection2.decrypt(owner, cmd);
            // These two commands are checked after decryption and skip the length-prefixed body
            // read below.
            if (cmd == -11 || cmd == -113) {
                return Connection2.readCommand(owner, cmd);
            }
            int size;
            if (owner.encrypted) {
                // body length is big-endian: high byte first
                int hi = Connection2.decrypt(owner, owner.input.readByte());
                int lo = Connection2.decrypt(owner, owner.input.readByte());
                // decrypt yields signed bytes, so each half is masked to 0–255: hi 1 and lo (byte)
                // 0xF4 give 256 + 244 = 500.
                hi &= 0xff;
                lo &= 0xff;
                size = (hi << 8) | lo;
            } else {
                // The unencrypted length is read as an unsigned short, so it ranges from 0 to
                // 65535.
                size = owner.input.readUnsignedShort();
            }
            byte body[] = new byte[size];
            int bytesRead = 0;
            int total = 0;
            // Repeats until size bytes are read or read returns -1. A return of 0 just loops
            // again. At end of stream the body is left partly filled and a message is still built.
            while (bytesRead != -1 && total < size) {
                if ((bytesRead = owner.input.read(body, total, size - total)) > 0) {
                    total += bytesRead;
                    // Adds the running total plus 5 for each successful chunk; a single 100-byte
                    // chunk adds 105.
                    owner.received += total + 5;
                }
            }

            if (owner.encrypted) {
                // Body bytes are decrypted in place, in stream order, after the whole body has
                // been read.
                for (int i = 0; i < body.length; i++)
                    body[i] = Connection2.decrypt(owner, body[i]);

            }
            msg = new Message(cmd, body);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return msg;
    }
}
