/*
 * Opens a socket connection to host:port and hands out its data streams. An open failure is
 * printed and leaves socket null. close2 skips a null socket, and each stream getter returns null
 * when opening its stream fails, so callers must check the result.
 */
package game4;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class Connection3 {
   private SocketConnection socket;

   public Connection3(String host, int port) {
      try {
         this.socket = (SocketConnection)Connector.open(new StringBuffer("socket://").append(host).append(":").append(port).toString());
      } catch (IOException e) {
         IOException cause = e;
         e.printStackTrace();
      }
   }

   public final void close2() {
      try {
         if (this.socket == null) {
            return;
         }

         this.socket.close();
      } catch (IOException e) {
         IOException cause = e;
         e.printStackTrace();
      }
   }

   public final DataOutputStream openOutput() {
      try {
         return this.socket.openDataOutputStream();
      } catch (IOException e) {
         IOException cause = e;
         e.printStackTrace();
         return null;
      }
   }

   public final DataInputStream openInput() {
      try {
         return this.socket.openDataInputStream();
      } catch (IOException e) {
         IOException cause = e;
         e.printStackTrace();
         return null;
      }
   }
}
