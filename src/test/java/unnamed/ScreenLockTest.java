package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "screen lock": with screenlocker_enable the logged-in session is watched; a connection to
 * agc.aglock.port locks at once, the client starts the helper of agc.aglock and sends it the
 * login dialog of the session's method; a cancel goes back to the blank lock, a wrong password
 * keeps the lock with the method's message, the right one (a new login in the background)
 * unlocks, and the client's own dialogs are back.
 */
class ScreenLockTest {

    /** Logs carol in with the lock enabled and the given helper answers; returns the helper log. */
    static File login(Gateway gw, ClientHarness[] harness, String... answers) throws Exception {
        File dir = Files.createTempDirectory("aglock").toFile();
        File log = new File(dir, "frames.log");
        System.setProperty("agc.aglock", LockHelper.script(dir, log, answers));
        ServerSocket free = new ServerSocket(0);
        System.setProperty("agc.aglock.port", String.valueOf(free.getLocalPort()));
        free.close();
        harness[0] = new ClientHarness(LoginSteps.server(gw, "carol", "ag_hostkeyhandling=accept", "gui_hidesplash=yes",
                "screenlocker_enable=yes", "screenlocker_delay=1"));
        harness[0].start("carol@127.0.0.1:" + gw.getPort());
        LoginSteps.enterPassword("s3cret");
        LoginSteps.mainWindow("Connected to 127.0.0.1");
        return log;
    }

    static void waitForLog(final File log, final String part) throws Exception {
        ClientHarness.waitUntil(part, new ClientHarness.Check() {
            public boolean ok() throws Exception {
                return LockHelper.log(log).contains(part);
            }
        });
    }

    /**
     * Connects to agc.aglock.port once its listener is up (the watcher starts it on a thread of its
     * own, again after each unlock); the connection locks.
     */
    static void lockByPort() throws Exception {
        ClientHarness.waitUntil("lock port listening", new ClientHarness.Check() {
            public boolean ok() {
                return ServiceSteps.listening(Integer.getInteger("agc.aglock.port").intValue());
            }
        });
    }

    @Test
    @Timeout(120)
    void locksOnPortAndUnlocksWithTheRightPassword() throws Exception {
        Gateway gw = LoginSteps.gateway("user carol s3cret - staff");
        try {
            ClientHarness[] h = new ClientHarness[1];
            final File log = login(gw, h, "cancel", "wrong", "s3cret");
            DialogProvider dialogs = Platform.getDialogs();
            lockByPort();

            waitForLog(log, "\n6\n");
            String[] frames = LockHelper.log(log).split("\n");
            String dialog = "4|Login|Login as carol to 127.0.0.1|Password:0";
            assertEquals("start|carol@127.0.0.1", frames[0]);
            // the cancel brings the same dialog again; the wrong password its message
            assertEquals(dialog, frames[1]);
            assertEquals(dialog, frames[2]);
            assertTrue(frames[3].startsWith("5|Authentication failed"), frames[3]);
            assertEquals("6", frames[4]);
            assertEquals(5, frames.length);

            // unlocked: the client runs on with its own dialogs, and locks again
            final DialogProvider own = dialogs;
            ClientHarness.waitUntil("own dialogs back", new ClientHarness.Check() {
                public boolean ok() {
                    return Platform.getDialogs() == own;
                }
            });
            assertTrue(h[0].main.isAlive());
            lockByPort();
            ClientHarness.waitUntil("second lock", new ClientHarness.Check() {
                public boolean ok() throws Exception {
                    return LockHelper.log(log).split("\n").length == 10;
                }
            });
            assertEquals("6", LockHelper.log(log).split("\n")[9]);
            assertTrue(h[0].main.isAlive());
        } finally {
            gw.stop();
        }
    }
}
