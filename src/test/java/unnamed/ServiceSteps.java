package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import standin.gateway.Gateway;

/**
 * Steps of the service jobs shared by their tests: a connected client, starting a service from
 * the server tab as a user does, and small targets on this machine.
 */
final class ServiceSteps {

    private ServiceSteps() {
    }

    /**
     * Starts the client on user@127.0.0.1:port of the gateway (host key accepted), logs in with
     * the password and waits until the services are listed.
     */
    static ClientHarness connect(Gateway gw, String user, String password, String items, String... settings)
            throws Exception {
        String[] s = new String[settings.length + 1];
        s[0] = "ag_hostkeyhandling=accept";
        System.arraycopy(settings, 0, s, 1, settings.length);
        ClientHarness h = new ClientHarness(s).start(user + "@127.0.0.1:" + gw.getPort());
        LoginSteps.enterPassword(password);
        Window motd = ClientHarness.waitForWindow(LoginSteps.MAIN + "Message of the day");
        ClientHarness.click(motd, "OK");
        LoginSteps.waitForItems(h.mainFrame(), items);     // not an earlier client's window
        return h;
    }

    /** The item of the server tab with the given label. */
    static SelectablePanel item(ClientHarness h, String label) {
        ServerTab tab = (ServerTab) ClientHarness.find(h.mainFrame(), ServerTab.class, null);
        Component[] k = tab.currentView.getComponents();
        for (int i = 0; i < k.length; i++) {
            if (label.equals(k[i].toString())) {
                return (SelectablePanel) k[i];
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** Selects the item with a real mouse click and presses Enter, as a user starts a service. */
    static void clickAndEnter(ClientHarness h, String label) throws Exception {
        click(h, label, false);
    }

    /** Double-clicks the item with the real mouse. */
    static void doubleClick(ClientHarness h, String label) throws Exception {
        click(h, label, true);
    }

    private static void click(ClientHarness h, String label, boolean twice) throws Exception {
        final SelectablePanel item = item(h, label);
        // the splash of the start may still lie over the tab
        ClientHarness.waitUntil("splash closed", new ClientHarness.Check() {
            public boolean ok() throws Exception {
                return ClientHarness.window("SelreLix Client is loading") == null;
            }
        });
        Point p = item.iconLabel.getLocationOnScreen();
        Robot robot = new Robot();
        robot.setAutoDelay(50);
        robot.mouseMove(p.x + item.iconLabel.getWidth() / 2, p.y + item.iconLabel.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        if (twice) {
            robot.setAutoDelay(0);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            return;
        }
        ClientHarness.waitUntil(label + " focused", new ClientHarness.Check() {
            public boolean ok() {
                return item.isFocusOwner();
            }
        });
        Thread.sleep(600);      // longer than a double click
        robot.keyPress(KeyEvent.VK_ENTER);
        robot.keyRelease(KeyEvent.VK_ENTER);
    }

    /** Clicks the entry of the item's popup menu (Start, Start automatically, Stop, ...). */
    static void popup(ClientHarness h, String label, String entry) throws Exception {
        MenuElement[] e = item(h, label).popupMenu.getSubElements();
        for (int i = 0; i < e.length; i++) {
            final JMenuItem m = (JMenuItem) e[i].getComponent();
            if (m.getText().equals(entry)) {
                ClientHarness.onEdt(new Runnable() {
                    public void run() {
                        m.doClick();
                    }
                });
                return;
            }
        }
        throw new AssertionError("no popup entry " + entry);
    }

    /** The running component of the first connection with the given name, or null. */
    static Object running(ClientHarness h, String name) {
        ClientSession s = (ClientSession) h.context.connections.elements().nextElement();
        return s.attributes.get(name);
    }

    static void waitRunning(final ClientHarness h, final String name, final boolean running) throws Exception {
        ClientHarness.waitUntil(name + (running ? " running" : " stopped"), new ClientHarness.Check() {
            public boolean ok() {
                return (running(h, name) != null) == running;
            }
        });
    }

    /** An echo server on an ephemeral port of the given address; it serves until closed. */
    static ServerSocket echoServer(String address) throws IOException {
        final ServerSocket server = new ServerSocket(0, 50, java.net.InetAddress.getByName(address));
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        final Socket s = server.accept();
                        Thread c = new Thread(new Runnable() {
                            public void run() {
                                try {
                                    InputStream in = s.getInputStream();
                                    OutputStream out = s.getOutputStream();
                                    byte[] b = new byte[4096];
                                    int n;
                                    while ((n = in.read(b)) > 0) {
                                        out.write(b, 0, n);
                                    }
                                    s.close();
                                } catch (IOException e) {
                                }
                            }
                        });
                        c.setDaemon(true);
                        c.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "echo server");
        t.setDaemon(true);
        t.start();
        return server;
    }

    /** Sends the line over a new connection to host:port and returns the first line read back. */
    static String echo(String host, int port, String line) throws IOException {
        Socket s = new Socket(host, port);
        try {
            s.setSoTimeout(10000);
            s.getOutputStream().write((line + "\n").getBytes("UTF-8"));
            return new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream(), "UTF-8")).readLine();
        } finally {
            s.close();
        }
    }

    /** True when something accepts connections on 127.0.0.1:port. */
    static boolean listening(int port) {
        try {
            new Socket("127.0.0.1", port).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void waitClosed(final int port) throws Exception {
        ClientHarness.waitUntil("port " + port + " closed", new ClientHarness.Check() {
            public boolean ok() {
                return !listening(port);
            }
        });
    }

    /** A free port of 127.0.0.1 (closed again). */
    static int freePort() throws IOException {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }
}
