/*
 * Background loop that drains a shared queue of DataStream messages to a GameLoader connection.
 * Other code appends to the public Vector; run() sends entries oldest first while the connection
 * is ready, and polls every 10 ms until the connection's running flag clears. The state field
 * records the current step, offset by message type while sending, and is appended to the error
 * text when an IOException ends the loop.
 */
package game8;

import java.io.IOException;
import java.util.Vector;

public final class MessageSender implements Runnable {
   public final Vector queue;
   private int state;
   private GameLoader connection;

   public MessageSender(GameLoader connection) {
      this.connection = connection;
      this.state = 0;
      this.queue = new Vector();
   }

   public final void run() {
      try {
         // declares the IOException path handled below
         if(false) {
            throw (IOException)null;
         }

         this.state = 0;

         while(this.connection.running) {
            this.state = 1;
            if(this.connection.ready) {
               while(this.queue.size() > 0) {
                  this.state = 2;
                  DataStream message = (DataStream)this.queue.elementAt(0);
                  this.state = 300 + message.type;
                  // The entry leaves the queue before sending, so a message whose send throws is
                  // not retried.
                  this.queue.removeElementAt(0);
                  this.state = 400 + message.type;
                  GameLoader.sendMessage(this.connection, message);
                  this.state = 500 + message.type;
               }
            }

            try {
               this.state = 6;
               Thread.sleep(10L);
               this.state = 7;
            } catch (InterruptedException e) {
               this.state = 8;
            }
         }

         this.state = 9;
      } catch (IOException e) {
         e.printStackTrace();
         new StringBuffer("Err sendmess:").append(this.state);
      }
   }
}
