/*
 * Runs as a reader loop for one MessageStream: while the connection reports running, it reads
 * framed messages, installs a key from type -27 messages, and passes every other message to
 * MessageStream.handleMessage. readMessage produces each frame and returns null on any read error,
 * which ends the loop. Once the loop ends, work continues only if the connection is marked closed:
 * the shared task is then flushed or processed, and one task from pollTask may be dispatched. The
 * stage field records how far run has got, and the outer catch reads it.
 */
package game9;

public final class MessageCollector implements Runnable {
    private MessageStream connection;

    MessageCollector(MessageStream connection) {
        this.connection = connection;
    }

    public final void run() {
        Message message = null;
        // Each assignment to stage marks the last step reached; the per-message steps add
        // message.type to a base of 500 to 1200, so the value shows both the step and the type.
        this.connection.stage = 0;
        try {
            this.connection.stage = 1;
            try {
                this.connection.stage = 2;
                while (this.connection.isRunning()) {
                    this.connection.stage = 3;
                    // A null from readMessage means a read failed, so the loop leaves through the
                    // else branch and stops.
                    if ((message = this.readMessage()) != null) {
                        this.connection.stage = 4;
                        try {
                            this.connection.stage = 500 + message.type;
                            if (message.type == -27) {
                                this.connection.stage = 600 + message.type;
                                // Key message: read the key and chain each byte with the previous one
                                byte keyLength = message.getInput().readByte();
                                // keyLength is a signed byte, so a length above 127 arrives
                                // negative and the array creation throws; the catch below logs it
                                // and the loop continues.
                                this.connection.keys = new byte[keyLength];
                                for (int i = 0; i < keyLength; ++i) {
                                    this.connection.keys[i] = message.getInput().readByte();
                                }
                                // Each byte is XORed with the already updated byte before it,
                                // which makes every entry the running XOR of all earlier raw
                                // bytes; for raw bytes {1, 2, 4}, i=0 gives keys[1]=2^1=3 and i=1
                                // gives keys[2]=4^3=7, leaving {1, 3, 7}.
                                for (int i = 0; i < this.connection.keys.length - 1; ++i) {
                                    final byte[] keys = this.connection.keys;
                                    final int next = i + 1;
                                    keys[next] ^= this.connection.keys[i];
                                }
                                // From here on, readMessage passes the type, length and body bytes
                                // of later frames through decodeByte.
                                this.connection.encrypted = true;
                                this.connection.stage = 700 + message.type;
                            } else {
                                this.connection.stage = 800 + message.type;
                                MessageStream.handleMessage(message);
                                this.connection.stage = 900 + message.type;
                            }
                        } catch (Exception ex) {
                            this.connection.stage = 1000 + message.type;
                            ex.printStackTrace();
                            this.connection.stage = 1100 + message.type;
                        }
                    } else {
                        this.connection.stage = 1200 + message.type;
                        break;
                    }
                }
                this.connection.stage = 13;
            } catch (Exception ex) {
                this.connection.stage = 14;
            }
            this.connection.stage = 15;
            // An open connection ends the thread here; the task handling below runs only after a
            // close.
            if (!this.connection.closed) {
                return;
            }
            this.connection.stage = 16;
            if (MessageStream.task != null) {
                this.connection.stage = 17;
                // The choice depends on how long ago the last message arrived: more than 500 ms
                // calls flush, 500 ms or less calls process.
                if (System.currentTimeMillis() - this.connection.lastMessageTime > 500L) {
                    MessageStream.task.flush();
                } else {
                    MessageStream.task.process();
                }
                this.connection.stage = 18;
            }
            this.connection.stage = 19;
            if (MessageStream.pollTask(this.connection) != null) {
                MessageStream.dispatchTask(this.connection);
            }
            this.connection.stage = 20;
        } catch (Exception ex) {
            new StringBuffer("Err MessageCollector").append(this.connection.stage).toString();
        }
    }

    private Message readMessage() {
        try {
            // Counts every read attempt, including attempts that later fail.
            MessageStream.readCount++;
            byte type = this.connection.stream.readByte();
            new StringBuffer("Err readMessage ").append(type).toString();
            if (this.connection.encrypted) {
                // Only the type byte goes through decodeByte at this point; the length and body
                // are decoded below in the order they are read.
                type = MessageStream.decodeByte(this.connection, type);
            }
            // These two types are not length-framed here; readSpecial reads the rest of such a
            // frame.
            if (type == -11 || type == -113) {
                return MessageStream.readSpecial(this.connection, type);
            }
            int length;
            if (this.connection.encrypted) {
                final byte high = this.connection.stream.readByte();
                final byte low = this.connection.stream.readByte();
                // The two decoded bytes form a big-endian unsigned length, and the & 0xFF masks
                // stop sign extension; decoded high 0x01 and low 0x2C give 256 + 44 = 300.
                length = (MessageStream.decodeByte(this.connection, high) & 0xFF) << 8
                        | MessageStream.decodeByte(this.connection, low) & 0xFF;
            } else {
                // Without a key the length is a plain unsigned 16-bit value, 0 to 65535.
                length = this.connection.stream.readUnsignedShort();
            }
            final byte[] data = new byte[length];
            int read = 0;
            int offset = 0;
            // Partial reads are added up until the buffer is full, and a read of 0 just tries
            // again; if read returns -1 the loop stops and any unfilled tail of data stays zero.
            while (read != -1 && offset < length) {
                if ((read = this.connection.stream.read(data, offset, length - offset)) > 0) {
                    offset += read;
                    final MessageStream connection = this.connection;
                    connection.bytesRead += offset + 5;
                }
            }
            if (this.connection.encrypted) {
                for (int i = 0; i < data.length; ++i) {
                    data[i] = MessageStream.decodeByte(this.connection, data[i]);
                }
            }
            return new Message(type, data);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
