/*
 * Adapts a LogBase logger to a ClientSession debug log. Entries at level 7 or lower become lines
 * such as ** net.open() : 'text', and the rest are dropped.
 */
package unnamed;

final class ClientLogger
    extends LogBase {
   private ClientSession client;

   ClientLogger(ClientSession connection, int level) {
      super(0);
      this.client = connection;
   }

   @Override
   public final synchronized void log(int level, String category, String method, String message) {
      if (level <= 7) {
         String suffix = method != null ? new StringBuilder(".").append(method).append("()").toString() : "";
         this.client.debugLog(new StringBuilder("** ").append(category).append(suffix).append(
                 " : '").append(message).append("'").toString());
      }
   }
}
