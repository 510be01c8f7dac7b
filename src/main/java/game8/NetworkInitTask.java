/*
 * Runs one connection attempt on its own thread. It clears the abort flag, starts a
 * DelayedShutdown watchdog, opens the socket and both streams, starts two reader threads, sends an
 * opening packet and clears connecting. On failure it waits half a second and, unless the watchdog
 * has already aborted, disconnects and closes the loader.
 */
package game8;

public final class NetworkInitTask implements Runnable {
	private final String host;
	private final int port;
    /**
     * Progress marker shared with DelayedShutdown, which writes 3 to 11 while this thread writes
     * 0, 1 and 12 to 26.
     */
    int state;
    final GameLoader owner;

    NetworkInitTask(final GameLoader o, final String host, final int port) {
        this.owner = o;
        this.state = 0;
        this.host = host;
        this.port = port;
    }

    public final void run() {
        try {
            state = 0;
            GameLoader.aborted = false;
            state = 1;
            (new Thread(new DelayedShutdown(this))).start();
            state = 12;
            owner.connecting = true;
            Thread.currentThread().setPriority(1);
            state = 13;
            owner.loading = true;
            state = 14;
            try {
                state = 15;
                GameLoader.setSocket(owner, new SocketClient(this.host, this.port));
                GameLoader.setOutput(owner, GameLoader.getSocket(owner).openOutput());
                owner.input = GameLoader.getSocket(owner).openInput();
                (new Thread(GameLoader.createReader(owner))).start();
                owner.reader = new Thread(new MessageReaderTask(owner));
                owner.reader.start();
                owner.startTime = System.currentTimeMillis();
                GameLoader.sendPacket(owner, new DataStream((byte)-27));
                // Clearing connecting here turns the watchdog's later check into a no-op.
                owner.connecting = false;
                state = 16;
                state = 17;
            }
            catch (Exception err) {
	            state = 18;
	            try {
	            	state = 19;
	                Thread.sleep(500L);
	                state = 20;
	            }
	            catch (InterruptedException ex) {
	            	state = 21;
	            }
	            state = 22;
	            // aborted means the watchdog already closed the socket and the loader.
	            if (GameLoader.aborted) {
	                return;
	            }
	            state = 23;
	            if (GameLoader.instance != null) {
	            	state = 24;
	            	owner.disconnect();
	            	state = 25;
	            	GameLoader.instance.close();
	            	state = 26;
	            }
            }
        }
        catch (Exception err) {
            new StringBuffer("Err NetworkInit").append(state).toString();
        }
    }
}
