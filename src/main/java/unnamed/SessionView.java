/*
 * Display contract that RecordEditSession drives: show and close, fill the description, server
 * list, port list and start URL, and toggle the URL highlight and default control.
 */
package unnamed;

public interface SessionView
{
    public abstract void showWithTitle(String baseName);

    public abstract void close();

    public abstract void setDescription(String description);

    public abstract void setServers(String[] servers);

    public abstract void setPorts(String[] ports);

    public abstract void setStartUrl(String url);

    public abstract void setStartUrlHighlighted(boolean active);

    public abstract void setDefaultEnabled(boolean active);
}
