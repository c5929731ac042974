package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.text.JTextComponent;

import standin.gateway.Gateway;

/**
 * Steps of the connect jobs shared by their tests: a gateway in a temporary directory, password
 * prompts, window texts and the server tab.
 */
final class LoginSteps {

    static final String MAIN = "SelreLix Client - ";

    private LoginSteps() {
    }

    static Gateway gateway(String... extra) throws Exception {
        return ClientHarness.startGateway(Files.createTempDirectory("gateway").toFile(), extra);
    }

    /** Settings lines of a server entry 127.0.0.1 on the gateway's port, plus the given ones. */
    static String[] server(Gateway gw, String user, String... more) {
        String[] s = new String[3 + more.length];
        s[0] = "servers=127.0.0.1";
        s[1] = "127.0.0.1/ssh_serverport=" + gw.getPort();
        s[2] = "127.0.0.1/ag_username=" + user;
        System.arraycopy(more, 0, s, 3, more.length);
        return s;
    }

    /** The showing window that holds a password field. */
    static Window waitForPasswordWindow() throws Exception {
        return ClientHarness.waitForWindow("password prompt", new ClientHarness.WindowCheck() {
            public boolean ok(Window w) {
                return ClientHarness.find(w, JPasswordField.class, null) != null;
            }
        });
    }

