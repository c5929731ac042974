package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.evtarex.terminal.DisplayView;
import com.evtarex.terminal.TerminalWin;

import standin.gateway.Gateway;

/**
 * Job "server command" (CONFIG_CMP_SCMD) from the server tab: tty=0 sends CMD and the gateway
 * runs it; a refused CMD shows the gateway's reason; tty=1 opens a terminal window over a pty
 * channel: the command's output shows, typed keys reach it, closing the window closes the
 * channel, and a command that ends closes its window.
 */
class ServerCommandTest {

    @Test
    @Timeout(120)
    void runsCommandsWithAndWithoutTerminal() throws Exception {
        File mark = new File(Files.createTempDirectory("scmd").toFile(), "cleaned");
        ByteArrayOutputStream log = LoginSteps.logGateway();
        Gateway gw = LoginSteps.gateway("user carol s3cret - ops",
                "command tmpclean touch " + mark.getPath(),
                "config ops CONFIG_SERVICE shell {Shell} 0 0 1 <none> {echoer}",
                "config ops CONFIG_CMP_SCMD echoer {Echo} 1 - 1",
                "command echoer echo ready; read a; echo \"got $a\"; read b",
                "config ops CONFIG_SERVICE refused {Refused} 0 0 1 <none> {broken}",
                "config ops CONFIG_CMP_SCMD broken {Broken} 1 - 0",
                "reply CMD broken denied Command not permitted");
        ClientHarness h = LoginSteps.connect(gw, "carol");
        try {
            h.context.startService(0, "cleanup");
            assertTrue(LoginSteps.answer("Message", "OK").contains("Temporary files cleared."));
            LoginSteps.waitForLog(log, "started touch " + mark.getPath());
            ClientHarness.waitUntil("command ran", new ClientHarness.Check() {
                public boolean ok() {
                    return mark.exists();
                }
            });

            h.context.startService(0, "refused");
            Window error = LoginSteps.waitForText("127.0.0.1: Failed to start component");
            ClientHarness.click(error, "Details >>");
            LoginSteps.waitForTextIn(error, "Could not start command 'Broken'\nCommand not permitted");
            ClientHarness.click(error, "OK");

            h.context.startService(0, "shell");
            Window term = ClientHarness.waitForWindow("Echo");
            TerminalWin t = terminal(term);
            waitForScreen(t, "ready");
            type(term, "hello\n");
            waitForScreen(t, "got hello");
            ControlChannel channel = channel(h, "echoer");
            assertEquals(1, channel.getState());
            term.dispatchEvent(new WindowEvent(term, WindowEvent.WINDOW_CLOSING));
            assertEquals(-1, channel.waitFor(10000));
            waitForGone(term);

            // the second line ends the command: its channel closes and the window with it
            h.context.startService(0, "shell");
            final Window again = ClientHarness.waitForWindow("Echo");
            waitForScreen(terminal(again), "ready");
            type(again, "one\ntwo\n");
            waitForGone(again);
        } finally {
            gw.stop();
        }
    }

    static TerminalWin terminal(Window w) throws Exception {
        Component display = ClientHarness.find(w, DisplayView.class, null);
        java.lang.reflect.Field f = DisplayView.class.getDeclaredField("term");
        f.setAccessible(true);
        return (TerminalWin) f.get(display);
    }

    static void waitForScreen(final TerminalWin t, final String part) throws Exception {
        ClientHarness.waitUntil("terminal shows " + part, new ClientHarness.Check() {
            public boolean ok() throws Exception {
                return LoginSteps.screen(t).contains(part);
            }
        });
    }

    /** Types the text into the terminal's display as key events. */
    static void type(Window w, final String text) throws Exception {
        final Component display = ClientHarness.find(w, DisplayView.class, null);
        ClientHarness.onEdt(new Runnable() {
            public void run() {
                for (int i = 0; i < text.length(); i++) {
                    display.dispatchEvent(new KeyEvent(display, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                            KeyEvent.VK_UNDEFINED, text.charAt(i)));
                }
            }
        });
    }

    static void waitForGone(final Window w) throws Exception {
        ClientHarness.waitUntil("window closed", new ClientHarness.Check() {
            public boolean ok() {
                return !w.isShowing();
            }
        });
    }

    /** The channel of the running server command with the given name. */
    static ControlChannel channel(ClientHarness h, String name) {
        ClientSession session = h.context.getConnection(0);
        for (Enumeration e = session.remoteListeners.keys(); e.hasMoreElements();) {
            Object k = e.nextElement();
            if (name.equals(session.remoteListeners.get(k))) {
                return (ControlChannel) k;
            }
        }
        throw new AssertionError("no channel for " + name);
    }
}
