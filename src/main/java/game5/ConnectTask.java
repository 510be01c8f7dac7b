/*
 * Opens a server connection on its own thread: it creates the socket, attaches the output and
 * input streams to the ServerConnection, starts the sender and a MessageReader thread, and sends
 * an opening message. A ConnectWatchdog started first gives the attempt 20 seconds, and the shared
 * connectPending flag and the static ServerConnection.aborted flag decide which of the two handles
 * a failure. On an exception the task waits half a second and returns quietly if the watchdog
 * already aborted; otherwise it disconnects and notifies the listener.
 */
package game5;

public final class ConnectTask implements Runnable {
    private final String host;
    private final int port;
    /**
     * Written by both this task and its ConnectWatchdog, so it holds whichever thread's step came
     * last.
     */
    int progress;
    final ServerConnection client;

    ConnectTask(ServerConnection client, String host, int port) {
        this.client = client;
        this.progress = 0;
        this.host = host;
        this.port = port;
    }

    public final void run() {
        try {
            this.progress = 0;
            // Cleared before the watchdog starts, so an abort left over from an earlier attempt
            // does not suppress this attempt's failure handling.
            ServerConnection.aborted = false;
            this.progress = 1;
            // The watchdog closes the socket after 20 s if connectPending is still true. Clearing
            // connectPending only on success is what stops it.
            new Thread(new ConnectWatchdog(this)).start();
            this.progress = 12;
            this.client.connectPending = true;
            Thread.currentThread().setPriority(1);
            this.progress = 13;
            this.client.connected = true;
            this.progress = 14;
            try {
                this.progress = 15;
                // The socket has to exist before either stream is opened, and the output is set
                // before the sender thread starts.
                ServerConnection.setSocket(this.client, new SocketClient(this.host, this.port));
                ServerConnection.setOutput(this.client, ServerConnection.getSocket(this.client).openOutput());
                this.client.input = ServerConnection.getSocket(this.client).openInput();
                new Thread(ServerConnection.getSender(this.client)).start();
                this.client.readerThread = new Thread(new MessageReader(this.client));
                this.client.readerThread.start();
                this.client.connectTime = System.currentTimeMillis();
                // The first message, -27, asks the server for the key.
                ServerConnection.writeMessage(this.client, new DataStream((byte) -27));
                this.client.connectPending = false;
                this.progress = 16;
                this.progress = 17;
            } catch (Exception e) {
                this.progress = 18;
                try {
                    this.progress = 19;
                    // The pause lets a watchdog that fires at about the same time set aborted
                    // before the check below, so only one of the two handles the failure.
                    Thread.sleep(500L);
                    this.progress = 20;
                } catch (InterruptedException ie) {
                    this.progress = 21;
                }
                this.progress = 22;
                if (ServerConnection.aborted) {
                    return;
                }
                this.progress = 23;
                // With no listener set, the failed connection is neither disconnected nor
                // reported.
                if (ServerConnection.listener != null) {
                    this.progress = 24;
                    this.client.disconnect();
                    this.progress = 25;
                    ServerConnection.listener.onConnectFailed();
                    this.progress = 26;
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err NetworkInit").append(this.progress).toString();
        }

    }
}
