/*
 * Opens the game connection on its own thread. It starts a TimeoutWatchdog, marks the owner as
 * connecting and running, opens a SocketClient to the given host and port, stores that socket's
 * output and input on the owner, starts the read task and a MessageReader thread, and sends a
 * first Message built from -27. The stage field records each step reached and is shared with the
 * watchdog, which writes its own values 3 to 11. Clearing owner.connecting is what tells the
 * watchdog that the connection succeeded.
 */
package game12;

public final class NetworkInitTask implements Runnable {
   private final String hostName;
   private final int port;
   // Progress marker of the connection setup, also advanced by the watchdog.
   int stage;
   final GameClient owner;

   NetworkInitTask(GameClient owner, String hostName, int port) {
      this.owner = owner;
      this.stage = 0;
      this.hostName = hostName;
      this.port = port;
   }

   public final void run() {
      try {
         this.stage = 0;
         GameClient.aborted = false;
         // The watchdog thread starts before the socket is opened, so a connect that blocks is
         // still cut off after the watchdog's wait.
         this.stage = 1;
         (new Thread(new TimeoutWatchdog(this))).start();
         this.stage = 12;
         this.owner.connecting = true;
         Thread.currentThread().setPriority(1);
         this.stage = 13;
         this.owner.running = true;
         this.stage = 14;

         try {
            this.stage = 15;
            String host = this.hostName;
            int portNumber = this.port;
            NetworkInitTask task = this;
            GameClient.setSocket(this.owner, new SocketClient(host, portNumber));
            GameClient.setOutput(task.owner, GameClient.getSocket(task.owner).openOutput());
            task.owner.connection = GameClient.getSocket(task.owner).openInput();
            (new Thread(GameClient.getReadTask(task.owner))).start();
            task.owner.readerThread = new Thread(new MessageReader(task.owner));
            task.owner.readerThread.start();
            task.owner.connectTime = System.currentTimeMillis();
            GameClient.sendMessage(task.owner, new Message((byte)-27));
            task.owner.connecting = false;
            this.stage = 16;
         } catch (Exception e) {
            this.stage = 18;

            try {
               this.stage = 19;
               Thread.sleep(500L);
               this.stage = 20;
            } catch (InterruptedException interrupted) {
               this.stage = 21;
            }

            this.stage = 22;
            // After a failure, the thread pauses for half a second. If the watchdog has already
            // aborted, cleanup is left to it; otherwise this thread disconnects the owner and
            // stops the sender itself.
            if (GameClient.aborted) {
               return;
            }

            this.stage = 23;
            if (GameClient.sender != null) {
               this.stage = 24;
               this.owner.disconnect();
               this.stage = 25;
               GameClient.sender.stop();
               this.stage = 26;
            }

            return;
         }

         this.stage = 17;
      } catch (Exception e) {
         (new StringBuffer("Err NetworkInit")).append(this.stage).toString();
      }

   }
}
