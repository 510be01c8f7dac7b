/*
 * Runs on its own thread and drains the shared queue of outgoing messages in FIFO order, passing
 * each to Connection2.send while the game is running and connected, then sleeping 10 ms per pass.
 * Other threads append to the public queue, and messages wait there while disconnected.
 */
package game4;

import java.io.IOException;
import java.util.Vector;

/**
 * A thread that sends outgoing network messages.
 */
public final class PacketSender implements Runnable {
  private Connection2 game;
  /**
   * Step marker used in the error text: small values mark loop stages, and 300, 400 or 500 plus
   * the message type mark removal and sending.
   */
  private int state;
  public final Vector queue;

  public PacketSender(Connection2 game) {
    this.game = game;
    this.state = 0;
    this.queue = new Vector();
  }

  public final void run() {
    try {
      // keeps the IOException handler below reachable for the compiler
      if (false) {
        throw (IOException) null;
      }
      this.state = 0;
      while (this.game.running) {
        this.state = 1;
        if (this.game.connected) {
          while (this.queue.size() > 0) {
            this.state = 2;
            ByteStreamHolder message = (ByteStreamHolder)this.queue.elementAt(0);
            this.state = 300 + message.type;
            this.queue.removeElementAt(0);
            this.state = 400 + message.type;
            Connection2.send(this.game, message);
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
      return;
    } catch (IOException e) {
      e.printStackTrace();
      (new StringBuffer("Err sendmess:")).append(this.state).toString();
   }
  }
}
