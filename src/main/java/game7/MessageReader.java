/*
 * Reads framed packets from the connection's input on its own thread until the connection closes
 * or a read fails. One packet type installs a cipher key, and every other packet goes to
 * Connection2.dispatch. readMessage builds each DataStream from a type byte, a two-byte length and
 * that many payload bytes, running each byte through Connection2.decodeByte once the encrypted
 * flag is set. If the connection is still running after the loop, run flushes the shared sender
 * and sends anything pending. connection.lastStep is rewritten at each stage, so its last value
 * shows how far run got.
 */
package game7;

// Runs on the reader thread; reads incoming server packets and dispatches them
public final class MessageReader implements Runnable {
    /**
     * run reads and writes this connection's fields (input, cipherKey, encrypted, lastStep)
     * directly, so they are shared with the rest of the client.
     */
    private Connection2 connection;

    MessageReader(Connection2 conn) {
        connection = conn;
    }

    public final void run() {
        // Outer try catches everything; inner try covers the read loop
        connection.lastStep = 0;
        try {
            connection.lastStep = 1;
            try {
                connection.lastStep = 2;
                while (connection.isOpen()) {
                    connection.lastStep = 3;
                    DataStream ds;
                    // readMessage returns null after any read error, and a null result ends the
                    // read loop.
                    if ((ds = readMessage()) != null) {
                        connection.lastStep = 4;
                        // A failure while handling one packet is logged by the catch below, and
                        // the loop goes on to the next packet.
                        try {
                            // Type 0xE5: XOR-decode the cipher key into connection.cipherKey
                            connection.lastStep = 500 + ds.type;
                            if (ds.type == -27) {
                                connection.lastStep = 600 + ds.type;
                                DataStream keyDs = ds;
                                MessageReader conn = this;

                                // The key packet holds one signed length byte and then that many
                                // key bytes. A negative length makes the array allocation throw,
                                // and the catch below logs it.
                                byte keyLen = keyDs.getInput().readByte();
                                conn.connection.cipherKey = new byte[keyLen];

                                int i;
                                for (i = 0; i < keyLen; ++i) {
                                    conn.connection.cipherKey[i] = keyDs.getInput().readByte();
                                }

                                // XOR-fold the key bytes in place
                                for (i = 0; i < conn.connection.cipherKey.length - 1; ++i) {
                                    conn.connection.cipherKey[i + 1] ^= conn.connection.cipherKey[i];
                                }

                                // The flag is set only after the whole key is built, so only later
                                // readMessage calls decode with it.
                                conn.connection.encrypted = true;
                                connection.lastStep = 700 + ds.type;
                            } else {
                                connection.lastStep = 800 + ds.type;
                                // Hand the message to the connection's dispatcher
                                Connection2.dispatch(ds);
                                connection.lastStep = 900 + ds.type;
                            }
                        } catch (Exception e) {
                            connection.lastStep = 1000 + ds.type;
                            e.printStackTrace();
                            connection.lastStep = 1100 + ds.type;
                        }
                    } else {
                        connection.lastStep = 1200 + ds.type;
                        break;
                    }
                }

                connection.lastStep = 13;
            } catch (Exception e) {
                connection.lastStep = 14;
            }

            connection.lastStep = 15;
            // When running is false the thread ends here without touching the sender or the
            // pending data.
            if (!connection.running) {
                return;
            }

            connection.lastStep = 16;
            // Flush the outbound sender
            if (Connection2.sender != null) {
                connection.lastStep = 17;
                // If more than 500 ms have passed since lastActivity, forceFlush is used; anything
                // sooner uses the plain flush.
                if (System.currentTimeMillis() - connection.lastActivity > 500L) {
                    Connection2.sender.forceFlush();
                } else {
                    Connection2.sender.flush();
                }

                connection.lastStep = 18;
            }

            connection.lastStep = 19;
            // Anything queued for this connection is sent after the flush.
            if (Connection2.pendingOf(connection) != null) {
                Connection2.sendPending(connection);
            }

            connection.lastStep = 20;
        } catch (Exception e) {
            new StringBuffer("Err MessageCollector").append(connection.lastStep).toString();
        }
    }

    private DataStream readMessage() {
        try {
            Connection2.readCount++;
            // With encryption on, the type byte is decoded before the special-type test, so the
            // test sees the decoded value.
            byte b0 = connection.input.readByte();
            new StringBuffer("Err readMessage ").append(b0).toString();
            if (connection.encrypted) {
                b0 = Connection2.decodeByte(connection, b0);
            }

            byte data1;
            // These two type values skip the length-prefixed format and are parsed by
            // Connection2.readSpecial.
            if (b0 == -11 || b0 == -113) {
                return Connection2.readSpecial(connection, b0);
            } else {
                int h;
                // Two-byte length, decoded when encryption is on
                if (connection.encrypted) {
                    byte b = connection.input.readByte();
                    data1 = connection.input.readByte();
                    // The length is big-endian, and both bytes are masked to 0..255. Decoded bytes
                    // 0x01 and 0x2C give 256 + 44 = 300 payload bytes.
                    h = (Connection2.decodeByte(connection, b) & 255) << 8 | Connection2.decodeByte(connection, data1) & 255;
                } else {
                    h = connection.input.readUnsignedShort();
                }

                byte[] data;
                data = new byte[h];
                int s = 0;

                int n = 0;
                // read may return fewer bytes than asked, so the loop runs until h bytes arrive or
                // read returns -1 at end of stream. In the second case the rest of data stays
                // zero, and a length of 0 skips the loop.
                while (s != -1 && n < h) {
                    if ((s = connection.input.read(data, n, h - n)) > 0) {
                        n += s;
                        connection.bytesReceived += n + 5;
                    }
                }

                // Decode each data byte in place
                if (connection.encrypted) {
                    // Payload bytes are decoded in arrival order, after the header bytes and after
                    // the whole body is read.
                    for (n = 0; n < data.length; ++n) {
                        data[n] = Connection2.decodeByte(connection, data[n]);
                    }
                }

                DataStream message = new DataStream(b0, data);
                return message;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
