package unnamed;

/**
 * RecordEditSession fills every field once at construction and calls close on release.
 */
public interface SessionView
{
    public abstract void loadProperties(String baseName);

    public abstract void close();

    public abstract void setAddress(String addr);

    public abstract void setServers(String[] servers);

    public abstract void setRoutes(String[] routes);

    public abstract void setLabel(String alias);

    public abstract void setEditable(boolean active);

    public abstract void setSaveEnabled(boolean active);
}
