package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "service properties" from a service's popup Properties: auto start and hide left as they
 * were by Cancel, saved by OK and used after a restart (the service starts by itself and is not
 * shown); the dialog of each kind of component opened from the list with its facts, closed with
 * OK and opened again; the start URL of a web component and the command of a client command
 * saved; a folder hidden from its own Properties.
 */
class ServicePropertiesTest {

    static final String PROPS = LoginSteps.MAIN + "Properties...";

    // each test's session ends with its gateway, so it leaves the next test's client alone
    static final String NO_ROAMING = "127.0.0.1/roaming_inhibit=yes";

    static final String[] CONFIG = { "user carol s3cret - staff",
            "config staff CONFIG_SERVICE note {Note} 0 0 1 <none> {notemsg}",
            "config staff CONFIG_CMP_MSG notemsg {Note} 1 {Note} {Note started}",
            "config staff CONFIG_SERVICE kinds {Kinds} 0 0 1 <none> {kfwd, krfwd, kicmp, kweb, kadm, kccmd, krdp, kftp, khosts, kscmd}",
            "config staff CONFIG_CMP_FWD kfwd {Mail} 1 0 0 mail.test 25 1 0",
            "config staff CONFIG_CMP_RFWD krfwd {Callback} 1 0 back.test 8080 1 0",
            "config staff CONFIG_CMP_ICMP kicmp {Ping} 1 0 10.0.0.0/24 1 1 0,8 -",
            "config staff CONFIG_CMP_WEB kweb {Wiki} 1 - wiki.test 80 /start 0 1",
            "config staff CONFIG_CMP_ADM kadm {Admin tool} 1 -",
            "config staff CONFIG_CMP_CCMD kccmd {Editor} 1 - {xterm -e vi}",
            "config staff CONFIG_CMP_RDP krdp {Desktop} 1 CORP 768 1024 desktop - - direct",
            "config staff CONFIG_CMP_FTP kftp {Ftp} 1 0 0 ftp.test 21 /pub",
            "config staff CONFIG_CMP_HOSTSENTRY khosts {wiki.test wiki} 1 {wiki.test, wiki}",
            "config staff CONFIG_CMP_SCMD kscmd {Uptime} 1 - 1",
            "config staff CONFIG_SERVICE mail {Mail} 0 0 1 <none> {mailfwd}",
            "config staff CONFIG_CMP_FWD mailfwd {Mail port} 1 0 0 127.0.0.1 25 1 0",
            "config staff CONFIG_FOLDER sub {Sub} 0 {files}",
            "config staff CONFIG_FOLDER _root {Services} 0 {note, kinds, mail, sub}" };

