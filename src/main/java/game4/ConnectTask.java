/*
 * Opens a network connection on its own thread and wires it into the owning Connection2. It first
 * starts a TimeoutWatcher and sets the owner's connecting flag. Then it opens the socket, stores
 * the output and input streams, starts the writer and reader threads, stamps lastActivity and
 * sends an opening one-byte message. Clearing connecting at the end is what stands the watcher
 * down. On a failed connect it waits briefly and, unless the watcher has already cancelled the
 * attempt, closes the streams and reports a disconnect.
 */
package game4;

public final class ConnectTask implements Runnable {
    private final String address;
    private final int port;
    /**
     * Progress marker for the connect attempt. It is written by both this task and its
     * TimeoutWatcher (codes 3 to 11 come from the watcher), and is read only when the outer catch
     * builds its error text.
     */
    int state;
    final Connection2 owner;

    ConnectTask(Connection2 owner, String address, int port) {
        this.owner = owner;
        this.state = 0;
        this.address = address;
        this.port = port;
    }

    @Override
    public final void run() {
        try {
            this.state = 0;
            // Reset before the watcher exists; only the watcher sets this true, after it has
            // already closed the socket and reported the disconnect itself.
            Connection2.cancelled = false;
            this.state = 1;
            // Started before the socket is opened so that a connect that hangs can still be ended
            // after the watcher's delay.
            new Thread(new TimeoutWatcher(this)).start();
            this.state = 12;
            this.owner.connecting = true;
            Thread.currentThread().setPriority(1);
            this.state = 13;
            this.owner.busy = true;
            this.state = 14;
            try {
                this.state = 15;
                Connection2.setConnection(this.owner, new NetSocket(this.address, this.port));
                Connection2.setOutput(this.owner, Connection2.getConnection(this.owner).openOutput());
                this.owner.input = Connection2.getConnection(this.owner).openInput();
                // Writer and reader threads start only after both streams are stored, because they
                // work on those streams.
                new Thread(Connection2.getWriter(this.owner)).start();
                this.owner.reader = new Thread(new MessageReader(this.owner));
                this.owner.reader.start();
                this.owner.lastActivity = System.currentTimeMillis();
                Connection2.sendMessage(this.owner, new ByteStreamHolder((byte)-27));
                // Once this is false, the watcher's check after its sleep finds nothing to do.
                this.owner.connecting = false;
                this.state = 16;
                this.state = 17;
            }
            catch (Exception exception) {
                this.state = 18;
                try {
                    this.state = 19;
                    Thread.sleep(500L);
                    this.state = 20;
                }
                catch (InterruptedException interruptedException) {
                    this.state = 21;
                }
                this.state = 22;
                // A true flag means the watcher timed out and already called onDisconnect, so
                // returning here keeps the disconnect from being reported twice.
                if (Connection2.cancelled) {
                    return;
                }
                this.state = 23;
                if (Connection2.instance != null) {
                    this.state = 24;
                    this.owner.closeStreams();
                    this.state = 25;
                    Connection2.instance.onDisconnect();
                    this.state = 26;
                }
            }
        }
        catch (Exception exception3) {
            new StringBuffer("Err NetworkInit").append(this.state).toString();
        }
    }
}
