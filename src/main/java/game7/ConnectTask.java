/*
 * Opens a socket to the given host and port on its own thread and wires it into a Connection2:
 * streams, a writer thread, a MessageReader thread and a first message. A ConnectWatchdog thread
 * is started first; it gives up on the attempt after 20 s if owner.connecting is still true. The
 * two threads share the owner's connecting and active flags, the static Connection2.timedOut flag
 * and this task's progress field. Whichever side detects the failure calls the listener's
 * onConnectionLost; timedOut keeps the task from reporting a loss the watchdog has already
 * reported.
 */
package game7;

public final class ConnectTask implements Runnable {
   private final String serverHost;
   private final int serverPort;
   /**
    * Stage marker written by both this task (0 to 26) and its watchdog (3 to 11), so its last
    * value shows how far either thread got.
    */
   int progress;
   final Connection2 owner;


   ConnectTask(Connection2 owner, String serverHost, int serverPort) {
      this.owner = owner;
      this.progress = 0;
      this.serverHost = serverHost;
      this.serverPort = serverPort;
   }

   public final void run() {
      try {
         this.progress = 0;
         // Reset before the watchdog starts, so a flag left by an earlier timed-out attempt cannot
         // make this attempt's failure return silently below.
         Connection2.timedOut = false;
         this.progress = 1;
         (new Thread(new ConnectWatchdog(this))).start();
         this.progress = 12;
         // Set after the watchdog thread starts; the watchdog only reads it after its 20 s sleep.
         this.owner.connecting = true;
         // Priority 1 is Thread.MIN_PRIORITY.
         Thread.currentThread().setPriority(1);
         this.progress = 13;
         this.owner.active = true;
         this.progress = 14;

         try {
            this.progress = 15;
            String host = this.serverHost;
            int port = this.serverPort;
            ConnectTask task = this;
            // Order matters here: both streams are opened from the connection stored by this call,
            // and the writer thread is running before the first message is queued.
            Connection2.setConnection(this.owner, new SocketConnection(host, port));
            Connection2.setInput(task.owner, Connection2.getConnection(task.owner).openInput());
            task.owner.output = Connection2.getConnection(task.owner).openOutput();
            (new Thread(Connection2.getWriter(task.owner))).start();
            task.owner.readerThread = new Thread(new MessageReader(task.owner));
            task.owner.readerThread.start();
            task.owner.connectedAt = System.currentTimeMillis();
            Connection2.sendMessage(task.owner, new DataStream((byte)-27));
            // Clearing this before the 20 s elapse makes the watchdog skip its timeout branch.
            task.owner.connecting = false;
            this.progress = 16;
            this.progress = 17;
            return;
         } catch (Exception ex) {
            this.progress = 18;

            try {
               this.progress = 19;
               // The 500 ms pause lets the watchdog set timedOut when its own close is what made
               // the connect fail.
               Thread.sleep(500L);
               this.progress = 20;
            } catch (InterruptedException interrupted) {
               this.progress = 21;
            }

            this.progress = 22;
            // The watchdog has already closed the connection and notified the listener, so
            // returning avoids a second onConnectionLost.
            if(Connection2.timedOut) {
               return;
            }

            this.progress = 23;
            // With no listener registered, the failure ends here without closing the owner.
            if(Connection2.listener != null) {
               this.progress = 24;
               this.owner.close();
               this.progress = 25;
               Connection2.listener.onConnectionLost();
               this.progress = 26;
               return;
            }

            return;
         }
      } catch (Exception ex) {
         // Builds a text tagged with the progress stage reached; the method then returns without
         // notifying anyone.
         new StringBuffer("Err NetworkInit").append(this.progress).toString();
         return;
      }
   }
}
