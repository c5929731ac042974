/*
 * Callers fill the view with text through its setters, passing hosts and ports as arrays of lines,
 * then show it under a title and later close it.
 */
package unnamed;

/**
 * View of the remote forwarding component properties.
 */
public interface ConnectionCallback
{
  public abstract void showWithTitle(String title);

  public abstract void close();

  public abstract void setComponentName(String description);

  public abstract void setTransport(String transport);

  public abstract void setManagedBy(String managedBy);

  public abstract void setSourceHosts(String[] lines);

  public abstract void setDestinationPorts(String[] lines);
}
