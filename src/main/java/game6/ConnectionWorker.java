/*
 * Runs a background loop that, while the session's running flag stays set, hands each queued
 * Message to Connection2.handleMessage whenever the session's flushing flag is set, then sleeps 10
 * ms and checks again. Messages added to the public queue are taken from the front, so they are
 * handled in the order they were added.
 */
package game6;

import java.io.IOException;
import java.util.Vector;

public final class ConnectionWorker
    implements Runnable
{

    public ConnectionWorker(Connection2 connection)
    {
        session = connection;
        state = 0;
        queue = new Vector();
    }

    public final void run()
    {
        try
        {
            // keeps the IOException handler valid
            if(false)
                throw (IOException)null;
            // state marks progress and is reported on failure
            state = 0;
            while(session.running)
            {
                state = 1;
                if(session.flushing)
                {
                    while(queue.size() > 0) 
                    {
                        state = 2;
                        // The head is read and removed before handling, so each message is passed
                        // on once; during handling state is 400 plus the type, for example 405 for
                        // a type 5 message.
                        Message message = (Message)queue.elementAt(0);
                        state = 300 + message.type;
                        queue.removeElementAt(0);
                        state = 400 + message.type;
                        Connection2.handleMessage(session, message);
                        state = 500 + message.type;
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
        catch(IOException e)
        {
            e.printStackTrace();
            (new StringBuffer()).append("Err sendmess:").append(state).toString();
        }
    }

    private Connection2 session;
    private int state;
    public final Vector queue;
}
