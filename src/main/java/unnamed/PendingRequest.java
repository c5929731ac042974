package unnamed;

/**
 * Implements a generic request that waits for a reply.<p>
 *
 * When a response arrives, this handler is notified through the
 * <i>handleResponse</i> method.
 *
 * A line-protocol request (LineProtocol) uses type, tag and extra instead:
 * result stays null until deliverReply fills it.
 */
public class PendingRequest {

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
  protected int packetType;

  protected PendingRequest(FileAccessSession dispatcher, int type) {
    this.dispatcher = dispatcher;
    this.packetType = type;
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

    dispatcher.checkResponse(response, packetType);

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

    String type; 
    String tag; 
    String extra; 
    String result[]; 

    PendingRequest(String replyType, String tag, String extra) { 
        type = replyType; 
        this.tag = tag; 
        this.extra = extra; 
        result = null; 
    } 

    @Override
    public final String toString() { 
        String res = ""; 
        if(result != null) { 
            for(int i = 0; i < result.length; i++) { 
                res += (i == 0 ? "" : ",") + result[i]; 
            } 
        } 
        else { 
            res = "<null>"; 
        } 
        String resToBe; 
        // For password requests the result is left out, so it never reaches the "<<<" log line in
        // sendRequest.
        if(type.equals("GET_CLIENT_PASSWORD") || type.equals("SET_CLIENT_PASSWORD")) { 
            resToBe = "type=" + type + 
                ";tag=" + tag + 
                ";extra=" + extra; 
        } 
        else { 
            resToBe = "type=" + type + 
                ";tag=" + tag + 
                ";extra=" + extra + 
                ";result=" + res; 
        } 
        return resToBe; 
    }
}
