/*
 * Watchdog for one ConnectTask: it sleeps 20 seconds and then, if the client is still busy, closes
 * the connector, sets the shared cancelled flag, clears busy and connecting, and closes the active
 * socket.
 */
package game10;

public final class ConnectTimeout implements Runnable {
    private ConnectTask task;

    ConnectTimeout(ConnectTask task) {
        this.task = task;
    }

    public final void run() {
        task.stage = 3;
        try {
            task.stage = 4;
            // An interrupt ends the wait early, and the busy check still runs.
            Thread.sleep(20000L);
        } catch (InterruptedException exception) {
            task.stage = 5;
        }
        ConnectTask current;
        // busy false means ConnectTask finished its setup, so nothing is torn down.
        if ((current = task).client.busy) {
            task.stage = 6;
            try {
                task.stage = 7;
                ConnectTask t;
                NetworkClient.getConnector((t = task).client).close();
            } catch (Exception exception) {
                task.stage = 8;
            }
            task.stage = 9;
            NetworkClient.cancelled = true;
            ConnectTask t;
            (t = task).client.busy = false;
            ConnectTask t2;
            (t2 = task).client.connecting = false;
            task.stage = 10;
            NetworkClient.activeSocket.close();
            task.stage = 11;
        }
    }
}
