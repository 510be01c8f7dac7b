/*
 * Builds outgoing packets and hands them to the shared ServerConnection. newPacket starts a
 * DataStream with a command byte, a subclass writes the body into packet, and send passes it on.
 * The static mapCommand and globalCommand helpers instead return a packet whose header type is -3
 * or -2, with the real command written as its first body byte.
 */
package game5;

public class CommandSender {
   private ServerConnection network = ServerConnection.getInstance();
   protected DataStream packet;

   /**
    * Returns false for exactly six command bytes and true for every other; send and both helpers
    * consult it before building their log text.
    */
   public static boolean isLoggable(byte cmd) {
      boolean on = true;
      if(cmd == 3 || cmd == -3 || cmd == -2 || cmd == -119 || cmd == -113 || cmd == 23) {
         on = false;
      }

      return on;
   }

   public final void send() {
      this.network.send(this.packet);
      if(isLoggable(this.packet.type)) {
         new StringBuffer("    cmd ---> ").append(this.packet.type).toString();
      }

   }

   /**
    * Replaces any earlier packet, so call it once per command before writing the body and calling
    * send.
    */
   public final void newPacket(byte cmd) {
      this.packet = new DataStream(cmd);
   }

   public static DataStream mapCommand(byte cmd) {
      try {
         DataStream stream;
         (stream = new DataStream((byte)-3)).writer().writeByte(cmd);
         if(isLoggable(cmd)) {
            new StringBuffer("    cmd ---> ").append(cmd).append("  (map)").toString();
         }

         return stream;
      } catch (Exception e) {
         new StringBuffer("Errnull_cmd ---> ").append(cmd).append("  (map)").toString();
         return null;
      }
   }

   public static DataStream globalCommand(byte cmd) {
      try {
         DataStream stream;
         (stream = new DataStream((byte)-2)).writer().writeByte(cmd);
         if(isLoggable(cmd)) {
            new StringBuffer("    cmd ---> ").append(cmd).append("  (global)").toString();
         }

         return stream;
      } catch (Exception e) {
         new StringBuffer("Errnull_cmd ---> ").append(cmd).append("  (global)").toString();
         return null;
      }
   }
}
