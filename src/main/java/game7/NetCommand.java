/*
 * Builds outgoing DataStream packets and writes them through the shared Connection2 instance.
 * Instance use is two-step: newCommand creates the pending stream and send writes it, so send must
 * follow a newCommand call. The static factories wrap a subcommand byte inside an outer stream of
 * a fixed type and return null if that write throws.
 */
package game7;

public class NetCommand {
   private Connection2 gateway = Connection2.getInstance();
   /**
    * Replaced on every newCommand call; send reads pending.type, so it must be non-null before
    * send runs.
    */
   protected DataStream pending;

   // Returns false for command types that are not traced.
   public static boolean isLoggable(byte cmd) {
      boolean loggable = true;
      // The filtered set includes -3 and -2, the outer types used by createMapCommand and
      // createGlobalCommand, so send skips wrapped streams by their outer type.
      if (cmd == 3 || cmd == -3 || cmd == -2 || cmd == -119 || cmd == -113 || cmd == 23) {
         loggable = false;
      }

      return loggable;
   }

   public final void send() {
      this.gateway.write(this.pending);
      if (isLoggable(this.pending.type)) {
         new StringBuffer("    cmd ---> ").append(this.pending.type).toString();
      }

   }

   public final void newCommand(byte cmd) {
      this.pending = new DataStream(cmd);
   }

   public static DataStream createMapCommand(byte cmd) {
      try {
         DataStream stream;
         (stream = new DataStream((byte)-3)).getOutput().writeByte(cmd);
         if (isLoggable(cmd)) {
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
         (stream = new DataStream((byte)-2)).getOutput().writeByte(cmd);
         if (isLoggable(cmd)) {
            new StringBuffer("    cmd ---> ").append(cmd).append("  (global)").toString();
         }

         return stream;
      } catch (Exception e) {
         new StringBuffer("Errnull_cmd ---> ").append(cmd).append("  (global)").toString();
         return null;
      }
   }
}
