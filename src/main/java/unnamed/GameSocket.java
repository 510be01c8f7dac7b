/*
 * Wraps one MIDP socket connection opened through lib.Connector and hands out its data streams.
 * Failures are printed and turned into a null socket or a null stream instead of being thrown, so
 * callers have to check for null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class GameSocket {
   private SocketConnection socket;

   public GameSocket(String ip, int port) {
      try {
         this.socket = (SocketConnection)Connector
            .open(new StringBuffer("socket://").append(ip).append(":").append(port).toString());
      } catch (IOException e) {
         IOException io = e;
         e.printStackTrace();
      }
   }

   /**
    * Does nothing when the connection never opened.
    */
   public final void close() {
      try {
         if (this.socket == null) {
            return;
         }
         ((Connection) this.socket).close();
      } catch (IOException e) {
         IOException io = e;
         e.printStackTrace();
      }
   }

   public final DataOutputStream openOutputStream() {
      try {
         return ((OutputConnection) this.socket).openDataOutputStream();
      } catch (IOException e) {
         IOException io = e;
         e.printStackTrace();
         return null;
      }
   }

   public final DataInputStream openInputStream() {
      try {
         return ((InputConnection) this.socket).openDataInputStream();
      } catch (IOException e) {
         IOException io = e;
         e.printStackTrace();
         return null;
      }
   }
}
