package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "a service that fails to start": Start in the item's popup makes the item busy; the
 * gateway's refusal shows the service error (ServerFailTask) and the item ends its busy state
 * with the error overlay (SuspendMenuAction).
 */
class FailedStartTest {

    @Test
    @Timeout(90)
    void failedStartEndsBusyWithErrorOverlay() throws Exception {
        Gateway gw = LoginSteps.gateway("user carol s3cret - fail", "role fail {Failing} 1 1 std",
                "config fail CONFIG_SERVICE refused {Refused} 0 0 1 <none> {broken}",
                "config fail CONFIG_CMP_SCMD broken {Broken} 1 - 0",
                "reply CMD broken denied Command not permitted");
        ClientHarness h = ServiceSteps.connect(gw, "carol", "s3cret", "Refused");
        try {
            final SelectablePanel item = ServiceSteps.item(h, "Refused");
            ServiceSteps.popup(h, "Refused", "Start");
            LoginSteps.confirm("127.0.0.1: Failed to start component", "OK");
            ClientHarness.waitUntil("error overlay", new ClientHarness.Check() {
                public boolean ok() {
                    return item.status == 2;
                }
            });
            assertFalse(item.waitCursor, "item still busy");
            assertEquals(java.awt.Cursor.DEFAULT_CURSOR, item.getCursor().getType());
        } finally {
            gw.stop();
        }
    }
}