    /** Types the password into the next password prompt (or login dialog) and clicks OK. */
    static void enterPassword(String password) throws Exception {
        final Window w = waitForPasswordWindow();
        final JPasswordField field = (JPasswordField) ClientHarness.find(w, JPasswordField.class, null);
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                field.setText(password);
            }
        });
        ClientHarness.click(w, "OK");
        ClientHarness.waitUntil("prompt closed", new ClientHarness.Check() {
            public boolean ok() {
                return !field.isShowing();
            }
        });
    }

    /** Types the values into the window's last showing editable fields, in their order, on the event thread. */
    static void fill(Container w, final String... values) throws Exception {
        final java.util.Vector fields = new java.util.Vector();
        editable(w, fields);
        if (fields.size() < values.length) {
            throw new AssertionError(fields.size() + " fields for " + values.length + " values");
        }
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                for (int i = 0; i < values.length; i++) {
                    ((JTextComponent) fields.get(fields.size() - values.length + i)).setText(values[i]);
                }
            }
        });
    }

    private static void editable(Container c, java.util.Vector fields) {
        Component[] k = c.getComponents();
        for (int i = 0; i < k.length; i++) {
            if (k[i] instanceof javax.swing.JTextField && k[i].isShowing() && ((JTextComponent) k[i]).isEditable()) {
                fields.add(k[i]);
            } else if (k[i] instanceof Container) {
                editable((Container) k[i], fields);
            }
        }
    }

    /** Fills the window's last fields with the values, clicks the button and waits until the window is gone. */
    static void answerWith(Window w, String button, String... values) throws Exception {
        fill(w, values);
        ClientHarness.click(w, button);
        waitGone(w);
    }

    static void waitGone(final Window w) throws Exception {
        ClientHarness.waitUntil("window closed", new ClientHarness.Check() {
            public boolean ok() {
                return !w.isShowing();
            }
        });
    }

    /** All text of the window's labels, text components and titled borders, shown or not. */
    static String text(Container c) throws Exception {
        StringBuffer sb = new StringBuffer();
        Component[] k = c.getComponents();
        for (int i = 0; i < k.length; i++) {
            if (k[i] instanceof JTextComponent) {
                JTextComponent t = (JTextComponent) k[i];
                sb.append(t.getDocument().getText(0, t.getDocument().getLength())).append('\n');
            } else if (k[i] instanceof javax.swing.JLabel) {
                sb.append(((javax.swing.JLabel) k[i]).getText()).append('\n');
            }
            if (k[i] instanceof javax.swing.JComponent
                    && ((javax.swing.JComponent) k[i]).getBorder() instanceof javax.swing.border.TitledBorder) {
                sb.append(((javax.swing.border.TitledBorder) ((javax.swing.JComponent) k[i]).getBorder()).getTitle()).append('\n');
            }
            if (k[i] instanceof Container) {
                sb.append(text((Container) k[i]));
            }
        }
        return sb.toString();
    }

    /** Waits for the window, returns its text and clicks its button. */
    static String answer(String title, String button) throws Exception {
        Window w = ClientHarness.waitForWindow(MAIN + title);
        String text = text(w);
        ClientHarness.click(w, button);
        return text;
    }

    /** Waits for a showing window whose text holds the given part. */
    static Window waitForText(final String part) throws Exception {
        return ClientHarness.waitForWindow("window with " + part, new ClientHarness.WindowCheck() {
            public boolean ok(Window w) throws Exception {
                return text(w).contains(part);
            }
        });
    }

    /** Waits until the window's text holds the given part; returns the text. */
    static String waitForTextIn(final Window w, final String part) throws Exception {
        ClientHarness.waitUntil(part, new ClientHarness.Check() {
            public boolean ok() throws Exception {
                return text(w).contains(part);
            }
        });
        return text(w);
    }

    /** Clicks the item of the main window's menu bar with the given text. */
    static void menu(Window main, String item) throws Exception {
        javax.swing.JMenuBar bar = ((javax.swing.JFrame) main).getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            Component[] k = bar.getMenu(i).getMenuComponents();
            for (int j = 0; j < k.length; j++) {
                if (k[j] instanceof JMenuItem && item.equals(((JMenuItem) k[j]).getText())) {
                    final JMenuItem m = (JMenuItem) k[j];
                    java.awt.EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            m.doClick();
                        }
                    });
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    static Window mainWindow(final String status) throws Exception {
        return ClientHarness.waitForWindow(MAIN + status);
    }

    /** The labels of the items the server tab shows now (icon view), or null without a tab. */
    static String items(Window main) {
        ServerTab tab = (ServerTab) ClientHarness.find(main, ServerTab.class, null);
        if (tab == null || tab.currentView == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        Component[] k = tab.currentView.getComponents();
        for (int i = 0; i < k.length; i++) {
            sb.append(sb.length() > 0 ? "," : "").append(k[i]);
        }
        return sb.toString();
    }

    static void waitForItems(final Window main, final String expected) throws Exception {
        ClientHarness.waitUntil("items " + expected, new ClientHarness.Check() {
            public boolean ok() {
                return expected.equals(items(main));
            }
        });
    }

    static void waitForNoTab(final Window main) throws Exception {
        ClientHarness.waitUntil("tab closed", new ClientHarness.Check() {
            public boolean ok() {
                return ClientHarness.find(main, ServerTab.class, null) == null;
            }
        });
    }

    /** Answers OK to the question that holds the text (whether to close); waits until the tab is gone. */
    static void confirmClose(Window main, String question) throws Exception {
        ClientHarness.click(waitForText(question), "OK");
        waitForNoTab(main);
    }

    /** Waits until the server tab's roaming label shows the image (connectedIcon or disconnectedIcon). */
    static void waitForRoamingIcon(final Window main, final java.awt.Image icon) throws Exception {
        ClientHarness.waitUntil("roaming icon", new ClientHarness.Check() {
            public boolean ok() {
                TabHeaderComponent header = (TabHeaderComponent) ClientHarness.find(main, TabHeaderComponent.class, null);
                javax.swing.Icon shown = header == null ? null : ((javax.swing.JLabel) header.getComponent(0)).getIcon();
                return shown instanceof javax.swing.ImageIcon && ((javax.swing.ImageIcon) shown).getImage() == icon;
            }
        });
    }

    /** Whether a list box of the window has the item with the text chosen. */
    static boolean chosen(Container c, String item) {
        Component[] k = c.getComponents();
        for (int i = 0; i < k.length; i++) {
            if (k[i] instanceof javax.swing.JComboBox
                    && item.equals(String.valueOf(((javax.swing.JComboBox) k[i]).getSelectedItem()))) {
                return true;
            }
            if (k[i] instanceof Container && chosen((Container) k[i], item)) {
                return true;
            }
        }
        return false;
    }

    /** After the login: the role Administration, the message of the day, the role's services. */
    static Window loggedInAsAdmin() throws Exception {
        ClientHarness.click(ClientHarness.waitForWindow(MAIN + "Select a role"), "Administration");
        answer("Message of the day (127.0.0.1)", "OK");
        Window main = mainWindow("Connected to 127.0.0.1");
        waitForItems(main, "Tools");
        return main;
    }

    /** Waits for the window whose text holds the part and clicks its button. */
    static void confirm(String part, String button) throws Exception {
        Window w = waitForText(part);
        ClientHarness.click(w, button);
        waitGone(w);
    }

    static File hostKeyFile(ClientHarness h) {
        return new File(new File(h.settingsDir, "hostkeys"), "127.0.0.1");
    }

    /**
     * Starts the client on the gateway's server entry for a user with one role (no role choice),
     * logs in with s3cret, answers the message of the day and waits until connected.
     */
    static ClientHarness connect(Gateway gw, String user, String... more) throws Exception {
        String[] settings = new String[more.length + 1];
        settings[0] = "127.0.0.1/ag_hostkeyhandling=accept";
        System.arraycopy(more, 0, settings, 1, more.length);
        ClientHarness h = new ClientHarness(server(gw, user, settings)).start("127.0.0.1");
        enterPassword("s3cret");
        answer("Message of the day (127.0.0.1)", "OK");
        ClientHarness.waitUntil("message of the day closed", new ClientHarness.Check() {
            public boolean ok() throws Exception {
                return ClientHarness.window(MAIN + "Message of the day") == null;
            }
        });
        mainWindow("Connected to 127.0.0.1");
        return h;
    }

    /** From now on copies what the stand-in gateway logs (each line both ways) into the buffer. */
    static java.io.ByteArrayOutputStream logGateway() {
        final java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        final java.io.PrintStream err = System.err;
        System.setErr(new java.io.PrintStream(new java.io.OutputStream() {
            public void write(int b) {
                log.write(b);
                err.write(b);
            }

            public void write(byte[] b, int off, int len) {
                log.write(b, off, len);
                err.write(b, off, len);
            }
        }, true));
        return log;
    }

    static void waitForLog(final java.io.ByteArrayOutputStream log, final String part) throws Exception {
        ClientHarness.waitUntil("gateway log " + part, new ClientHarness.Check() {
            public boolean ok() {
                return log.toString().contains(part);
            }
        });
    }

    /** The lines a terminal window shows now (its screen cells). */
    static String screen(com.evtarex.terminal.TerminalWin t) throws Exception {
        java.lang.reflect.Field f = t.getClass().getDeclaredField("screen");
        f.setAccessible(true);
        StringBuffer sb = new StringBuffer();
        synchronized (t) {
            int[][] cells = (int[][]) f.get(t);
            for (int r = 0; r < cells.length; r++) {
                for (int c = 0; c < cells[r].length; c++) {
                    sb.append((char) (cells[r][c] & 0xffff));
                }
                sb.append('\n');
            }
        }
        return sb.toString();
    }
}
