package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.net.ServerSocket;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Job "start the client": the main window with its menus and saved servers, the login dialog,
 * preferences and the window position kept over a restart, help, about, exit, the splash.
 */
class StartClientTest {

    static final String MAIN = LoginSteps.MAIN;

    /** The entries of File>Recently connected servers. */
    static Vector recent(JFrame main) {
        Vector names = new Vector();
        Component[] k = main.getJMenuBar().getMenu(0).getMenuComponents();
        for (int i = 0; i < k.length; i++) {
            if (k[i] instanceof JMenu) {
                for (int j = 0; j < ((JMenu) k[i]).getItemCount(); j++) {
                    names.add(((JMenu) k[i]).getItem(j).getText());
                }
            }
        }
        return names;
    }

    static OpenConnectionWindow login() throws Exception {
        return (OpenConnectionWindow) ClientHarness.waitForWindow(MAIN + "Open connection");
    }

    static void closeLogin() throws Exception {
        final OpenConnectionWindow login = login();
        ClientHarness.click(login, "Cancel");
        ClientHarness.waitUntil("login dialog closed", new ClientHarness.Check() {
            public boolean ok() {
                return !login.isShowing();
            }
        });
    }

    static void exit(ClientHarness h) throws Exception {
        LoginSteps.menu(h.mainFrame(), "Exit");
        assertTrue(h.waitForExit(ClientHarness.WAIT), "client still running");
    }

    /** Starts the client and waits until its main window is set up. */
    static ClientHarness start(ClientHarness h) throws Exception {
        h.start(null);
        LoginSteps.mainWindow("Not connected");
        return h;
    }

    static ClientHarness restart(ClientHarness h) throws Exception {
        return start(new ClientHarness(h.settingsDir));
    }

