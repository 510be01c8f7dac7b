package game7;

import java.io.IOException;
import java.util.Vector;

/**
 * The MessageSender class.
 */
public final class MessageSender implements Runnable {

	/**
	 * The sendQueue member.
	 */
	public final Vector sendQueue;

	/**
	 * The connection member.
	 */
	private Connection2 connection;

	/**
	 * The state member.
	 */
	private int state;


	/**
	 * Constructor for the MessageSender class.
	 * 
	 * @param conn the  conn parameter.
	 */
	public MessageSender(Connection2 conn) {
		this.connection = conn;
		this.state = 0;
		this.sendQueue = new Vector();
	}

	/**
	 * The run method.
	 */
	public final void run() {
		try {
			// keeps the IOException handler valid for the compiler
			if (false) {
				throw (IOException) null;
			}
			this.state = 0;
			while (this.connection.running) {
				// The state codes record progress for the error report. Codes 3xx to 5xx add the
				// packet type to show which step a packet reached.
				this.state = 1;
				if (this.connection.hasQueued) {
					// The queue is drained only while the connection reports queued data. The head
					// is removed before sending, so a packet that fails to send is not retried.
					while (this.sendQueue.size() > 0) {
						this.state = 2;
						DataStream ostream = (DataStream) this.sendQueue.elementAt(0);
						this.state = 300 + ostream.type;
						this.sendQueue.removeElementAt(0);
						this.state = 400 + ostream.type;
						Connection2.sendPacket(this.connection, ostream);
						this.state = 500 + ostream.type;
					}
				}
				try {
					this.state = 6;
					// Polls every 10 ms. An interrupt only records state 8, and the loop runs on
					// until the connection stops.
					Thread.sleep(10L);
					this.state = 7;
				} catch (InterruptedException ex) {
					this.state = 8;
				}
			}
			this.state = 9;
		} catch (IOException ex) {
			ex.printStackTrace();
			// The error text is built but never stored or shown.
			new StringBuffer().append("Err sendmess:").append(this.state).toString();
		}
	}

}
