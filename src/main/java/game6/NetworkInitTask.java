/*
 * Opens a socket connection for its owner and starts the reader and MessageCollector threads that
 * serve it. Before connecting it launches a DelayedCloseTask that shares this task's state counter
 * and the owner's connecting flag. Clearing connecting after the greeting message is sent is what
 * makes that watchdog do nothing when it wakes. On failure it waits half a second and, unless the
 * watchdog has set closing, closes the owner and disconnects the shared instance.
 */
package game6;

public final class NetworkInitTask implements Runnable {
    private final String serverName;
    private final int port;
    /**
     * Progress marker from 0 to 26, written both here and by the watchdog, and appended to the
     * error text in the outer catch.
     */
    int state;
    final Connection2 owner;

    NetworkInitTask(final Connection2 owner, final String serverName, final int port) {
        this.owner = owner;
        this.state = 0;
        this.serverName = serverName;
        this.port = port;
    }

    @Override
    public final void run() {
        try {
            this.state = 0;
            Connection2.closing = false;
            this.state = 1;
            // The watchdog reads connecting only after its 20 second sleep, so setting the flag
            // just after starting it is in time.
            new Thread(new DelayedCloseTask(this)).start();
            this.state = 12;

            this.owner.connecting = true;
            Thread.currentThread().setPriority(1);
            this.state = 13;

            this.owner.connected = true;

            this.state = 14;
            try {
                final String serverName;
                final int port;
                this.state = 15;

                serverName = this.serverName;
                port = this.port;

                // The client has to be stored first, because both streams below are opened through
                // getClient.
                Connection2.setClient(this.owner, new SocketClient(serverName, port));

                Connection2.setOutputStream(this.owner, Connection2.getClient(this.owner).openOutputStream());

                this.owner.inputStream = Connection2.getClient(this.owner).openInputStream();

                new Thread(Connection2.getReader(this.owner)).start();

                this.owner.collectorThread = new Thread(new MessageCollector(this.owner));
                this.owner.collectorThread.start();
                this.owner.lastTime = System.currentTimeMillis();

                Connection2.send(this.owner, new Message((byte) -27));

                this.owner.connecting = false;
                this.state = 16;

                this.state = 17;
            } catch (final Exception ex) {

                this.state = 18;
                try {
                    this.state = 19;

                    Thread.sleep(500L);

                    this.state = 20;
                } catch (final InterruptedException ex2) {
                    this.state = 21;
                }
                this.state = 22;
                // The watchdog sets closing after tearing the connection down, so returning here
                // avoids a second close.
                if (Connection2.closing) {
                    return;
                }
                this.state = 23;

                if (Connection2.instance != null) {
                    this.state = 24;

                    this.owner.close();

                    this.state = 25;

                    Connection2.instance.disconnect();

                    this.state = 26;

                }
            }
        } catch (final Exception ex3) {
            new StringBuffer("Err NetworkInit").append(this.state).toString();
        }
    }
}
