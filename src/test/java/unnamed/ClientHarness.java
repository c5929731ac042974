package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import standin.gateway.Gateway;

/**
 * Test helper: starts the client in this JVM the way Client.main joins it, with a temporary
 * settings directory, and the stand-in gateway on an ephemeral port; finds and drives windows.
 */
final class ClientHarness {

    static final long WAIT = 20000;

    final File settingsDir;
    AppContext context;
    MainWindowController controller;
    Thread main;
    Throwable mainError;

    /**
     * Makes a temporary settings directory (aguser.settings) holding the given settings file
     * lines (key=value, host keys as host/key), or none.
     */
    ClientHarness(String... settings) throws IOException {
        settingsDir = Files.createTempDirectory("selrelix-settings").toFile();
        System.setProperty("aguser.settings", settingsDir.getPath());
        if (settings.length > 0) {
            Properties p = new Properties();
            for (int i = 0; i < settings.length; i++) {
                int eq = settings[i].indexOf('=');
                p.setProperty(settings[i].substring(0, eq), settings[i].substring(eq + 1));
            }
            File file = settingsFile();
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            p.store(out, null);
            out.close();
        }
    }

    File settingsFile() {
        return new File(new File(settingsDir, AppInfo.version), "settings.properties");
    }

    /**
     * Runs the body of Client.main on a thread of its own (startSession blocks until the client
     * exits) and waits until the main window is built.
     */
    ClientHarness start(final String serverArg) throws Exception {
        context = new AppContext(null, 1);
        Messages.initEnvironment();
        main = new Thread(new Runnable() {
            public void run() {
                try {
                    SwingUiFactory uiFactory = new SwingUiFactory(context);
                    MainWindowController mainwin = new MainWindowController(uiFactory);
                    context.mainController = mainwin;
                    controller = mainwin;
                    mainwin.startSession(serverArg, context, false);
                } catch (Throwable t) {
                    mainError = t;
                }
            }
        }, "client main");
        main.start();
        waitUntil("main window", new Check() {
            public boolean ok() throws Exception {
                return controller != null && controller.mainWindow != null
                        && window(Platform.localizeDefault()) != null;
            }
        });
        return this;
    }

    /** Waits until the client's main thread has ended (after File>Exit). */
    boolean waitForExit(long ms) throws InterruptedException {
        main.join(ms);
        return !main.isAlive();
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static void waitUntil(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + WAIT;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(100);
        }
    }

    interface WindowCheck {
        boolean ok(Window w) throws Exception;
    }

    /** The first showing window that passes the check, or null. */
    static Window showing(WindowCheck check) throws Exception {
        Window[] all = Window.getWindows();
        for (int i = 0; i < all.length; i++) {
            if (all[i].isShowing() && check.ok(all[i])) {
                return all[i];
            }
        }
        return null;
    }

    static Window waitForWindow(String what, final WindowCheck check) throws Exception {
        final Window[] found = new Window[1];
        waitUntil(what, new Check() {
            public boolean ok() throws Exception {
                return (found[0] = showing(check)) != null;
            }
        });
        return found[0];
    }

    /** The title of a frame or dialog, else null. */
    static String title(Window w) {
        return w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle()
                : w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : null;
    }

    private static WindowCheck titled(final String title) {
        return new WindowCheck() {
            public boolean ok(Window w) {
                return title(w) != null && title(w).startsWith(title);
            }
        };
    }

    /** The showing window whose title starts with the text, or null. */
    static Window window(String title) throws Exception {
        return showing(titled(title));
    }

    static Window waitForWindow(String title) throws Exception {
        return waitForWindow("window " + title, titled(title));
    }

    /** The first showing component of the type whose text equals the given one, or null. */
    static Component find(Container c, Class type, String text) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            Component k = children[i];
            if (type.isInstance(k) && k.isShowing() && (text == null || text.equals(textOf(k)))) {
                return k;
            }
            if (k instanceof Container) {
                Component r = find((Container) k, type, text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static String textOf(Component k) {
        if (k instanceof AbstractButton) {
            return ((AbstractButton) k).getText();
        }
        if (k instanceof JTextComponent) {
            return ((JTextComponent) k).getText();
        }
        if (k instanceof javax.swing.JLabel) {
            return ((javax.swing.JLabel) k).getText();
        }
        return null;
    }

    /** Clicks the button with the given text in the window, on the event thread. */
    static void click(Container c, String text) throws Exception {
        final AbstractButton b = (AbstractButton) find(c, AbstractButton.class, text);
        if (b == null) {
            throw new AssertionError("no button " + text);
        }
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    /** Runs the task on the event thread and waits for it. */
    static void onEdt(Runnable task) throws Exception {
        EventQueue.invokeAndWait(task);
    }

    /**
     * Writes a gateway config from the example's lines plus the given ones, with its own host key
     * and sftp root, and starts the stand-in gateway on an ephemeral port.
     */
    static Gateway startGateway(File dir, String... extra) throws IOException {
        return startGateway(dir, 0, extra);
    }

    /** As above, on the given port (0 picks one). */
    static Gateway startGateway(File dir, int port, String... extra) throws IOException {
        File example = new File("stubs/standin-gateway.conf");
        StringBuffer conf = new StringBuffer();
        String[] lines = new String(Files.readAllBytes(example.toPath()), "UTF-8").split("\n");
        for (int i = 0; i < lines.length; i++) {
            String l = lines[i];
            if (l.startsWith("hostkey") || l.startsWith("files") || l.startsWith("sftproot") || l.startsWith("webproxy")) {
                continue;
            }
            conf.append(l).append('\n');
        }
        conf.append("hostkey ").append(new File(dir, "host_key").getAbsolutePath()).append('\n');
        conf.append("files ").append(new File("stubs/standin-files").getAbsolutePath()).append('\n');
        new File(dir, "sftp").mkdirs();
        conf.append("sftproot ").append(new File(dir, "sftp").getAbsolutePath()).append('\n');
        for (int i = 0; i < extra.length; i++) {
            conf.append(extra[i]).append('\n');
        }
        File file = new File(dir, "gateway.conf");
        Files.write(file.toPath(), conf.toString().getBytes("UTF-8"));
        return Gateway.start(file, port);
    }

    /** A harness on the settings directory of an earlier one, to start the client again. */
    ClientHarness(File settingsDir) {
        this.settingsDir = settingsDir;
        System.setProperty("aguser.settings", settingsDir.getPath());
    }

    /** The main window (a JFrame). */
    javax.swing.JFrame mainFrame() {
        return (javax.swing.JFrame) controller.mainWindow;
    }
}
