/*
 * Watchdog for one connection attempt. It sleeps 20 seconds, then checks whether the owner is
 * still marked connecting; if so it closes the client, sets the shared closing flag, clears both
 * of the owner's flags and disconnects the shared instance. Each step writes the task's state
 * counter.
 */
package game6;

public final class DelayedCloseTask implements Runnable {
    private NetworkInitTask task;

    DelayedCloseTask(final NetworkInitTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.state = 3;
        try {
            this.task.state = 4;

            Thread.sleep(20000L);
        } catch (final InterruptedException ex) {
            // An interrupted sleep still falls through to the check below, so it only shortens the
            // wait.
            this.task.state = 5;
        }
        NetworkInitTask task;
        if ((task = this.task).owner.connecting) {
            this.task.state = 6;
            try {
                this.task.state = 7;

                Connection2.getClient((task = this.task).owner).close4();
            } catch (final Exception ex2) {
                this.task.state = 8;
            }
            this.task.state = 9;

            Connection2.closing = true;

            (task = this.task).owner.connecting = false;

            (task = this.task).owner.connected = false;

            this.task.state = 10;

            Connection2.instance.disconnect();

            this.task.state = 11;

        }
    }
}
