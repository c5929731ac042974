package unnamed;

/**
 * Base of the components that open access to a list of server hosts and ports through a local
 * launcher (web access, FTP proxy).
 */
public abstract class ForwarderLauncher extends TableSource {

    /**
     * @param includePorts true to add the short names of the hosts as well
     */
    protected ForwarderLauncher(String name, String description, boolean enabled, boolean includePorts,
            HostPattern[] endpoints, PortRange[] ports) {
        super(name, description, enabled, endpoints, ports);
        this.includePorts = includePorts;
    }

    public HostPattern[] getEndpoints() {
        return endpoints;
    }

    public PortRange[] getPorts() {
        return ports;
    }
}
