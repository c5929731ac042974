package unnamed;

/**
 * Runs ClientSession.connect on whichever thread executes this task.
 */
final class ConnectTask
    implements Runnable {
   private ClientSession client;
   private String host;
   private int port;
   private ConnectCallback callback;

   ConnectTask(ClientSession connection, String host, int port, ConnectCallback callback) {
      this.client = connection;
      this.host = host;
      this.port = port;
      this.callback = callback;
   }

   @Override
   public final void run() {
      ClientSession.connect(this.client, this.host, this.port, this.callback);
   }
}
