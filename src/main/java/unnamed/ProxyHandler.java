package unnamed;

import java.net.Socket;

/**
 * Hook for every socket the client creates or accepts for a connection: applies the configured
 * TCP options (ConnectionInfo.handler, implemented by ClientSession).
 */
public interface ProxyHandler {
    public void applySocketOptions(Socket socket);
}
