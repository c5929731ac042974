package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import se.selrelix.client.Client;

/**
 * Job "start the client" as a process of its own (Client.main): the server taken from args[1] is
 * connected to without the login dialog (a closed port: the connection error), its user and port
 * stored, else the login dialog opens; debug output goes to a file or stderr at the level asked
 * for; Connection>Exit ends with status 0.
 */
class StartProcessTest {

    /**
     * Runs Client.main and drives it: prints the title of every window that shows, answers the
     * connection error with OK (or the login dialog with Cancel), then chooses Connection>Exit.
     */
    public static class Driver {
        public static void main(String[] args) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        drive();
                    } catch (Throwable t) {
                        t.printStackTrace();
                        System.exit(3);
                    }
                }
            }).start();
            Client.main(args);
        }

        static void drive() throws Exception {
            final java.util.Vector seen = new java.util.Vector();
            ClientHarness.waitUntil("connection error or login dialog", new ClientHarness.Check() {
                public boolean ok() {
                    Window[] all = Window.getWindows();
                    for (int i = 0; i < all.length; i++) {
                        String t = ClientHarness.title(all[i]);
                        if (all[i].isShowing() && t != null && !seen.contains(t)) {
                            seen.add(t);
                            System.out.println("WINDOW " + t);
                        }
                    }
                    return seen.contains(LoginSteps.MAIN + "Connection error!")
                            || seen.contains(LoginSteps.MAIN + "Open connection");
                }
            });
            Window error = ClientHarness.window(LoginSteps.MAIN + "Connection error!");
            if (error != null) {
                ClientHarness.click(error, "OK");
            } else {
                ClientHarness.click(ClientHarness.window(LoginSteps.MAIN + "Open connection"), "Cancel");
            }
            LoginSteps.menu(ClientHarness.waitForWindow(LoginSteps.MAIN + "Not connected"), "Exit");
            // a connection still being closed is confirmed
            while (true) {
                Window confirm = ClientHarness.window(LoginSteps.MAIN + "Exit?");
                if (confirm != null) {
                    ClientHarness.click(confirm, "OK");
                }
                Thread.sleep(200);
            }
        }
    }

    /** The class path of this JVM (Surefire), or of the loader the tests run in (JUnit launcher). */
    static String classPath() throws Exception {
        StringBuffer cp = new StringBuffer(System.getProperty("java.class.path"));
        if (StartProcessTest.class.getClassLoader() instanceof java.net.URLClassLoader) {
            java.net.URL[] urls = ((java.net.URLClassLoader) StartProcessTest.class.getClassLoader()).getURLs();
            for (int i = 0; i < urls.length; i++) {
                cp.append(File.pathSeparator).append(new File(urls[i].toURI()));
            }
        }
        return cp.toString();
    }

    static String run(File settings, String[] props, String... args) throws Exception {
        java.util.List cmd = new java.util.ArrayList();
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.add("--add-exports=java.desktop/sun.awt.shell=ALL-UNNAMED");
        cmd.add("-cp");
        cmd.add(classPath());
        cmd.add("-Daguser.settings=" + settings);
        cmd.addAll(java.util.Arrays.asList(props));
        cmd.add(Driver.class.getName());
        cmd.addAll(java.util.Arrays.asList(args));
        File out = File.createTempFile("client", ".out");
        File err = File.createTempFile("client", ".err");
        Process p = new ProcessBuilder(cmd).redirectOutput(out).redirectError(err).start();
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly().waitFor();
        }
        String text = new String(Files.readAllBytes(out.toPath())) + "\nSTDERR\n"
                + new String(Files.readAllBytes(err.toPath()));
        assertEquals(0, p.exitValue(), text);
        return text;
    }

    @Test
    @Timeout(180)
    void startsFromCommandLineAndExitsWithZero() throws Exception {
        // args[1] names the server; what follows its first space is dropped
        ClientHarness h = new ClientHarness("gui_hidesplash=yes");
        File debug = new File(h.settingsDir, "debug.txt");
        int closedPort = StartClientTest.closedPort();
        String out = run(h.settingsDir, new String[] { "-Dagc.debug.file=" + debug },
                "ignored", "dave@127.0.0.1:" + closedPort + " rest");
        // with a debug file, stdout and stderr go there too
        String log = out + new String(Files.readAllBytes(debug.toPath()));
        assertTrue(log.contains("WINDOW " + LoginSteps.MAIN + "Connection error!"), log);
        assertFalse(log.contains("Open connection"), log);
        assertTrue(log.contains("request: Open"), log);
        SettingsStore saved = new SettingsStore(h.settingsFile());
        assertEquals("dave", saved.get("127.0.0.1", "ag_username"));
        assertEquals(String.valueOf(closedPort), saved.get("127.0.0.1", "ssh_serverport"));

        // no server named and no ag_autoconnect on the default server: the login dialog
        // (with ag_autoconnect: AutoConnectTest); debug lines on stderr, the level stored
        h = new ClientHarness("gui_hidesplash=yes", "servers=127.0.0.1", "ag_servername=127.0.0.1");
        out = run(h.settingsDir, new String[] { "-Dagc.debug.stderr=1", "-Dagc.debug.level=7" });
        assertTrue(out.contains("WINDOW " + LoginSteps.MAIN + "Open connection"), out);
        assertTrue(java.util.regex.Pattern.compile("STDERR[\\s\\S]*\\d\\d:\\d\\d:\\d\\d\\.\\d{3}: \\S")
                .matcher(out).find(), out);
        assertEquals("7", new SettingsStore(h.settingsFile()).get("127.0.0.1", "ag_debuglevel"));
    }
}
