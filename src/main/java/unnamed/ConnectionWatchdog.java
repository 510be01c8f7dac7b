/*
 * Runs on its own thread, started by NetworkInitTask, and shares that task's client and progress
 * field. Once the sleep ends, or is interrupted early, it acts only if the client is still marked
 * as connecting.
 */
package unnamed;

// Aborts the connection attempt if it is still pending after 20 seconds.
public final class ConnectionWatchdog implements Runnable {
   private NetworkInitTask task;

   ConnectionWatchdog(NetworkInitTask task) {
      this.task = task;
   }

   public final void run() {
      this.task.progress = 3;

      try {
         this.task.progress = 4;
         Thread.sleep(20000L);
      } catch (InterruptedException e) {
         this.task.progress = 5;
      }

      if(this.task.client.connecting) {
         this.task.progress = 6;

         try {
            this.task.progress = 7;
            Connection2.getSocket(this.task.client).close();
         } catch (Exception e) {
            this.task.progress = 8;
         }

         this.task.progress = 9;
         // This is set before the callback so that NetworkInitTask's failure path returns and does
         // not report a second failure.
         Connection2.timedOut = true;
         this.task.client.connecting = false;
         this.task.client.running = false;
         this.task.progress = 10;
         Connection2.listener.onConnectFailed();
         this.task.progress = 11;
      }

   }
}
