package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "RDP access": Start opens the RDP forward and runs rdesktop (Debian's) with the options of
 * the component and the settings against it; its RDP connection request reaches the target
 * through the gateway; Stop closes the forward.
 */
class RdpAccessTest {

    @Test
    @Timeout(120)
    void runsRdesktopThroughForward() throws Exception {
        ServerSocket target = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        Gateway gw = LoginSteps.gateway("user carol s3cret - staff",
                "config staff CONFIG_SERVICE desk {Desktop} 0 0 1 <none> {desk}",
                "config staff CONFIG_CMP_RDP desk {Office desktop} 1 CORP 600 800 desktop - - direct",
                "config staff CONFIG_CMP_FWD _rdp_direct_desk {RDP} 1 0 0 127.0.0.1 " + target.getLocalPort()
                        + " 1 0 0 -");
        ProcessHandle rdesktop = null;
        try {
            ClientHarness h = ServiceSteps.connect(gw, "carol", "s3cret", "Intranet,Files,Desktop",
                    "rdp_experience=3");
            ServiceSteps.popup(h, "Desktop", "Start");
            ServiceSteps.waitRunning(h, "_rdp_direct_desk", true);
            RdpForwarding fwd = (RdpForwarding) ServiceSteps.running(h, "_rdp_direct_desk");

            target.setSoTimeout(20000);
            Socket s = target.accept();
            assertEquals(3, s.getInputStream().read());     // TPKT version of the connection request
            ProcessHandle[] all = ProcessHandle.allProcesses().toArray(ProcessHandle[]::new);
            for (int i = 0; i < all.length; i++) {
                if (all[i].info().command().orElse("").endsWith("rdesktop")
                        && all[i].parent().map(ProcessHandle::pid).orElse(0L) == ProcessHandle.current().pid()) {
                    rdesktop = all[i];
                }
            }
            assertEquals("-d CORP -g 800x600 -r sound:local -x l -T Office desktop 127.0.0.1:" + fwd.port,
                    String.join(" ", rdesktop.info().arguments().get()));

            ServiceSteps.popup(h, "Desktop", "Stop");
            ServiceSteps.waitRunning(h, "_rdp_direct_desk", false);
            s.close();
        } finally {
            if (rdesktop != null) {
                rdesktop.destroy();
            }
            gw.stop();
            target.close();
        }
        assertTrue(rdesktop != null);
    }
}
