package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.sun.net.httpserver.HttpServer;

import standin.gateway.Gateway;

/**
 * Job "stop and enable a service" from its popup: Stop brings the item back to its idle look and
 * the service starts again; Enable traffic ends as a start does; an Enable that fails shows the
 * failure's reason and the error overlay. Enable on the web service starts the web proxy forward
 * and the access, and Stop ends them.
 */
class ServiceStopTest {

    /** Waits until the item shows the status (0 idle, 1 running, 2 failed) without its busy state. */
    static void waitForStatus(final SelectablePanel item, final int status) throws Exception {
        ClientHarness.waitUntil("status " + status + " and not busy", new ClientHarness.Check() {
            public boolean ok() {
                return item.status == status && !item.waitCursor;
            }
        });
    }

    @Test
    @Timeout(120)
    void stopAndEnableEndTheBusyState() throws Exception {
        ServerSocket target = ServiceSteps.echoServer("127.0.0.1");
        int local = ServiceSteps.freePort();
        HttpServer web = WebAccessTest.webServer();
        int webLocal = ServiceSteps.freePort();
        int proxy = ServiceSteps.freePort();
        Gateway gw = LoginSteps.gateway("user carol s3cret - staff",
                "config staff CONFIG_SERVICE echo {Echo} 0 0 1 <none> {echofwd}",
                "config staff CONFIG_CMP_FWD echofwd {Echo forward} 1 0 " + local + " 127.0.0.1 "
                        + target.getLocalPort() + " 1 0 0 -",
                "webproxy 127.0.0.1 " + proxy + " intra.test=127.0.0.1:" + web.getAddress().getPort(),
                "config staff CONFIG_CMP_FWD _webproxy {Web proxy} 1 0 " + webLocal + " 127.0.0.1 " + proxy
                        + " 1 0 0 -");
        ByteArrayOutputStream log = LoginSteps.logGateway();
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

            // web access: Enable starts the web proxy forward and the access
            SelectablePanel intranet = ServiceSteps.item(h, "Intranet");
            ServiceSteps.popup(h, "Intranet", "Enable traffic");
            ClientHarness.click(LoginSteps.waitForText("Could not write to hostfile, starting 'Intranet web'"), "OK");
            waitForStatus(intranet, 1);
            LoginSteps.waitForLog(log, "WEB intra on ok");
            Proxy viaClient = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", webLocal));
            assertEquals("page /docs of intra.test", WebAccessTest.get(new URL("http://intra.test/docs"), viaClient));
            ServiceSteps.popup(h, "Intranet", "Stop");
            waitForStatus(intranet, 0);
            ServiceSteps.waitClosed(webLocal);
        } finally {
            gw.stop();
            target.close();
            web.stop(0);
        }
    }
}
