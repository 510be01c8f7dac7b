/*
 * Runs the receive loop for one Connection2. readMessage pulls a type byte, a length and a payload
 * off the connection's input, and undoes the cipher once a key is in place. run then either
 * installs that key or passes the message to Connection2.dispatch. The loop lasts while the
 * connection reports itself connected and ends when a read returns null. Afterwards, if the
 * connection is still marked running, it drives the shared ticker and flushes pending output,
 * overwriting the connection's stage field at each step as a progress marker.
 */
package game6;

public final class MessageCollector implements Runnable {

	private Connection2 connection;

	MessageCollector(Connection2 connection) {
		this.connection = connection;
	}

	@Override
	public final void run() {
		connection.stage = 0;
		try {
			connection.stage = 1;
			try {
				connection.stage = 2;
				// An exception while handling one message is printed and the loop carries on; only
				// a null from readMessage leaves it.
				while (connection.isConnected()) {
					connection.stage = 3;
					ByteStream message;
					if ((message = readMessage()) != null) {
						connection.stage = 4;

						try {
							connection.stage = 500 + message.type;
							// Type -27 carries the key: a length byte, then that many raw bytes.
							// From then on every incoming byte passes through decode. A negative
							// length byte throws inside this try and is only printed.
							if (message.type == -27) {
								connection.stage = 600 + message.type;
								byte keyLength = message.inputStream().readByte();
								connection.key = new byte[keyLength];

								int j;
								for (j = 0; j < keyLength; ++j) {
									connection.key[j] = message.inputStream().readByte();
								}

								// each key byte is chained with the previous one
								for (j = 0; j < connection.key.length - 1; ++j) {
									// Example: raw key {1, 2, 4} becomes {1, 3, 7}, since key[1] =
									// 2 ^ 1 and then key[2] = 4 ^ 3.
									connection.key[j + 1] ^= connection.key[j];
								}

								connection.encrypted = true;
								connection.stage = 700 + message.type;
								continue;
							}

							connection.stage = 800 + message.type;
							Connection2.dispatch(message);
							connection.stage = 900 + message.type;
						} catch (Exception e) {
							connection.stage = 1000 + message.type;
							e.printStackTrace();
							connection.stage = 1100 + message.type;
						}
						continue;
					}

					connection.stage = 1200 + message.type;
					break;
				}

				connection.stage = 13;
			} catch (Exception e) {
				connection.stage = 14;
			}

			connection.stage = 15;
			if (!connection.running) {
				return;
			}

			connection.stage = 16;
			if (Connection2.ticker != null) {
				connection.stage = 17;
				// More than 500 ms since lastActivity counts as a timeout; otherwise it is a
				// regular tick.
				if (System.currentTimeMillis() - connection.lastActivity
						> 500L) {
					Connection2.ticker.onTimeout();
				} else {
					Connection2.ticker.onTick();
				}

				connection.stage = 18;
			}

			connection.stage = 19;
			if (Connection2.pendingOf(connection) != null) {
				Connection2.flushPending(connection);
			}

			connection.stage = 20;
		} catch (Exception e) {
			new StringBuffer("Err MessageCollector").append(connection.stage).toString();
		}

	}

	/**
	 * Returns null on any exception, including end of stream, which makes run leave its loop.
	 */
	private ByteStream readMessage() {
		try {
			++Connection2.readCount;
			byte type = connection.input.readByte();
			
			new StringBuffer("Err readMessage ").append(type).toString();
			// decode is applied in arrival order: the type, then the two length bytes, then the
			// payload.
			if (connection.encrypted) {
				 type = Connection2.decode(connection, type);
			}
			
			int length;
			if (type == -11 || type == -113) {
				return Connection2.readSpecialMessage(connection, type);
			} else {
				if (connection.encrypted) {
					byte lenHi = connection.input.readByte();
					byte lenLo = connection.input.readByte();
					// The length is big-endian, the same as readUnsignedShort: decoded bytes 0x01
					// and 0x2C give 300.
					length = (Connection2.decode(connection, lenHi) & 255) << 8
							| Connection2.decode(connection, lenLo)
									& 255;
				} else {
					length = connection.input.readUnsignedShort();
				}

				byte[] data = new byte[length];
				int read = 0;
				int total = 0;

				// read may return fewer bytes than asked, so it repeats until length bytes have
				// arrived or the stream returns -1.
				while (read != -1 && total < length) {
					if ((read = connection.input.read(data, total, length - total)) > 0) {
						total += read;
						connection.bytesReceived += total + 5;
					}
				}

				if (connection.encrypted) {
					for (int i = 0; i < data.length; ++i) {
						data[i] = Connection2.decode(connection, data[i]);
					}
				}

				ByteStream message = new ByteStream(type, data);
				return message;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
}
