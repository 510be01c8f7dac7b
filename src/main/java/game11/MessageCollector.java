/*
 * Runs the receive loop of a GameConnection on its own thread. While the connection reports itself
 * connected, it reads framed messages, installs the session key when a key message arrives and
 * passes other messages to GameConnection.dispatch. Each step writes a number into owner.stage, so
 * the last value shows how far the thread got; message-specific values add the message type to a
 * base such as 500 or 800. Once reading stops, an active connection starts or stops the shared
 * ticker and flushes pending outbound data.
 */
package game11;

public final class MessageCollector implements Runnable {
    private GameConnection owner;
    MessageCollector(GameConnection gc) {
        this.owner = gc;
    }

    public final void run() {
        this.owner.stage = 0;
        try {
            this.owner.stage = 1;
            try {
                this.owner.stage = 2;
                while (this.owner.isConnected()) {
                    this.owner.stage = 3;
                    ByteStream msg;
                    if ((msg = this.readMessage()) != null) {
                        this.owner.stage = 4;
                        try {
                            this.owner.stage = 500 + msg.type;
                            // Key message: the key is read and un-chained before encrypted is set,
                            // so decoding only applies from the next message on.
                            if (msg.type == -27) {
                                this.owner.stage = 600 + msg.type;
                                // session key: each byte is XOR-chained with the previous one
                                final byte keyLength = msg.input().readByte();
                                this.owner.key = new byte[keyLength];
                                for (int i = 0; i < keyLength; ++i) {
                                    this.owner.key[i] = msg.input().readByte();
                                }
                                // Each byte becomes the XOR of itself and all bytes before it:
                                // stored bytes 1, 2, 4 become 1, 3, 7.
                                for (int j = 0; j < this.owner.key.length - 1; ++j) {
                                    this.owner.key[j + 1] ^= this.owner.key[j];
                                }
                                this.owner.encrypted = true;
                                this.owner.stage = 700 + msg.type;
                            } else {
                                this.owner.stage = 800 + msg.type;
                                GameConnection.dispatch(msg);
                                this.owner.stage = 900 + msg.type;
                            }
                        } catch (Exception ex) {
                            this.owner.stage = 1000 + msg.type;
                            ex.printStackTrace();
                            this.owner.stage = 1100 + msg.type;
                        }
                    } else {
                        this.owner.stage = 1200 + msg.type;
                        break;
                    }
                }
                this.owner.stage = 13;
            } catch (Exception ex2) {
                this.owner.stage = 14;
            }
            this.owner.stage = 15;
            if (this.owner.active) {
                this.owner.stage = 16;
                if (GameConnection.ticker != null) {
                    this.owner.stage = 17;
                    // The ticker is stopped if more than 500 ms have passed since
                    // owner.lastMillis, otherwise it is started.
                    if (System.currentTimeMillis() - this.owner.lastMillis > 500L) {
                        GameConnection.ticker.stop();
                    } else {
                        GameConnection.ticker.start();
                    }
                    this.owner.stage = 18;
                }
                this.owner.stage = 19;
                // Outbound data is flushed only when takeOutbound returns something.
                if (GameConnection.takeOutbound(this.owner) != null) {
                    GameConnection.flushOutbound(this.owner);
                }
                this.owner.stage = 20;
            }
        } catch (Exception ex3) {
            new StringBuffer("Err MessageCollector").append(this.owner.stage).toString();
        }

    }

    /**
     * Reads one message: a type byte, then for ordinary types a two-byte big-endian length and
     * that many body bytes. With encryption on, each of these bytes goes through
     * GameConnection.decode in stream order. Returns null on any read error.
     */
    private ByteStream readMessage() {
        try {
            // Counted before reading, so failed attempts are counted too.
            ++GameConnection.messageCount;
            byte type = this.owner.input.readByte();
            new StringBuffer("Err readMessage ").append(type).toString();
            if (this.owner.encrypted) {
                type = GameConnection.decode(this.owner, type);
            }
            // Types -11 and -113 are read by readSpecial, which skips the length header used
            // below.
            if (type == -11 || type == -113) {
                return GameConnection.readSpecial(this.owner, type);
            }
            int n;
            if (this.owner.encrypted) {
                final byte byte1 = this.owner.input.readByte();
                final byte byte2 = this.owner.input.readByte();
                // Length from the two decoded bytes, high byte first: 0x01 and 0x2C give 300.
                n = ((GameConnection.decode(this.owner, byte1) & 0xFF) << 8 | (GameConnection.decode(this.owner, byte2) & 0xFF));
            } else {
                n = this.owner.input.readUnsignedShort();
            }
            final byte[] array = new byte[n];
            int read = 0;
            int n2 = 0;
            // read may return fewer bytes than asked, so this loops until the buffer is full; -1
            // at end of stream stops the loop with the buffer only partly filled.
            while (read != -1 && n2 < n) {
                if ((read = this.owner.input.read(array, n2, n - n2)) > 0) {
                    n2 += read;
                    // Adds the running total plus 5 after every chunk, not just the size of that
                    // chunk.
                    this.owner.bytesRead += n2 + 5;
                }
            }
            if (this.owner.encrypted) {
                for (int i = 0; i < array.length; ++i) {
                    array[i] = GameConnection.decode(this.owner, array[i]);
                }
            }
            final ByteStream byteStream;
            return byteStream = new ByteStream(type, array);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
