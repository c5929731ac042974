package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the proxy configuration action.
 */
final class ProxyConfigListener implements ActionListener
{
    /**
     * The owning dialog.
     */
    private ProxySettingsFrame owner;

    /**
     * Creates a listener handling the specified dialog.
     * @param owner the matching dialog
     */
    ProxyConfigListener(ProxySettingsFrame owner)
    {
        this.owner = owner;
    }

    /**
     * Shows the usage entry for the proxy configuration.
     * @param ae the event to handle
     */
    @Override
    public final void actionPerformed(ActionEvent ae)
    {
        // Passes a fixed key for the proxy configuration entry; the action event itself is not
        // inspected.
        this.owner.controller.setTooltip("client.usage.proxy_conf");
    }
}
