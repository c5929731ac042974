package unnamed;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.gateway.Gateway;

/**
 * Job "RDP access" refused by the gateway, first at the RDP keyword, then at the RDP forward: each
 * Start shows the failure, also the one after a refused Start.
 */
class RdpRefusedStartTest {

    @Test
    @Timeout(120)
    void aRefusedStartIsRefusedAgainOnTheNextStart() throws Exception {
        String[] refusals = { "reply RDP desk denied Not allowed", "reply FWD _rdp_direct_desk denied Not now" };
        for (int i = 0; i < refusals.length; i++) {
            Gateway gw = LoginSteps.gateway("user carol s3cret - staff",
                    "config staff CONFIG_SERVICE desk {Desktop} 0 0 1 <none> {desk}",
                    "config staff CONFIG_CMP_RDP desk {Office desktop} 1 CORP 600 800 desktop - - direct",
                    "config staff CONFIG_CMP_FWD _rdp_direct_desk {RDP} 1 0 0 127.0.0.1 9 1 0 0 -", refusals[i]);
            try {
                ClientHarness h = ServiceSteps.connect(gw, "carol", "s3cret", "Intranet,Files,Desktop");
                for (int start = 0; start < 2; start++) {
                    ServiceSteps.popup(h, "Desktop", "Start");
                    LoginSteps.confirm("127.0.0.1: Failed to start component", "OK");
                }
            } finally {
                gw.stop();
            }
        }
    }
}
