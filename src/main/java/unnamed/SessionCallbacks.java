package unnamed;

/**
 * Events of the SSH transport of a connection.
 */
public interface SessionCallbacks {
    /** Connection info text from the transport. */
    public void onOpen(Session s, String info);

    /** The peer's version: identification line, protocol major and minor, software. */
    public void onStatus(Session s, String ident, int major, int minor, String software);

    public void onKexStart(Session s);

    /** Key exchange agreed: algorithms incoming (server to client) and outgoing. */
    public void onChange(Session s, Address in, Address out);

    /** Decides whether the server's host key is accepted. */
    public boolean onRequest(Session s, Request2 hostKey);

    /** Key exchange completed. */
    public void onClose(Session s);

    /** SSH_MSG_DEBUG. */
    public void onAuth(Session s, boolean display, String message, String language);

    /** SSH_MSG_IGNORE. */
    public void onData(Session s, byte[] data);

    /** SSH_MSG_UNIMPLEMENTED with the packet sequence number. */
    public void onState(int sequence);

    /** A message of an unknown type. */
    public void onCode(Session s, int type);

    /** The peer ended the connection normally. */
    public void onPair(Session s, String message, String language);

    /** The connection ended with a fatal error. */
    public void onAlert(Session s, int reason, String message, String language);

    /** The peer ended the connection with a reason other than a normal one. */
    public void onWarning(Session s, int reason, String message, String language);
}
