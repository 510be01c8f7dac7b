package game5;

public final class MessageReader implements Runnable {
	private Connection2 collector;

	MessageReader(Connection2 collector) {
		this.collector = collector;
	}

	public final void run() {
		this.collector.state = 0;

		try {
			this.collector.state = 1;

			try {
				this.collector.state = 2;

				while(this.collector.isConnected()) {
					this.collector.state = 3;
					DataStream msg = this.readMessage();
					if(msg == null) {
						this.collector.state = 1200 + msg.type;
						break;
					}

					this.collector.state = 4;

					try {
						this.collector.state = 500 + msg.type;
						if(msg.type == -27) {
							this.collector.state = 600 + msg.type;
							DataStream msg1 = msg;
							MessageReader mc = this;
							byte semiX = msg1.getInput().readByte();
							mc.collector.key = new byte[semiX];

							int i;
							for(i = 0; i < semiX; ++i) {
								mc.collector.key[i] = msg1.getInput().readByte();
							}

							// the key arrives chained: each byte is XORed with the decoded byte before it
							for(i = 0; i < mc.collector.key.length - 1; ++i) {
								byte[] semiY = mc.collector.key;
								int i2 = i + 1;
								semiY[i2] ^= mc.collector.key[i];
							}

							mc.collector.encrypted = true;
							this.collector.state = 700 + msg.type;
						} else {
							this.collector.state = 800 + msg.type;
							Connection2.dispatch(msg);
							this.collector.state = 900 + msg.type;
						}
					} catch (Exception e) {
						this.collector.state = 1000 + msg.type;
						e.printStackTrace();
						this.collector.state = 1100 + msg.type;
					}
				}

				this.collector.state = 13;
			} catch (Exception e) {
				this.collector.state = 14;
			}

			this.collector.state = 15;
			if(!this.collector.connected) {
				return;
			}

			this.collector.state = 16;
			if(Connection2.listener != null) {
				this.collector.state = 17;
				if(System.currentTimeMillis() - this.collector.connectTime > 500L) {
					Connection2.listener.onDisconnected();
				} else {
					Connection2.listener.onConnectFailed();
				}

				this.collector.state = 18;
			}

			this.collector.state = 19;
			if(Connection2.getSocket(this.collector) != null) {
				Connection2.closeConnection(this.collector);
			}

			this.collector.state = 20;
		} catch (Exception e) {
			new StringBuffer().append("Err MessageCollector").append(this.collector.state).toString();
		}

	}

	private DataStream readMessage() {
		DataStream msg = null;

		try {
			++Connection2.incomingCount;
			byte msgType = this.collector.input.readByte();
			new StringBuffer().append("Err readMessage ").append(msgType).toString();
			if(this.collector.encrypted) {
				msgType = Connection2.decrypt(this.collector, msgType);
			}

			if(msgType == -11 || msgType == -113) {
				return Connection2.readSpecialMessage(this.collector, msgType);
			}

			byte[] data;
			if(this.collector.encrypted) {
				byte sizeHigh = this.collector.input.readByte();
				byte sizeLow = this.collector.input.readByte();
				data = new byte[(Connection2.decrypt(this.collector, sizeHigh) & 255) << 8 | Connection2.decrypt(this.collector, sizeLow) & 255];
			} else {
				data = new byte[this.collector.input.readUnsignedShort()];
			}

			int count = 0;
			int offset = 0;

			while(count != -1 && offset < data.length) {
				if((count = this.collector.input.read(data, offset, data.length - offset)) > 0) {
					offset += count;
					this.collector.bytesReceived += offset + 5;
				}
			}

			if(this.collector.encrypted) {
				for(int i = 0; i < data.length; ++i) {
					data[i] = Connection2.decrypt(this.collector, data[i]);
				}
			}

			return msg = new DataStream(msgType, data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
