package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Robot;
import java.io.File;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Rule of the screen lock: the watcher takes screenlocker_delay in minutes and locks only once the
 * display's idle time (from the native library) reaches it; input keeps it unlocked. The delay is
 * shortened here to seconds so that the wait stays short.
 */
class IdleDecisionTest {

    @Test
    @Timeout(120)
    void locksOnlyAfterTheIdleTime() throws Exception {
        Gateway gw = LoginSteps.gateway("user carol s3cret - staff");
        try {
            final File log = ScreenLockTest.login(gw, new ClientHarness[1], "s3cret");
            Field field = IdleLockWatcher.class.getDeclaredField("instance");
            field.setAccessible(true);
            IdleLockWatcher watcher = (IdleLockWatcher) field.get(null);
            Field delay = IdleLockWatcher.class.getDeclaredField("idleDelay");
            delay.setAccessible(true);
            assertEquals(60000L, delay.getLong(watcher));

            Robot robot = new Robot();
            robot.mouseMove(100, 100);
            robot.waitForIdle();
            delay.setLong(watcher, 3000L);
            watcher.watcherThread.interrupt();
            for (int i = 1; i < 12; i++) {
                robot.mouseMove(100 + i % 2, 100);
                Thread.sleep(400);
            }
            assertEquals("", LockHelper.log(log));
            long lastInput = System.currentTimeMillis();
            ScreenLockTest.waitForLog(log, "start|carol@127.0.0.1");
            assertTrue(System.currentTimeMillis() - lastInput >= 2500);
            delay.setLong(watcher, 60000L);
            ScreenLockTest.waitForLog(log, "\n6\n");
        } finally {
            gw.stop();
        }
    }
}
