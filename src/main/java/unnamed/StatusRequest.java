package unnamed;

/**
 * Request that waits for a status reply and then signals the handle with
 * the code given on creation.
 */
final class StatusRequest extends PendingRequest {

  private int code;
  private DirHandle connection;
  private FileAccessSession dispatcher3;

  protected StatusRequest(FileAccessSession dispatcher, DirHandle connection, int result) {
    super(dispatcher, 101);

    this.dispatcher3 = dispatcher;

    this.connection = connection;

    this.code = result;

    connection.open();
  }

  @Override
  protected final synchronized void handleResponse(SshPacketBuffer packet) {
    try {

      // Replies for an inactive handle are ignored and not handed back.
      if (!connection.active) return;

      dispatcher3.checkResponse(packet, packetType);

      /* Signal complete action to consumers of this connection */
      connection.complete(code);

    } catch (RemoteException ex) {
      // A failed check still falls through, so the packet is dispatched either way.
      connection.fail(ex);
    }
    /* Hand the packet back to the session */
    dispatcher3.dispatch(packet);
  }

  /* Cancels the request and fails the handle.
   */
  @Override
  protected final synchronized void cancel() {
    connection.fail(new AbortException());
    notify();
  }
}
