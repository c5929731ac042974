/*
 * On OK, passes the frame's current values to its listener's save: combo index as proxy type,
 * server, integer port, username, password.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProxyOkListener implements ActionListener {
    private ProxySettingsFrame frame;

    ProxyOkListener(ProxySettingsFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.listener.save(frame.typeCombo.getSelectedIndex(),
                frame.serverField.getText(),
                frame.portField.getIntValue(),
                frame.usernameField.getText(),
                new String(frame.passwordField.getPassword()));
    }
}
