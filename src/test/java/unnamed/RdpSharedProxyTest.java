package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "RDP access" with two desktops over the one RDP proxy forward: stopping one desktop leaves
 * the forward open for the other.
 */
class RdpSharedProxyTest {
    @Test
    @Timeout(120)
    void stoppingOneOfTwoDesktopsKeepsTheSharedProxy() throws Exception {
        Gateway gw = LoginSteps.gateway("user carol s3cret - staff",
                "config staff CONFIG_SERVICE desk {Desktop} 0 0 1 <none> {desk}",
                "config staff CONFIG_SERVICE lab {Lab} 0 0 1 <none> {lab}",
                "config staff CONFIG_CMP_RDP desk {Office desktop} 1 CORP 600 800 desktop - - -",
                "config staff CONFIG_CMP_RDP lab {Lab desktop} 1 CORP 600 800 desktop - - -",
                "config staff CONFIG_CMP_FWD _rdpproxy {RDP} 1 0 0 127.0.0.1 " + ServiceSteps.freePort() + " 1 0 0 -");
        try {
            ClientHarness h = ServiceSteps.connect(gw, "carol", "s3cret", "Intranet,Files,Desktop,Lab");
            ServiceSteps.popup(h, "Desktop", "Start");
            ServiceStopTest.waitForStatus(ServiceSteps.item(h, "Desktop"), 1);
            ServiceSteps.popup(h, "Lab", "Start");
            ServiceStopTest.waitForStatus(ServiceSteps.item(h, "Lab"), 1);
            RdpForwarding proxy = (RdpForwarding) ServiceSteps.running(h, "_rdpproxy");

            ServiceSteps.popup(h, "Desktop", "Stop");
            ServiceStopTest.waitForStatus(ServiceSteps.item(h, "Desktop"), 0);
            assertTrue(ServiceSteps.running(h, "_rdpproxy") != null && ServiceSteps.listening(proxy.port));
        } finally {
            gw.stop();
        }
    }
}
