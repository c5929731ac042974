package unnamed;

/**
 * View showing the properties of a local port forwarding.
 */
public interface IpPropertiesView {

    public abstract void showWithTitle(String title);

    /**
     * Close the properties window.
     */
    public abstract void close();

    /**
     * @param ranges String array
     */
    public abstract void setIpRanges(String[] ranges);

    /**
     * Receives the forwarding's server name.
     */
    public abstract void setDescription(String string);

    /**
     * @param pranges String array
     */
    public abstract void setPortRanges(String[] pranges);

    /**
     * Receives the localized protocol list, e.g. "<tcp>, <udp>", or an empty string.
     */
    public abstract void setTransport(String string);

    public abstract void setManagedBy(String host);
}
