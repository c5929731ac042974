package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "stop and enable a service" from its popup: Stop brings the item back to its idle look and
 * the service starts again; Enable traffic ends as a start does; an Enable that fails shows the
 * failure's reason and the error overlay.
 */
class ServiceStopTest {

    /** Waits until the item shows the status (0 idle, 1 running, 2 failed) without its busy state. */
    static void waitForStatus(final SelectablePanel item, final int status) throws Exception {
        ClientHarness.waitUntil("status " + status + " and not busy", new ClientHarness.Check() {
            public boolean ok() {
                return item.status == status && !item.handCursor;
            }
        });
    }

    @Test
    @Timeout(120)
    void stopAndEnableEndTheBusyState() throws Exception {
        ServerSocket target = ServiceSteps.echoServer("127.0.0.1");
        int local = ServiceSteps.freePort();
        Gateway gw = LoginSteps.gateway("user carol s3cret - staff",
                "config staff CONFIG_SERVICE echo {Echo} 0 0 1 <none> {echofwd}",
                "config staff CONFIG_CMP_FWD echofwd {Echo forward} 1 0 " + local + " 127.0.0.1 "
                        + target.getLocalPort() + " 1 0 0 -");
        try {
            ClientHarness h = ServiceSteps.connect(gw, "carol", "s3cret", "Intranet,Files,Echo");
            SelectablePanel item = ServiceSteps.item(h, "Echo");
            ServiceSteps.popup(h, "Echo", "Start");
            waitForStatus(item, 1);
            ServiceSteps.popup(h, "Echo", "Stop");
            waitForStatus(item, 0);
            ServiceSteps.waitClosed(local);

            ServiceSteps.popup(h, "Echo", "Start");
            waitForStatus(item, 1);
            assertEquals("again", ServiceSteps.echo("127.0.0.1", local, "again"));
            ServiceSteps.popup(h, "Echo", "Stop");
            waitForStatus(item, 0);

            ServiceSteps.popup(h, "Echo", "Enable traffic");
            waitForStatus(item, 1);
            ServiceSteps.popup(h, "Echo", "Stop");
            waitForStatus(item, 0);
            ServiceSteps.waitClosed(local);

            // the local port taken: the forward can't listen
            ServerSocket taken = new ServerSocket(local, 1, InetAddress.getByName("127.0.0.1"));
            ServiceSteps.popup(h, "Echo", "Enable traffic");
            Window error = LoginSteps.waitForText("127.0.0.1: Failed to start component");
            ClientHarness.click(error, "Details >>");
            LoginSteps.waitForTextIn(error, "Could not start listener on local address 127.0.0.1:" + local);
            ClientHarness.click(error, "OK");
            waitForStatus(item, 2);
            taken.close();
        } finally {
            gw.stop();
            target.close();
        }
    }
}
