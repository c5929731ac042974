package unnamed;

/**
 * Rule dialog. IpRule keeps one and closes it on close or reset.
 */
public interface SettingsView {

    public abstract void showWithTitle(String msg);

    public abstract void setItems(String[] ip);

    public abstract void setHost(String currentHost);

    public abstract void setOutput(String output);

    public abstract void setDescription(String logging);

    /**
     * Close this dialog
     */
    public abstract void close();

    public abstract void setLabel(String label);
}
