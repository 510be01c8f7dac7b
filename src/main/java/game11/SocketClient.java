package game11;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import lib.Connector;

public final class SocketClient {
   private SocketConnection socket;

   public SocketClient(String host, int port) {
      try {
         this.socket = (SocketConnection)Connector.open(new StringBuffer("socket://").append(host).append(":").append(port).toString());
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public void close() {
      try {
         // Closing with no open socket does nothing.
         if (this.socket == null) {
            return;
         }

         this.socket.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public DataOutputStream openOutput() {
      try {
         return this.socket.openDataOutputStream();
      } catch (IOException e) {
         e.printStackTrace();
         return null;
      }
   }

   public DataInputStream openInput() {
      try {
         return this.socket.openDataInputStream();
      } catch (IOException e) {
         e.printStackTrace();
         return null;
      }
   }
}
