/*
 * Dialog interface for one rule's settings: it takes a title to show, a list of items, and text
 * for the description, local port, SSH state and application state, and it can be closed.
 */
package unnamed;

public interface SettingsView {

    public abstract void showWithTitle(String msg);

    public abstract void setItems(String[] ip);

    public abstract void setComponentDescription(String description);

    public abstract void setLocalPort(String port);

    public abstract void setSshState(String state);

    /**
     * Close this dialog
     */
    public abstract void close();

    public abstract void setApplState(String label);
}
