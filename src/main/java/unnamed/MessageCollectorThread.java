/*
 * Runs on its own thread and reads framed messages from a Connection2 until the connection drops
 * or a read fails. The cipher-key message is handled in place and switches the connection to
 * decrypting every later byte; all other messages go to Connection2.dispatchMessage.
 * connection.stage is overwritten at each step, often offset by the message type, so it records
 * how far the loop got. When the loop ends on a closing connection, the handler hears onTimeout or
 * onIdle, and a pending entry triggers closeConnection.
 */
package unnamed;

public final class MessageCollectorThread implements Runnable {

	private Connection2 connection;

	MessageCollectorThread(Connection2 owner) {
		connection = owner;
	}

	public final void run() {
		connection.stage = 0;
		try {
			DataBuffer msg;
			connection.stage = 1;
			try {
				connection.stage = 2;
				while (connection.isConnected()) {
					connection.stage = 3;
					// readMessage returns null on any read exception, which takes the else branch
					// and ends the loop.
					if ((msg = readMessage()) != null) {
						connection.stage = 4;
						try {
							connection.stage = 500 + msg.type;
							if (msg.type == -27) {
								// message -27 carries the cipher key, each byte chained to the previous one by XOR
								connection.stage = 600 + msg.type;
								// The length is a signed byte. A negative value makes the array
								// allocation throw, and the inner catch handles that without
								// setting encrypted.
								byte len = msg.input().readByte();
								connection.cipherKey = new byte[len];
								for (int i = 0; i < len; i++) {
									connection.cipherKey[i] = msg.input().readByte();
								}

								for (int i = 0; i < connection.cipherKey.length - 1; i++) {
									connection.cipherKey[i + 1] ^= connection.cipherKey[i];
								}

								connection.encrypted = true;
								connection.stage = 700 + msg.type;
							} else {
								connection.stage = 800 + msg.type;
								Connection2.dispatchMessage(msg);
								connection.stage = 900 + msg.type;
							}
						} catch (Exception e) {
							connection.stage = 1000 + msg.type;
							e.printStackTrace();
							connection.stage = 1100 + msg.type;
						}
					} else {
						connection.stage = 1200 + msg.type;
						break;
					}
				}

				connection.stage = 13;
			} catch (Exception e) {
				connection.stage = 14;
			}

			connection.stage = 15;
			if (connection.closing) {
				connection.stage = 16;
				if (Connection2.handler != null) {
					connection.stage = 17;
					// Chooses the callback by time since connection.lastWriteTime: more than 500
					// ms gives onTimeout, otherwise onIdle.
					if (System.currentTimeMillis() - connection.lastWriteTime > 500L) {
						Connection2.handler.onTimeout();
					} else {
						Connection2.handler.onIdle();
					}

					connection.stage = 18;
				}

				connection.stage = 19;
				if (Connection2.pollPending(connection) != null) {
					Connection2.closeConnection(connection);
				}

				connection.stage = 20;
			}
		} catch (Exception e) {
			(new StringBuffer("Err MessageCollector")).append(connection.stage).toString();
		}
	}

	private DataBuffer readMessage() {
		DataBuffer msg;
		byte[] body;
		try {
			Connection2.messageCount++;
			byte msgType = connection.input.readByte();
			(new StringBuffer("Err readMessage ")).append(msgType).toString();
			if (connection.encrypted) {
				// Bytes are decrypted in arrival order: type first, then both length bytes, then
				// the body.
				msgType = Connection2.decryptByte(connection, msgType);
			}

			// These two types skip the length-and-body framing below.
			// Connection2.readSpecialMessage reads their contents.
			if (msgType == -11 || msgType == -113) {
				return Connection2.readSpecialMessage(connection, msgType);
			}

			int bodyLen;
			if (connection.encrypted) {
				byte b_st = connection.input.readByte();
				byte b_nd = connection.input.readByte();
				// Big-endian length from two decrypted bytes: 0x01 then 0x2C gives 256 + 44 = 300.
				bodyLen = (Connection2.decryptByte(connection, b_st) & 0xFF) << 8
						| Connection2.decryptByte(connection, b_nd) & 0xFF;
			} else {
				bodyLen = connection.input.readUnsignedShort();
			}

			body = new byte[bodyLen];
			int bytesRead = 0;
			int totalRead = 0;
			// Loops until the body is full or read reports -1 (end of stream). On -1 the body is
			// kept partly filled.
			while (bytesRead != -1 && totalRead < bodyLen) {
				if ((bytesRead = connection.input.read(body, totalRead, bodyLen - totalRead)) > 0) {
					totalRead += bytesRead;
					connection.bytesIn += totalRead + 5;
				}
			}

			if (connection.encrypted) {
				for (int i = 0; i < body.length; i++) {
					body[i] = Connection2.decryptByte(connection, body[i]);
				}
			}

			msg = new DataBuffer(msgType, body);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return msg;
	}
}
