/*
 * Connects the Connection2 client on the calling thread while a ConnectionWatchdog guards the
 * attempt. It opens a GameSocket, hands the socket's input and output to the client, starts a
 * reader thread and a MessageCollectorThread, and queues an opening DataBuffer. progress is
 * updated at each step, and the watchdog both reads and writes it.
 */
package unnamed;

public final class NetworkInitTask implements Runnable {
   private final String host;
   private final int port;
   // Last step reached, reported when initialisation fails.
   int progress;
   final Connection2 client;

   NetworkInitTask(Connection2 client, String host, int port) {
      this.client = client;
      this.progress = 0;
      this.host = host;
      this.port = port;
   }

   public final void run() {
      try {
         this.progress = 0;
         // Cleared before the watchdog starts, so a timeout left over from an earlier attempt
         // cannot suppress this attempt's failure report.
         Connection2.timedOut = false;
         this.progress = 1;
         (new Thread(new ConnectionWatchdog(this))).start();
         this.progress = 12;
         this.client.connecting = true;
         Thread.currentThread().setPriority(1);
         this.progress = 13;
         this.client.running = true;
         this.progress = 14;

         try {
            this.progress = 15;
            Connection2.setSocket(this.client, new GameSocket(this.host, this.port));
            Connection2.setInput(this.client, Connection2.getSocket(this.client).getInput());
            this.client.output = Connection2.getSocket(this.client).getOutput();
            (new Thread(Connection2.getReader(this.client))).start();
            this.client.collectorThread = new Thread(new MessageCollectorThread(this.client));
            this.client.collectorThread.start();
            this.client.lastActivityTime = System.currentTimeMillis();
            Connection2.setMessage(this.client, new DataBuffer((byte)-27));
            // Clearing connecting here is what makes the watchdog do nothing when its 20-second
            // sleep ends.
            this.client.connecting = false;
            this.progress = 16;
            this.progress = 17;
         } catch (Exception e) {
            this.progress = 18;

            try {
               this.progress = 19;
               // The pause gives a watchdog that fired in the meantime time to set timedOut. In
               // that case the watchdog has already closed the socket and reported the failure, so
               // this path returns.
               Thread.sleep(500L);
               this.progress = 20;
            } catch (InterruptedException interrupted) {
               this.progress = 21;
            }

            this.progress = 22;
            if(Connection2.timedOut) {
               return;
            }

            this.progress = 23;
            if(Connection2.listener != null) {
               this.progress = 24;
               this.client.close();
               this.progress = 25;
               Connection2.listener.onConnectFailed();
               this.progress = 26;
            }
         }
      } catch (Exception e) {
         (new StringBuffer("Err NetworkInit")).append(this.progress).toString();
      }
   }
}
