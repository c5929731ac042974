package unnamed;

/**
 * Opens the socket and the SSH transport of a session on whichever thread executes this task.
 */
final class ConnectTask
    implements Runnable {
   private ClientSession client;
   private String host;
   private int port;
   private ConnectListener callback;

   ConnectTask(ClientSession connection, String host, int port, ConnectListener callback) {
      this.client = connection;
      this.host = host;
      this.port = port;
      this.callback = callback;
   }

   @Override
   public final void run() {
      ConnectionInfo transport;
      try {
         transport = ConnectionInfo.open(this.client, this.host, this.port);
      } catch (Exception e) {
         this.callback.failed(this.client, e);
         return;
      }
      this.callback.connected(this.client, transport);
   }
}
