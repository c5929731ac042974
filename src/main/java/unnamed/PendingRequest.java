package unnamed;

/**
 * Implements a generic request that waits for a reply.<p>
 *
 * When a response arrives, this handler is notified through the
 * <i>handleResponse</i> method.
 */
class PendingRequest {

  /**
   * Session the request belongs to.
   */
  private FileAccessSession dispatcher;
  /**
   * When finished, this variable will contain the response packet.
   */
  private SshPacketBuffer response;
  /**
   * Packet type from request
   */
  protected int type;

  protected PendingRequest(FileAccessSession dispatcher, int type) {
    this.dispatcher = dispatcher;
    this.type = type;
    response = null;
  }

  /**
   * Waits for a response. When this method returns, the response packet was
   * received and checked against the request type.
   *
   * @return The response packet.
   */
  protected synchronized final SshPacketBuffer awaitResponse()
      throws RemoteException {
    // Interrupts are ignored and spurious wakeups loop back, so this returns only after
    // handleResponse or cancel sets a response.
    while (this.response == null) {
      try {
        this.wait();
      } catch (java.lang.InterruptedException ex) { }
    }

    dispatcher.checkResponse(response, type);

    return this.response;
  }

  protected synchronized void handleResponse(SshPacketBuffer packet) {
    this.response = packet;
    this.notify();
  }

  /* Ends the wait with a status packet carrying code 7.
   */
  protected synchronized void cancel() {
    int type = 101;
    // The status packet is set as the response, which ends the wait; checkResponse then judges it
    // like a real reply.
    response = dispatcher.newPacket(type);
    response.writeLength(7);
    this.notify();
  }
}
