/*
 * Writes queued ByteStream packets to the server on its own thread. run loops while the client
 * stays connected. Whenever the client's hasQueued flag is set, it drains the Vector queue oldest
 * first, then sleeps 10 ms. stage records how far the loop has progressed.
 */
package game11;

import java.io.IOException;
import java.util.Vector;

// Backing thread for sending packets to the server.
public final class SendPump implements Runnable {
    public final Vector queue;          // outgoing write queue
    private int stage; // progress marker, reported when sending fails
    private GameConnection client;

    public SendPump(GameConnection client) {
        this.client = client;
        this.stage = 0;
        this.queue = new Vector();  // write queue
    }

    public final void run() {
        try {
            {
                stage = 0;
            }
            // The loop ends when connected turns false; an IOException from writePacket also ends
            // the thread.
            while (client.connected) {
                {
                    stage = 1;
                }
                if (client.hasQueued) {
                    {
                        // The queue is drained fully on each pass, even if more packets are
                        // appended during the drain.
                        while (queue.size() > 0) {
                            {
                                stage = 2;
                            }

                            // Peeking at index 0 and then removing it gives first-in, first-out
                            // order. The packet leaves the queue before writing, so a failed write
                            // is not retried.
                            ByteStream packet = (ByteStream) queue.elementAt(0);
                            {
                                // The packet type is folded into the stage. Example: type 12 gives
                                // 312 before removal, 412 before the write and 512 after it.
                                stage = 300 + packet.type;
                            }

                            queue.removeElementAt(0);
                            {
                                stage = 400 + packet.type;
                            }

                            GameConnection.writePacket(client, packet);
                            {
                                stage = 500 + packet.type;
                            }
                        }

                    }
                }
                {
                    try {
                        {
                            stage = 6;
                        }
                        // The pause keeps the loop from spinning while idle; an interruption only
                        // records stage 8, and the loop continues.
                        Thread.sleep(10L);
                        {
                            stage = 7;
                        }

                    } catch (InterruptedException interruptedexception) {
                        {
                            stage = 8;
                        }
                    }
                }
            }
            {
                stage = 9;
            }

        } catch (IOException ioexception) {
            // The exception ends run; this class makes no reconnect attempt.
            ioexception.printStackTrace();
            {
                new StringBuffer("Err sendmess:").append(stage).toString();
            }
        }
    }
}