    /** A local port nothing listens on. */
    static int closedPort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        s.close();
        return s.getLocalPort();
    }

    static String setting(ClientHarness h, String key) throws Exception {
        return new SettingsStore(h.settingsFile()).get(null, key);
    }

    @Test
    @Timeout(60)
    void mainWindowShowsMenusSavedServersAndLoginDialog() throws Exception {
        ClientHarness h = start(new ClientHarness("servers=gw2.example.test,gw1.example.test", "gui_hidesplash=yes"));
        JFrame main = h.mainFrame();
        assertEquals(MAIN + "Not connected", main.getTitle());
        assertEquals(Messages.getString("main.filemenu"), main.getJMenuBar().getMenu(0).getText());
        assertEquals(Messages.getString("main.helpmenu"), main.getJMenuBar().getMenu(1).getText());
        assertEquals("[gw2.example.test, gw1.example.test]", recent(main).toString());
        // no gui_position saved: 500 x 400 in the middle of the screen
        java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        assertEquals(new Rectangle((screen.width - 500) / 2, (screen.height - 400) / 2, 500, 400), main.getBounds());
        // no server named and no auto-connect: the login dialog on the first saved server
        assertEquals("gw2.example.test", login().serverBox.getSelectedItem());
        closeLogin();
        LoginSteps.menu(main, "Open connection...");
        login();
        exit(h);
    }

    @Test
    @Timeout(60)
    void loginDialogRefusesEmptyServerAndKeepsTypedOne() throws Exception {
        final int closedPort = closedPort();
        ClientHarness h = start(new ClientHarness("gui_hidesplash=yes"));
        final OpenConnectionWindow login = login();
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                login.serverBox.setSelectedItem("  ");
            }
        });
        ClientHarness.click(login, "OK");
        assertTrue(LoginSteps.answer("Error", "OK").contains("No server specified"));
        assertTrue(login.isShowing());
        assertEquals(0, h.context.getServerNames().length);

        ClientHarness.onEdt(new Runnable() {
            public void run() {
                login.serverBox.setSelectedItem("127.0.0.1:" + closedPort);
                login.usernameField.setText("bob");
            }
        });
        ClientHarness.click(login, "OK");
        LoginSteps.answer("Connection error!", "OK");
        // typed again: the same server, not a second one
        LoginSteps.menu(h.mainFrame(), "Open connection...");
        final OpenConnectionWindow again = login();
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                again.serverBox.setSelectedItem("127.0.0.1:" + closedPort);
            }
        });
        ClientHarness.click(again, "OK");
        LoginSteps.answer("Connection error!", "OK");
        exit(h);

        h = restart(h);
        assertEquals("[127.0.0.1]", recent(h.mainFrame()).toString());
        assertEquals("127.0.0.1", login().serverBox.getSelectedItem());
        assertEquals("bob", login().usernameField.getText());
        assertEquals(closedPort, h.context.findServer("127.0.0.1").getInt("ssh_serverport"));
        closeLogin();
        exit(h);
    }

    static PreferencesDialog preferences(ClientHarness h) throws Exception {
        LoginSteps.menu(h.mainFrame(), "Preferences...");
        return (PreferencesDialog) ClientHarness.waitForWindow(Messages.getString("main.prefs.header"));
    }

    @Test
    @Timeout(90)
    void preferencesAreKeptOverRestart() throws Exception {
        ClientHarness h = start(new ClientHarness("gui_hidesplash=yes"));
        closeLogin();
        final PreferencesDialog p = preferences(h);
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                p.hiddenBox.doClick();
                p.unavailBox.doClick();
                p.hideAfterConnectBox.doClick();
                p.drivesBox.doClick();
                p.soundBox.setSelectedIndex(2);
                p.experienceBox.setSelectedIndex(3);
                ((JRadioButton) ClientHarness.find(p, JRadioButton.class,
                        Messages.getString("main.prefs.treeview"))).doClick();
                p.debugLevelField.setText("8");
                p.debugLevelField.postActionEvent();
            }
        });
        // the look and feel applies at once, after the restart question
        final String nimbus = "javax.swing.plaf.nimbus.NimbusLookAndFeel";
        assertFalse(nimbus.equals(UIManager.getLookAndFeel().getClass().getName()));
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                p.lookAndFeelBox.setSelectedItem("Nimbus");
            }
        });
        LoginSteps.answer("Client restart needed", "OK");
        ClientHarness.waitUntil("nimbus", new ClientHarness.Check() {
            public boolean ok() {
                return UIManager.getLookAndFeel().getClass().getName().equals(nimbus);
            }
        });
        exit(h);
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());

        h = restart(h);
        assertEquals(nimbus, UIManager.getLookAndFeel().getClass().getName());
        closeLogin();
        PreferencesDialog q = preferences(h);
        assertTrue(q.hiddenBox.isSelected());
        assertTrue(q.unavailBox.isSelected());
        assertTrue(q.hideAfterConnectBox.isSelected());
        assertTrue(q.drivesBox.isSelected());
        assertEquals(2, q.soundBox.getSelectedIndex());
        assertEquals(3, q.experienceBox.getSelectedIndex());
        assertTrue(((JRadioButton) ClientHarness.find(q, JRadioButton.class,
                Messages.getString("main.prefs.treeview"))).isSelected());
        assertEquals("8", q.debugLevelField.getText());
        ClientHarness.click(q, Messages.getString("main.prefs.close"));
        exit(h);
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
    }

    @Test
    @Timeout(60)
    void helpContentsAndAboutOpen() throws Exception {
        ClientHarness h = start(new ClientHarness("gui_hidesplash=yes"));
        closeLogin();
        LoginSteps.menu(h.mainFrame(), "Contents...");
        Window help = ClientHarness.waitForWindow("SelreLix Client Help");
        help.dispose();
        LoginSteps.menu(h.mainFrame(), "About SelreLix Client...");
        assertTrue(LoginSteps.answer("About", "OK").contains("SelreLix Client " + AppInfo.version));
        exit(h);
    }

    @Test
    @Timeout(90)
    void exitSavesWindowPositionForTheNextStart() throws Exception {
        ClientHarness h = start(new ClientHarness("gui_hidesplash=yes"));
        closeLogin();
        final JFrame main = h.mainFrame();
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                main.setBounds(100, 80, 600, 450);
                // the window's close box
                main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING));
            }
        });
        assertTrue(h.waitForExit(ClientHarness.WAIT));
        assertFalse(main.isDisplayable());
        assertEquals("100 80 600 450", setting(h, "gui_position"));

        h = restart(h);
        assertEquals(new Rectangle(100, 80, 600, 450), h.mainFrame().getBounds());
        closeLogin();
        // a window partly off screen is saved inside it
        final int x = java.awt.Toolkit.getDefaultToolkit().getScreenSize().width - 80;
        final JFrame again = h.mainFrame();
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                again.setBounds(x, -20, 300, 250);
            }
        });
        exit(h);
        assertEquals(x + " 1 79 250", setting(h, "gui_position"));
    }

    @Test
    @Timeout(90)
    void exitAsksWhileConnected() throws Exception {
        standin.gateway.Gateway gw = LoginSteps.gateway();
        try {
            ClientHarness h = new ClientHarness(LoginSteps.server(gw, "alice", "gui_hidesplash=yes",
                    "ag_hostkeyhandling=accept")).start("127.0.0.1");
            LoginSteps.enterPassword("s3cret");
            ClientHarness.waitForWindow(MAIN + "Select a role");
            final JFrame main = h.mainFrame();
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING));
                }
            });
            assertTrue(LoginSteps.answer("Exit?", "OK").contains("There are open connections"));
            assertTrue(h.waitForExit(ClientHarness.WAIT), "client still running");
        } finally {
            gw.stop();
        }
    }

    static boolean splashShowing() throws Exception {
        return ClientHarness.showing(new ClientHarness.WindowCheck() {
            public boolean ok(Window w) {
                return w instanceof SplashWindow;
            }
        }) != null;
    }

    static void waitForNoSplash() throws Exception {
        ClientHarness.waitUntil("splash closed", new ClientHarness.Check() {
            public boolean ok() throws Exception {
                return !splashShowing();
            }
        });
    }

    @Test
    @Timeout(90)
    void splashFollowsItsSettings() throws Exception {
        ClientHarness h = start(new ClientHarness("gui_hidesplash=yes"));
        login();
        assertNull(h.controller.splash);
        assertFalse(splashShowing());
        closeLogin();
        exit(h);

        // closed as soon as the window is set up
        h = start(new ClientHarness("gui_splashdelay=-1"));
        login();
        assertNull(h.controller.splash);
        waitForNoSplash();
        closeLogin();
        exit(h);

        // shown for the delay in seconds plus two
        long start = System.currentTimeMillis();
        h = start(new ClientHarness("gui_splashdelay=1"));
        login();
        assertTrue(splashShowing());
        waitForNoSplash();
        long shown = System.currentTimeMillis() - start;
        assertTrue(shown >= 3000, "splash closed after " + shown + " ms");
        closeLogin();
        exit(h);
    }
}
