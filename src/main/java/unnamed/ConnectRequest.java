/*
 * Holds the target host and port of a requested data connection.
 */
package unnamed;

final class ConnectRequest {
    int port;
    String host;
    
    ConnectRequest(FtpProxyManager manager, int port, String host) {
        this.port = port;
        this.host = host;
    }
}
