package game5;

public final class MessageReader implements Runnable {
	private Connection2 connection;

	MessageReader(Connection2 connection) {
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
					if(msg == null) {
						this.connection.state = 1200 + msg.type;
						break;
					}

					this.connection.state = 4;

					try {
						this.connection.state = 500 + msg.type;
						if(msg.type == -27) {
							this.connection.state = 600 + msg.type;
							DataStream msg1 = msg;
							MessageReader mc = this;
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

							mc.connection.encrypted = true;
							this.connection.state = 700 + msg.type;
						} else {
							this.connection.state = 800 + msg.type;
							Connection2.dispatch(msg);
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
			if(!this.connection.connected) {
				return;
			}

			this.connection.state = 16;
			if(Connection2.listener != null) {
				this.connection.state = 17;
				if(System.currentTimeMillis() - this.connection.connectTime > 500L) {
					Connection2.listener.onDisconnected();
				} else {
					Connection2.listener.onConnectFailed();
				}

				this.connection.state = 18;
			}

			this.connection.state = 19;
			if(Connection2.getSocket(this.connection) != null) {
				Connection2.closeConnection(this.connection);
			}

			this.connection.state = 20;
		} catch (Exception e) {
			new StringBuffer().append("Err MessageCollector").append(this.connection.state).toString();
		}

	}

	private DataStream readMessage() {
		try {
			++Connection2.incomingCount;
			byte msgType = this.connection.input.readByte();
			new StringBuffer().append("Err readMessage ").append(msgType).toString();
			if(this.connection.encrypted) {
				msgType = Connection2.decrypt(this.connection, msgType);
			}

			if(msgType == -11 || msgType == -113) {
				return Connection2.readSpecialMessage(this.connection, msgType);
			}

			byte[] data;
			if(this.connection.encrypted) {
				byte sizeHigh = this.connection.input.readByte();
				byte sizeLow = this.connection.input.readByte();
				data = new byte[(Connection2.decrypt(this.connection, sizeHigh) & 255) << 8 | Connection2.decrypt(this.connection, sizeLow) & 255];
			} else {
				data = new byte[this.connection.input.readUnsignedShort()];
			}

			int count = 0;
			int offset = 0;

			while(count != -1 && offset < data.length) {
				if((count = this.connection.input.read(data, offset, data.length - offset)) > 0) {
					offset += count;
					this.connection.bytesReceived += offset + 5;
				}
			}

			if(this.connection.encrypted) {
				for(int i = 0; i < data.length; ++i) {
					data[i] = Connection2.decrypt(this.connection, data[i]);
				}
			}

			return new DataStream(msgType, data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