    @Test
    @Timeout(150)
    void savesServiceOptionsForTheNextLogin() throws Exception {
        Gateway gw = LoginSteps.gateway(CONFIG);
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "carol", "gui_hidesplash=yes", NO_ROAMING,
                "127.0.0.1/ag_hostkeyhandling=accept")).start("127.0.0.1");
        try {
            Window main = login();
            ServicePropertiesDialog d = open(main, "Note");
            assertTrue(LoginSteps.text(d).contains("Service Note"));
            assertEquals("Note", d.componentList.getModel().getElementAt(0));
            ClientHarness.click(d, "Start automatically");
            ClientHarness.click(d, "Cancel");
            ServerPropertiesTest.waitClosed(d);

            d = open(main, "Note");
            assertFalse(((JCheckBox) ClientHarness.find(d, JCheckBox.class, "Start automatically")).isSelected());
            ClientHarness.click(d, "Start automatically");
            ClientHarness.click(d, "Hide");
            ClientHarness.click(d, "OK");
            ServerPropertiesTest.waitClosed(d);
            ServerPropertiesTest.waitSetting(h, "127.0.0.1/internal_changedautos", "note=true");
            ServerPropertiesTest.waitSetting(h, "127.0.0.1/internal_changedvisibles", "note=false");

            LoginSteps.menu(main, "Close connection");
            LoginSteps.confirmClose(main, "will be closed");
            StartClientTest.exit(h);
            h = new ClientHarness(h.settingsDir).start("127.0.0.1");
            // the message of the day is not shown again
            LoginSteps.enterPassword("s3cret");
            main = LoginSteps.mainWindow("Connected to");
            LoginSteps.waitForText("Note started");
            assertFalse(LoginSteps.items(main).contains("Note"), LoginSteps.items(main));
        } finally {
            gw.stop();
        }
    }

    @Test
    @Timeout(150)
    void opensTheDialogOfEachComponent() throws Exception {
        Gateway gw = LoginSteps.gateway(CONFIG);
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "carol", "gui_hidesplash=yes", NO_ROAMING,
                "127.0.0.1/ag_hostkeyhandling=accept", "ipt_port=" + StartClientTest.closedPort())).start("127.0.0.1");
        try {
            Window main = login();
            // the hosts entry fails without the helper daemon; its error, which comes in its own
            // time, is closed before new windows are taken for component dialogs
            LoginSteps.confirm("Could not start IP access component", "OK");
            ServicePropertiesDialog d = open(main, "Kinds");
            String[][] facts = { { "Mail", "mail.test", "25", "tcp" }, { "Callback", "back.test", "8080" },
                    { "Ping", "10.0.0.0/24", "in,out" }, { "Wiki", "wiki.test", "/start" }, { "kadm" },
                    { "Editor", "xterm -e vi" }, { "Desktop", "CORP", "1024x768" }, { "127.0.0.1" },
                    { "wiki.test, wiki" }, { "Uptime" } };
            for (int i = 0; i < facts.length; i++) {
                Window c = component(d, i);
                for (int j = 0; j < facts[i].length; j++) {
                    assertTrue(LoginSteps.text(c).contains(facts[i][j]), i + ": " + LoginSteps.text(c));
                }
                ClientHarness.click(c, "OK");
                ServerPropertiesTest.waitClosed(c);
            }
            // closed dialogs open again; a changed start URL and command are saved
            Window web = component(d, 3);
            type((JTextComponent) ClientHarness.find(web, JTextComponent.class, "/start"), "/home");
            ClientHarness.click(web, "OK");
            ServerPropertiesTest.waitSetting(h, "127.0.0.1/internal_changedstarturls", "kweb=/home");
            Window cmd = component(d, 5);
            type((JTextComponent) ClientHarness.find(cmd, JTextComponent.class, "xterm -e vi"), "xterm -e nano");
            ClientHarness.click(cmd, "OK");
            ServerPropertiesTest.waitSetting(h, "127.0.0.1/internal_changedcommands", "kccmd=xterm -e nano");
            assertTrue(LoginSteps.text(component(d, 3)).contains("/home"));
            ClientHarness.click(d, "Cancel");
            ServerPropertiesTest.waitClosed(d);

            // a folder, hidden from its Properties
            popup(main, "Sub", "Properties...");
            Window folder = LoginSteps.waitForText("Folder /Sub");
            ClientHarness.click(folder, "Hide");
            ClientHarness.click(folder, "OK");
            ServerPropertiesTest.waitSetting(h, "127.0.0.1/internal_changedvisibles", "sub=false");
        } finally {
            gw.stop();
        }
    }

    @Test
    @Timeout(120)
    void showsSessionInfoAndPortState() throws Exception {
        Gateway gw = LoginSteps.gateway(CONFIG);
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "carol", "gui_hidesplash=yes", NO_ROAMING,
                "127.0.0.1/ag_hostkeyhandling=accept", "127.0.0.1/gui_accessdetails=yes")).start("127.0.0.1");
        try {
            Window main = login();
            // the server tab's popup: Properties... shows the session
            javax.swing.JPopupMenu tab = (javax.swing.JPopupMenu) se.selrelix.client.ui.ClientDialog
                    .getTabPopups((se.selrelix.client.ui.ClientDialog) main).elements().nextElement();
            final JMenuItem info = (JMenuItem) tab.getComponent(tab.getComponentCount() - 1);
            assertEquals("Properties...", info.getText());
            ClientHarness.onEdt(new Runnable() {
                public void run() {
                    info.doClick();
                }
            });
            Window session = ClientHarness.waitForWindow(LoginSteps.MAIN + "127.0.0.1:" + gw.getPort());
            String text = LoginSteps.text(session);
            assertTrue(text.contains(h.context.getServerKeyFingerPrint(0)) && text.contains("password")
                    && text.contains("Port Forward"), text);
            ClientHarness.click(session, "OK");
            ServerPropertiesTest.waitClosed(session);

            // the access tab's State... of a running port forward
            popup(main, "Mail", "Start");
            final AccessPanel access = (AccessPanel) find(main, AccessPanel.class);
            ClientHarness.waitUntil("forward listed", new ClientHarness.Check() {
                public boolean ok() {
                    return row(access, "mailfwd") != null;
                }
            });
            final JMenuItem state = (JMenuItem) row(access, "mailfwd").popupMenu.getComponent(0);
            assertEquals("State...", state.getText());
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    state.doClick();
                }
            });
            Window port = ClientHarness.waitForWindow("Port state");
            assertTrue(LoginSteps.text(port).contains("Mail port"), LoginSteps.text(port));
            ClientHarness.click(port, "OK");
            ServerPropertiesTest.waitClosed(port);
        } finally {
            gw.stop();
        }
    }

    static Component find(Container c, Class type) {
        Component[] k = c.getComponents();
        for (int i = 0; i < k.length; i++) {
            if (type.isInstance(k[i])) {
                return k[i];
            }
            Component r = k[i] instanceof Container ? find((Container) k[i], type) : null;
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** The row of the access tab for the component. */
    static ConfigItem row(AccessPanel access, String component) {
        for (int i = 0; i < access.tableModel.items.size(); i++) {
            ConfigItem item = (ConfigItem) access.tableModel.items.get(i);
            if (component.equals(item.getKey()) && item.popupMenu != null) {
                return item;
            }
        }
        return null;
    }

    static Window login() throws Exception {
        LoginSteps.enterPassword("s3cret");
        LoginSteps.answer("Message of the day (127.0.0.1)", "OK");
        Window main = LoginSteps.mainWindow("Connected to");
        ClientHarness.waitUntil("items", new ClientHarness.Check() {
            public boolean ok() throws Exception {
                return LoginSteps.items(ClientHarness.window(LoginSteps.MAIN + "Connected")) != null;
            }
        });
        return main;
    }

    /** Opens the properties of the service shown under the label. */
    static ServicePropertiesDialog open(Window main, String label) throws Exception {
        popup(main, label, "Properties...");
        return (ServicePropertiesDialog) ClientHarness.waitForWindow(PROPS);
    }

    /** Picks the component in the list and opens its dialog with the list's Properties item. */
    static Window component(final ServicePropertiesDialog d, final int index) throws Exception {
        final Window[] before = Window.getWindows();
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                d.componentList.setSelectedIndex(index);
                ((JMenuItem) d.listPopupMenu.getComponent(0)).doClick();
            }
        });
        return ClientHarness.waitForWindow("component " + index, new ClientHarness.WindowCheck() {
            public boolean ok(Window w) {
                return !java.util.Arrays.asList(before).contains(w);
            }
        });
    }

    /** Clicks the item of the popup menu of the service or folder shown under the label. */
    static void popup(final Container main, final String label, String item) throws Exception {
        final SelectablePanel[] p = new SelectablePanel[1];
        ClientHarness.waitUntil("panel " + label, new ClientHarness.Check() {
            public boolean ok() {
                return (p[0] = panel(main, label)) != null;
            }
        });
        MenuElement[] e = p[0].popupMenu.getSubElements();
        for (int i = 0; i < e.length; i++) {
            final JMenuItem m = (JMenuItem) e[i].getComponent();
            if (m.getText().equals(item)) {
                ClientHarness.onEdt(new Runnable() {
                    public void run() {
                        m.doClick();
                    }
                });
                return;
            }
        }
        throw new AssertionError("no popup item " + item);
    }

    private static SelectablePanel panel(Container c, String label) {
        Component[] k = c.getComponents();
        for (int i = 0; i < k.length; i++) {
            if (k[i] instanceof SelectablePanel && label.equals(k[i].toString())) {
                return (SelectablePanel) k[i];
            }
            if (k[i] instanceof Container) {
                SelectablePanel p = panel((Container) k[i], label);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Empties the field and types the text into it key by key. */
    static void type(final JTextComponent field, final String text) throws Exception {
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                field.setText("");
                for (int i = 0; i < text.length(); i++) {
                    field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                            KeyEvent.VK_UNDEFINED, text.charAt(i)));
                }
            }
        });
    }
}
