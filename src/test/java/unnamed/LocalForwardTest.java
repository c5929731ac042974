package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "forward a local port": a service started with a click and Enter opens its local port, a
 * client of it reaches the echo target through the gateway, the access tab lists the connection,
 * Stop closes the port; an autoclose port asks to close the client after its last connection; a
 * forward to a target that is down ends the connection; closing the connection closes the port.
 */
class LocalForwardTest {

    @Test
    @Timeout(120)
    void forwardsLocalPortThroughGateway() throws Exception {
        ServerSocket target = ServiceSteps.echoServer("127.0.0.1");
        int local = ServiceSteps.freePort();
        int localDown = ServiceSteps.freePort();
        int down = ServiceSteps.freePort();
        Gateway gw = LoginSteps.gateway("user carol s3cret - staff",
                "config staff CONFIG_SERVICE echo {Echo} 0 0 1 <none> {echofwd}",
                "config staff CONFIG_CMP_FWD echofwd {Echo forward} 1 0 " + local + " 127.0.0.1 "
                        + target.getLocalPort() + " 1 0 0 -",
                "config staff CONFIG_SERVICE down {Down} 0 0 1 <none> {downfwd}",
                "config staff CONFIG_CMP_FWD downfwd {Down forward} 1 0 " + localDown + " 127.0.0.1 " + down
                        + " 1 0 0 -");
        try {
            ClientHarness h = ServiceSteps.connect(gw, "carol", "s3cret", "Intranet,Files,Echo,Down",
                    "autoclose_ports=" + local, "autoclose_delay=30");
            ServiceSteps.clickAndEnter(h, "Echo");
            ServiceSteps.waitRunning(h, "echofwd", true);
            assertEquals("hello", ServiceSteps.echo("127.0.0.1", local, "hello"));

            // the access tab's state view lists an open connection
            Socket open = new Socket("127.0.0.1", local);
            open.getOutputStream().write("x\n".getBytes());
            open.getInputStream().read();
            ClientSession session = (ClientSession) h.context.connections.elements().nextElement();
            IpRule rule = (IpRule) h.controller.x11Forwarder.getItem(session.sessionId + ":echofwd");
            h.controller.x11Forwarder.selectMenuItem(rule.minLength, AccessPanelController.menuStateKey);
            java.awt.Window state = ClientHarness.waitForWindow("connection list", new ClientHarness.WindowCheck() {
                public boolean ok(java.awt.Window w) {
                    return w instanceof IpStateDialog;
                }
            });
            javax.swing.JList list = (javax.swing.JList) ClientHarness.find(state, javax.swing.JList.class, null);
            // the echo's connection before may not be gone yet
            String shown = "";
            for (int i = 0; i < list.getModel().getSize(); i++) {
                shown += list.getModel().getElementAt(i) + "\n";
            }
            assertTrue(shown.contains("Hostname: 127.0.0.1, port: " + open.getLocalPort() + " \n"), shown);
            ClientHarness.onEdt(new Runnable() {
                public void run() {
                    state.dispose();
                }
            });

            // the last connection on the autoclose port asks whether to close the client
            open.close();
            ClientHarness.click(LoginSteps.waitForText("The last application connection was closed."), "Continue");

            // a target that is down: the connection is taken and closed again
            ServiceSteps.popup(h, "Down", "Start");
            ServiceSteps.waitRunning(h, "downfwd", true);
            Socket s = new Socket("127.0.0.1", localDown);
            s.setSoTimeout(10000);
            assertEquals(-1, s.getInputStream().read());
            s.close();

            ServiceSteps.popup(h, "Echo", "Stop");
            ServiceSteps.waitRunning(h, "echofwd", false);
            ServiceSteps.waitClosed(local);

            // closing the connection closes the listener of the running forward
            LoginSteps.menu(h.mainFrame(), "Close connection");
            LoginSteps.confirmClose(h.mainFrame(), "will be closed");
            ServiceSteps.waitClosed(localDown);
        } finally {
            gw.stop();
            target.close();
        }
    }
}
