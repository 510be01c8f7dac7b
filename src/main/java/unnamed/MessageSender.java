/*
 * Runs a loop that, while connection.running is true, sends every queued DataBuffer in order
 * through Connection2.sendBuffer if connection.flushing is set, then sleeps 10 ms before the next
 * pass. An IOException ends the loop and the thread.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class MessageSender implements Runnable
{
	/**
	 * Progress marker read in the error path; during a send it holds 300, 400 or 500 plus the
	 * buffer type, so it records both the step and the kind of buffer.
	 */
	private int state;
	
	private Connection2 connection;
	
	public final Vector queue;
	
	public MessageSender(Connection2 connection)
	{
		this.connection = connection;
		
		state = 0;
		
		queue = new Vector();
	}
	
	public void run()
	{
		try
		{
			state = 0;
			
			while (connection.running)
			{
				state = 1;
				
				if (connection.flushing)
				{
					// The queue is drained fully before the next flag check, so buffers added
					// during a pass are also sent in that pass.
					while (queue.size() > 0)
					{
						state = 2;
						
						DataBuffer buff;
						
						buff = (DataBuffer)queue.elementAt(0);
						
						state = 300 + buff.type;
						
						queue.removeElementAt(0);
						
						state = 400 + buff.type;
						
						Connection2.sendBuffer(connection, buff);
						
						state = 500 + buff.type;
					}
				}
				
				try
				{
					state = 6;
					
					Thread.sleep(10);
					
					state = 7;
				}
				catch (InterruptedException ex)
				{
					state = 8;
				}
			}
			
			state = 9;
		}
		catch (IOException ioe)
		{
			IOException exception = ioe;
			
			ioe.printStackTrace();
			
			new StringBuffer().append("Err sendmess:").append(state).toString();
		}
	}
}
