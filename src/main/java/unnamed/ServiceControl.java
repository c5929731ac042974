package unnamed;

import java.io.IOException;

/** 
 * Opens and closes services for the Simple IP method.
 */
public interface ServiceControl {

    /**
     * Open a service.
     *
     *  @param mappedHostPort The host the service is referred to by
     *  @param remotePort The port of the service
     *  @param localPort The local port, or 0
     */
    void openService(String mappedHostPort, int remotePort, int localPort) throws IOException, AccessDeniedException, ClientException, ProtocolException2;

    /**
     * Close a service.
     *
     * @param mappedHostPort The host the service is referred to by
     * @param localPort The port passed when the service was opened
     */
    void closeService(String mappedHostPort, int localPort) throws IOException, ClientException, ServiceCloseException;

    /**
     * Return the local address associated with a service.
     *
     * @param mappedHostPort The host the service is referred to by
     */
    String getLocalListenAddress(String mappedHostPort) throws IOException, ClientException, ServiceCloseException;
}
