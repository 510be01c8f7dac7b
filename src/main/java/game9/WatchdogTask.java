/*
 * Waits 20 seconds for a NetworkInitTask. If its client is still connecting, it closes the link,
 * sets timedOut, clears connecting and active, and reports the failure to the listener; otherwise
 * it does nothing. It writes steps 3 to 11 into the task's progress.
 */
package game9;

public final class WatchdogTask implements Runnable
{
	private NetworkInitTask connectTask;

	WatchdogTask(NetworkInitTask connectTask){
		this.connectTask = connectTask;
	}

	public final void run(){
		this.connectTask.progress = 3;

		try
		{
			this.connectTask.progress = 4;
			Thread.sleep(20000L);
		}
		catch(InterruptedException e)
		{
			this.connectTask.progress = 5;
		}

		if(this.connectTask.client.connecting)
		{
			this.connectTask.progress = 6;

			try
			{
				this.connectTask.progress = 7;
				MessageStream.getLink(this.connectTask.client).close();
			}
			catch(Exception e)
			{
				this.connectTask.progress = 8;
			}

			this.connectTask.progress = 9;
			// Lets the connecting thread return without a second failure report.
			MessageStream.timedOut = true;
			this.connectTask.client.connecting = false;
			this.connectTask.client.active = false;
			this.connectTask.progress = 10;

			MessageStream.listener.onConnectFailed();

			this.connectTask.progress = 11;
		}

	}
}
