package game5;

import java.io.IOException;
import java.util.Vector;

/**
 * Drains the session's outgoing queue on its own thread, polling every 10 ms while the session is
 * running.
 */
public final class MessageSender implements Runnable {

    private ServerConnection session;
    // progress marker, reported when sending fails
    private int state;
    public final Vector queue;

    public MessageSender(ServerConnection session) {
        this.session = session;
        this.state = 0;
        this.queue = new Vector();
    }

    public final void run() {
        try {
            state = 0;
            // The loop ends only when the session's connected flag goes false; a write failure
            // leaves the whole loop instead.
            while (session.connected) {
                state = 1;
                // Messages pile up in the queue until the key has come and are then sent in order.
                if (session.encrypted) {
                    while (queue.size() > 0) {
                        state = 2;
                        DataStream msg = (DataStream) queue.elementAt(0);
                        // State codes 300+, 400+ and 500+ plus the message type record whether a
                        // failure came before removal, during the write or after it.
                        state = 300 + msg.type;
                        // The head is removed before the write, so a message whose write throws is
                        // not retried.
                        queue.removeElementAt(0);
                        state = 400 + msg.type;
                        ServerConnection.writeMessage(session, msg);
                        state = 500 + msg.type;
                    }
                }
                try {
                    state = 6;
                    Thread.sleep(10L);
                    state = 7;
                } catch (InterruptedException e) {
                    state = 8;
                }
            }
            state = 9;
        } catch (IOException e) {
            e.printStackTrace();
            new StringBuffer("Err sendmess:").append(state).toString();
        }
    }
}
