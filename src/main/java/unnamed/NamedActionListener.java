/*
 * Binds a fixed string at construction and, on every action event, passes that string to the
 * controller's setFooterText, ignoring the event's own command.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import se.selrelix.client.ui.ClientDialog;

public final class NamedActionListener implements ActionListener {
    private String name;
    private ClientDialog dialog;

    public NamedActionListener(ClientDialog dialog, String name) {
        this.dialog = dialog;
        this.name = name;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        ClientDialog.getController(dialog).setFooterText(name);
    }
}
