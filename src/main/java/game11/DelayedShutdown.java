package game11;

/**
 * Watchdog thread that runs alongside the connection attempt.
 * After 20 seconds, if the connection is still being established,
 * it closes the socket, marks the attempt as timed out and notifies
 * the connection listener.
 */
public final class DelayedShutdown implements Runnable
{
    private NetworkInitTask task;

    DelayedShutdown(NetworkInitTask task)
    {
        this.task = task;
    }

    public final void run()
    {
        task.state = 3;
        try
        {
            task.state = 4;
            // The watchdog waits 20 s. If it is interrupted, it still goes on to the check below
            // right away.
            Thread.sleep(20000L);
        }
        catch (InterruptedException ex)
        {
            task.state = 5;
        }
        // The connection is only torn down if the connect thread has not cleared connecting by
        // this time.
        if (task.owner.connecting)
        {
            task.state = 6;
            try
            {
                task.state = 7;
                // Closing the socket is what unblocks a connect that is still waiting. Any failure
                // while closing is ignored.
                GameConnection.getSocket(task.owner).close();
            }
            catch (Exception ex)
            {
                task.state = 8;
            }
            task.state = 9;
            GameConnection.timedOut = true;
            task.owner.connecting = false;
            task.owner.active = false;
            task.state = 10;
            // Unlike NetworkInitTask, this does not check listener for null before calling it.
            GameConnection.listener.onDisconnected();
            task.state = 11;
        }
    }
}
