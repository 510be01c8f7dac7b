/*
 * Sends queued packets on its own thread. While the connection runs and reports ready, it hands
 * each queued ByteStream to Connection2.processPacket in queue order, then sleeps 10 ms and polls
 * again. The state field records the last step reached, for the error text built when an
 * IOException ends the loop.
 */
package game9;

import java.io.IOException;
import java.util.Vector;

public final class PacketSender implements Runnable
{
    private Connection2 connection;
    private int state;
    /**
     * The loop reads index 0 and removes it before sending, so packets leave first in, first out;
     * an empty queue just waits for the next poll.
     */
    public final Vector queue;

    public PacketSender(Connection2 connection)
    {
        this.connection = connection;
        state = 0;
        queue = new Vector();
    }

    public final void run()
    {
        try
        {
            // lets the IOException handler below compile
            if(false)
            {
                throw (IOException) null;
            }
            state = 0;
            while(connection.running)
            {
                state = 1;
                if(connection.ready)
                {
                    while(queue.size() > 0)
                    {
                        state = 2;
                        ByteStream packet = (ByteStream)queue.elementAt(0);
                        // Each step folds in the packet type, so type 7 marks 307 after reading,
                        // 407 after removal and 507 after sending.
                        state = 300 + packet.type;
                        queue.removeElementAt(0);
                        state = 400 + packet.type;
                        Connection2.processPacket(connection, packet);
                        state = 500 + packet.type;
                    }
                }
                try
                {
                    state = 6;
                    Thread.sleep(10L);
                    state = 7;
                }
                catch(InterruptedException e)
                {
                    state = 8;
                }
            }

            state = 9;
        }
        catch(IOException exception)
        {
            exception.printStackTrace();
            (new StringBuffer("Err sendmess:")).append(state).toString();
        }
    }
}
