package unnamed;

/**
 * Represents a specific server:port to listen to.
 */
final class WebListener {
    String host;
    int port;
    BoundAddress listenHandle;
    int refCount;
    boolean viaHelper;

    WebListener(String host, int port) {
	this.host = host;
	this.port = port;
    }
}
