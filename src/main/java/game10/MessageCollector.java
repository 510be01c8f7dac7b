/*
 * Runs on its own thread and reads framed messages from the connection's input for as long as
 * isConnected holds. A message of type -27 carries a key, and once it is stored every later header
 * and payload byte is passed through Audio.decrypt. Every other message goes to
 * Audio.handleMessage, and an exception there is printed without stopping the loop. The
 * connection's stage field is set to a numeric marker at each step, and per-message markers add
 * the message type to a base of 500 to 1200. When the loop ends on an active connection, the
 * listener is told either that the connection dropped or that it failed, and the socket is closed.
 */
package game10;

public final class MessageCollector implements Runnable {
    private Audio connection;
    
    MessageCollector(final Audio connection) {
        this.connection = connection;
    }
    
    @Override
    public final void run() {
        this.connection.stage = 0;
        try {
            this.connection.stage = 1;
            try {
                this.connection.stage = 2;
                while (this.connection.isConnected()) {
                    this.connection.stage = 3;
                    final ByteStream message;
                    if ((message = this.readMessage()) != null) {
                        this.connection.stage = 4;
                        try {
                            // Example: for type -27 the stage goes to 473, then 573, then 673 once
                            // the key is stored.
                            this.connection.stage = 500 + message.type;
                            if (message.type == -27) {
                                this.connection.stage = 600 + message.type;
                                // The key length is one signed byte read from the payload,
                                // followed by that many key bytes.
                                final byte length = message.input().readByte();
                                this.connection.key = new byte[length];
                                for (int i = 0; i < length; ++i) {
                                    this.connection.key[i] = message.input().readByte();
                                }
                                // each key byte is chained with the one before it
                                for (int j = 0; j < this.connection.key.length - 1; ++j) {
                                    this.connection.key[j + 1] ^= this.connection.key[j];
                                }
                                // Setting this flag makes readMessage decrypt from the next
                                // message on; the key message itself arrived unencrypted.
                                this.connection.encrypted = true;
                                this.connection.stage = 700 + message.type;
                                continue;
                            }
                            this.connection.stage = 800 + message.type;
                            Audio.handleMessage(message);
                            this.connection.stage = 900 + message.type;
                            continue;
                        } catch (Exception ex2) {
                            this.connection.stage = 1000 + message.type;
                            ex2.printStackTrace();
                            this.connection.stage = 1100 + message.type;
                            continue;
                        }
                    }
                    // message is null here, so this throws and the handler below records stage 14
                    this.connection.stage = 1200 + message.type;
                    break;
                }
                this.connection.stage = 13;
            } catch (Exception ex) {
                this.connection.stage = 14;
            }
            this.connection.stage = 15;
            // An inactive connection skips the listener callbacks and the close.
            if (!this.connection.active) {
                return;
            }
            this.connection.stage = 16;
            if (Audio.listener != null) {
                this.connection.stage = 17;
                // Elapsed time since connectTime separates the two cases: more than 500 ms counts
                // as a dropped connection, and anything sooner counts as a failed connect.
                if (System.currentTimeMillis() - this.connection.connectTime > 500L) {
                    Audio.listener.onDisconnected();
                } else {
                    Audio.listener.onConnectFailed();
                }
                this.connection.stage = 18;
            }
            this.connection.stage = 19;
            if (Audio.getSocket(this.connection) != null) {
                Audio.closeConnection(this.connection);
            }
            this.connection.stage = 20;
        }
        catch (Exception ex3) {
            new StringBuffer("Err MessageCollector").append(this.connection.stage).toString();
        }
    }
    
    /**
     * Reads one frame: a type byte, a two-byte big-endian length and then that many payload bytes.
     * Any exception returns null, which makes run leave its loop.
     */
    private ByteStream readMessage() {
        try {
            ++Audio.readCount;
            final byte readByte = this.connection.input.readByte();
            new StringBuffer("Err readMessage ").append(readByte).toString();
            byte type = readByte;
            if (this.connection.encrypted) {
                type = Audio.decrypt(this.connection, readByte);
            }
            // Types -11 and -113 have their own layout and are read entirely by
            // Audio.readSpecialMessage.
            if (type == -11 || type == -113) {
                return Audio.readSpecialMessage(this.connection, type);
            }
            int n2;
            if (this.connection.encrypted) {
                final byte high = this.connection.input.readByte();
                final byte low = this.connection.input.readByte();
                // Each length byte is decrypted on its own and masked with 0xFF so a negative byte
                // does not sign-extend. Example: 0x01 and 0x2C give (1 << 8) | 44 = 300, and
                // without the mask 0x80 would give -128.
                n2 = ((Audio.decrypt(this.connection, high) & 0xFF) << 8 | (Audio.decrypt(this.connection, low) & 0xFF));
            } else {
                n2 = this.connection.input.readUnsignedShort();
            }
            final byte[] array = new byte[n2];
            int i = 0;
            int k = 0;
            // read may return fewer bytes than asked, so it is repeated with the remaining count
            // until the buffer is full. If read returns -1, the loop stops and the partly filled
            // array is returned.
            while (i != -1 && k < n2) {
                if ((i = this.connection.input.read(array, k, n2 - k)) > 0) {
                    k += i;
                    this.connection.bytesRead += k + 5;
                }
            }
            if (this.connection.encrypted) {
                // Payload bytes are decrypted one at a time in arrival order, after the header
                // bytes.
                for (int j = 0; j < array.length; ++j) {
                    array[j] = Audio.decrypt(this.connection, array[j]);
                }
            }
            return new ByteStream(type, array);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
