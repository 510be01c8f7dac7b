/*
 * Connects to a server on its own thread. It starts a WatchdogTask, opens a SocketLink, hands its
 * output and input to the MessageStream, starts the sender and receive threads, stamps the connect
 * time and queues a first message. The client's connecting flag is shared with the watchdog:
 * clearing it on success makes the watchdog do nothing. On failure the task waits 500 ms and stops
 * if the watchdog already timed out; otherwise it closes the client and reports to the listener.
 */
package game9;

public final class NetworkInitTask implements Runnable
{
	private final String host;
	private final int port;
	/**
	 * Last step reached, written both here and by the watchdog.
	 */
	int progress;
	final MessageStream client;

	NetworkInitTask(MessageStream client, String host, int port){
		this.client = client;
		this.progress = 0;
		this.host = host;
		this.port = port;
	}

	public final void run(){
		try
		{
			this.progress = 0;
			MessageStream.timedOut = false;

			// watch for a server which never answers, after 20 seconds
			// treat the attempt as failed and shut the connection down
			this.progress = 1;
			new Thread(new WatchdogTask(this)).start();
			this.progress = 12;
			this.client.connecting = true;
			// Runs the connect at the lowest thread priority.
			Thread.currentThread().setPriority(1);
			this.progress = 13;
			this.client.active = true;
			this.progress = 14;

			try
			{
				connect:
				{
					this.progress = 15;
					String hostName = this.host;
					int portNumber = this.port;
					String address = hostName;
					NetworkInitTask task = this;
					MessageStream.setLink(this.client, new SocketLink(address, portNumber));
					MessageStream.setOutput(task.client, MessageStream.getLink(task.client).openOutput());
					task.client.input = MessageStream.getLink(task.client).openInput();
					(new Thread(MessageStream.getSender(task.client))).start();
					task.client.receiveThread = new Thread(new MessageCollector(task.client));
					task.client.receiveThread.start();
					long now = System.currentTimeMillis();
					task.client.connectTime = now;
					MessageStream.setMessage(task.client, new ByteStream((byte) -27));
					task.client.connecting = false;
					this.progress = 16;
					break connect;
				}
			}
			catch(Exception e)
			{
				this.progress = 18;
				try
				{
					this.progress = 19;
					Thread.sleep(500L);
					this.progress = 20;
				}
				catch(InterruptedException ie)
				{
					this.progress = 21;
				}

				this.progress = 22;
				// The watchdog has already reported the failure, so a second report is skipped.
				if(MessageStream.timedOut)
				{
					return;
				}

				this.progress = 23;
				if(MessageStream.listener != null)
				{
					this.progress = 24;

					this.client.close();

					this.progress = 25;
					MessageStream.listener.onConnectFailed();
					this.progress = 26;
				}

				return;
			}

			this.progress = 17;
		}
		catch(Exception e)
		{
			(new StringBuffer("Err NetworkInit")).append(this.progress).toString();
		}

	}
}
