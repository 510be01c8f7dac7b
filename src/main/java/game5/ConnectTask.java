package game5;

public final class ConnectTask implements Runnable {
    private final String host;
    private final int port;
    int progress;
    final Connection2 client;

    ConnectTask(Connection2 client, String host, int port) {
        this.client = client;
        this.progress = 0;
        this.host = host;
        this.port = port;
    }

    /**
     * progress records how far the connect got, and is also written by the watchdog thread. The
     * catch below folds it into a message that is built but never used.
     */
    public final void run() {
        try {
            this.progress = 0;
            Connection2.aborted = false;
            this.progress = 1;
            // The watchdog closes the socket after 20 s if isPaused is still true. Clearing
            // isPaused only on success is what stops it.
            new Thread(new ConnectWatchdog(this)).start();
            this.progress = 12;
            this.client.isPaused = true;
            Thread.currentThread().setPriority(1);
            this.progress = 13;
            this.client.connected = true;
            this.progress = 14;
            try {
                this.progress = 15;
                Connection2.setSocket(this.client, new SocketClient(this.host, this.port));
                Connection2.setOutput(this.client, Connection2.getSocket(this.client).openOutput());
                this.client.input = Connection2.getSocket(this.client).openInput();
                new Thread(Connection2.getSender(this.client)).start();
                this.client.readerThread = new Thread(new MessageReader(this.client));
                this.client.readerThread.start();
                this.client.connectTime = System.currentTimeMillis();
                // The first message, -27, asks the server for the key.
                Connection2.writeMessage(this.client, new DataStream((byte) -27));
                this.client.isPaused = false;
                this.progress = 16;
                this.progress = 17;
            } catch (Exception e) {
                this.progress = 18;
                try {
                    this.progress = 19;
                    Thread.sleep(500L);
                    this.progress = 20;
                } catch (InterruptedException ie) {
                    this.progress = 21;
                }
                this.progress = 22;
                // If the watchdog already aborted, it has done the teardown, so this skips a
                // second close.
                if (Connection2.aborted) {
                    return;
                }
                this.progress = 23;
                if (Connection2.listener != null) {
                    this.progress = 24;
                    this.client.disconnect();
                    this.progress = 25;
                    Connection2.listener.onConnectFailed();
                    this.progress = 26;
                }
            }
        } catch (Exception e) {
            new StringBuffer("Err NetworkInit").append(this.progress).toString();
        }

    }
}
