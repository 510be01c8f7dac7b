/*
 * Runs the network receive loop for a GameLoader. While the owner reports a connection, it reads
 * framed messages from owner.input and passes each to GameLoader.dispatch; it handles the
 * key-setup message itself. Once a key has arrived, every later header and body byte goes through
 * GameLoader.decode. After the loop, and only while owner.running is set, it flushes the sender
 * now or schedules a flush depending on lastFlushTime, then completes any pending work through
 * GameLoader.finish. owner.stage is set at each step, adding the message type to a per-step base.
 */
package game8;

public final class MessageReaderTask implements Runnable {
	private GameLoader owner;

	MessageReaderTask(final GameLoader owner) {
		this.owner = owner;
	}

	public final void run() {
		// stage records how far the reader got, for the error report
		this.owner.stage = 0;
		try {
			this.owner.stage = 1;
			try {
				this.owner.stage = 2;
				while (this.owner.isConnected() && true) {
					this.owner.stage = 3;
					final DataStream message;
					if ((message = this.readMessage()) != null) {
						this.owner.stage = 4;
						try {
							this.owner.stage = 500 + message.type;
							// Every message except the key message goes to the shared dispatcher;
							// an exception there is caught below so the loop keeps reading.
							if (message.type != -27) {
								this.owner.stage = 800 + message.type;
								GameLoader.dispatch(message);
								this.owner.stage = 900 + message.type;
							} else {
								// -27 carries the session key; each byte is chained with the one before
								this.owner.stage = 600 + message.type;
								final DataStream dataStream = message;
								final MessageReaderTask messageReaderTask = this;
								final byte byte1 = dataStream.getDataInput().readByte();
								messageReaderTask.owner.xorKey = new byte[byte1];
								for (int i = 0; i < byte1; ++i) {
									messageReaderTask.owner.xorKey[i] = dataStream
											.getDataInput().readByte();
								}
								// Example: received bytes 3, 5, 6 become 3, 3^5=6, then 6^6=0,
								// since each step uses the already updated previous byte.
								for (int j = 0; j < messageReaderTask.owner.xorKey.length
										- 1; ++j) {
									final byte[] xorKey = messageReaderTask.owner.xorKey;
									final int n = j + 1;
									xorKey[n] ^= messageReaderTask.owner.xorKey[j];
								}
								// From here readMessage decodes each byte it reads; nothing in
								// this class clears the flag.
								messageReaderTask.owner.encrypted = true;
								this.owner.stage = 700 + message.type;
							}
						} catch (Exception ex) {
							this.owner.stage = 1000 + message.type;
							ex.printStackTrace();
							this.owner.stage = 1100 + message.type;
						}
					} else {
						this.owner.stage = 1200 + message.type;
					}
				}
				this.owner.stage = 13;
			} catch (Exception ex2) {
				this.owner.stage = 14;
			}
			this.owner.stage = 15;
			if (!this.owner.running) {
				return;
			}
			this.owner.stage = 16;
			if (GameLoader.sender != null) {
				this.owner.stage = 17;
				// Flushes at once if more than 500 ms have passed since the last flush; otherwise
				// it leaves the flush to the scheduler.
				if (System.currentTimeMillis() - this.owner.lastFlushTime > 500L) {
					GameLoader.sender.flushNow();
				} else {
					GameLoader.sender.scheduleFlush();
				}
				this.owner.stage = 18;
			}
			this.owner.stage = 19;
			if (GameLoader.takePending(this.owner) != null) {
				GameLoader.finish(this.owner);
			}
			this.owner.stage = 20;
		} catch (Exception ex3) {
			new StringBuffer("Err MessageCollector").append(this.owner.stage).toString();
		}
	}

	private DataStream readMessage() {
		try {
			++GameLoader.messageCount;
			final byte byte2;
			// The raw type byte is read first; the StringBuffer built around it is discarded.
			new StringBuffer("Err readMessage ").append(byte2 = this.owner.input.readByte()).toString();
			final byte decode = (this.owner.encrypted) ? GameLoader.decode(this.owner, byte2) : byte2;
			// these two types use their own framing
			if (decode == -11 || decode == -113) {
				return GameLoader.readSpecial(this.owner, decode);
			}
			int n;
			if (this.owner.encrypted) {
				final byte byte3 = this.owner.input.readByte();
				final byte byte4 = this.owner.input.readByte();
				// The length is two decoded bytes, high byte first: decoded 0x01 and 0x2C give
				// 300.
				n = ((GameLoader.decode(this.owner, byte3) & 0xFF)
						<< 8 | (GameLoader.decode(this.owner, byte4) & 0xFF));
			} else {
				n = this.owner.input.readUnsignedShort();
			}
			final byte[] b = new byte[n];
			int n2 = 0;
			int n3 = 0;
			// Reads until n bytes are in b or read returns -1 at end of stream; a read returning 0
			// just loops again.
			while (n2 != -1 && n3 < n) {
				if ((n2 = this.owner.input.read(b, n3, n - n3)) > 0) {
					// bytesRead grows by the running total plus 5 on each successful read.
					// Example: two reads of 100 bytes add 105, then 205.
					this.owner.bytesRead += (n3 += n2) + 5;
				}
			}
			// The body is decoded only after it is fully read, in order after the header bytes.
			if (this.owner.encrypted) {
				for (int i = 0; i < b.length; ++i) {
					b[i] = GameLoader.decode(this.owner, b[i]);
				}
			}
			return new DataStream(decode, b);
		} catch (Exception ex) {
			final Exception e = ex;
			e.printStackTrace();
			return null;
		}
	}
}
