/*
 * Opens the game connection on its own thread. It starts a DelayedShutdown watchdog, marks the
 * owner as connecting and active, and creates the SocketClient and its streams. It then starts the
 * receiver and MessageCollector threads and sends a first one-byte message. The watchdog and this
 * task share the owner's connecting flag and GameConnection.timedOut. Clearing connecting after
 * the send makes the watchdog leave the socket alone. On failure the task waits 500 ms and returns
 * quietly if the watchdog already timed out; otherwise it disconnects and notifies the listener.
 */
package game11;

/**
 * Background task that establishes the game connection.
 * Creates the {@link SocketClient}, starts the receive and collector
 * threads, sends the first message and starts a watchdog that drops
 * the attempt after 20 seconds if it is still connecting.
 */
public final class NetworkInitTask implements Runnable
{
    final GameConnection owner;
    private final String host;
    private final int port;
    /**
     * Progress code: this task writes 0–26 and the watchdog writes 3–11.
     */
    int state;

    NetworkInitTask(GameConnection owner, String host, int port)
    {
        this.owner = owner;
        this.state = 0;
        this.host = host;
        this.port = port;
    }

    /**
     * Opens the connection. Each step stores a progress code in
     * {@link #state} for diagnostics.
     */
    public final void run()
    {
        try
        {
            state = 0;
            GameConnection.timedOut = false;
            state = 1;
            // The watchdog sleeps 20 s before checking connecting, so starting it before
            // connecting is set does no harm.
            new Thread(new DelayedShutdown(this)).start();
            state = 12;
            owner.connecting = true;
            Thread.currentThread().setPriority(1);
            state = 13;
            owner.active = true;
            state = 14;
            try
            {
                state = 15;
                GameConnection.setSocket(owner, new SocketClient(host, port));
                GameConnection.setInput(owner, GameConnection.getSocket(owner).getInput());
                owner.output = GameConnection.getSocket(owner).getOutput();
                new Thread(GameConnection.getReceiver(owner)).start();
                owner.collectorThread = new Thread(new MessageCollector(owner));
                owner.collectorThread.start();
                owner.connectTime = System.currentTimeMillis();
                GameConnection.send(owner, new ByteStream((byte) -27));
                // Clearing this before the watchdog wakes means the 20 s check finds nothing to
                // close.
                owner.connecting = false;
                state = 16;
                state = 17;
            }
            catch (Exception ex)
            {
                state = 18;
                try
                {
                    state = 19;
                    Thread.sleep(500L);
                    state = 20;
                }
                catch (InterruptedException ex2)
                {
                    state = 21;
                }
                state = 22;
                // If the watchdog already closed the socket and called onDisconnected, returning
                // here keeps the listener from being told twice.
                if (GameConnection.timedOut)
                {
                    return;
                }
                state = 23;
                if (GameConnection.listener != null)
                {
                    state = 24;
                    owner.disconnect();
                    state = 25;
                    GameConnection.listener.onDisconnected();
                    state = 26;
                }
            }
        }
        catch (Exception e)
        {
            new StringBuffer("Err NetworkInit").append(state).toString();
        }
    }
}
