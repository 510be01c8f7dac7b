package game5;

public final class ConnectWatchdog implements Runnable {
    private ConnectTask parentTask;

    ConnectWatchdog(ConnectTask task) {
        this.parentTask = task;
    }

    /**
     * Runs on its own thread and sleeps 20 s. An interrupt ends the wait early with the same
     * outcome.
     */
    public final void run() {
        this.parentTask.progress = 3;

        try {
            this.parentTask.progress = 4;
            Thread.sleep(20000L);
        } catch (InterruptedException ie) {
            this.parentTask.progress = 5;
        }

        // connectPending still true means the connect neither finished nor failed. The socket is closed,
        // aborted is set so ConnectTask skips its own cleanup, and both flags are cleared.
        if (this.parentTask.client.connectPending) {
            this.parentTask.progress = 6;

            try {
                this.parentTask.progress = 7;
                ServerConnection.getSocket(this.parentTask.client).close();
            } catch (Exception e) {
                this.parentTask.progress = 8;
            }

            this.parentTask.progress = 9;
            ServerConnection.aborted = true;
            this.parentTask.client.connectPending = false;
            this.parentTask.client.connected = false;
            this.parentTask.progress = 10;
            ServerConnection.listener.onConnectFailed();
            this.parentTask.progress = 11;
        }

    }
}
