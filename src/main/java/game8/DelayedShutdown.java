/*
 * Connection watchdog: it sleeps 20 seconds and, if the loader is still connecting, closes the
 * socket, sets GameLoader.aborted, clears connecting and loading, and closes the loader instance.
 */
package game8;

public final class DelayedShutdown implements Runnable {
    private NetworkInitTask owner;

    DelayedShutdown(final NetworkInitTask owner) {
        super();
        this.owner = owner;
    }

    public final void run() {
    	owner.state = 3;
        try {
            owner.state = 4;
            Thread.sleep(20000L);
        }
        catch (InterruptedException e) {
        	// An interrupt ends the wait early but still falls through to the connecting check.
        	owner.state = 5;
        }
        if (owner.owner.connecting) {
        	owner.state = 6;
            try {
            	owner.state = 7;
                GameLoader.getSocket(owner.owner).close();
            }
            catch (Exception err) {
            	owner.state = 8;
            }
            owner.state = 9;
            GameLoader.aborted = true;
            owner.owner.connecting = false;
            owner.owner.loading = false;
            owner.state = 10;
            GameLoader.instance.close();
            owner.state = 11;
        }
    }
}
