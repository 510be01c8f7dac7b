/*
 * Opens a client connection on a background thread while a second thread enforces a timeout. run
 * starts a ConnectTimeout sharing this task, marks the client busy and connecting, then builds a
 * Connector, attaches its output and input streams, starts the reader and a ConnectionMonitor
 * thread, stamps the start time, installs a new ClientState and clears busy. The watchdog acts
 * only while busy is still true, so clearing busy is what ends the race between the two threads.
 * stage records how far either thread got.
 */
package game10;

public final class ConnectTask implements Runnable {
    private final String host;
    private final int port;
    /**
     * Progress marker written by both run and ConnectTimeout.run; the outer catch appends it to
     * its error label.
     */
    int stage;
    final NetworkClient client;

    ConnectTask(NetworkClient client, String host, int port) {
        this.client = client;
        stage = 0;
        this.host = host;
        this.port = port;
    }


    public final void run() {
        try {
            stage = 0;
            // Cleared before the watchdog starts, because the failure path below reads true as
            // "the timeout has already torn this attempt down".
            NetworkClient.cancelled = false;
            stage = 1;
            (new Thread(new ConnectTimeout(this))).start();
            stage = 12;
            client.busy = true;
            // 1 is Thread.MIN_PRIORITY, so the blocking connect yields to other threads.
            Thread.currentThread().setPriority(1);
            stage = 13;
            client.connecting = true;
            stage = 14;
            try {
                stage = 15;
                String hostName = this.host;
                int port = this.port;
                String h = hostName;
                int p = port;
                ConnectTask self = this;
                NetworkClient.setConnector(client, new Connector(h, p));
                NetworkClient.setOutput(self.client, NetworkClient.getConnector(self.client).openOutput());
                self.client.input = NetworkClient.getConnector(self.client).openInput();
                (new Thread(NetworkClient.getReader(self.client))).start();
                self.client.monitor = new Thread(new ConnectionMonitor(self.client));
                self.client.monitor.start();
                self.client.startTime = System.currentTimeMillis();
                NetworkClient.setState(self.client, new ClientState((byte) -27));
                // Cleared only after every stream and thread is in place, so a watchdog that fires
                // earlier still closes the connector.
                self.client.busy = false;
                stage = 16;
                stage = 17;
            } catch (Exception exception) {
                stage = 18;
                try {
                    stage = 19;
                    // Waits before reading cancelled, which ConnectTimeout sets only after it has
                    // closed the connector.
                    Thread.sleep(500L);
                    stage = 20;
                } catch (InterruptedException interruptedException) {
                    stage = 21;
                }
                stage = 22;
                if (NetworkClient.cancelled)
                    return;
                stage = 23;
                if (NetworkClient.activeSocket != null) {
                    stage = 24;
                    client.close();
                    stage = 25;
                    NetworkClient.activeSocket.close();
                    stage = 26;
                    return;
                }
            }
        } catch (Exception exception) {
            new StringBuffer("Err NetworkInit").append(stage).toString();
        }
    }
}
