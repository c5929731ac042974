package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "server properties" from the login dialog's Properties button: an empty server refused, a
 * new server stored, port and options saved on OK and left as they were on Cancel (the dialog
 * edits a copy), a port that does not parse or is out of range keeping the old one, the saved port
 * used by the next connection and shown again after a restart, a rename that keeps every value
 * and is offered at the next start, Delete.
 */
class ServerPropertiesTest {

    static final String TITLE = "Connection properties";

    @Test
    @Timeout(150)
    void savesServerProperties() throws Exception {
        Gateway gw = LoginSteps.gateway();
        String port = Integer.toString(gw.getPort());
        ClientHarness h = StartClientTest.start(new ClientHarness("gui_hidesplash=yes"));
        try {
            OpenConnectionWindow login = StartClientTest.login();
            ClientHarness.click(login, "Properties...");
            assertTrue(LoginSteps.answer("Error", "OK").contains("No server specified"));

            setServer(login, "127.0.0.1");
            ConnectPropertyDialog d = open(login);
            assertEquals("127.0.0.1", d.serverNameField.getText());
            assertEquals("22", d.portField.getSelectedItem());
            setPort(d, port);
            ClientHarness.click(d, "Compression");
            ClientHarness.click(d, "OK");
            waitClosed(d);
            waitSetting(h, "127.0.0.1/ssh_serverport", port);
            waitSetting(h, "127.0.0.1/ssh_compression", "yes");
            waitSetting(h, "127.0.0.1/ssh_altports", "22," + port);

            // Cancel keeps the stored values; a port that does not parse keeps the old one
            d = open(login);
            ClientHarness.click(d, "Forward X11");
            setPort(d, "1");
            ClientHarness.click(d, "Cancel");
            waitClosed(d);
            waitSetting(h, "127.0.0.1/ssh_x11", "no");
            d = open(login);
            assertFalse(((JCheckBox) ClientHarness.find(d, JCheckBox.class, "Forward X11")).isSelected());
            setPort(d, "abc");
            final ConnectPropertyDialog range = d;
            ClientHarness.onEdt(new Runnable() {
                public void run() {
                    // a port in the name counts only up to 65535
                    range.serverNameField.setText("127.0.0.1:99999");
                }
            });
            ClientHarness.click(d, "OK");
            waitClosed(d);
            waitSetting(h, "127.0.0.1/ssh_serverport", port);

            // the next connection uses the saved port
            final OpenConnectionWindow user = login;
            ClientHarness.onEdt(new Runnable() {
                public void run() {
                    user.usernameField.setText("alice");
                }
            });
            LoginSteps.enterPassword("s3cret");
            LoginSteps.answer("Host key information", "OK");
            ClientHarness.click(ClientHarness.waitForWindow(LoginSteps.MAIN + "Select a role"), "Administration");
            LoginSteps.answer("Message of the day (127.0.0.1)", "OK");
            LoginSteps.mainWindow("Connected to 127.0.0.1");
            LoginSteps.menu(h.mainFrame(), "Close connection");
            LoginSteps.confirmClose(h.mainFrame(), "will be closed");
            StartClientTest.exit(h);
            SettingsStore stored = new SettingsStore(h.settingsFile());
            stored.set("127.0.0.1", "proxy_server", "proxy.test");
            stored.set("127.0.0.1", "ssh_keepalive", "30");

            // after a restart: the values shown again; a rename keeps them all, then Delete
            h = StartClientTest.restart(h);
            login = StartClientTest.login();
            d = open(login);
            assertEquals(port, d.portField.getSelectedItem());
            assertTrue(((JCheckBox) ClientHarness.find(d, JCheckBox.class, "Compression")).isSelected());
            final ConnectPropertyDialog named = d;
            ClientHarness.onEdt(new Runnable() {
                public void run() {
                    named.serverNameField.setText("localhost");
                }
            });
            ClientHarness.click(d, "OK");
            waitClosed(d);
            waitSetting(h, null, "localhost");
            waitSetting(h, "localhost/ssh_serverport", port);
            waitSetting(h, "127.0.0.1/ssh_serverport", null);
            waitSetting(h, "localhost/ssh_compression", "yes");
            waitSetting(h, "localhost/proxy_server", "proxy.test");
            waitSetting(h, "localhost/ssh_keepalive", "30");
            waitSetting(h, "ag_servername", "localhost");
            StartClientTest.exit(h);

            // the next start offers the renamed server
            h = StartClientTest.restart(h);
            login = StartClientTest.login();
            assertEquals("localhost", login.serverBox.getSelectedItem());
            d = open(login);
            assertEquals("localhost", d.serverNameField.getText());
            ClientHarness.click(d, "Delete...");
            assertTrue(LoginSteps.answer("Delete server?", "OK").contains("'localhost' will be deleted"));
            waitClosed(d);
            waitSetting(h, null, null);
            waitSetting(h, "localhost/ssh_serverport", null);
        } finally {
            gw.stop();
        }
    }

    /** Waits until the settings file holds the value for the key (null: the server list). */
    static void waitSetting(final ClientHarness h, final String key, final String value) throws Exception {
        ClientHarness.waitUntil(key + "=" + value, new ClientHarness.Check() {
            public boolean ok() {
                SettingsStore s = new SettingsStore(h.settingsFile());
                String v = key == null ? StringUtils.join(s.getHosts()) : s.get(null, key);
                return value == null ? v == null : v != null && value.equals(v.trim());
            }
        });
    }

    /** Types the server into the login dialog's server box, as typing and leaving the box does. */
    static void setServer(OpenConnectionWindow login, final String server) throws Exception {
        final JComboBox box = (JComboBox) ClientHarness.find(login, JComboBox.class, null);
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                box.getEditor().setItem(server);
                box.setSelectedItem(server);
            }
        });
    }

    /** Clicks Properties in the login dialog and waits for the server properties. */
    static ConnectPropertyDialog open(Window login) throws Exception {
        ClientHarness.click(login, "Properties...");
        return (ConnectPropertyDialog) ClientHarness.waitForWindow(TITLE);
    }

    static void setPort(final ConnectPropertyDialog d, final String port) throws Exception {
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                d.portField.setSelectedItem(port);
            }
        });
    }

    static void waitClosed(final Window w) throws Exception {
        ClientHarness.waitUntil("window closed", new ClientHarness.Check() {
            public boolean ok() {
                return !w.isShowing();
            }
        });
    }
}
