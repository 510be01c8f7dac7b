/*
 * Guards a ConnectTask attempt from a separate thread. It sleeps 20 seconds; if the owner is still
 * connecting, it closes the connection, sets Connection2.cancelled, clears the connecting and busy
 * flags and reports a disconnect. It writes progress codes into the task's shared state field as
 * it goes.
 */
package game4;

public final class TimeoutWatcher implements Runnable {
    private ConnectTask task;

    TimeoutWatcher(ConnectTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.state = 3;
        try {
            this.task.state = 4;
            // An interrupt ends the wait early, and the connecting check below still runs.
            Thread.sleep(20000L);
        } catch (InterruptedException interruptedException) {
            this.task.state = 5;
        }
        // ConnectTask clears connecting on success, so in that case this whole block is skipped.
        if (this.task.owner.connecting) {
            this.task.state = 6;
            try {
                this.task.state = 7;
                Connection2.getConnection(this.task.owner).close();
            } catch (Exception exception) {
                this.task.state = 8;
            }
            this.task.state = 9;
            // Set so that ConnectTask's failure path, seeing it, returns without a second
            // disconnect report.
            Connection2.cancelled = true;
            this.task.owner.connecting = false;
            this.task.owner.busy = false;
            this.task.state = 10;
            Connection2.instance.onDisconnect();
            this.task.state = 11;
        }
    }
}
