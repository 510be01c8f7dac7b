/*
 * Reads framed messages from a ServerConnection on its own thread until the connection drops. It
 * handles the key-exchange message itself and passes every other message to
 * ServerConnection.dispatch. A message of type -27 installs the session key and switches the
 * connection to encrypted mode, after which readMessage decrypts the type, size and payload bytes.
 * Progress through run is written into connection.state as numeric checkpoints, with message types
 * added to hundreds values, each value showing how far the reader got. On exit it tells the
 * listener whether the drop was a disconnect or a failed connect, then closes the socket.
 */
package game5;

public final class MessageReader implements Runnable {
	private ServerConnection connection;

	MessageReader(ServerConnection connection) {
		this.connection = connection;
	}

	public final void run() {
		this.connection.state = 0;

		try {
			this.connection.state = 1;

			try {
				this.connection.state = 2;

				while(this.connection.isConnected()) {
					this.connection.state = 3;
					DataStream msg = this.readMessage();
					// A null from readMessage ends the loop.
					if(msg == null) {
						this.connection.state = 1200 + msg.type;
						break;
					}

					this.connection.state = 4;

					// A failure while handling one message is printed, and the loop moves on to
					// the next message.
					try {
						this.connection.state = 500 + msg.type;
						if(msg.type == -27) {
							this.connection.state = 600 + msg.type;
							DataStream msg1 = msg;
							MessageReader mc = this;
							// The payload is a length byte followed by that many key bytes.
							byte keyLength = msg1.getInput().readByte();
							mc.connection.key = new byte[keyLength];

							int i;
							for(i = 0; i < keyLength; ++i) {
								mc.connection.key[i] = msg1.getInput().readByte();
							}

							// the key arrives chained: each byte is XORed with the decoded byte before it
							for(i = 0; i < mc.connection.key.length - 1; ++i) {
								byte[] key = mc.connection.key;
								int next = i + 1;
								key[next] ^= mc.connection.key[i];
							}

							// Set only after the whole key is decoded, so the next readMessage
							// call already decrypts.
							mc.connection.encrypted = true;
							this.connection.state = 700 + msg.type;
						} else {
							this.connection.state = 800 + msg.type;
							ServerConnection.dispatch(msg);
							this.connection.state = 900 + msg.type;
						}
					} catch (Exception e) {
						this.connection.state = 1000 + msg.type;
						e.printStackTrace();
						this.connection.state = 1100 + msg.type;
					}
				}

				this.connection.state = 13;
			} catch (Exception e) {
				this.connection.state = 14;
			}

			this.connection.state = 15;
			// When connected is already false, run returns without notifying the listener or
			// closing the socket.
			if(!this.connection.connected) {
				return;
			}

			this.connection.state = 16;
			if(ServerConnection.listener != null) {
				this.connection.state = 17;
				// A drop more than 500 ms after connectTime counts as a disconnect; anything
				// sooner, for example 300 ms, is reported as a failed connect.
				if(System.currentTimeMillis() - this.connection.connectTime > 500L) {
					ServerConnection.listener.onDisconnected();
				} else {
					ServerConnection.listener.onConnectFailed();
				}

				this.connection.state = 18;
			}

			this.connection.state = 19;
			if(ServerConnection.getSocket(this.connection) != null) {
				ServerConnection.closeConnection(this.connection);
			}

			this.connection.state = 20;
		} catch (Exception e) {
			new StringBuffer().append("Err MessageCollector").append(this.connection.state).toString();
		}

	}

	private DataStream readMessage() {
		try {
			++ServerConnection.incomingCount;
			byte msgType = this.connection.input.readByte();
			new StringBuffer().append("Err readMessage ").append(msgType).toString();
			if(this.connection.encrypted) {
				// Decryption follows wire order: the type byte, then the two size bytes, then the
				// payload.
				msgType = ServerConnection.decrypt(this.connection, msgType);
			}

			// Types -11 and -113 use their own framing in readLongMessage.
			if(msgType == -11 || msgType == -113) {
				return ServerConnection.readLongMessage(this.connection, msgType);
			}

			byte[] data;
			if(this.connection.encrypted) {
				byte sizeHigh = this.connection.input.readByte();
				byte sizeLow = this.connection.input.readByte();
				// The size is big-endian: a decrypted high byte 0x01 and low byte 0x2C give 300.
				data = new byte[(ServerConnection.decrypt(this.connection, sizeHigh) & 255) << 8 | ServerConnection.decrypt(this.connection, sizeLow) & 255];
			} else {
				data = new byte[this.connection.input.readUnsignedShort()];
			}

			int count = 0;
			int offset = 0;

			// Stops when data is full or read returns -1; on -1 the remaining bytes stay zero and
			// the message is still returned.
			while(count != -1 && offset < data.length) {
				if((count = this.connection.input.read(data, offset, data.length - offset)) > 0) {
					offset += count;
					// offset is cumulative, so reads of 100 and then 200 bytes add 105 and then
					// 305.
					this.connection.bytesReceived += offset + 5;
				}
			}

			if(this.connection.encrypted) {
				for(int i = 0; i < data.length; ++i) {
					data[i] = ServerConnection.decrypt(this.connection, data[i]);
				}
			}

			return new DataStream(msgType, data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
