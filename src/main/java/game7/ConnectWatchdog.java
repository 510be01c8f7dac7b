/*
 * Acts as a 20-second timeout for a ConnectTask. If the task's owner is still connecting when the
 * time is up, it closes the connection and clears the owner's connecting and active flags. It then
 * sets Connection2.timedOut before calling onConnectionLost, so the task's own failure path stays
 * silent.
 */
package game7;

public final class ConnectWatchdog implements Runnable {
   private ConnectTask connectTask;


   ConnectWatchdog(ConnectTask connectTask) {
      this.connectTask = connectTask;
   }

   public final void run() {
      this.connectTask.progress = 3;

      try {
         this.connectTask.progress = 4;
         Thread.sleep(20000L);
      } catch (InterruptedException interrupted) {
         this.connectTask.progress = 5;
      }

      ConnectTask task;
      // Only acts if the attempt has not finished; ConnectTask clears connecting on success.
      if((task = this.connectTask).owner.connecting) {
         this.connectTask.progress = 6;

         try {
            this.connectTask.progress = 7;
            ConnectTask current;
            // Any exception from close is swallowed so the flags below are still updated.
            Connection2.getConnection((current = this.connectTask).owner).close();
         } catch (Exception ex) {
            this.connectTask.progress = 8;
         }

         this.connectTask.progress = 9;
         Connection2.timedOut = true;
         ConnectTask pending;
         (pending = this.connectTask).owner.connecting = false;
         ConnectTask stopped;
         (stopped = this.connectTask).owner.active = false;
         this.connectTask.progress = 10;
         Connection2.listener.onConnectionLost();
         this.connectTask.progress = 11;
      }

   }
}
