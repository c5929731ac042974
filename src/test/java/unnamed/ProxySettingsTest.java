package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Job "proxy settings" from the server properties' Use proxy button: the stored values shown, a
 * port field that takes digits only, Cancel keeping what was there, HTTP with server, port and
 * user kept by OK and stored with the server properties (a connection through a proxy:
 * ProxyConnectTest).
 */
class ProxySettingsTest {

    @Test
    @Timeout(120)
    void proxySettingsAreStoredWithTheServer() throws Exception {
        String port = "3128";
        ClientHarness h = StartClientTest.start(new ClientHarness("servers=127.0.0.1", "gui_hidesplash=yes",
                "127.0.0.1/proxy_server=old.test"));
        OpenConnectionWindow login = StartClientTest.login();
        ConnectPropertyDialog props = ServerPropertiesTest.open(login);
        ProxySettingsFrame p = open(props);
        assertEquals("None", p.typeCombo.getSelectedItem());
        assertEquals("old.test", p.serverField.getText());
        assertEquals("0", p.portField.getText());
        fill(p, 4, "socks.test", "x1080y");
        assertEquals("1080", p.portField.getText());
        ClientHarness.click(p, "Cancel");
        ServerPropertiesTest.waitClosed(p);

        p = open(props);
        assertEquals("None", p.typeCombo.getSelectedItem());
        fill(p, 2, "127.0.0.1", port);
        final ProxySettingsFrame f = p;
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                f.usernameField.setText("pat");
            }
        });
        ClientHarness.click(p, "OK");
        ServerPropertiesTest.waitClosed(p);
        // kept in the edited copy until the server properties are saved
        ServerPropertiesTest.waitSetting(h, "127.0.0.1/proxy_type", null);
        ClientHarness.click(props, "OK");
        ServerPropertiesTest.waitSetting(h, "127.0.0.1/proxy_type", "http");
        ServerPropertiesTest.waitSetting(h, "127.0.0.1/proxy_port", port);
        ServerPropertiesTest.waitSetting(h, "127.0.0.1/proxy_authuser", "pat");
    }

    static ProxySettingsFrame open(ConnectPropertyDialog props) throws Exception {
        ClientHarness.click(props, "Use proxy...");
        return (ProxySettingsFrame) ClientHarness.waitForWindow("Proxy configuration");
    }

    /** Picks the type and types server and port, as the user does. */
    static void fill(final ProxySettingsFrame p, final int type, final String server, final String port)
            throws Exception {
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                p.typeCombo.setSelectedIndex(type);
                p.serverField.setText(server);
                p.portField.setText("");
                p.portField.replaceSelection(port);
            }
        });
    }
}
