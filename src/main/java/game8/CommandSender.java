/*
 * Builds command packets and hands them to the shared GameLoader for sending. An instance keeps
 * one DataStream: createCommand replaces it and sendCommand sends it, so createCommand must run
 * before sendCommand. The two static factories instead return a new stream with a fixed outer
 * type, and the sub-command byte is written as its first payload byte.
 */
package game8;

public class CommandSender {
   private GameLoader network = GameLoader.getInstance();
   protected DataStream command;

   // false for frequent commands that are not traced
   public static boolean isQuietCommand(byte cmd) {
      boolean result = true;
      if (cmd == 3 || cmd == -3 || cmd == -2 || cmd == -119 || cmd == -113 || cmd == 23) {
         result = false;
      }

      return result;
   }

   public final void sendCommand() {
      this.network.sendData(this.command);
      if (isQuietCommand(this.command.type)) {
         new StringBuffer("    cmd ---> ").append(this.command.type).toString();
      }

   }

   /**
    * Each call discards the previous stream, so only the most recently created command is sent.
    */
   public final void createCommand(byte cmd) {
      this.command = new DataStream(cmd);
   }

   /**
    * Writes cmd after an outer type of -3, and createGlobalCommand does the same with -2. Any
    * exception while writing gives null, so callers need a null check.
    */
   public static DataStream createMapCommand(byte cmd) {
      try {
         DataStream stream;
         (stream = new DataStream((byte)-3)).getDataOutput().writeByte(cmd);
         if (isQuietCommand(cmd)) {
            new StringBuffer("    cmd ---> ").append(cmd).append("  (map)").toString();
         }

         return stream;
      } catch (Exception e) {
         new StringBuffer("Errnull_cmd ---> ").append(cmd).append("  (map)").toString();
         return null;
      }
   }

   public static DataStream createGlobalCommand(byte cmd) {
      try {
         DataStream stream;
         (stream = new DataStream((byte)-2)).getDataOutput().writeByte(cmd);
         if (isQuietCommand(cmd)) {
            new StringBuffer("    cmd ---> ").append(cmd).append("  (global)").toString();
         }

         return stream;
      } catch (Exception e) {
         new StringBuffer("Errnull_cmd ---> ").append(cmd).append("  (global)").toString();
         return null;
      }
   }
}
