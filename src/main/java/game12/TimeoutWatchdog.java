/*
 * Waits 20 seconds and, if the owner of its NetworkInitTask is still connecting, closes the
 * socket, sets GameClient.aborted, clears connecting and running, and stops the sender, writing
 * its progress into the task's shared stage field.
 */
package game12;

public final class TimeoutWatchdog implements Runnable {
   private NetworkInitTask task;

   TimeoutWatchdog(NetworkInitTask task) {
      this.task = task;
   }

   public final void run() {
      this.task.stage = 3;

      try {
         this.task.stage = 4;
         Thread.sleep(20000L);
      } catch (InterruptedException e) {
         this.task.stage = 5;
      }

      NetworkInitTask current;
      // A successful connect clears connecting before this check, so the watchdog ends without
      // touching the connection. It is not woken early, and a failing close still lets the abort
      // flags be set.
      if ((current = this.task).owner.connecting) {
         this.task.stage = 6;

         try {
            this.task.stage = 7;
            NetworkInitTask socketTask;
            GameClient.getSocket((socketTask = this.task).owner).close();
         } catch (Exception e) {
            this.task.stage = 8;
         }

         this.task.stage = 9;
         GameClient.aborted = true;
         NetworkInitTask connectTask;
         (connectTask = this.task).owner.connecting = false;
         NetworkInitTask runTask;
         (runTask = this.task).owner.running = false;
         this.task.stage = 10;
         GameClient.sender.stop();
         this.task.stage = 11;
      }

   }
}
