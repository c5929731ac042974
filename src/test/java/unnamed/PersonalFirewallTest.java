package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.agpfwd.Agpfwd;
import standin.gateway.Gateway;

/**
 * Job "personal firewall": with pfw_enable the session's GET_PFW_RULES go to agpfwd at connect,
 * after its own rules were saved; a change of its rules file seen by the poll shows the error
 * and disconnects, which restores its own rules. A rule agpfwd refuses (ERROR on RULES_END)
 * shows the firewall error and disconnects as well.
 */
class PersonalFirewallTest {

    @Test
    @Timeout(120)
    void rulesLiveWhileConnected() throws Exception {
        File dir = Files.createTempDirectory("agpfwd").toFile();
        File rules = new File(dir, "rules.conf");
        Files.write(rules.toPath(), Arrays.asList(new String[] { "permit tcp any any 22" }));
        final Agpfwd pfw = Agpfwd.start(0, rules, "2.1.0.1");
        // one directory, so both gateways have the same host key
        Gateway gw = ClientHarness.startGateway(dir, "user carol s3cret - staff");
        Gateway bad = ClientHarness.startGateway(dir, "user carol s3cret - staff", "pfwrule staff allow tcp any any");
        ClientHarness h = new ClientHarness(LoginSteps.server(gw, "carol", "ag_hostkeyhandling=accept", "pfw_enable=yes",
                "pfw_port=" + pfw.getPort(), "pfw_pollinterval=1")).start("127.0.0.1");
        try {
            LoginSteps.enterPassword("s3cret");
            LoginSteps.answer("Message of the day (127.0.0.1)", "OK");
            Window main = LoginSteps.mainWindow("Connected to 127.0.0.1");
            String state = pfw.state();
            assertTrue(state.matches("protocol 3\ngateway 127\\.0\\.0\\.1 " + gw.getPort()
                    + " \\d+ (proxy|direct)\nrule permit tcp any 10\\.99\\.0\\.0/24 80\n"), state);
            assertEquals(Arrays.asList(new String[] { "permit tcp any any 22" }), Files.readAllLines(rules.toPath()));

            Files.write(rules.toPath(), Arrays.asList(new String[] { "permit tcp any any 22", "permit udp any any 53" }));
            rules.setLastModified(rules.lastModified() + 5000);
            ClientHarness.click(LoginSteps.waitForText("Personal Firewall rules changed unexpectedly"), "OK");
            LoginSteps.waitForNoTab(main);
            waitForState(pfw, "protocol 3\nrule permit tcp any any 22\nrule permit udp any any 53\n");

            h.context.findServer("127.0.0.1").setSshServerPort(bad.getPort());
            h.controller.connectTo("127.0.0.1", true);
            LoginSteps.enterPassword("s3cret");
            Window failed = LoginSteps.waitForText("Unable to load firewall!");
            ClientHarness.click(failed, "Details >>");
            LoginSteps.waitForTextIn(failed, "rule 2 (allow tcp any any): unknown action allow");
            ClientHarness.click(failed, "OK");
            LoginSteps.waitForNoTab(main);
            waitForState(pfw, "protocol 3\nrule permit tcp any any 22\nrule permit udp any any 53\n");
        } finally {
            gw.stop();
            bad.stop();
            pfw.stop();
        }
    }

    static void waitForState(final Agpfwd pfw, final String state) throws Exception {
        ClientHarness.waitUntil("agpfwd state " + state, new ClientHarness.Check() {
            public boolean ok() {
                return pfw.state().equals(state);
            }
        });
    }
}
