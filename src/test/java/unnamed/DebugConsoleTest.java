package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "debug console": with gui_opendebug it opens at start (MainFrameStarter, a read-only
 * TerminalSession) and shows the client's debug output; its File>Close closes it and gives the
 * output back; the Preferences' log button opens it again.
 */
class DebugConsoleTest {

    @Test
    @Timeout(90)
    void opensShowsOutputAndReopensFromPreferences() throws Exception {
        Gateway gw = LoginSteps.gateway("user carol s3cret - ops");
        ClientHarness h = LoginSteps.connect(gw, "carol", "gui_opendebug=yes");
        try {
            final Frame console = (Frame) ClientHarness.waitForWindow(Messages.getString("main.debug.wintitle"));
            h.context.startService(0, "cleanup");
            ServerCommandTest.waitForScreen(h.controller.debugSink.terminal, ">>> START_SERVICE cleanup");
            LoginSteps.answer("Message", "OK");

            final MenuItem close = console.getMenuBar().getMenu(0).getItem(0);
            ClientHarness.onEdt(new Runnable() {
                public void run() {
                    close.dispatchEvent(new ActionEvent(close, ActionEvent.ACTION_PERFORMED, "close"));
                }
            });
            ServerCommandTest.waitForGone(console);
            assertNull(h.controller.debugSink);

            final PreferencesDialog prefs = StartClientTest.preferences(h);
            assertTrue(prefs.logButton.isEnabled());
            java.awt.EventQueue.invokeLater(new Runnable() {
                public void run() {
                    prefs.logButton.doClick();
                }
            });
            ClientHarness.waitForWindow(Messages.getString("main.debug.wintitle"));
            assertFalse(prefs.logButton.isEnabled());
            h.context.startService(0, "cleanup");
            ServerCommandTest.waitForScreen(h.controller.debugSink.terminal, ">>> CMD tmpclean");
        } finally {
            gw.stop();
        }
    }
}
