package game5;

public final class ConnectWatchdog implements Runnable {
    private ConnectTask m_parentTask;

    ConnectWatchdog(ConnectTask task) {
        this.m_parentTask = task;
    }

    /**
     * Runs on its own thread and sleeps 20 s. An interrupt ends the wait early with the same
     * outcome.
     */
    public final void run() {
        this.m_parentTask.progress = 3;

        try {
            this.m_parentTask.progress = 4;
            Thread.sleep(20000L);
        } catch (InterruptedException ie) {
            this.m_parentTask.progress = 5;
        }

        ConnectTask task;
        // isPaused still true means the connect neither finished nor failed. The socket is closed,
        // aborted is set so ConnectTask skips its own cleanup, and both flags are cleared.
        if ((task = this.m_parentTask).client.isPaused) {
            this.m_parentTask.progress = 6;

            try {
                this.m_parentTask.progress = 7;
                Connection2.getSocket((task = this.m_parentTask).client).close();
            } catch (Exception e) {
                this.m_parentTask.progress = 8;
            }

            this.m_parentTask.progress = 9;
            Connection2.aborted = true;
            (task = this.m_parentTask).client.isPaused = false;
            (task = this.m_parentTask).client.connected = false;
            this.m_parentTask.progress = 10;
            Connection2.listener.onConnectFailed();
            this.m_parentTask.progress = 11;
        }

    }
}
