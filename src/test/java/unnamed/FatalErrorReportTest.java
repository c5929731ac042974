package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Job "report an uncaught error": an exception that nothing catches on the event thread reaches
 * MainWindowController.reportError through UiExceptionHandler, which shows the fatal error
 * report (FatalErrorTask) with the version and the trace.
 */
class FatalErrorReportTest {

    @Test
    @Timeout(60)
    void reportsAnUncaughtEventThreadError() throws Exception {
        StartClientTest.start(new ClientHarness());
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                throw new IllegalStateException("t19 broken handler");
            }
        });
        Window report = ClientHarness.waitForWindow(LoginSteps.MAIN + "Fatal error");
        ClientHarness.click(report, "Details >>");
        String text = LoginSteps.waitForTextIn(report, "java.lang.IllegalStateException: t19 broken handler");
        assertTrue(text.contains("Exception in event thread:"), text);
        assertTrue(text.contains(AppInfo.version), text);
    }
}
